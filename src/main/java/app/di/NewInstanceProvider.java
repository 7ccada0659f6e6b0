package app.di;

/**
 * Builds a new RetainedLifecycle on every get.
 */
public final class NewInstanceProvider implements providers.InstanceProvider {
    @Override
    public final Object get() {
        return new components.RetainedLifecycle();
    }
}
