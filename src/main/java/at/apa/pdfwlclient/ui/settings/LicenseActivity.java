package at.apa.pdfwlclient.ui.settings;

import app.api.hashing.ProgressCallback;

import app.util.ViewHelper;
import app.util.DateHelper;

import app.mvp.BaseActivity;

import di.AppComponent;

import app.settings.AboLoginManager;

import app.data2.AuthFlowManager;

import android.os.Bundle;

import composable.ComposableContent;

import activity.ActivityContent;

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
        ActivityContent.setContent(this, new ComposableContent(-1304643216, new ProgressCallback(22, this), true));
    }
}
