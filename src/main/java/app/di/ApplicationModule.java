/*
 * Keeps the app component reachable through the PushInjector and GeneratedComponent interfaces.
 */
package app.di;

import push.PushInjector;

public final class ApplicationModule implements PushInjector, generated.GeneratedComponent {
    public final AppComponent appComponent;

    public ApplicationModule(final AppComponent appComponent) {
        this.appComponent = appComponent;
    }
}
