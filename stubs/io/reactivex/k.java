package io.reactivex;

/**
 * Shrunk-name interface: RxJava's {@link MaybeObserver}.
 */
public interface k<T> extends MaybeObserver<T> {
}
