/*
 * Runs the first-start flow as a swipeable sequence of pages and sends the user on when it ends.
 * onCreate has initPages build a position-to-fragment map from consent state, stored settings and
 * data-layer queries. The PagesAdapter serves that map to the ViewPager, and the page-change
 * listener reacts to each selection with a statistics event, the dot indicator and the button
 * labels. The Next and Later buttons advance, hand the current page's form to its fragment, or end
 * the flow through finishOnboarding. While a privacy page is pending, the adapter exposes only the
 * pages up to it, and onPrivacyShown configures the analytics and crash frameworks once consent is
 * settled.
 */
package at.apa.pdfwlclient.ui.onboarding;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.data2.DataManager;
import app.model.api.ApplicationFeatures;
import app.model.api.Device;
import app.mvp.BaseActivity;
import app.settings.AboLoginManager;
import app.settings.ClientSettingsHelper;
import app.settings.PreferenceStore;
import app.stats.StatisticsManager;
import app.stats.StatsWrapperDefault;
import app.util.DateHelper;
import app.util.ViewHelper;
import at.apa.external.statistic.shared.StatsEvent;
import at.apa.pdfwlclient.ui.main.MainActivity;
import at.apa.pdfwlclient.ui.onboarding.abocode.OnboardingAboCodeFragment;
import at.apa.pdfwlclient.ui.onboarding.login.OnboardingLoginFragment;
import at.apa.pdfwlclient.ui.onboarding.privacy.OnboardingPrivacyFragment;
import at.apa.pdfwlclient.ui.onboarding.regions.OnboardingRegionsFragment;
import at.apa.pdfwlclient.ui.onboarding.version.OnboardingVersionFragment;
import at.apa.pdfwlclient.ui.onboarding.welcome.OnboardingWelcomeFragment;
import at.apa.pdfwlclient.views.OnboardingViewPager;
import at.krone.epaper.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.didomi.sdk.Didomi;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import timber.log.Timber;

public class OnboardingActivity extends BaseActivity {
    /**
     * Pages by position, filled in initPages. Positions run from 0 to pageCount minus one with no
     * gaps, and the adapter and the listeners read this map together with currentPosition.
     */
    private WeakHashMap<Integer, OnboardingBaseFragment> pages;
    /**
     * Holds one indicator per page in pageCount, not per visible page, so while pages are held
     * back behind the privacy page the dots still count all of them.
     */
    private ImageView[] dots;
    /**
     * currentPosition follows the last selection passed to the listener and drives the Next, Later
     * and back handling.
     */
    private int pageCount, currentPosition = 0;
    private OnboardingActivity.PagesAdapter pagesAdapter;
    private boolean startMainAfterOnboarding = false;
    /**
     * Stays null unless initPages adds the privacy page. It then limits the adapter to the pages
     * up to and including that page until consent is given.
     */
    private Integer visiblePagesOverride = null;
    private String deepLink;

    @BindView(R.id.onboarding_pager)
    OnboardingViewPager mViewPager;
    @BindView(R.id.onboarding_viewPagerCountDots)
    LinearLayout mPager;
    @BindView(R.id.onboarding_next)
    Button mButtonNext;
    @BindView(R.id.onboarding_later)
    Button mButtonLater;

