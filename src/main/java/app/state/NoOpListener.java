/*
 * Request listener whose success and error callbacks both do nothing. The single shared INSTANCE
 * can be passed wherever a listener is required but no reaction is wanted.
 */
package app.state;

import request.Request;

import request.RequestError;

import request.RequestListener;

import request.RequestSuccess;

public final class NoOpListener implements RequestListener {
    public static final NoOpListener INSTANCE = new NoOpListener();

    @Override
    public final void onError(Request request, RequestError requestError) {
    }

    @Override
    public final void onSuccess(Request request, RequestSuccess requestSuccess) {
    }
}
