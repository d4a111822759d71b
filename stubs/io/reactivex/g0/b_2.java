package io.reactivex.g0;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

/**
 * Shrunk-name class: RxJava's {@link Schedulers}; each member returns the real Scheduler.
 */
public final class b_2 {

    private b_2() {
    }

    /** computation() */
    public static Scheduler a() {
        return Schedulers.computation();
    }

    /** io() */
    public static Scheduler b() {
        return Schedulers.io();
    }

    /** newThread() */
    public static Scheduler c() {
        return Schedulers.newThread();
    }

    /** from(Executor) */
    public static Scheduler a(Executor executor) {
        return Schedulers.from(executor);
    }
}
