/*
 * Performs field injection for several activities, selected by kind. For kinds 0, 1, 2 and the
 * default branch, a casts the stored activity to one screen class and guards with a one-time flag.
 * It then copies provider results from the AppComponent reached through the activity's G() into
 * that screen's fields. Kind 3 instead calls the AppCompat delegate around a saved-state registry
 * lookup.
 */
package app.ui;

import app.util.DateHelper;
import app.util.FileUtil;
import app.util.UrlHelper;
import app.util.ViewHelper;

import app.settings.AboLoginManager;
import app.settings.AssetsHelper;
import app.settings.ClientSettingsHelper;
import app.settings.PreferenceStore;

import app.data2.AuthFlowManager;
import app.data2.DataManager;

import app.di.ActivityComponent;
import app.di.AppComponent;

import app.stats.StatisticsManager;

import app.issues.NativeAuthActivityInjector;
import app.articles.ArticleTilesActivityInjector;
import app.slideshow.SlideshowActivityInjector;

import app.privacy.PrivacyManager;

import at.apa.pdfwlclient.ui.abocode.AboCodeActivity;
import at.apa.pdfwlclient.ui.articletiles.ArticleTilesActivity;
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity;
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity;

public final class ActivityInjector implements g.b_2 {
	public final int kind;
	public final k.l activity;

	/**
	 * kind must match the activity's concrete class. For example, kind 1 with anything other than
	 * ArticleTilesActivity throws ClassCastException in a.
	 */
	public ActivityInjector(k.l activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void a(e.l context) {
		switch (kind) {
			case 0 -> {
				AboCodeActivity aboCodeActivity = (AboCodeActivity) activity;
				// The flag turns repeat calls into no-ops, so fields set by the first call are
				// never overwritten by later provider results.
				if (aboCodeActivity.injected) {
					return;
				}
				aboCodeActivity.injected = true;
				// The object from G() is cast through the screen's injector type to
				// ActivityComponent to reach appComponent, and each get() result is cast to the
				// target field's type.
				AppComponent appComponent = ((ActivityComponent) (AboCodeActivityInjector) aboCodeActivity.G()).appComponent;
        aboCodeActivity.dateUtil = (DateHelper) appComponent.dateHelperProvider.get();
        aboCodeActivity.loginHelper = (AboLoginManager) appComponent.aboLoginManagerProvider.get();
        aboCodeActivity.authViewManager = (AuthFlowManager) appComponent.authFlowManagerProvider.get();
        aboCodeActivity.viewUtil = (ViewHelper) appComponent.viewHelperProvider.get();
			}
			case 1 -> {
				ArticleTilesActivity articleTilesActivity = (ArticleTilesActivity) activity;
				// ArticleTilesActivity uses initialized rather than injected, but the guard works
				// the same way.
				if (articleTilesActivity.initialized) {
					return;
				}
				articleTilesActivity.initialized = true;
				AppComponent appComponent = ((ActivityComponent) (ArticleTilesActivityInjector) articleTilesActivity.G()).appComponent;
        articleTilesActivity.dateUtil = (DateHelper) appComponent.dateHelperProvider.get();
        articleTilesActivity.loginHelper = (AboLoginManager) appComponent.aboLoginManagerProvider.get();
        articleTilesActivity.authViewManager = (AuthFlowManager) appComponent.authFlowManagerProvider.get();
        articleTilesActivity.viewUtil = (ViewHelper) appComponent.viewHelperProvider.get();
        // Besides the four helpers every screen receives, this screen also gets statistics, URL
        // and privacy instances.
        articleTilesActivity.statsManager = (StatisticsManager) appComponent.statisticsManagerProvider.get();
        articleTilesActivity.urlHelper = (UrlHelper) appComponent.urlHelperProvider.get();
        articleTilesActivity.shareHelper = (PrivacyManager) appComponent.privacyManagerProvider.get();
			}
			case 2 -> {
				NativeAuthActivity nativeAuthActivity = (NativeAuthActivity) activity;
				if (nativeAuthActivity.injected) {
					return;
				}
				nativeAuthActivity.injected = true;
				AppComponent appComponent = ((ActivityComponent) (NativeAuthActivityInjector) nativeAuthActivity.G()).appComponent;
        nativeAuthActivity.dateUtil = (DateHelper) appComponent.dateHelperProvider.get();
        nativeAuthActivity.loginHelper = (AboLoginManager) appComponent.aboLoginManagerProvider.get();
        nativeAuthActivity.authViewManager = (AuthFlowManager) appComponent.authFlowManagerProvider.get();
        nativeAuthActivity.viewUtil = (ViewHelper) appComponent.viewHelperProvider.get();
        AssetsHelper assetsHelper = (AssetsHelper) appComponent.assetsHelperProvider.get();
        nativeAuthActivity.clientSettingsHelper = (ClientSettingsHelper) appComponent.clientSettingsHelperProvider.get();
        nativeAuthActivity.pendingState = (DataManager) appComponent.dataManagerProvider.get();
			}
			case 3 -> {
				k.l appCompatActivity = activity;
				// Kind 3 calls delegate.a(), then the registry entry keyed "androidx:appcompat",
				// then delegate.d(). It has no guard, so each call repeats all three steps.
				k.p_2 delegate = appCompatActivity.getDelegate();
				delegate.a();
				appCompatActivity.getSavedStateRegistry()
					.a("androidx:appcompat");
				delegate.d();
			}
			default -> {
				// The default branch catches every kind outside 0 to 3, so any unexpected kind is
				// treated as a SlideshowActivity.
				SlideshowActivity slideshowActivity = (SlideshowActivity) activity;
				if (slideshowActivity.injected) {
					return;
				}
				slideshowActivity.injected = true;
				AppComponent appComponent = ((ActivityComponent) (SlideshowActivityInjector) slideshowActivity.G()).appComponent;
        slideshowActivity.dateUtil = (DateHelper) appComponent.dateHelperProvider.get();
        slideshowActivity.loginHelper = (AboLoginManager) appComponent.aboLoginManagerProvider.get();
        slideshowActivity.authViewManager = (AuthFlowManager) appComponent.authFlowManagerProvider.get();
        slideshowActivity.viewUtil = (ViewHelper) appComponent.viewHelperProvider.get();
        AssetsHelper assetsHelper = (AssetsHelper) appComponent.assetsHelperProvider.get();
        PreferenceStore preferenceStore = (PreferenceStore) appComponent.preferenceStoreProvider.get();
        slideshowActivity.helper = (FileUtil) appComponent.fileUtilProvider.get();
			}
		}
	}
}
