/*
 * Request whose body is a fixed byte array. The constructor wraps the given request info in a
 * DelegatingRequestData and the given body source in a ChannelOrBytesContent over the same bytes.
 * toBody wraps the stored array again on each call, and reusable is fixed to true.
 */
package app.network2;

import app.client.ClientConfig;

import app.request.RequestInfo;

import app.response.BodySource;

import app.util2.Utils;

public final class ByteBodyRequest extends BaseRequest {
    public final byte[] body;
    public final boolean reusable;

    @Override // app.network2.BaseRequest
    public final boolean isReusable() {
        return this.reusable;
    }

    @Override // app.network2.BaseRequest
    public final Object toBody() {
        return Utils.wrapBytes(this.body);
    }

    public ByteBodyRequest(ClientConfig clientConfig, RequestInfo requestInfo, BodySource bodySource, byte[] bArr) {
        super(clientConfig);
        this.body = bArr;
        this.info = new DelegatingRequestData(this, requestInfo, 0);
        this.content = new ChannelOrBytesContent(this, bArr, bodySource);
        this.reusable = true;
    }
}
