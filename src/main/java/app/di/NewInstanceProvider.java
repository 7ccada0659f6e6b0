/*
 * Returns a new RetainedLifecycleImpl on every get(); it does no caching of its own.
 */
package app.di;

public final class NewInstanceProvider implements dagger.internal.Provider<Object> {
    @Override
    public final Object get() {
        return new dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl();
    }
}
