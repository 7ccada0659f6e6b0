/*
 * Holds the app component and a ProviderHolder, and builds a w_2 from them on request.
 * buildFactory packs three fixed string keys, each mapped to Boolean.TRUE, into a KeyValueMap. It
 * wraps that map in a KeySetHolder and pairs it with a new Dispatcher over the same two
 * components. Nothing is cached, so each call returns a fresh w_2, map and Dispatcher.
 */
package app.di;

import app.adapter.Dispatcher;

import app.articles.ArticlesInjector;
import app.articles.ArticlesRegistry;

import app.issues.IssuesInjector;

import app.slideshow.viewmodel.SlideshowInjector;

import app.ui.UiInjector;

import collect.KeyValueMap;

import com.google.android.gms.internal.measurement.w_2;

public final class ServiceComponent implements UiInjector, ArticlesInjector, IssuesInjector, SlideshowInjector, components.ActivityEntryPoint, managers.ActivityEntryPointAccessor, generated.GeneratedComponent {

    public final AppComponent appComponent;
    public final ProviderHolder activityComponent;
    public final ServiceComponent self;

    public ServiceComponent(AppComponent appComponent, ProviderHolder activityComponent) {
        this.self = this;
        this.appComponent = appComponent;
        this.activityComponent = activityComponent;
    }

    public final w_2 buildFactory() {
        // Keys and values alternate in this array, so six slots hold three pairs. The count of 3
        // passed to KeyValueMap.create must stay in step with it.
        Object[] keysAndValues = new Object[6];
        keysAndValues[0] = "F5.o";
        Boolean enabled = Boolean.TRUE;
        // Reading the field initializes the registry class.
        int size = ArticlesRegistry.size;
        keysAndValues[1] = enabled;
        keysAndValues[2] = "N5.j0";
        keysAndValues[3] = enabled;
        keysAndValues[4] = "x6.g";
        keysAndValues[5] = enabled;
        KeyValueMap keyMap = KeyValueMap.create(3, keysAndValues, null);
        providers.KeySetHolder keys = new providers.KeySetHolder(keyMap);
        // The Dispatcher gets the same app component and ProviderHolder that this component holds.
        Dispatcher dispatcher = new Dispatcher(this.appComponent, this.activityComponent);
        return new w_2(26, keys, dispatcher);
    }

}
