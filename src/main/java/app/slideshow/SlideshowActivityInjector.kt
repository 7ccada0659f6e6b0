/*
 * Wires the slideshow screen by hand from the app component. inject copies the instances of five
 * providers into the activity's fields, and slideshowViewModelFactory builds a factory whose
 * initializer creates the view model.
 */
package app.slideshow

import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.di.AppComponent
import app.download2.HttpDownloader
import app.imagecache.ImageCache
import app.slideshow.viewmodel.SlideshowViewModel
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity

/**
 * The members injection of [SlideshowActivity], an @AndroidEntryPoint (what it gets from the app
 * component: app/ui/ActivityInjector's kind 4), made by the activity itself as no Hilt code is
 * generated.
 */
fun AppComponent.inject(activity: SlideshowActivity) {
    // Each provider is asked once per call; the component decides whether it hands out a shared
    // instance or a new one.
    activity.dateUtil = dateHelperProvider.get()
    activity.loginHelper = aboLoginManagerProvider.get()
    activity.authViewManager = authFlowManagerProvider.get()
    activity.viewUtil = viewHelperProvider.get()
    activity.fileUtil = fileUtilProvider.get()
}

/** The factory of the slideshow's @HiltViewModel: its add-on downloads go through an ImageCache. */
fun AppComponent.slideshowViewModelFactory() = viewModelFactory {
    // Runs only when the ViewModelProvider's store has no SlideshowViewModel yet, and then creates
    // a new ImageCache and HttpDownloader for it; fileUtilProvider is asked twice.
    initializer {
        SlideshowViewModel(
            ImageCache(fileUtilProvider.get(), HttpDownloader(0)),
            dataManagerProvider.get(),
            fileUtilProvider.get()
        )
    }
}
