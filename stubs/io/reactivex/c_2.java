package io.reactivex;

/**
 * Shrunk-name interface: RxJava's {@link CompletableSource}.
 */
public interface c_2 extends CompletableSource {
}
