package io.reactivex.disposables;

/**
 * Shrunk-name interface: RxJava's {@link Disposable} (dispose(), isDisposed()).
 */
public interface b_2 extends Disposable {

    /** Hands a real Disposable on as a b_2 (returns it as is when it already is one). */
    static b_2 wrap(Disposable d) {
        if (d instanceof b_2) {
            return (b_2) d;
        }
        return new b_2() {
            @Override
            public void dispose() {
                d.dispose();
            }

            @Override
            public boolean isDisposed() {
                return d.isDisposed();
            }
        };
    }
}
