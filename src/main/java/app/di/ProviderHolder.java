package app.di;

public final class ProviderHolder implements managers.RetainedComponentAccessor, managers.LifecycleAccessor, generated.GeneratedComponent {

    public final AppComponent appComponent;
    public final providers.InstanceProvider provider;
    public final ProviderHolder self;

    public ProviderHolder(AppComponent appComponent) {
        this.self = this;
        this.appComponent = appComponent;
        // One wrapped provider per holder; NewInstanceProvider alone would build a new instance on
        // each get.
        this.provider = providers.CachedProviders.cached(new NewInstanceProvider());
    }
}
