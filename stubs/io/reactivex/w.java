package io.reactivex;

import io.reactivex.c0.o;
import io.reactivex.disposables.b_2;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Shrunk-name class: RxJava's {@link Single} under the name the app's code uses. It is a real Single
 * that hands every call on to the Single it wraps. Make one with {@link #wrap(Single)}.
 */
public final class w<T> extends Single<T> implements z<T> {

    private final Single<T> source;

    private w(Single<T> source) {
        this.source = source;
    }

    /** Wraps a real Single (returns it as is when it already is a w). */
    public static <T> w<T> wrap(Single<T> single) {
        return single instanceof w ? (w<T>) single : new w<>(single);
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }

    /** just(T) */
    public static <T> w<T> a(T value) {
        return wrap(Single.just(value));
    }

    /** fromCallable(Callable) */
    public static <T> w<T> a(Callable<? extends T> callable) {
        return wrap(Single.fromCallable(callable));
    }

    /** observeOn(Scheduler) */
    public w<T> a(Scheduler scheduler) {
        return wrap(observeOn(scheduler));
    }

    /** subscribe(SingleObserver) */
    public void a(y<? super T> observer) {
        subscribe(observer);
    }

    /** flatMap(Function) */
    public <R> w<R> a(o<? super T, ? extends z<? extends R>> mapper) {
        return wrap(flatMap(mapper));
    }

    /** subscribeOn(Scheduler) */
    public w<T> b(Scheduler scheduler) {
        return wrap(subscribeOn(scheduler));
    }

    /** flatMapCompletable(Function) */
    public a_2 b(o<? super T, ? extends c_2> mapper) {
        return a_2.wrap(flatMapCompletable(mapper));
    }

    /** delaySubscription(long, TimeUnit) */
    public w<T> b(long time, TimeUnit unit) {
        return wrap(delaySubscription(time, unit));
    }

    /** subscribe() */
    public b_2 c() {
        return b_2.wrap(subscribe());
    }

    /** map(Function) */
    public <R> w<R> d(o<? super T, ? extends R> mapper) {
        return wrap(map(mapper));
    }

    /** onErrorReturn(Function) */
    public w<T> e(o<? super Throwable, ? extends T> valueSupplier) {
        return wrap(onErrorReturn(valueSupplier::apply));
    }
}
