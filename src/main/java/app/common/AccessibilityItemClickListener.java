/*
 * Handles a row click in MainActivity's accessibility-mode dialog. It records in preferences that
 * the dialog was answered this session, then maps the row position to preference updates and
 * switches accessibility mode, and finally dismisses the dialog. Rows 0 and 1 enable the mode, row
 * 2 disables it and stores the use-never flag, and row 3 only disables it.
 */
package app.common;

import timber.log.Timber;

import android.view.View;
import android.widget.AdapterView;

import at.apa.pdfwlclient.ui.main.MainActivity;

public final class AccessibilityItemClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;

    public AccessibilityItemClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        MainActivity mainActivity = this.activity;
        // Written before the branch, so every position, including one outside 0 to 3, marks the
        // dialog as handled for the session.
        mainActivity.getPreferencesHelper().getPrefs().edit().putBoolean("ACCESSIBILITY_DIALOG_SESSION_FLAG", true).apply();
        if (position == 0) {
            Timber.d("AccessibilityMode -> dialog -> only use now");
            // If ACCESSIBILITY_MODE_DIALOG_SHOWAGAIN is already true, row 0 changes nothing beyond
            // the session flag and the dismissal.
            if (!mainActivity.getPreferencesHelper().getPrefs().getBoolean("ACCESSIBILITY_MODE_DIALOG_SHOWAGAIN", false)) {
                mainActivity.getPreferencesHelper().setAccessibilityModeDialogShowAgain(true);
                mainActivity.getPreferencesHelper().setAccessibilityModeUseNever(false);
                mainActivity.setAccessibilityMode(true);
                mainActivity.showErrorMessage(2131951669);
            }
        } else if (position == 1) {
            Timber.d("AccessibilityMode -> dialog -> use always");
            mainActivity.getPreferencesHelper().setAccessibilityModeDialogShowAgain(false);
            mainActivity.getPreferencesHelper().setAccessibilityModeUseNever(false);
            mainActivity.setAccessibilityMode(true);
            mainActivity.showErrorMessage(2131951669);
        } else if (position == 2) {
            Timber.d("AccessibilityMode -> dialog -> use never");
            mainActivity.getPreferencesHelper().setAccessibilityModeDialogShowAgain(false);
            mainActivity.getPreferencesHelper().setAccessibilityModeUseNever(true);
            mainActivity.setAccessibilityMode(false);
        } else if (position == 3) {
            Timber.d("AccessibilityMode -> dialog -> cancel");
            mainActivity.setAccessibilityMode(false);
        }
        // Dismissal runs for every position. The getter may return null, and then nothing is
        // dismissed.
        androidx.appcompat.app.AlertDialog dialog = mainActivity.getAccessibilityDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
