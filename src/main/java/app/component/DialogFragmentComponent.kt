/*
 * Holds the three inputs its providers resolve from, and exposes four providers that each wrap a
 * ComponentProvider built with this component and an index from 0 to 3. DoubleCheck.provider makes
 * each one a lazily created single instance per component, so a dialog gets one shared object per
 * binding for as long as its component lives.
 */
package app.component

import androidx.fragment.app.DialogFragment
import app.di.ActivityComponentHolder
import app.di.AppComponent
import app.di.ComponentProvider
import dagger.internal.DoubleCheck
import dagger.internal.Provider

/**
 * The dialog fragment component of the legacy DI graph: BaseDialogFragment builds one in onCreate
 * from the app component, its config-persistent component (kept per dialog id across
 * configuration changes) and the dialog itself (fragmentHolder). Its providers hand out the
 * dialog-scoped bindings (ComponentProvider with methodId 2).
 */
class DialogFragmentComponent(
    @JvmField val appComponent: AppComponent,
    @JvmField val persistentComponent: ActivityComponentHolder,
    @JvmField val fragmentHolder: Provider<out DialogFragment>
) {
    /**
     * These providers receive this before construction has finished; DoubleCheck defers creation
     * to the first get(), and by then every field is set.
     */
    @JvmField val issueItemAdapterFactoryProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 0, 2))
    @JvmField val fragmentProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 1, 2))
    @JvmField val issueOpenControllerProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 2, 2))
    @JvmField val activityProvider: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 3, 2))
}
