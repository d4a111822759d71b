package io.reactivex;

/**
 * Shrunk-name interface: RxJava's {@link SingleSource}.
 */
public interface z<T> extends SingleSource<T> {
}
