package at.apa.pdfwlclient.pdfreader.pdfreadernavigation

import J5.x_2
import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import binding.EmojiMetadataRepo
import di.AppComponent
import javax.inject.Inject
import listeners.PdfNavigationListener
import navigation.PdfNavigationCallbacks
import navigation.PdfNavigationDelegate
import navigation.PdfNavigationPresenter
import navigation.PdfReaderNavigation
import app.settings.AssetsHelper
import app.util.DeviceHelper
import app.util.FileUtil
import app.util.ViewHelper

class PDFReaderNavigationView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), PdfReaderNavigation, PdfNavigationCallbacks {

    private var viewBinding: EmojiMetadataRepo? = null
    private var navigationHelper: PdfNavigationPresenter? = null
    private var menuHelper: PdfNavigationDelegate? = null

    val thumbnailItems: ArrayList<Any> = ArrayList()
    private var thumbnailAdapter: x_2? = null

    val bookmarkItems: ArrayList<Any> = ArrayList()
    private var bookmarkAdapter: x_2? = null

    private var thumbnailLayoutManager: LinearLayoutManager? = null
    private var bookmarkLayoutManager: LinearLayoutManager? = null
    private var listener: PdfNavigationListener? = null
    private var activity: PDFReaderActivity? = null
    @Inject
    lateinit var deviceHelper: DeviceHelper
    @Inject
    lateinit var fileUtil: FileUtil
    @Inject
    lateinit var viewUtil: ViewHelper
    @Inject
    lateinit var assetHelper: AssetsHelper

    val popupHeight: Int
        get() {
            // Index 1 of the display size is taken as the height.
            val displayHeight = viewUtil.getDisplaySize(context)[1]
            val multiplier: Double
            // Only smartphones in landscape get 0.3; every other case uses 0.38, so on a 2000 px
            // tall display the popup is 600 or 760 px.
            multiplier = when {
                deviceHelper.isSmartPhone && deviceHelper.isLandscape -> {
                    0.3
                }
                deviceHelper.isSmartPhone && deviceHelper.isPortrait -> {
                    0.38
                }
                !deviceHelper.isSmartPhone && deviceHelper.isLandscape -> {
                    0.38
                }
                !deviceHelper.isSmartPhone && deviceHelper.isPortrait -> {
                    0.38
                }
                else -> {
                    0.38
                }
            }
            // toInt truncates, so 1001 * 0.38 = 380.38 gives 380.
            return (displayHeight * multiplier).toInt()
        }


    init {
        // The layout editor preview skips injection, so the lateinit helpers stay unset there and
        // popupHeight would throw if read.
        if (!isInEditMode && context is ContextThemeWrapper) {
            // Any ContextThemeWrapper that is not a PDFReaderActivity makes this cast throw.
            val component = (context as PDFReaderActivity).activityComponent.component as AppComponent
            deviceHelper = component.deviceHelperProvider.get()
            fileUtil = component.fileUtilProvider.get()
            viewUtil = component.viewUtilProvider.get()
            assetHelper = component.assetHelperProvider.get()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding needs the inflated children, so it cannot run in init and stays null until
        // inflation finishes.
        viewBinding = EmojiMetadataRepo.bind(this)
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
