package app.settings;

import android.content.Context;

/**
 * Screen callbacks: supply a context, close the screen, and report a login result with customer
 * error details.
 */
public interface AuthHost {
    Context getContext();
    void dismiss();
    void notifyResult(String aboResultCode, String customerErrorMessage, String customerErrorCode);
}
