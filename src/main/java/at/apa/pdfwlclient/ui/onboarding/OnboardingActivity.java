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

import at.apa.pdfwlclient.analytics.AnalyticsEvent;
import at.apa.pdfwlclient.analytics.AnalyticsTracker;
import at.apa.pdfwlclient.data.local.AppPreferences;
import at.apa.pdfwlclient.data.local.DeviceRepository;
import at.apa.pdfwlclient.data.local.LocalDataSource;
import at.apa.pdfwlclient.data.local.SessionStore;
import at.apa.pdfwlclient.data.model.api.Device;
import at.apa.pdfwlclient.ui.BaseActivity;
import at.apa.pdfwlclient.ui.main.MainActivity;
import at.apa.pdfwlclient.ui.onboarding.abocode.OnboardingAboCodeFragment;
import at.apa.pdfwlclient.ui.onboarding.login.OnboardingLoginFragment;
import at.apa.pdfwlclient.ui.onboarding.privacy.OnboardingPrivacyFragment;
import at.apa.pdfwlclient.ui.onboarding.regions.OnboardingRegionsFragment;
import at.apa.pdfwlclient.ui.onboarding.version.OnboardingVersionFragment;
import at.apa.pdfwlclient.ui.onboarding.welcome.OnboardingWelcomeFragment;
import at.apa.pdfwlclient.util.AppUtils;
import at.apa.pdfwlclient.util.ConnectivityChecker;
import at.apa.pdfwlclient.util.StringUtils;
import at.apa.pdfwlclient.util.TimeUtils;
import at.apa.pdfwlclient.views.OnboardingViewPager;
import at.krone.epaper.R;

import butterknife.BindView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import g.a.e0.c;
import g.a.u;

import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Hosts the onboarding pager. The set and order of pages is fixed once in initPages, and
 * pageCount, the dots and the adapter all rely on that order staying unchanged.
 */
