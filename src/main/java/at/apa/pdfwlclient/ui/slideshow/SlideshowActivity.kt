/*
 * Full-screen image slideshow. onCreate hides the system bars and reads the addon, issue,
 * directory and image-path extras. It then has the view model load slides either by addon and
 * issue or from file paths, and starts the view model's initialization in a lifecycle-bound
 * coroutine. The adapter, which this class only reads, supplies the slide titles for the counter,
 * the caption and the sizing of the caption area. Taps toggle the controls and caption with
 * animations, tracked in controlsVisible, and onDestroy shows the system bars again.
 */
package at.apa.pdfwlclient.ui.slideshow

import android.content.res.Configuration
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager.LayoutParams
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import at.apa.pdfwlclient.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber
import app.ui3.BaseActivity
import app.slideshow.viewmodel.SlideshowAdapter
import app.slideshow.viewmodel.SlideshowViewModel
import app.slideshow.inject
import app.slideshow.slideshowViewModelFactory
import at.apa.pdfwlclient.APAWlApp
import app.util.FileUtil
import app.util.ViewHelper
import viewbinding.ActivitySlideshowBinding

@AndroidEntryPoint
class SlideshowActivity : BaseActivity() {

    /**
     * Resolved through the factory overridden below.
     */
    override val viewModel: SlideshowViewModel by viewModels()

    @Inject
    lateinit var fileUtil: FileUtil

    lateinit var binding: ActivitySlideshowBinding
    internal lateinit var adapter: SlideshowAdapter
    var pageIndex = 0
    private var controlsVisible = true
    var savedPosition = -1

    // The @HiltViewModel's factory (no Hilt code generation here)
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = APAWlApp.get(this).component().slideshowViewModelFactory()

    companion object {
        private const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so injected fields are set for anything that runs
        // during it.
        APAWlApp.get(this).component().inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivitySlideshowBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        with(window) {
            // Short-edges mode lets the content draw into display cutout areas.
            attributes.layoutInDisplayCutoutMode = LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            insetsController?.also {
                // The bars stay hidden, and a swipe shows them only temporarily.
                it.hide(WindowInsets.Type.systemBars())
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }

        val bundle = intent.extras
        // Each missing extra becomes an empty string or an empty list, which the checks below
        // treat as absent.
        val addonId = bundle?.getString("BUNLDE_ADDONID") ?: ""
        val issueId = bundle?.getString("BUNDLE_ISSUE_ID") ?: ""
        val directory = bundle?.getString("BUNLDE_DIRECTORY") ?: ""
        val slideshowImages = bundle?.getStringArrayList("BUNLDE_SLIDESHOWIMAGES") ?: emptyList<String>()

        lifecycleScope.launch { viewModel.initSlideshow(this@SlideshowActivity) }

        // Addon and issue ids take precedence. The path-based load needs the image list, the issue
        // id and the directory all to be non-empty; otherwise nothing is loaded.
        if(addonId.isNotEmpty() && issueId.isNotEmpty()) {
            viewModel.loadSlideshow(addonId, issueId)
        }  else if (slideshowImages.isNotEmpty() && issueId.isNotEmpty() && directory.isNotEmpty()) {
            viewModel.loadSlideshowFromPaths(slideshowImages, issueId, directory)
        }

        // Closing behaves like the back action.
        binding.closeButton.setOnClickListener{ view -> onBackPressed() }
    }

    /**
     * Sizes the caption area to fit the tallest title. Each title is measured in a throwaway
     * TextView at 18sp, limited to the display width minus 18dp on each side, and the doubled
     * padding is added to its height. For example, with 54px of padding and a tallest title of
     * 100px, the height becomes 154px. If the adapter is uninitialized or empty, the height is set
     * to 0.
     */
    fun calculateTextViewHeight() {
        var maxHeight = 0

        if (::adapter.isInitialized) {
            if (adapter.getItems().isNotEmpty()) {
                val textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics).toInt()
                val paddingHorizontal = viewUtil.dpToPx(18f) * 2
                val scrwidth = ViewHelper.getDisplaySize(this)[0] - paddingHorizontal

                for (slide in adapter.getItems()) {
                    val text = slide.title

                    val textView = TextView(viewUtil.application)
                    textView.text = text
                    textView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, textSize.toFloat()
                    )
                    val desiredWidth = View.MeasureSpec.makeMeasureSpec(scrwidth, View.MeasureSpec.AT_MOST)
                    // AT_MOST lets long titles wrap at the available width, and the unspecified
                    // height yields the full wrapped height.
                    textView.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED)
                    val viewHeight = textView.measuredHeight + paddingHorizontal
                    if (viewHeight > maxHeight) {
                        maxHeight = viewHeight
                    }
                }

                Timber.d("Slideshow -> calculateTextViewHeight: maxHeight=$maxHeight")

            }
        }

        // This runs even when nothing was measured, which leaves the caption area at height 0.
        val layoutParams = binding.textLayout.layoutParams as FrameLayout.LayoutParams
        layoutParams.height = maxHeight
        binding.textLayout.layoutParams = layoutParams
    }

    fun setControlsVisible(show: Boolean) {

        Timber.d("Slideshow -> showOrHideControlsAndText: show=" + show + ", controlsVisible=" + controlsVisible)

        // Each branch acts only when the state actually changes, so repeated calls do not restart
        // the animations. Controls fade while the caption slides, and visibility is switched right
        // after the animations start.
        if (show) {
            if (!controlsVisible) {
                val animation = AnimationUtils.loadAnimation(this, R.anim.fade_in)
                binding.controlsLayout.startAnimation(animation)
                val animationText = AnimationUtils.loadAnimation(this, R.anim.push_up_in)
                binding.textLayout.startAnimation(animationText)
                binding.controlsLayout.visibility = View.VISIBLE
                binding.textLayout.visibility = View.VISIBLE
                controlsVisible = true
            }
        } else {
            if (controlsVisible) {
                val animation = AnimationUtils.loadAnimation(this, R.anim.fade_out)
                binding.controlsLayout.startAnimation(animation)
                val animationText = AnimationUtils.loadAnimation(this, R.anim.push_down_out)
                binding.textLayout.startAnimation(animationText)
                binding.controlsLayout.visibility = View.GONE
                binding.textLayout.visibility = View.GONE
                controlsVisible = false
            }
        }
    }

    fun updatePageText(position: Int) {
        // The counter is 1-based, so position 2 of 5 slides shows "3/5". The position must be a
        // valid index into the adapter's items.
        binding.counterView.text = (position + 1).toString() + "/" + adapter.getItems().size
        binding.titleView.text = adapter.getItems()[position].title
    }

    /** A tap on a slide shows or hides the controls and the title. */
    fun onImageTapped() = setControlsVisible(!controlsVisible)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation changes the display width, so the title heights are measured again.
        calculateTextViewHeight()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Brings back the system bars hidden in onCreate.
        with(window) {
            insetsController?.also {
                it.show(WindowInsets.Type.systemBars())
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        }
    }

}
