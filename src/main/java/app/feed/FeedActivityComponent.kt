package app.feed

import app.di.ActivityComponentHolder
import app.di.AppComponent
import app.di.ComponentProvider
import dagger.internal.DoubleCheck
import dagger.internal.Provider
import dagger.internal.SingleCheck

class FeedActivityComponent(
        val appComponent: AppComponent,
        val componentHolder: ActivityComponentHolder,
        @JvmField val fragmentHolder: Provider<*>
) {
    // Each provider is created with its id; all of them are of kind 3
    val provider1: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 1, 3))
    val provider0: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 0, 3))
    val provider2: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 2, 3))
    val provider5: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 5, 3))
    val provider4: Provider<Any> = SingleCheck.provider(ComponentProvider(appComponent, this, 4, 3))
    val provider3: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 3, 3))
    val provider7: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 7, 3))
    val provider6: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 6, 3))
    val provider8: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 8, 3))
    val provider9: Provider<Any> = DoubleCheck.provider(ComponentProvider(appComponent, this, 9, 3))

    // The providers under the names their readers use (ComponentProvider's fragment branch ids).
    val issueOpenControllerProvider: Provider<Any> get() = provider0
    val activityProvider: Provider<Any> get() = provider1
    val issueItemAdapterFactoryProvider: Provider<Any> get() = provider4
    val contextProvider: Provider<Any> get() = provider7
    val bookmarksAdapterProvider: Provider<Any> get() = provider8
    val actionModeCallbackProvider: Provider<Any> get() = provider9
}
