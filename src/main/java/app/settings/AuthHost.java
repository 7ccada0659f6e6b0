package app.settings;

import android.content.Context;

/**
 * Callback surface an auth screen exposes to its caller.
 */
public interface AuthHost {
    Context getContext();
    void dismiss();
    void notifyResult(String first, String second, String third);
}
