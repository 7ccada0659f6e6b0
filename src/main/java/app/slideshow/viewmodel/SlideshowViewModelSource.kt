package app.slideshow.viewmodel

import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity

// kind selects what is returned: 0 = factory, 1 = store, anything else = creation extras.
class SlideshowViewModelSource(
    private val activity: SlideshowActivity,
    private val kind: Int,
) : kotlin.jvm.functions.Function0<Any> {
    /**
     * Any kind other than 0 or 1 returns the creation extras, so no kind value is rejected.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
