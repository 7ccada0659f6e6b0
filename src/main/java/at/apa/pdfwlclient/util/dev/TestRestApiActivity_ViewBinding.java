/*
 * Looks up the seven buttons of the REST test screen in the given view and assigns them to the
 * activity's fields, each checked against Button; no references are kept.
 */
package at.apa.pdfwlclient.util.dev;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import at.apa.pdfwlclient.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the REST test buttons, including the two calvitra buttons that have empty click
 * handlers.
 */
public class TestRestApiActivity_ViewBinding implements Unbinder {

    @UiThread
    public TestRestApiActivity_ViewBinding(TestRestApiActivity target, View source) {
        // ButterKnife's findRequiredViewAsType throws IllegalStateException naming the quoted
        // field when the id is missing or the view is not a Button.
        target.btn_registerdevice = Utils.findRequiredViewAsType(source, R.id.btn_registerdevice, "field 'btn_registerdevice'", Button.class);
        target.btn_registerdevice_error = Utils.findRequiredViewAsType(source, R.id.btn_registerdevice_error, "field 'btn_registerdevice_error'", Button.class);
        target.btn_getSettings = Utils.findRequiredViewAsType(source, R.id.btn_getSettings, "field 'btn_getSettings'", Button.class);
        target.btn_getSettings_badtoken = Utils.findRequiredViewAsType(source, R.id.btn_getSettings_badtoken, "field 'btn_getSettings_badtoken'", Button.class);
        target.btn_getRegions = Utils.findRequiredViewAsType(source, R.id.btn_getRegions, "field 'btn_getRegions'", Button.class);
        target.btn_getCalvitraRowConfig = Utils.findRequiredViewAsType(source, R.id.btn_getCalvitraRowConfig, "field 'btn_getCalvitraRowConfig'", Button.class);
        target.btn_getCalvitraIssues = Utils.findRequiredViewAsType(source, R.id.btn_getCalvitraIssues, "field 'btn_getCalvitraIssues'", Button.class);
    }

    /**
     * Nothing to release, since the constructor stores no views or listeners; the activity's
     * fields keep their buttons.
     */
    @Override
    public void unbind() {
    }
}
