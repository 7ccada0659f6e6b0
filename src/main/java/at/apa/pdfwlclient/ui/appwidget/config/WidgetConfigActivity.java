/*
 * Configuration screen for a home-screen app widget. onCreate takes its helpers from the app
 * component and inflates the layout. It binds five views and throws if any is missing, then reads
 * the appWidgetId extra. When that is 0 the activity finishes at once. Otherwise the save button
 * finishes the activity, and a coroutine in the lifecycle scope lets NewsTickerLoader fill the
 * bound views.
 */
package at.apa.pdfwlclient.ui.appwidget.config;

import at.apa.pdfwlclient.R;
import app.util.ViewHelper;
import app.util.DateHelper;
import app.util.UrlHelper;

import app.mvp.BaseActivity;

import app.channel.WidgetUpdater;

import app.di.AppComponent;

import app.settings.ClientSettingsHelper;
import app.settings.AboLoginManager;

import app.data2.AuthFlowManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.RecyclerView;

import databinding.ActivityWidgetConfigBinding;

import androidx.viewbinding.ViewBindings;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import timber.log.Timber;

import app.widget.config.NewsTickerLoader;

public final class WidgetConfigActivity extends BaseActivity {
    public static final int defaultResult = 0;
    public ClientSettingsHelper clientSettingsHelper;
    public UrlHelper urlHelper;
    public WidgetUpdater widgetUpdater;
    /**
     * ID of the widget being configured, read from the launching intent; 0 means none was
     * supplied.
     */
    public int appWidgetId;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The first four fields assigned below are not declared in this class and come from
        // BaseActivity.
        final AppComponent component = (AppComponent) getActivityComponent().appComponent;
        this.dateUtil = (DateHelper) component.dateHelperProvider.get();
        this.loginHelper = (AboLoginManager) component.aboLoginManagerProvider.get();
        this.authViewManager = (AuthFlowManager) component.authFlowManagerProvider.get();
        this.viewUtil = (ViewHelper) component.viewHelperProvider.get();
        this.clientSettingsHelper = (ClientSettingsHelper) component.clientSettingsHelperProvider.get();
        this.urlHelper = (UrlHelper) component.urlHelperProvider.get();
        this.widgetUpdater = (WidgetUpdater) component.widgetUpdaterProvider.get();
        final WidgetConfigActivity widgetConfigActivity = this;
        final View rootView = widgetConfigActivity.getLayoutInflater().inflate(2131558432, null, false);
        // Binds the required views of the layout; a missing view ends in the exception below
        int missingId = 2131361887;
        // missingId is updated before each lookup, so when a lookup returns null, control falls
        // out of the nested ifs holding the ID of that missing view, which the exception message
        // then names.
        if ((TextView) ViewBindings.findChildViewById(rootView, R.id.widget_config_title) != null) {
            missingId = 2131361909;
            final TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.text_view);
            if (textView != null) {
                final ConstraintLayout layout = (ConstraintLayout) rootView;
                missingId = 2131362064;
                final Button btnSaveConfig = (Button) ViewBindings.findChildViewById(rootView, R.id.btn_save_config);
                if (btnSaveConfig != null) {
                    missingId = 2131362160;
                    final RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.widget_config_activity__recycler_view);
                    if (recyclerView != null) {
                        missingId = 2131362715;
                        final ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progress_bar);
                        if (progressBar != null) {
                            // Built only after all five lookups succeed; the root layout is passed
                            // twice, as root and as its own container slot.
                            final ActivityWidgetConfigBinding binding = new ActivityWidgetConfigBinding(layout, textView, layout, btnSaveConfig, recyclerView, progressBar);
                            widgetConfigActivity.setContentView(layout);
                            BaseActivity.applyStatusBarStyle(widgetConfigActivity, null, layout, null, null);
                            // Set before the ID check, so the early finish below also leaves
                            // result 0.
                            widgetConfigActivity.setResult(0);
                            final Intent intent = widgetConfigActivity.getIntent();
                            final Bundle extras = intent == null ? null : intent.getExtras();
                            // A null intent, missing extras or an absent key all give 0, which the
                            // next check treats as invalid.
                            widgetConfigActivity.appWidgetId = extras != null ? extras.getInt("appWidgetId", 0) : 0;
                            if (widgetConfigActivity.appWidgetId == 0) {
                                Timber.d("WidgetConfigActivity -> appWidgetId is invalid, close activity");
                                widgetConfigActivity.finish();
                            } else {
                                btnSaveConfig.setOnClickListener(v -> widgetConfigActivity.finish());
                                // Launched in the lifecycle scope, so the loading coroutine is
                                // cancelled when the activity is destroyed; NewsTickerLoader gets
                                // the binding to populate the views.
                                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(widgetConfigActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                        (scope, continuation) -> new NewsTickerLoader(widgetConfigActivity, binding).load(continuation));
                            }
                            // Reached only when all views were found, skipping the missing-view
                            // exception.
                            return;
                        }
                    }
                }
            }
        }
        // Turns the tracked ID into its resource name so the error message says which view was
        // absent.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
