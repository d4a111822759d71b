package okhttp3;

import okio.BufferedSource;

/**
 * Shrunk-name class: OkHttp's {@link ResponseBody} (its member names are not shrunk). It is a real
 * ResponseBody that hands on to the one it wraps: {@code new b0(responseBody)}.
 */
public final class b0 extends ResponseBody {

    private final ResponseBody delegate;

    public b0(ResponseBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        return delegate.source();
    }

    @Override
    public void close() {
        delegate.close();
    }
}
