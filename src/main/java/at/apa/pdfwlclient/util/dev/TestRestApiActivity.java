/*
 * Development screen that fires single REST requests and logs the results. Register, settings and
 * regions each follow one path. A click builds the request, and a load method cancels the previous
 * request of that kind and wraps the API client's suspend call in an Observable through call. The
 * call runs on the io scheduler and delivers its result or error on the main thread. A successful
 * registration stores the returned device id in preferences. All running requests are collected so
 * onDestroy can cancel them.
 */
package at.apa.pdfwlclient.util.dev;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.error.ErrorMessageResolver;
import app.imagecache.ApiException;
import app.model.api.ApplicationSettings;
import app.model.api.Region;
import app.model.api.RegisterDeviceRequest;
import app.model.api.RegisterDeviceResponse;
import app.mvp.BaseActivity;
import app.settings.PreferenceStore;
import app.util.DeviceHelper;
import at.apa.pdfwlclient.R;
import at.apa.pdfwlclient.data.remote.ApiService;

import java.util.List;

import butterknife.BindView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import timber.log.Timber;

public class TestRestApiActivity extends BaseActivity {
    @BindView(R.id.btn_registerdevice)
    Button btn_registerdevice;

    @BindView(R.id.btn_registerdevice_error)
    Button btn_registerdevice_error;

    @BindView(R.id.btn_getSettings)
    Button btn_getSettings;

    @BindView(R.id.btn_getSettings_badtoken)
    Button btn_getSettings_badtoken;

    @BindView(R.id.btn_getCalvitraRowConfig)
    Button btn_getCalvitraRowConfig;

    @BindView(R.id.btn_getCalvitraIssues)
    Button btn_getCalvitraIssues;


    @BindView(R.id.btn_getRegions)
    Button btn_getRegions;

    /**
     * apiService, deviceHelper, tokenStore and errorMapper are used by the handlers without null
     * checks, so they must be set before the first click.
     */
    public ApiService apiService;

    public DeviceHelper deviceHelper;

    public PreferenceStore tokenStore;

    public ErrorMessageResolver errorMapper;

    /** The running requests, disposed with the screen. */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * One handle per request kind, so a new click cancels only the earlier request of its own
     * kind.
     */
    private Disposable registerSubscription;
    private Disposable settingsSubscription;
    private Disposable regionsSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_dev_test_restapi);
        // The views are bound as the ButterKnife binding does it.
        new TestRestApiActivity_ViewBinding(this, getWindow().getDecorView());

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
        // Sets the device type explicitly, unlike the error variant.
        // The "mps6_test_" prefix keeps test registrations apart from real device ids.
        RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest("AndroidNormal", "mps6_test_" + deviceHelper.getDeviceId());
        registerDevice(registerDeviceRequest);
    }

    private void onRegisterDeviceErrorClick(View view) {
        // Same request as onRegisterDeviceClick, but with a null device type.
        RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest(null, "mps6_test_" + deviceHelper.getDeviceId());
        registerDevice(registerDeviceRequest);
    }

    private void onDeviceRegistered(RegisterDeviceResponse registerDeviceResponse) throws Exception {
        Timber.d("registerDevice: device-id %s", registerDeviceResponse);
        registerDeviceResponse.getDeviceId();
        // apply writes the preference asynchronously, storing the id under the key DEVICE_ID and
        // replacing any earlier value.
        tokenStore.getPrefs().edit().putString("DEVICE_ID", registerDeviceResponse.getDeviceId()).apply();
    }

    private void onRegisterError(Throwable error) throws Exception {
        Timber.e(error, "There was an error: registerDevice");
        // Only the REST client's errors are shown to the user; other errors are only logged.
        if (error instanceof ApiException) {
            showMessage("There was an error: registerDevice: \n" + errorMapper.resolveErrorMessage((ApiException) error));
        }
    }

    private void onGetSettingsClick(View v) {
        loadApplicationSettings();
    }

    private void onGetSettingsBadTokenClick(View v) {
        // The stored value stays in tokenStore after this call; nothing on this screen puts the
        // previous token back.
        tokenStore.setSharedBackendAuthToken("1234-token-ungueltig");
        loadApplicationSettings();
    }

    private void onGetRegionsClick(View v) {
        loadRegions();
    }

    private void onSettingsError(Throwable error) throws Exception {
        Timber.e(error, "There was an error: getApplicationSettings");
        if (error instanceof ApiException) {
            showMessage("There was an error: getApplicationSettings: " + errorMapper.resolveErrorMessage((ApiException) error));
        }
    }

    private void onRegionsError(Throwable error) throws Exception {
        Timber.e(error, "There was an error: getRegions");
        if (error instanceof ApiException) {
            showMessage("There was an error: getRegions: " + errorMapper.resolveErrorMessage((ApiException) error));
        }
    }



    public void loadApplicationSettings() {
        // Cancels a settings request still running, so only the latest click's result is logged.
        dispose(settingsSubscription);
        // subscribeOn moves the blocking call to the io scheduler, and observeOn brings the result
        // or error back to the main thread. Disposal also runs on io.
        settingsSubscription =
                this.<ApplicationSettings>call(continuation -> apiService.getApplicationSettings(null, continuation))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(
                                applicationSettings -> Timber.d("getApplicationSettings: %s", applicationSettings),
                                this::onSettingsError
                        );

        // The composite keeps the handle so onDestroy can cancel it too; disposing an already
        // disposed handle has no effect.
        disposables.add(settingsSubscription);
    }

    public void loadRegions() {
        dispose(regionsSubscription);
        // getRegions takes only the continuation, so the method reference fits call directly
        // without a lambda.
        regionsSubscription =
                this.<List<Region>>call(apiService::getRegions)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(
                                regions -> Timber.d("getRegions: %s", regions),
                                this::onRegionsError
                        );

        disposables.add(regionsSubscription);
    }

    public void registerDevice(RegisterDeviceRequest registerDeviceRequest) {
        // dispose accepts null, so the first registration passes straight through.
        dispose(registerSubscription);
        registerSubscription =
                this.<RegisterDeviceResponse>call(continuation -> apiService.registerDevice(registerDeviceRequest, continuation))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .unsubscribeOn(Schedulers.io())
                        .subscribe(
                                this::onDeviceRegistered,
                                this::onRegisterError
                        );

        disposables.add(registerSubscription);
    }

    /**
     * One call of the REST client (its suspend functions) as an Observable: it runs on the
     * subscribing thread; an error reaches onError as the client reports it (ApiException).
     */
    private <T> Observable<T> call(Function1<Continuation<? super T>, Object> request) {
        // fromCallable runs the block once per subscription, on the io thread chosen by
        // subscribeOn.
        return Observable.fromCallable(() -> {
            try {
                // runBlocking blocks that io thread until the suspend function finishes. The
                // coroutine's own continuation is handed to the request, so the call resumes
                // inside this runBlocking.
                return BuildersKt.<T>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> request.invoke((Continuation<? super T>) continuation));
            } catch (Exception e) {
                // Any exception from the request is converted by ApiException.Companion.from and
                // rethrown, so the subscriber's onError receives the converted error.
                throw ApiException.Companion.from(e);
            }
        });
    }

    /**
     * Skips null handles and those already disposed, such as a request that already completed.
     */
    private static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes every collected request, so results arriving after the screen is gone do
        // not reach these handlers.
        disposables.clear();
    }
}
