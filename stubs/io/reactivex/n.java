package io.reactivex;

import io.reactivex.c0.o;
import io.reactivex.functions.Predicate;

import java.util.List;

/**
 * Shrunk-name class: RxJava's {@link Observable} (its member names are not shrunk), wrapping a real
 * Observable.
 */
public final class n<T> {

    private final Observable<T> source;

    private n(Observable<T> source) {
        this.source = source;
    }

    public static <T> n<T> fromIterable(Iterable<? extends T> source) {
        return new n<>(Observable.fromIterable(source));
    }

    public n<T> filter(Predicate<? super T> predicate) {
        return new n<>(source.filter(predicate));
    }

    public <R> n<R> map(o<? super T, ? extends R> mapper) {
        return new n<>(source.map(mapper));
    }

    public w<List<T>> toList() {
        return w.wrap(source.toList());
    }
}
