/*
 * Adapts a Kotlin no-argument function into an AndroidX back-press callback: the constructor
 * passes the enabled flag to the superclass, and each back press calls onBack.
 */
package app.util;

import kotlin.jvm.functions.Function0;
import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    public final int mode;
    public final Function0 onBack;

    public BackPressCallback(Function0 onBack, boolean enabled, int mode) {
        super(enabled);
        this.mode = mode;
        this.onBack = onBack;
    }

    @Override
    public final void handleOnBackPressed() {
        // Every mode value ends in the same onBack call.
        switch (this.mode) {
            case 0:
                this.onBack.invoke();
                break;
            default:
                this.onBack.invoke();
                break;
        }
    }
}
