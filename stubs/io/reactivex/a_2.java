package io.reactivex;

import io.reactivex.functions.Action;

/**
 * Shrunk-name class: RxJava's {@link Completable}. It is a real Completable that hands every call
 * on to the Completable it wraps ({@link #wrap(Completable)}).
 */
public final class a_2 extends Completable implements c_2 {

    private final Completable source;

    private a_2(Completable source) {
        this.source = source;
    }

    /** Wraps a real Completable (returns it as is when it already is an a_2). */
    public static a_2 wrap(Completable completable) {
        return completable instanceof a_2 ? (a_2) completable : new a_2(completable);
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(observer);
    }

    /** fromAction(Action) */
    public static a_2 c(Action action) {
        return wrap(Completable.fromAction(action));
    }

    /** complete() */
    public static a_2 d() {
        return wrap(Completable.complete());
    }

    /** subscribeOn(Scheduler) */
    public a_2 b(Scheduler scheduler) {
        return wrap(subscribeOn(scheduler));
    }

    /** subscribe(CompletableObserver) */
    public void a(CompletableObserver observer) {
        subscribe(observer);
    }

    /** blockingGet(): waits, then returns the error or null. */
    public Throwable b() {
        return blockingGet();
    }
}
