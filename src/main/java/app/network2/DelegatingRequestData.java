/*
 * Wraps a RequestInfo and forwards each query straight to it, reading the delegate anew on every
 * call rather than keeping copies. mode is stored, but every getter returns the delegate's value
 * in both branches of its switch, so mode does not change behaviour here.
 */
package app.network2;

import app.collections.AttributeMap;

import app.request.RequestInfo;

import app.http.HttpBody;
import app.http.HttpMethod;
import app.http.HttpUrl;

import app.coroutines.CoroutineContext;

public final class DelegatingRequestData implements RequestInfo {
    public final RequestInfo delegate;
    public final int mode;

    /**
     * The BaseRequest argument is not kept; ByteBodyRequest passes mode 0.
     */
    public DelegatingRequestData(BaseRequest baseRequest, RequestInfo requestInfo, int i) {
        this.mode = i;
        this.delegate = requestInfo;
    }

    @Override // app.request.RequestInfo
    public final HttpBody getBody() {
        // No null check is made on the delegate, so a null delegate makes this getter and every
        // other getter throw NullPointerException.
        switch (this.mode) {
            case 0:
                return this.delegate.getBody();
            default:
                return this.delegate.getBody();
        }
    }

    @Override // app.request.RequestInfo
    public final AttributeMap getAttributes() {
        switch (this.mode) {
            case 0:
                return this.delegate.getAttributes();
            default:
                return this.delegate.getAttributes();
        }
    }

    @Override // app.request.RequestInfo
    public final HttpMethod getMethod() {
        switch (this.mode) {
            case 0:
                return this.delegate.getMethod();
            default:
                return this.delegate.getMethod();
        }
    }

    @Override // app.request.RequestInfo
    public final HttpUrl getUrl() {
        switch (this.mode) {
            case 0:
                return this.delegate.getUrl();
            default:
                return this.delegate.getUrl();
        }
    }

    @Override // app.request.RequestInfo
    public final CoroutineContext getHeaders() {
        switch (this.mode) {
            case 0:
                return this.delegate.getHeaders();
            default:
                return this.delegate.getHeaders();
        }
    }
}
