package app.regions

/** The region screen as RegionUploader drives it (app.mvp.BaseFragment implements all three). */
interface RegionsView {
    /** Shows the loading overlay. */
    fun showRootView()

    fun hideRootView()

    fun showMessage(message: String)
}
