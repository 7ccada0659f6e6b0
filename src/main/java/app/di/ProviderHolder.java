/*
 * Holds the app component and one provider. Because the provider is wrapped in DoubleCheck, it
 * creates a RetainedLifecycleImpl on the first get() and returns that same object on every later
 * call.
 */
package app.di;

public final class ProviderHolder implements dagger.hilt.internal.GeneratedComponent {

    public final AppComponent appComponent;
    public final dagger.internal.Provider<Object> provider;
    public final ProviderHolder self;

    public ProviderHolder(AppComponent appComponent) {
        this.self = this;
        this.appComponent = appComponent;
        this.provider = dagger.internal.DoubleCheck.provider(new NewInstanceProvider());
    }
}
