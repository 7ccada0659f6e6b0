/*
 * Exposes a request's attributes, method and URL, and lets the request act as a coroutine scope
 * with its own context.
 */
package app.request;

import Nb.BaseWidgetView;
import Nb.ComponentHost;
import Nb.RequestUrl;

import app.collections.AttributeMap;

import Ec.CoroutineContext;

import fd.CoroutineScope;

public interface RequestInfo extends BaseWidgetView, CoroutineScope {
    AttributeMap getAttributes();

    ComponentHost getMethod();

    RequestUrl getUrl();

    @Override
    CoroutineContext getCoroutineContext();
}
