/*
 * Turns a click into a fixed on or off report to the reader menu's listener. Each instance is
 * bound to one action. The listener is read from ReaderMenuHelper at click time, so a listener set
 * after construction is still reached.
 */
package app.prirolix;

import android.view.View;

import readermenu.ReaderMenuListener;

public final class SwitchClickListener implements View.OnClickListener {

    public final int action;

    public final ReaderMenuHelper readerMenuHelper;

    public SwitchClickListener(ReaderMenuHelper readerMenuHelper, int action) {
        this.action = action;
        this.readerMenuHelper = readerMenuHelper;
    }

    @Override
    public final void onClick(View view) {
        // The helper is read once. Both branches then fetch its current listener.
        ReaderMenuHelper readerMenuHelper = this.readerMenuHelper;
        // Action 0 reports false, every other action reports true.
        switch (this.action) {
            case 0:
                ReaderMenuListener listener = readerMenuHelper.listener;
                // With no listener attached, the click is ignored rather than failing.
                if (listener != null) {
                    listener.onSwitchChanged(false);
                    return;
                }
                return;
            // Any action other than 0, including negative ones, reports true.
            default:
                ReaderMenuListener otherListener = readerMenuHelper.listener;
                if (otherListener != null) {
                    otherListener.onSwitchChanged(true);
                    return;
                }
                return;
        }
    }
}
