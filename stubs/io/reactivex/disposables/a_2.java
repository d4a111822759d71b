package io.reactivex.disposables;

/**
 * Shrunk-name class: RxJava's {@link CompositeDisposable}, wrapping a real one.
 */
public final class a_2 implements b_2 {

    private final CompositeDisposable composite = new CompositeDisposable();

    /** add(Disposable) */
    public boolean b(b_2 d) {
        return composite.add(d);
    }

    @Override
    public void dispose() {
        composite.dispose();
    }

    @Override
    public boolean isDisposed() {
        return composite.isDisposed();
    }
}
