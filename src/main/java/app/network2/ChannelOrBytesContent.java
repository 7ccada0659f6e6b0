/*
 * Body source that serves a response either from a byte array (kind 0) or from a channel (kind 1),
 * depending on which constructor ran. Both constructors copy status, version, content type,
 * content length and the context from their input. The fields source and bytes swap roles by kind,
 * so getBodyBytes and getChannel each read a different field depending on kind. Every other getter
 * returns the same field in both branches of its switch.
 */
package app.network2;

import app.http.HttpBody;
import app.http.HttpHeaders;
import app.http.HttpProtocolVersion;
import app.http.HttpStatus;

import app.headers.HeaderValue;

import app.coroutines.CoroutineContext;

import app.concurrent.CoroutineLauncher;
import app.concurrent.JobHandle;

import app.request.ResponseData;

import app.util2.Utils;

import app.response.BodySource;

import io.ktor.utils.io.n_2;
import io.ktor.utils.io.r_2;
import io.ktor.utils.io.s_2;

public final class ChannelOrBytesContent extends BodySource {
    /**
     * kind is 0 when built from a ByteBodyRequest and its bytes, and 1 when built from a
     * ResponseData; it is fixed for the object's life.
     */
    public final int kind;
    public final Object bytes;
    public final HeaderValue contentLength;
    public final HeaderValue contentType;
    public final CoroutineContext headers;
    public final BaseRequest owner;
    public final Object source;
    public final HttpStatus status;
    public final HttpProtocolVersion version;

    public ChannelOrBytesContent(BaseRequest baseRequest, ResponseData responseData) {
        super();
        this.kind = 1;
        this.owner = baseRequest;
        this.headers = responseData.headers;
        this.status = responseData.status;
        this.version = responseData.version;
        this.contentType = responseData.contentType;
        this.contentLength = responseData.contentLength;
        Object obj = responseData.source;
        // A source that is not an s_2, including null, is replaced by r_2.b.getValue().
        s_2 channel = obj instanceof s_2 ? (s_2) obj : null;
        if (channel == null) {
            channel = (s_2) r_2.b.getValue();
        }
        this.source = channel;
        this.bytes = responseData.bytes;
    }

    @Override // app.response.BodySource
    public final HttpBody getBodyBytes() {
        switch (this.kind) {
            case 0:
                return (HttpBody) this.source;
            default:
                return (HttpBody) this.bytes;
        }
    }

    @Override // app.response.BodySource
    public final BaseRequest getOwner() {
        switch (this.kind) {
            case 0:
                return (ByteBodyRequest) this.owner;
            default:
                return this.owner;
        }
    }

    @Override // app.response.BodySource
    public final s_2 getChannel() {
        switch (this.kind) {
            case 0:
                return (n_2) this.bytes;
            default:
                return (s_2) this.source;
        }
    }

    @Override // app.response.BodySource
    public final HeaderValue getContentType() {
        switch (this.kind) {
            case 0:
                return this.contentType;
            default:
                return this.contentType;
        }
    }

    @Override // app.response.BodySource
    public final HeaderValue getContentLength() {
        switch (this.kind) {
            case 0:
                return this.contentLength;
            default:
                return this.contentLength;
        }
    }

    @Override // app.response.BodySource
    public final HttpStatus getStatus() {
        switch (this.kind) {
            case 0:
                return this.status;
            default:
                return this.status;
        }
    }

    @Override // app.response.BodySource
    public final HttpProtocolVersion getVersion() {
        switch (this.kind) {
            case 0:
                return this.version;
            default:
                return this.version;
        }
    }

    @Override // app.response.BodySource
    public final CoroutineContext getHeaders() {
        switch (this.kind) {
            case 0:
                return this.headers;
            default:
                return this.headers;
        }
    }

    public ChannelOrBytesContent(ByteBodyRequest byteBodyRequest, byte[] bArr, BodySource bodySource) {
        super();
        this.kind = 0;
        this.owner = byteBodyRequest;
        // A fresh job is created here and added to the copied context below, so this content
        // carries its own job element.
        JobHandle job = CoroutineLauncher.newJob();
        this.status = bodySource.getStatus();
        this.version = bodySource.getVersion();
        this.contentType = bodySource.getContentType();
        this.contentLength = bodySource.getContentLength();
        // Keeps the original body for getBodyBytes, while the new bytes serve getChannel.
        this.source = bodySource.getBodyBytes();
        this.headers = bodySource.getHeaders().plus(job);
        this.bytes = Utils.wrapBytes(bArr);
    }
}
