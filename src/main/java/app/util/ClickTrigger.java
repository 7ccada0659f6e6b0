/*
 * Click listener bound to a DialogBuilder: every click sets the builder's state to 3, since the
 * action 0 branch and the default branch make the same call.
 */
package app.util;

import android.view.View;

import dialog.DialogBuilder;

public final class ClickTrigger implements View.OnClickListener {
    public final int action;
    public final DialogBuilder handler;

    public ClickTrigger(DialogBuilder handler, int action) {
        this.action = action;
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        DialogBuilder dialogBuilder = this.handler;
        switch (action) {
            case 0:
                dialogBuilder.setState(3);
                break;
            default:
                dialogBuilder.setState(3);
                break;
        }
    }
}
