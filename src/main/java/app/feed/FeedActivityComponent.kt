package app.feed

import app.di.ActivityComponentHolder
import app.di.AppComponent
import app.di.ComponentProvider
import canvas.Canvas2
import inject.SynchronizedProvider
import inject.UnsynchronizedProvider

class FeedActivityComponent(
        val appComponent: AppComponent,
        val componentHolder: ActivityComponentHolder,
        val activity: Canvas2
) {
    // Each provider is created with its id; all of them are of kind 3
    val provider1: Any = SynchronizedProvider.wrap(ComponentProvider(appComponent, this, 1, 3))
    val provider0: Any = SynchronizedProvider.wrap(ComponentProvider(appComponent, this, 0, 3))
    val provider2: Any = SynchronizedProvider.wrap(ComponentProvider(appComponent, this, 2, 3))
    val provider5: Any = SynchronizedProvider.wrap(ComponentProvider(appComponent, this, 5, 3))
    val provider4: Any = UnsynchronizedProvider.wrap(ComponentProvider(appComponent, this, 4, 3))
    val provider3: Any = SynchronizedProvider.wrap(ComponentProvider(appComponent, this, 3, 3))
    val provider7: Any = SynchronizedProvider.wrap(ComponentProvider(appComponent, this, 7, 3))
    val provider6: Any = SynchronizedProvider.wrap(ComponentProvider(appComponent, this, 6, 3))
    val provider8: Any = SynchronizedProvider.wrap(ComponentProvider(appComponent, this, 8, 3))
    val provider9: Any = SynchronizedProvider.wrap(ComponentProvider(appComponent, this, 9, 3))
}
