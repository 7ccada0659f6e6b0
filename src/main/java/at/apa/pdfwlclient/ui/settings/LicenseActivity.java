/*
 * Screen that shows license content. onCreate fills the inherited helper fields from the app
 * component's providers, then hands the activity to LicensesContentKt.setLicensesContent to build
 * its view.
 */
package at.apa.pdfwlclient.ui.settings;


import app.util.ViewHelper;
import app.util.DateHelper;

import app.mvp.BaseActivity;

import app.di.AppComponent;

import app.settings.AboLoginManager;

import app.data2.AuthFlowManager;

import android.os.Bundle;

import v6.LicensesContentKt;

public final class LicenseActivity extends BaseActivity {
    public static final int defaultResult = 0;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        final AppComponent component = (AppComponent) getActivityComponent().appComponent;
        this.dateUtil = (DateHelper) component.dateHelperProvider.get();
        this.loginHelper = (AboLoginManager) component.aboLoginManagerProvider.get();
        this.authViewManager = (AuthFlowManager) component.authFlowManagerProvider.get();
        this.viewUtil = (ViewHelper) component.viewHelperProvider.get();
        // Runs after super.onCreate and the field assignments, so the helpers are already set when
        // content setup starts.
        LicensesContentKt.setLicensesContent(this);
    }
}