    @Inject
    public ClientSettingsHelper localSettings;
    @Inject
    public AboLoginManager session;
    @Inject
    public DataManager deviceRepository;
    @Inject
    public ViewHelper displayUtils;
    @Inject
    public StatisticsManager analytics;
    @Inject
    public PreferenceStore appPreferences;
    @Inject
    public DateHelper timeUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_onboarding);
        ButterKnife.bind(this);

        startMainAfterOnboarding = getIntent().getBooleanExtra("BUNDLE_STARTMAINACTIVITY_AFTERONBOARDING", false);
        deepLink = getIntent().getStringExtra("BUNDLE_DEEPLINK");
        initPages();

        // Example: welcome, version, privacy, regions and login give pageCount 5 but an override
        // of 3, so only the first three pages can be reached until the adapter is widened.
        int visiblePages = visiblePagesOverride == null ? pageCount : visiblePagesOverride;
        pagesAdapter = new PagesAdapter(getSupportFragmentManager(), visiblePages);
        mViewPager.setAdapter(pagesAdapter);
        mViewPager.setOffscreenPageLimit(5);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                Timber.d("Onboarding -> onPageSelected position=%s", position);
                // The page being left logs its exit before currentPosition moves to the new one.
                pagesAdapter.getItem(currentPosition).logExit();

                currentPosition = position;
                // The screens' statistics events; the version and privacy pages have none in
                // this version's StatsEvent.
                if (pages.get(currentPosition) instanceof OnboardingWelcomeFragment) {
                    analytics.sendStatistic(new StatsWrapperDefault(StatsEvent.StartScreen));
                } else if (pages.get(currentPosition) instanceof OnboardingRegionsFragment) {
                    analytics.sendStatistic(new StatsWrapperDefault(StatsEvent.RegionSelect));
                } else if (pages.get(currentPosition) instanceof OnboardingLoginFragment) {
                    analytics.sendStatistic(new StatsWrapperDefault(StatsEvent.AuthenticationView));
                } else if (pages.get(currentPosition) instanceof OnboardingAboCodeFragment) {
                    analytics.sendStatistic(new StatsWrapperDefault(StatsEvent.AboCodeScreen));
                }

                // Resets every dot and then highlights the selected one. position indexes dots
                // directly, which works because dots has pageCount entries and the adapter never
                // reports more pages than that.
                for (int i = 0; i < pageCount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(OnboardingActivity.this, R.drawable.onboarding_non_selected_item_dot));
                }

                dots[position].setImageDrawable(ContextCompat.getDrawable(OnboardingActivity.this, R.drawable.onboarding_selected_item_dot));


                // On the privacy page Next accepts everything and Later handles the settings. The
                // settings view is closed again on each arrival.
                if (pages.get(currentPosition) instanceof OnboardingPrivacyFragment) {
                    Timber.d("Onboarding -> onPageSelected (PrivacyFragment) currentPosition=%s", currentPosition);
                    mButtonNext.setText(R.string.onboarding_privacy_acceptall_button);
                    mButtonNext.setVisibility(View.VISIBLE);
                    ((OnboardingPrivacyFragment) pages.get(currentPosition)).setSettingsVisible(false);
                    mButtonLater.setVisibility(View.VISIBLE);

                } else if (pages.get(currentPosition) instanceof OnboardingLoginFragment || pages.get(currentPosition) instanceof OnboardingAboCodeFragment) {
                    Timber.d("Onboarding -> onPageSelected (OnboardingLogin/AboCodeFragment) currentPosition=%s", currentPosition);
                    // Without a connection the labels and visibility stay as the previous page
                    // left them, and onNextClicked will not submit the form.
                    if (getInternetConnected()) {
                        if(pages.get(currentPosition) instanceof OnboardingLoginFragment) {
                            mButtonNext.setText(R.string.onboarding_login_button);
                        }
                        else if(pages.get(currentPosition) instanceof OnboardingAboCodeFragment) {
                            mButtonNext.setText(R.string.onboarding_abocode_redeem);
                        }
                        mButtonLater.setText(R.string.onboarding_login_button_later);
                        mButtonLater.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other page gets the plain Next label, and Later is hidden but keeps its
                    // space in the layout.
                    mButtonNext.setText(R.string.onboarding_button_next);
                    mButtonLater.setVisibility(View.INVISIBLE);
                }

                // The regions list is refreshed each time its page is selected, not only the first
                // time.
                if (pages.get(currentPosition) instanceof OnboardingRegionsFragment) {
                    Timber.d("Onboarding -> onPageSelected (OnboardingRegionsFragment) currentPosition=%s", currentPosition);
                    ((OnboardingRegionsFragment) pages.get(currentPosition)).refreshRecyclerView();
                }

                // The version page is redrawn on each selection.
                if (pages.get(currentPosition) instanceof OnboardingVersionFragment) {
                    Timber.d("Onboarding -> onPageSelected (OnboardingVersionFragment) currentPosition=%s", currentPosition);
                    ((OnboardingVersionFragment) pages.get(currentPosition)).forceRedraw();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(pageChangeListener);

        mButtonNext.setOnClickListener(v -> onNextClicked(v));

        mButtonLater.setOnClickListener(v -> onLaterClicked(v));

        // The dots are built after initPages, so pageCount is known. The posted call below runs
        // the listener for page 0 after layout, because adding a listener reports no selection for
        // the page already shown.
        initDots();

        /*
        Zum abschicken des Scrolls auf die erste Fragment page
         */
        mViewPager.post(() -> notifyPageSelected(pageChangeListener));
    }

    /**
     * Next on the last page either hands the form to the login or code fragment (only when
     * online), or accepts privacy consent and ends the flow, or just ends it. On a privacy page
     * that is not last, accepting widens the adapter, whose delayed callback then advances and
     * calls onPrivacyShown. On any other page Next moves one page on.
     */
    private void onNextClicked(View v) {
        if (currentPosition == pageCount - 1) {
            pagesAdapter.getItem(currentPosition).logExit();
            if (pages.get(currentPosition) instanceof OnboardingLoginFragment && getInternetConnected()) {
                ViewHelper.Companion.hideKeyboard(this);
                ((OnboardingLoginFragment) pages.get(currentPosition)).submitLogin();
            } else if (pages.get(currentPosition) instanceof OnboardingAboCodeFragment && getInternetConnected()) {
                ViewHelper.Companion.hideKeyboard(this);
                ((OnboardingAboCodeFragment) pages.get(currentPosition)).submitAboCode();
            } else if (pages.get(currentPosition) instanceof OnboardingPrivacyFragment) {
                ((OnboardingPrivacyFragment) pages.get(currentPosition)).acceptAll();
                // onPrivacyShown is called directly here because no widening, and so no callback,
                // happens when the privacy page is already the last one.
                onPrivacyShown();
                finishOnboarding();
            } else {
                finishOnboarding();
            }
        } else if (pages.get(currentPosition) instanceof OnboardingPrivacyFragment) {
            Timber.d("Onboarding PrivacyFragment -> Accept all Button click");
            ((OnboardingPrivacyFragment) pages.get(currentPosition)).acceptAll();
            // Example: with privacy at position 2 of 5, the count goes from 3 to 5 and the delayed
            // callback moves to position 3.
            pagesAdapter.setVisiblePages(pageCount);
        } else {
            mViewPager.setCurrentItem(currentPosition + 1);
        }
    }

    /**
     * After hiding the keyboard, Later ends the flow on any page except privacy. On the privacy
     * page the first press opens the consent settings, and a press with the settings open widens
     * the adapter so the flow continues past the privacy page.
     */
    private void onLaterClicked(View v) {
        ViewHelper.Companion.hideKeyboard(this);
        if (pages.get(currentPosition) instanceof OnboardingPrivacyFragment) { //Privacy fragment
            Timber.d("Onboarding PrivacyFragment -> Later Button click");
            if (((OnboardingPrivacyFragment) pages.get(currentPosition)).isSettingsVisible()) {
                Timber.d("Onboarding PrivacyFragment -> Later Button click settings visible = true");
                pagesAdapter.setVisiblePages(pageCount);
            } else {
                ((OnboardingPrivacyFragment) pages.get(currentPosition)).setSettingsVisible(true);
            }
        } else {
            finishOnboarding();
        }
    }

    /**
     * Calls the listener directly with the current position, since the pager reports no selection
     * for its initial page.
     */
    private void notifyPageSelected(ViewPager.OnPageChangeListener pageChangeListener) {
        pageChangeListener.onPageSelected(currentPosition);
    }

    /**
     * Reads the stored device on whichever thread calls it; loadUserData runs it on an I/O thread.
     */
    private Device fetchDevice() throws Exception {
        return await(continuation -> deviceRepository.getDatabaseHelper().getDevice(continuation));
    }

    /**
     * Publishes whether the free-days expiry lies in the future as a user property, so data must
     * not be null.
     */
    private void sendFreedaysTracking(Device data) throws Exception {
        analytics.setUserProperty("freedaysActive", String.valueOf(timeUtils.isInFuture(data.getFreedaysExpiredTime())));
    }

    /** The result of one of the data layer's suspend functions, waited for on the calling thread. */
    private static <T> T await(Function1<Continuation<? super T>, Object> call) {
        // runBlocking runs the suspend call on the calling thread and blocks until it resumes its
        // continuation, so the calls from initPages wait on the main thread. An interrupt while
        // waiting is rethrown unchecked as IllegalStateException.
        try {
            return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> call.invoke((Continuation<? super T>) continuation));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each dot is 8 dp square with 4 dp side margins, converted to pixels. dots[0] is highlighted
     * because the first page is shown first; initPages always puts the welcome and version pages
     * first, so dots[0] exists.
     */
    private void initDots() {
        dots = new ImageView[pageCount];

        for (int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.onboarding_non_selected_item_dot));

            final int PIXELS = displayUtils.dpToPx(8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PIXELS, PIXELS);
            params.setMargins(displayUtils.dpToPx(4), 0, displayUtils.dpToPx(4), 0);

            mPager.addView(dots[i], params);
        }

        dots[0].setImageDrawable(ContextCompat.getDrawable(this, R.drawable.onboarding_selected_item_dot));
    }

    /**
     * Each page is put at nextPosition and the counter then advanced, so positions stay dense in
     * the order welcome, version, privacy, regions, login, code, and pageCount is the final
     * counter value.
     */
    private void initPages() {
        pages = new WeakHashMap<>();

        /*
        Initialisierung Welcome und Versionfragment
         */
        int nextPosition = 0;
        pages.put(nextPosition++, OnboardingWelcomeFragment.newInstance());
        pages.put(nextPosition++, OnboardingVersionFragment.newInstance());

        // When the consent platform still wants the user's choice and no statistics consent is
        // stored, the privacy page goes to position 2 and the visible count is capped at 3. When
        // no choice is wanted, onPrivacyShown runs at once during page setup.
        if (shouldShowOnboarding()) {
            if (!appPreferences.isStatisticsConsentGiven()) {
                pages.put(nextPosition, OnboardingPrivacyFragment.newInstance());
                nextPosition++;
                /*
                 *Privacy fragment muss als eigene Seite im Onboarding angezeigt werden
                 */
                int allVisibleFragments = nextPosition;
                visiblePagesOverride = allVisibleFragments;
            }
        } else {
            /*
             * Privacy Fragment muss mit startup nur mehr Firebase checks machen
             */
            onPrivacyShown();
        }

        // The regions page is added when the settings offer regions and either no region is stored
        // or the reshow flag is set. The flag is cleared whenever the page is added. Example: flag
        // true with a region stored adds the page and resets the flag, and the next start with
        // that region and no flag adds none.
        if (localSettings.getSettings().getRegionsAvailable() && (await(continuation -> deviceRepository.getDatabaseHelper().getSelectedRegion(continuation)) == null || appPreferences.getPrefs().getBoolean("RESHOW_REGIONS_SCREEN", false))) {
            appPreferences.getPrefs().edit().putBoolean("RESHOW_REGIONS_SCREEN", false).apply();
            pages.put(nextPosition++, OnboardingRegionsFragment.newInstance());
        }

        // The login page is added only when login is offered, is not required at first start, and
        // no session is logged in.
        if (localSettings.getSettings().getLoginAvailable() && !localSettings.getSettings().getLoginOnFirstAppStart() && !session.isLoggedIn()) {
            pages.put(nextPosition++, OnboardingLoginFragment.newInstance());
        }

        // The voucher page replaces login: it appears only when login is not offered and the
        // stored features explicitly enable vouchers. A null features record or a null flag leaves
        // it out.
        ApplicationFeatures appConfig = await(continuation -> deviceRepository.getDatabaseHelper().getApplicationFeatures(continuation));
        if (!localSettings.getSettings().getLoginAvailable() && appConfig != null && Boolean.TRUE.equals(appConfig.isVoucherEnabled())) {
            pages.put(nextPosition++, OnboardingAboCodeFragment.newInstance());
        }

        pageCount = nextPosition;
    }

    /**
     * The login-state property is set at once, while the free-days property follows when the
     * background device read completes.
     */
    @SuppressLint("CheckResult")
    private void loadUserData() {
        // The result is neither kept nor disposed; errors are only logged.
        Single.fromCallable(this::fetchDevice)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::sendFreedaysTracking, throwable -> Timber.e(throwable));
        analytics.setUserProperty("userLoggedIn", String.valueOf(session.isLoggedIn()));
    }

    /*
    Shows:
        Onboarding if one version is not yet accepted but displaying is enabled
     */
    private boolean shouldShowOnboarding() {
        // The consent of every kind (analytics, tracking, web analytics, crash reports,
        // advertising, privacy) is the consent platform's one answer, pending until it is given.
        return Didomi.getInstance().shouldUserStatusBeCollected();
    }

    /**
     * When the base class reports the screen shown and the last page is current, Next shows the
     * login label whatever that page is, and Later appears. onPageHidden reverts both.
     */
    @Override
    protected void onPageShown() {
        super.onPageShown();
        if (currentPosition == pageCount - 1) {
            mButtonNext.setText(R.string.onboarding_login_button);
            mButtonLater.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPageHidden() {
        super.onPageHidden();
        if (currentPosition == pageCount - 1) {
            mButtonNext.setText(R.string.onboarding_button_next);
            mButtonLater.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the Later label to match onLaterClicked: the save label while the settings are open,
     * the settings label otherwise.
     */
    public void setLaterButtonText(boolean isPrivacySettingsVisible) {
        if (isPrivacySettingsVisible) {
            mButtonLater.setText(R.string.onboarding_privacy_save_button);
        } else {
            mButtonLater.setText(R.string.onboarding_privacy_settings_button);
        }
    }

    /**
     * Locking hides the keyboard, blocks swiping in both directions and hides the dots and both
     * buttons. Unlocking shows both buttons whatever the current page is, so the per-page
     * visibility set on selection is not restored.
     */
    public void setPagingLocked(boolean locked) {
        if (locked) {
            ViewHelper.Companion.hideKeyboard(this);
            mViewPager.setAllowedSwipeDirection(OnboardingViewPager.SwipeDirection.none);
            mPager.setVisibility(View.INVISIBLE);
            mButtonNext.setVisibility(View.INVISIBLE);
            mButtonLater.setVisibility(View.INVISIBLE);
        } else {
            mViewPager.setAllowedSwipeDirection(OnboardingViewPager.SwipeDirection.all);
            mPager.setVisibility(View.VISIBLE);
            mButtonNext.setVisibility(View.VISIBLE);
            mButtonLater.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the main screen only when the intent extra asked for it, and the deepLink read in
     * onCreate is not passed on. In either case ONBOARDING_DONE is stored and the activity
     * finishes.
     */
    public void finishOnboarding() {
        if (startMainAfterOnboarding) {
            // This version's main screen takes no start extras: it has no articles start screen,
            // and a deep link reaches it through the deep link bus.
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            startActivity(mainActivityIntent);
        }

        appPreferences.getPrefs().edit().putBoolean("ONBOARDING_DONE", true).apply();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back steps to the previous page instead of leaving. On the first page, and for any other
     * key, the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (currentPosition != 0) {
                    mViewPager.setCurrentItem(currentPosition - 1);
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Can run more than once per flow: from initPages when no consent page is due, and after each
     * privacy acceptance or save. Firebase analytics follows the stored setting, which defaults to
     * off, and the statistics frameworks are initialised regardless. Crashlytics is only switched
     * on here, when its setting is on and Play services report SUCCESS, and is never switched off.
     */
    public void onPrivacyShown() {
        Timber.d("Onboarding PrivacyFragment -> onPrivacyFragmentShown");
        appPreferences.getPrefs().edit().putBoolean("PRIVACY_DIALOG_SHOWN", true).apply();
        // Firebase is in every build of this version.
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(appPreferences.getPrefs().getBoolean("SETTINGS_STATISTICS_FIREBASE_LOGGING_ENABLED", false));
        analytics.initStatisticFrameworks(); //Aufrufen auch wenn Firebase disabled ist
        if (appPreferences.isCrashlyticsLoggingEnabled()) {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            }
        }
        loadUserData();
    }

    /**
     * Serves pages from the map by position while reporting only visiblePages of them, which lets
     * the flow stop at the privacy page until it is widened.
     */
    private class PagesAdapter extends FragmentStatePagerAdapter {
        private int visiblePages;

        public PagesAdapter(FragmentManager fm, int visiblePages) {
            super(fm);
            this.visiblePages = visiblePages;
        }

        @Override
        public OnboardingBaseFragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return visiblePages;
        }

        /**
         * notifyDataSetChanged runs on the main thread as soon as this is subscribed. delay holds
         * back only the completion, so the page change and onPrivacyShown follow about 50 ms
         * later, once the pager has taken in the new count. Errors are ignored, and each widening
         * advances exactly one page.
         */
        void setVisiblePages(int visiblePages) {
            Timber.d("Onboarding PrivacyFragment -> setNumberOfVisiblePages (%s)", visiblePages);
            this.visiblePages = visiblePages;
            //Delay UI processing
            Completable.fromAction(this::notifyDataSetChanged)
                .delay(50, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        Timber.d("Onboarding PrivacyFragment -> setNumberOfVisiblePages onComplete");
                        mViewPager.setCurrentItem(currentPosition + 1, true);
                        onPrivacyShown();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);

            if (pages.get(position) != null && !pages.get(position).getClass().equals(obj.getClass())) {
                return pages.get(position);
            }

            return obj;
        }
    }

}
