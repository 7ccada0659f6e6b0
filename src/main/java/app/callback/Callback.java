/*
 * Receives an OpenUrlAction as the outcome of some operation, through its single method onResult.
 */
package app.callback;

import app.dispatch.OpenUrlAction;

public interface Callback {
    void onResult(OpenUrlAction dispatchOpenUrl2);
}
