/*
 * When the user confirms, opens the stored update URL through UrlHelper with the presenter's url
 * helper, then dismisses the dialog. The button index which is not read, so every button wired to
 * this listener does the same.
 */
package app.splash

import android.content.DialogInterface
import android.text.TextUtils
import app.mvp.BaseActivity
import app.util.UrlHelper

/**
 * The force-update dialog's "yes": opens the update URL and closes the dialog. (R8 had merged it,
 * as its last branch, into app.debuginfo.DebugDialogClickListener, whose other branches belong to
 * the debug info and settings screens.)
 */
class ForceUpdateClickListener(val url: String, val presenter: SplashPresenter, val activity: BaseActivity) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
                // An empty URL skips opening, but the dialog is still dismissed.
                if (!TextUtils.isEmpty(url)) {
                    UrlHelper.openExternalUrlWithDefaults(presenter.urlHelper, activity, url)
                }
                // A null dialog throws NullPointerException here, after the URL has already been
                // opened.
                dialog!!.dismiss()
    }
}
