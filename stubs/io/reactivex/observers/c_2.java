package io.reactivex.observers;

import io.reactivex.disposables.b_2;
import io.reactivex.k;

/**
 * Shrunk-name class: RxJava's {@link DisposableMaybeObserver}, also a shrunk {@link k} and
 * {@link b_2}.
 */
public abstract class c_2<T> extends DisposableMaybeObserver<T> implements k<T>, b_2 {
}
