/*
 * Posted UI task that applies one action code to a view: show, hide or remove it, request focus,
 * or show the soft keyboard.
 */
package app.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ViewVisibilityRunnable implements Runnable {
    public final int action;

    public final View view;

    public ViewVisibilityRunnable(View view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public final void run() {
        // Actions 1, 4 and 10 make the view VISIBLE; 2, 3 and every code not listed, including 7
        // to 9, make it GONE.
        switch (action) {
            case 0:
                // The view is hidden but keeps its layout space, unlike GONE.
                view.setVisibility(View.INVISIBLE);
                break;
            case 1:
                view.setVisibility(View.VISIBLE);
                break;
            case 2:
                view.setVisibility(View.GONE);
                break;
            case 3:
                view.setVisibility(View.GONE);
                break;
            case 4:
                view.setVisibility(View.VISIBLE);
                break;
            case 5:
                // Asks the input method to show the keyboard for this view; SHOW_IMPLICIT marks
                // the request as not made explicitly by the user.
                InputMethodManager imm = view.getContext().getSystemService(InputMethodManager.class);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                break;
            case 6:
                view.requestFocus();
                // The keyboard request runs in a later message, after focus is taken, as action 5
                // on the same view.
                view.post(new ViewVisibilityRunnable(view, 5));
                break;
            case 10:
                view.setVisibility(View.VISIBLE);
                break;
            default:
                view.setVisibility(View.GONE);
                break;
        }
    }
}
