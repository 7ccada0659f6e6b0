/*
 * Immutable request holding a RequestBuilder's method, URL, body and attributes. Its coroutine
 * context comes from the client, so work scoped to the request runs in that client's context.
 */
package app.request;

import Nb.AppComponent;
import Nb.ComponentHost;
import Nb.HttpHeaders;
import Nb.RequestUrl;

import app.collections.AttributeMap;

import app.network2.BookmarksViewListener;

import Ec.CoroutineContext;

public final class RequestData implements RequestInfo {
    public final AttributeMap attributes;
    public final HttpHeaders body;
    public final BookmarksViewListener client;
    public final ComponentHost method;
    public final RequestUrl url;

    public RequestData(BookmarksViewListener networkClient, RequestBuilder builder) {
        // The builder's fields are read once here; reassigning them later leaves this request
        // unchanged, though the referenced objects stay shared.
        this.client = networkClient;
        this.method = builder.method;
        this.url = builder.url;
        this.body = builder.body;
        this.attributes = builder.attributes;
    }

    @Override
    public AppComponent getContent() {
        // The body doubles as the content.
        return this.body;
    }

    @Override
    public AttributeMap getAttributes() {
        return this.attributes;
    }

    @Override
    public ComponentHost getMethod() {
        return this.method;
    }

    @Override
    public RequestUrl getUrl() {
        return this.url;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.client.getCoroutineContext();
    }
}
