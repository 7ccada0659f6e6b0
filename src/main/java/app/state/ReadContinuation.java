/*
 * Continuation for ComponentHost.execute. It keeps the resume label, the resumed value and the
 * locals held across suspension: render target, paintable, request, config, listener and owning
 * host. Resuming sets the label's sign bit and calls execute with null, 0 and itself.
 */
package app.state;

import continuations.Continuation;

import render.RenderTarget;

import request.Request;

import request.RequestConfig;

public final class ReadContinuation extends Continuation {
    public final ComponentHost host;
    public int label;
    public Object result;

    // captured locals
    public RenderTarget surface;
    public Paintable drawable;
    public Request input;
    public RequestConfig config;
    public NoOpListener listener;
    public ComponentHost owner;

    public ReadContinuation(ComponentHost component, Continuation continuation) {
        super(continuation);
        this.host = component;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.result = value;
        this.label |= Integer.MIN_VALUE;
        return this.host.execute(null, 0, this);
    }
}
