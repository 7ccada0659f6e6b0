package at.apa.pdfwlclient.util.dev;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import at.apa.pdfwlclient.data.local.AppPreferences;
import at.apa.pdfwlclient.data.local.LocalDataSource;
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest;
import at.apa.pdfwlclient.data.model.api.RegisterDeviceResponse;
import at.apa.pdfwlclient.data.remote.RetrofitException;
import at.apa.pdfwlclient.exceptions.ErrorMessageMapper;
import at.apa.pdfwlclient.network.api.ApiService;
import at.apa.pdfwlclient.tracking.AnalyticsTracker;
import at.apa.pdfwlclient.ui.BaseActivity;
import at.apa.pdfwlclient.util.AppUtils;
import at.apa.pdfwlclient.util.DeviceIdStore;
import at.apa.pdfwlclient.util.PreferencesHelper;
import at.apa.pdfwlclient.util.RxUtils;
import at.krone.epaper.R;

import butterknife.BindView;

import k.a.a;

/**
 * Developer screen that fires single REST calls and logs or shows the results and errors.
 */
public class TestRestApiActivity extends BaseActivity {
    @BindView
    Button btn_registerdevice;

    @BindView
    Button btn_registerdevice_error;

    @BindView
    Button btn_getSettings;

    @BindView
    Button btn_getSettings_badtoken;

    @BindView
    Button btn_getCalvitraRowConfig;

    @BindView
    Button btn_getCalvitraIssues;


    @BindView
    Button btn_getRegions;

    ApiService apiService;

    DeviceIdStore deviceIdStore;

    AppPreferences tokenStore;

    AnalyticsTracker analyticsTracker;

    LocalDataSource localDataSource;

    PreferencesHelper appPreferences;

    ErrorMessageMapper errorMapper;

    /**
     * One handle per call type so a repeated click disposes the earlier request before starting a
     * new one.
     */
    private g.a.a0.c registerSubscription;
    private g.a.a0.c settingsSubscription;
    private g.a.a0.c regionsSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_dev_test_restapi);

        btn_registerdevice.setOnClickListener(this::onRegisterDeviceClick);
        btn_registerdevice_error.setOnClickListener(this::onRegisterDeviceErrorClick);
        btn_getSettings.setOnClickListener(this::onGetSettingsClick);
        btn_getSettings_badtoken.setOnClickListener(this::onGetSettingsBadTokenClick);
        btn_getRegions.setOnClickListener(this::onGetRegionsClick);
        // The two calvitra buttons are bound but do nothing on click.
        btn_getCalvitraRowConfig.setOnClickListener(btn -> {
        });

        btn_getCalvitraIssues.setOnClickListener(btn -> {
        });
    }

    private void onRegisterDeviceClick(View view) {
        RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest();
        // Sets the device type explicitly, unlike the error variant.
        registerDeviceRequest.setDeviceType("AndroidNormal");
        // The "mps6_test_" prefix keeps test registrations apart from real device ids.
        registerDeviceRequest.setUdid("mps6_test_" + AppUtils.getUdid());
        registerDevice(registerDeviceRequest);
    }

    private void onRegisterDeviceErrorClick(View view) {
        // Same request without a device type, used to provoke an error response.
        RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest();
        registerDeviceRequest.setUdid("mps6_test_" + AppUtils.getUdid());
        registerDevice(registerDeviceRequest);
    }

    private void onDeviceRegistered(RegisterDeviceResponse registerDeviceResponse) throws Exception {
        a.a("registerDevice: device-id %s", registerDeviceResponse);
        registerDeviceResponse.getDeviceId();
        // Stores the id returned by the server for later requests.
        deviceIdStore.saveDeviceId(registerDeviceResponse.getDeviceId());
    }

    private void onRegisterError(Throwable error) throws Exception {
        a.e(error, "There was an error: registerDevice");
        // Only Retrofit errors are shown to the user; other errors are only logged.
        if (error instanceof RetrofitException) {
            showMessage("There was an error: registerDevice: \n" + errorMapper.getMessage((RetrofitException) error));
        }
    }

    private void onGetSettingsClick(View v) {
        loadApplicationSettings();
    }

    private void onGetSettingsBadTokenClick(View v) {
        // Overwrites the stored token with a bad value, so later calls keep using it until it is
        // replaced.
        tokenStore.saveToken("1234-token-ungueltig");
        loadApplicationSettings();
    }

    private void onGetRegionsClick(View v) {
        loadRegions();
    }

    private void onSettingsError(Throwable error) throws Exception {
        a.e(error, "There was an error: getApplicationSettings");
        if (error instanceof RetrofitException) {
            showMessage("There was an error: getApplicationSettings: " + errorMapper.getMessage((RetrofitException) error));
        }
    }

    private void onRegionsError(Throwable error) throws Exception {
        a.e(error, "There was an error: getRegions");
        if (error instanceof RetrofitException) {
            showMessage("There was an error: getRegions: " + errorMapper.getMessage((RetrofitException) error));
        }
    }



    public void loadApplicationSettings() {
        // Disposes any earlier settings request so at most one is running.
        RxUtils.dispose(settingsSubscription);
        // Subscribes on an io-style background scheduler and observes on the main thread, so the
        // handlers can show messages.
        settingsSubscription =
                apiService.getApplicationSettings()
                        .A(g.a.h0.a.b())
                        .t(g.a.z.b.a.a())
                        .F(g.a.h0.a.b())
                        .y(
                                applicationSettings -> a.a("getApplicationSettings: %s", applicationSettings),
                                this::onSettingsError
                        );

        // Also added to the activity's disposables so it ends with the screen.
        disposables.b(settingsSubscription);
    }

    public void loadRegions() {
        RxUtils.dispose(regionsSubscription);
        regionsSubscription =
                apiService.getRegions()
                        .A(g.a.h0.a.b())
                        .t(g.a.z.b.a.a())
                        .F(g.a.h0.a.b())
                        .y(
                                regions -> a.a("getRegions: %s", regions),
                                this::onRegionsError
                        );

        disposables.b(regionsSubscription);
    }

    /**
     * Same pattern as the other loaders: cancel the previous request, run in the background,
     * handle on the main thread, and track it for disposal.
     */
    public void registerDevice(RegisterDeviceRequest registerDeviceRequest) {
        RxUtils.dispose(registerSubscription);
        registerSubscription =
                apiService.registerDevice(registerDeviceRequest)
                        .A(g.a.h0.a.b())
                        .t(g.a.z.b.a.a())
                        .F(g.a.h0.a.b())
                        .y(
                                this::onDeviceRegistered,
                                this::onRegisterError
                        );

        disposables.b(registerSubscription);
    }
}
