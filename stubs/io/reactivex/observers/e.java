package io.reactivex.observers;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.b_2;
import io.reactivex.y;

/**
 * Shrunk-name class: RxJava's {@link DisposableSingleObserver}, also a shrunk {@link y} and
 * {@link b_2}.
 */
public abstract class e<T> extends DisposableSingleObserver<T> implements y<T>, b_2 {

    @Override
    public final void onSubscribe(b_2 d) {
        onSubscribe((Disposable) d);
    }
}