public class OnboardingActivity extends BaseActivity {
    /**
     * Keys are boxed page positions 0..pageCount-1. Boxed Integers above the small cache are not
     * interned, so entries could be dropped once unreferenced; positions here stay small and are
     * read back with the same values.
     */
    private WeakHashMap<Integer, OnboardingBaseFragment> pages;
    private ImageView[] dots;
    private int pageCount, currentPosition = 0;
    private OnboardingActivity.PagesAdapter pagesAdapter;
    private boolean startMainAfterOnboarding = false;
    /**
     * Set only when the privacy page must be shown. It limits the pager to the pages up to and
     * including privacy until consent is given or skipped.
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
    LocalDataSource localSettings;
    @Inject
    SessionStore session;
    @Inject
    DeviceRepository deviceRepository;
    @Inject
    ConnectivityChecker displayUtils;
    @Inject
    AnalyticsTracker analytics;
    @Inject
    AppPreferences appPreferences;
    @Inject
    TimeUtils timeUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        setContentView(R.layout.activity_onboarding);

        startMainAfterOnboarding = getIntent().getBooleanExtra("BUNDLE_STARTMAINACTIVITY_AFTERONBOARDING", false);
        deepLink = getIntent().getStringExtra("BUNDLE_DEEPLINK");
        initPages();

        // Example: welcome, version, privacy and login give pageCount 4 and an override of 3, so
        // login cannot be reached by swiping until setVisiblePages(4) is called.
        int visiblePages = visiblePagesOverride == null ? pageCount : visiblePagesOverride;
        pagesAdapter = new PagesAdapter(getSupportFragmentManager(), visiblePages);
        mViewPager.setAdapter(pagesAdapter);
        // Keeps up to five pages on each side alive, so fragments keep their state while the user
        // pages back and forth.
        mViewPager.setOffscreenPageLimit(5);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                k.a.a.a("Onboarding -> onPageSelected position=%s", position);
                // This must run before currentPosition is updated, so that the page being left
                // logs its exit and not the new one.
                pagesAdapter.getItem(currentPosition).logExit();

                currentPosition = position;
                if (pages.get(currentPosition) instanceof OnboardingWelcomeFragment) {
                    analytics.trackScreen(AnalyticsEvent.OpenOnboardingWelcome, OnboardingActivity.this);
                } else if (pages.get(currentPosition) instanceof OnboardingVersionFragment) {
                    analytics.trackScreen(AnalyticsEvent.OpenOnboardingVersionInfo, OnboardingActivity.this);
                } else if (pages.get(currentPosition) instanceof OnboardingPrivacyFragment) {
                    analytics.trackScreen(AnalyticsEvent.OpenOnboardingPrivacyScreen, OnboardingActivity.this);
                } else if (pages.get(currentPosition) instanceof OnboardingRegionsFragment) {
                    analytics.trackScreen(AnalyticsEvent.OpenOnboardingRegionSelect, OnboardingActivity.this);
                } else if (pages.get(currentPosition) instanceof OnboardingLoginFragment) {
                    analytics.trackScreen(AnalyticsEvent.OpenOnboardingLoginScreen, OnboardingActivity.this);
                } else if (pages.get(currentPosition) instanceof OnboardingAboCodeFragment) {
                    analytics.trackScreen(AnalyticsEvent.OpenOnboardingAboCodeScreen, OnboardingActivity.this);
                }

                // The loop covers all pageCount dots, even pages that are hidden by the
                // visible-pages limit. The dots array is sized to match, so position always has a
                // dot.
                for (int i = 0; i < pageCount; i++) {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(OnboardingActivity.this, R.drawable.onboarding_non_selected_item_dot));
                }

                dots[position].setImageDrawable(ContextCompat.getDrawable(OnboardingActivity.this, R.drawable.onboarding_selected_item_dot));


                if (pages.get(currentPosition) instanceof OnboardingPrivacyFragment) {
                    k.a.a.a("Onboarding -> onPageSelected (PrivacyFragment) currentPosition=%s", currentPosition);
                    mButtonNext.setText(R.string.onboarding_privacy_acceptall_button);
                    mButtonNext.setVisibility(View.VISIBLE);
                    ((OnboardingPrivacyFragment) pages.get(currentPosition)).setSettingsVisible(false);
                    mButtonLater.setVisibility(View.VISIBLE);

                } else if (pages.get(currentPosition) instanceof OnboardingLoginFragment || pages.get(currentPosition) instanceof OnboardingAboCodeFragment) {
                    k.a.a.a("Onboarding -> onPageSelected (OnboardingLogin/AboCodeFragment) currentPosition=%s", currentPosition);
                    // When offline, the button texts and visibility are left as the previous page
                    // set them.
                    if (isOnline()) {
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
                    mButtonNext.setText(R.string.onboarding_button_next);
                    mButtonLater.setVisibility(View.INVISIBLE);
                }

                if (pages.get(currentPosition) instanceof OnboardingRegionsFragment) {
                    k.a.a.a("Onboarding -> onPageSelected (OnboardingRegionsFragment) currentPosition=%s", currentPosition);
                    ((OnboardingRegionsFragment) pages.get(currentPosition)).refreshRecyclerView();
                }

                if (pages.get(currentPosition) instanceof OnboardingVersionFragment) {
                    k.a.a.a("Onboarding -> onPageSelected (OnboardingVersionFragment) currentPosition=%s", currentPosition);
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

        initDots();

        /*
        Zum abschicken des Scrolls auf die erste Fragment page
         */
        mViewPager.post(() -> notifyPageSelected(pageChangeListener));
    }

    private void onNextClicked(View v) {
        // On the last page, Next submits login or abo code only when online. Otherwise it ends
        // onboarding directly.
        if (currentPosition == pageCount - 1) {
            pagesAdapter.getItem(currentPosition).logExit();
            if (pages.get(currentPosition) instanceof OnboardingLoginFragment && isOnline()) {
                AppUtils.hideKeyboard(v);
                ((OnboardingLoginFragment) pages.get(currentPosition)).submitLogin();
            } else if (pages.get(currentPosition) instanceof OnboardingAboCodeFragment && isOnline()) {
                AppUtils.hideKeyboard(v);
                ((OnboardingAboCodeFragment) pages.get(currentPosition)).submitAboCode();
            } else {
                finishOnboarding();
            }
        } else if (pages.get(currentPosition) instanceof OnboardingPrivacyFragment) {
            k.a.a.a("Onboarding PrivacyFragment -> Accept all Button click");
            ((OnboardingPrivacyFragment) pages.get(currentPosition)).acceptAll();
            pagesAdapter.setVisiblePages(pageCount);
        } else {
            mViewPager.setCurrentItem(currentPosition + 1);
        }
    }

    private void onLaterClicked(View v) {
        AppUtils.hideKeyboard(v);
        // On the privacy page, the first Later tap only reveals the settings. A second tap saves
        // and unlocks the remaining pages.
        if (pages.get(currentPosition) instanceof OnboardingPrivacyFragment) { //Privacy fragment
            k.a.a.a("Onboarding PrivacyFragment -> Later Button click");
            if (((OnboardingPrivacyFragment) pages.get(currentPosition)).isSettingsVisible()) {
                k.a.a.a("Onboarding PrivacyFragment -> Later Button click settings visible = true");
                pagesAdapter.setVisiblePages(pageCount);
            } else {
                ((OnboardingPrivacyFragment) pages.get(currentPosition)).setSettingsVisible(true);
            }
        } else {
            finishOnboarding();
        }
    }

    private void notifyPageSelected(ViewPager.OnPageChangeListener pageChangeListener) {
        pageChangeListener.onPageSelected(currentPosition);
    }

    private Device fetchDevice() throws Exception {
        return deviceRepository.getDevice();
    }

    private void sendFreedaysTracking(Device data) throws Exception {
        // Stores whether the free-days expiry time is still in the future, as a "true" or "false"
        // user property.
        analytics.setUserProperty("freedaysActive", String.valueOf(timeUtils.isInFuture(data.getFreedaysExpiredTime())));
    }

    private void initDots() {
        // Assumes pageCount is at least 1. Welcome and version are always added, so dots[0] always
        // exists.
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

    private void initPages() {
        pages = new WeakHashMap<>();

        /*
        Initialisierung Welcome und Versionfragment
         */
        int nextPosition = 0;
        pages.put(nextPosition++, OnboardingWelcomeFragment.newInstance());
        pages.put(nextPosition++, OnboardingVersionFragment.newInstance());

        // If no consent is pending, the privacy page is skipped and its side effects (analytics
        // init, user data) run right away.
        if (shouldShowOnboarding()) {
            if (!appPreferences.isPrivacyAccepted()) {
                pages.put(nextPosition, OnboardingPrivacyFragment.newInstance());
                nextPosition++;
                /*
                 *Privacy fragment muss als eigene Seite im Onboarding angezeigt werden
                 */
                int allVisibleFragments = nextPosition;
                // Example: with welcome and version at 0 and 1, privacy goes to 2, so the override
                // is 3.
                visiblePagesOverride = allVisibleFragments;
            }
        } else {
            /*
             * Privacy Fragment muss mit startup nur mehr Firebase checks machen
             */
            onPrivacyShown();
        }

        if (localSettings.isRegionSelectionEnabled() && (!deviceRepository.hasSelectedRegions() || appPreferences.isRegionSelectionPending())) {
            // The pending flag is cleared as soon as the page is queued, so it is shown once even
            // if onboarding is left early.
            appPreferences.setRegionSelectionPending(false);
            pages.put(nextPosition++, OnboardingRegionsFragment.newInstance());
        }

        if (localSettings.isLoginEnabled() && !localSettings.isLoginOnStartEnabled() && !session.isLoggedIn()) {
            pages.put(nextPosition++, OnboardingLoginFragment.newInstance());
        }

        // The abo code page appears only when login is disabled. It therefore never shares the
        // pager with the login page.
        if (!localSettings.isLoginEnabled() && deviceRepository.getAppConfig().isVoucherEnabled()) {
            pages.put(nextPosition++, OnboardingAboCodeFragment.newInstance());
        }

        pageCount = nextPosition;
    }

    @SuppressLint("CheckResult")
    private void loadUserData() {
        // The result is neither kept nor disposed, and errors have no handler here.
        u.q(this::fetchDevice)
            .A(g.a.h0.a.b()).t(g.a.z.b.a.a())
            .x(this::sendFreedaysTracking);
        analytics.setUserProperty("userLoggedIn", String.valueOf(session.isLoggedIn()));
    }

    /*
    Shows:
        Onboarding if one version is not yet accepted but displaying is enabled
     */
    private boolean shouldShowOnboarding() {
        boolean displayOnboarding = false;
        if (localSettings.isFirebaseEnabled()) {
            displayOnboarding = localSettings.isFirebaseConsentPending();
        }
        if (!displayOnboarding && localSettings.isTrackingEnabled()) {
            displayOnboarding = localSettings.isTrackingConsentPending();
        }
        if (!displayOnboarding && localSettings.isWebAnalyticsEnabled()) {
            displayOnboarding = localSettings.isWebAnalyticsConsentPending();
        }
        if (!displayOnboarding && localSettings.isCrashReportingEnabled()) {
            displayOnboarding = localSettings.isCrashReportingConsentPending();
        }
        if (!displayOnboarding && localSettings.isAdvertisingEnabled()) {
            displayOnboarding = localSettings.isAdvertisingConsentPending();
        }
        if (!displayOnboarding) {
            displayOnboarding = localSettings.isPrivacyConsentPending();
        }
        return displayOnboarding;
    }

    @Override
    protected void onPageShown() {
        super.onPageShown();
        // Applies only on the last page, where Next acts as login.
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

    public void setLaterButtonText(boolean isPrivacySettingsVisible) {
        if (isPrivacySettingsVisible) {
            mButtonLater.setText(R.string.onboarding_privacy_save_button);
        } else {
            mButtonLater.setText(R.string.onboarding_privacy_settings_button);
        }
    }

    public void setPagingLocked(boolean locked) {
        if (locked) {
            displayUtils.hideKeyboard(this);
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

    public void finishOnboarding() {
        if (startMainAfterOnboarding) {
            // The articles start screen is used only when login on start is enabled, the user is
            // logged out and there is no deep link.
            boolean startArticles = localSettings.isLoginOnStartEnabled() && !session.isLoggedIn() && StringUtils.isEmpty(deepLink);

            Intent mainActivityIntent = MainActivity.createIntent(this, isOnline(), isWifiConnected(), startArticles, deepLink, null);
            startActivity(mainActivityIntent);
        }

        // The flag is set even when MainActivity is not started, so onboarding is not shown again.
        appPreferences.setOnboardingDone(true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back moves one page back. On the first page it falls through to the default back
                // handling.
                if (currentPosition != 0) {
                    mViewPager.setCurrentItem(currentPosition - 1);
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onPrivacyShown() {
        k.a.a.a("Onboarding PrivacyFragment -> onPrivacyFragmentShown");
        appPreferences.setPrivacyShown(true);
        if (localSettings.isFirebaseEnabled()) {
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(appPreferences.isAnalyticsAccepted());
        }
        // Called even when Firebase is disabled.
        analytics.init(); //Aufrufen auch wenn Firebase disabled ist
        if (appPreferences.isCrashReportingAccepted()) {
            // Crashlytics is switched on only with consent and Play Services present. It is never
            // switched off here.
            if (AppUtils.isPlayServicesAvailable(this)) {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            }
        }
        loadUserData();
    }

    /**
     * Serves fragments from the pages map. getCount can be lower than pageCount so later pages
     * stay unreachable.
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

        void setVisiblePages(int visiblePages) {
            k.a.a.a("Onboarding PrivacyFragment -> setNumberOfVisiblePages (%s)", visiblePages);
            this.visiblePages = visiblePages;
            //Delay UI processing
            g.a.b.m(this::notifyDataSetChanged)
                .h(50, TimeUnit.MILLISECONDS)
                .s(g.a.z.b.a.a())
                .n(g.a.z.b.a.a())
                .u(g.a.z.b.a.a())
                .b(new c() {
                    @Override
                    public void onComplete() {
                        k.a.a.a("Onboarding PrivacyFragment -> setNumberOfVisiblePages onComplete");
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

            // If a restored fragment of another class sits at this position, the one from pages is
            // returned instead, so the restored instance is not shown.
            if (pages.get(position) != null && !pages.get(position).getClass().equals(obj.getClass())) {
                return pages.get(position);
            }

            return obj;
        }
    }

}
