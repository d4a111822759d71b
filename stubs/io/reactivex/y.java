package io.reactivex;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.b_2;

/**
 * Shrunk-name interface: RxJava's {@link SingleObserver}, whose onSubscribe takes the shrunk
 * Disposable {@link b_2}. The real onSubscribe hands the real Disposable on to it.
 */
public interface y<T> extends SingleObserver<T> {

    void onSubscribe(b_2 d);

    @Override
    default void onSubscribe(Disposable d) {
        onSubscribe(b_2.wrap(d));
    }
}
