/*
 * Shows a non-cancelable guidance dialog whose content depends on a DialogType read from the
 * fragment arguments, plus a disk-usage figure and an issue count. onCreate sets the helpers and
 * reads the arguments. getLayoutResId then picks a slide or basic layout from the type's ordinal,
 * and onDialogViewReady fills the layout that was inflated. Ordinals 3, 5 and 6 get a paged
 * tutorial with a dots indicator, other types an icon, texts and buttons whose clicks go through
 * UserGuidanceClickListener. showSafely and onDestroyView share a flag so one instance is not
 * added twice while its view exists.
 */
package app.guidance

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.views.DotsIndicatorView
import app.mvp.BaseDialogFragment
import androidx.core.os.BundleCompat
import androidx.viewbinding.ViewBindings
import dialogbinding.UserGuidanceDialogBinding
import ui.offlineinfo.BottomSheetShowListener
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import javax.inject.Inject
import timber.log.Timber
import app.util.formatFileSize
import app.util.UrlHelper

class UserGuidanceDialogFragment : BaseDialogFragment() {

    /**
     * Null when the arguments lack it; then the basic layout is inflated and left unfilled.
     */
    private var guidanceType: DialogType? = null
    /**
     * Both counters default to 0 when missing and are only used by the ordinal 8 text.
     */
    private var usedDiskSpace: Long = 0
    private var numberOfIssues: Long = 0
    /**
     * Set by showSafely and cleared in onDestroyView.
     */
    private var dialogShown = false

    @Inject
    lateinit var assetsHelper: AssetsHelper

    @Inject
    lateinit var preferencesHelper: PreferenceStore

    @Inject
    lateinit var urlHelper: UrlHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the @Inject fields from the app component's providers; this must happen before
        // onDialogViewReady reads assetsHelper and before a click reaches
        // UserGuidanceClickListener.
        component.appComponent.let { assetsHelper = it.assetsHelperProvider.get(); preferencesHelper = it.preferenceStoreProvider.get(); urlHelper = it.urlHelperProvider.get() }
        // Back presses and outside touches do not dismiss, so only the wired buttons close the
        // dialog.
        isCancelable = false

        arguments?.apply {
            // BundleCompat reads the parcelable the same way across API levels and yields null
            // when the key is absent.
            guidanceType = BundleCompat.getParcelable(this, "BUNDLE_USERGUIDANCE_TYPE", DialogType::class.java)
            usedDiskSpace = getLong("BUNDLE_USERGUIDANCE_USED_DISK_SPACE", 0)
            numberOfIssues = getLong("BUNDLE_USERGUIDANCE_NUMBER_OF_ISSUES", 0)
        }
        Timber.d("UserGuidance -> type: $guidanceType, usedDiskSpace: $usedDiskSpace, numberOfIssues: $numberOfIssues")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dialogShown = false
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // commitAllowingStateLoss lets this run after the activity saved its state without
        // throwing; the transaction can then be lost if that state is restored.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
    }

    fun showSafely(fragmentManager: FragmentManager) {
        // A second call on the same instance only logs a warning until onDestroyView clears the
        // flag.
        if (!dialogShown) {
            dialogShown = true
            show(fragmentManager, "UserGuidanceBottomSheetFragment")
        } else {
            Timber.w("initDialogFragment: already added, do not open second bottomsheet...")
        }
    }

    /**
     * These ordinals must match the slide branch in onDialogViewReady, since each branch requires
     * views by ID from the layout picked here and throws NullPointerException when one is missing.
     */
    override fun getLayoutResId(): Int =
        when (guidanceType?.ordinal) {
            3, 5, 6 -> R.layout.dialog_userguidance_slide
            else -> R.layout.dialog_userguidance_basic
        }

    override fun onDialogViewReady(dialog: Dialog, view: View) {
        // a required child that is missing fails like a generated view binding
        fun requireChildView(id: Int): View =
            ViewBindings.findChildViewById<View>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // With a null type no views are filled, but the show listener at the end is still
        // registered.
        guidanceType?.let { type ->
            when (type.ordinal) {
                3,
                6,
                5 -> {
                    val btnSkip = requireChildView(R.id.dialog_action_raised) as Button
                    val dialogHeader = requireChildView(R.id.dialog_header) as TextView
                    val viewPager = requireChildView(R.id.onboarding_viewPager) as ViewPager2
                    val dotsIndicator = requireChildView(R.id.dots_indicator_view) as DotsIndicatorView
                    val binding = UserGuidanceDialogBinding(
                        view as ConstraintLayout,
                        btnSkip,
                        dialogHeader,
                        viewPager,
                        dotsIndicator
                    )

                    // The gestures and article-tiles types use fixed lists; the remaining slide
                    // type builds its list from asset properties and an activity intent extra.
                    val items: List<UserGuidancePage> = when (type) {
                        DialogType.USERGUIDANCE_SHOW_PDFREADER_GESTURES -> UserGuidancePage.INTRO_PAGES
                        DialogType.USERGUIDANCE_ARTICLETILES_HELP -> UserGuidancePage.TUTORIAL_PAGES
                        else -> {
                            val guidancePages = UserGuidancePage.TUTORIAL_PAGES

                            // Defaults: audio on; share, print and search off; ePaper false when
                            // there is no activity, intent or extra.
                            val showAudioButton = assetsHelper.getPropertyAsBoolean("READER_SHOW_AUDIO_BUTTON", "true")
                            val showShareButton = assetsHelper.getPropertyAsBoolean("ARTICLEREADER_SHOW_SHAREBUTTON", "false")
                            val showPrintButton = assetsHelper.getPropertyAsBoolean("ARTICLEREADER_SHOW_PRINTBUTTON", "false")
                            val showSearchButton = assetsHelper.getPropertyAsBoolean("ARTICLEREADER_SHOW_SEARCHBUTTON", "false")
                            val showEPaperButton = activity?.intent?.getBooleanExtra("BUNDLE_SHOWEPAPERBUTTON", false) ?: false

                            // Order is fixed: menu, optional audio, favorites, optional share,
                            // print, search and ePaper, then layout, settings and toolbar. With
                            // all defaults the list has 6 pages (menu, audio, favorites, layout,
                            // settings, toolbar); with every flag on it has 10.
                            buildList<UserGuidancePage> {
                                /** Add cases conditionally **/
                                add(
                                    UserGuidancePage(
                                        R.string.userguidance_tutorial_item_1_header,
                                        R.string.userguidance_tutorial_item_1_text,
                                        R.drawable.user_guidance_menu_article_reader
                                    )
                                )
                                if (showAudioButton) {
                                    add(
                                        UserGuidancePage(
                                            R.string.userguidance_tutorial_item_2_header,
                                            R.string.userguidance_tutorial_item_2_text,
                                            R.drawable.user_guidance_body
                                        )
                                    )
                                }
                                add(
                                    UserGuidancePage(
                                        R.string.userguidance_tutorial_item_3_header,
                                        R.string.userguidance_tutorial_item_3_text,
                                        R.drawable.user_guidance_favorites
                                    )
                                )
                                if (showShareButton) {
                                    add(
                                        UserGuidancePage(
                                            R.string.userguidance_tutorial_item_4_general_header,
                                            R.string.userguidance_tutorial_item_4_general_text,
                                            R.drawable.user_guidance_share
                                        )
                                    )
                                }
                                if (showPrintButton) {
                                    add(
                                        UserGuidancePage(
                                            R.string.userguidance_tutorial_item_5_print_header,
                                            R.string.userguidance_tutorial_item_5_print_text,
                                            R.drawable.user_guidance_print
                                        )
                                    )
                                }
                                if (showSearchButton) {
                                    add(
                                        UserGuidancePage(
                                            R.string.userguidance_tutorial_item_6_search_header,
                                            R.string.userguidance_tutorial_item_6_search_text,
                                            R.drawable.user_guidance_search
                                        )
                                    )
                                }
                                if (showEPaperButton) {
                                    add(
                                        UserGuidancePage(
                                            R.string.userguidance_tutorial_item_7_epaper_header,
                                            R.string.userguidance_tutorial_item_7_epaper_text,
                                            R.drawable.user_guidance_epaper
                                        )
                                    )
                                }
                                /** Add cases unconditionally **/
                                addAll(
                                    listOf(
                                        UserGuidancePage(
                                            R.string.userguidance_tutorial_item_8_layout_header,
                                            R.string.userguidance_tutorial_item_8_layout_text,
                                            R.drawable.user_guidance_menu_sidemenu
                                        ),
                                        UserGuidancePage(
                                            R.string.userguidance_tutorial_item_9_settings_header,
                                            R.string.userguidance_tutorial_item_9_settings_text,
                                            R.drawable.user_guidance_menu_settings
                                        ),
                                        UserGuidancePage(
                                            R.string.userguidance_tutorial_item_10,
                                            R.string.userguidance_tutorial_item_10_text,
                                            R.drawable.user_guidance_toolbar
                                        )
                                    )
                                )
                            }
                        }
                    }
                    // The header comes from the type's data entry, not from the pages.
                    dialogHeader.text = getString(UserGuidanceDialogData.forType(type).header)
                    viewPager.adapter = UserGuidancePagerAdapter(items)
                    // The dot count must equal the adapter's item count so every selectable
                    // position has a dot.
                    dotsIndicator.setAmountOfPages(items.size)
                    viewPager.registerOnPageChangeCallback(UserGuidanceDotsCallback(binding))
                    // Action 4 has no branch of its own in UserGuidanceClickListener, so the skip
                    // button falls to the default and only dismisses.
                    btnSkip.setOnClickListener(UserGuidanceClickListener(this, 4))
                }
                else -> {
                    val icon = requireChildView(R.id.icon_image) as ImageView
                    val buttonFlat = requireChildView(R.id.dialog_action_flat) as Button
                    val buttonRaised = requireChildView(R.id.dialog_action_raised) as Button
                    val headlineText = requireChildView(R.id.headline_text) as TextView
                    val headlineDetails = requireChildView(R.id.headline_text2) as TextView
                    val text = requireChildView(R.id.text) as TextView

                    val data: UserGuidanceDialogData = UserGuidanceDialogData.forType(type)
                    val textId = data.text
                    // Both buttons first dismiss through actions 0 and 1; the ordinal switch below
                    // may replace the raised button's listener.
                    buttonRaised.isEnabled = true
                    buttonRaised.setOnClickListener(UserGuidanceClickListener(this, 0))
                    buttonFlat.setOnClickListener(UserGuidanceClickListener(this, 1))
                    buttonRaised.text = getString(data.positiveBtnText)
                    headlineText.text = getString(data.header)
                    val headlineDetailsId: Int = data.subHeader
                    // A subHeader of 0 means no resource, so the second headline is hidden instead
                    // of calling getString with 0.
                    if (headlineDetailsId != 0) {
                        headlineDetails.text = getString(headlineDetailsId)
                    } else {
                        headlineDetails.visibility = View.GONE
                    }
                    icon.setImageResource(data.icon)
                    when (type.ordinal) {
                        8 -> {
                            // Ordinal 8 fills the text with the issue count and the disk usage
                            // passed through formatFileSize, shows the flat button as a dismiss
                            // choice and makes the raised button enable automatic deletion and
                            // open settings (action 2).
                            text.text = resources.getString(textId, numberOfIssues.toString(), formatFileSize(usedDiskSpace))
                            buttonFlat.visibility = View.VISIBLE
                            buttonRaised.setOnClickListener(UserGuidanceClickListener(this, 2))
                        }
                        0 -> {
                            buttonFlat.visibility = View.VISIBLE
                            // Ordinal 0 also shows the flat button and makes the raised one open
                            // the maintenance emergency URL (action 3).
                            buttonRaised.setOnClickListener(UserGuidanceClickListener(this, 3))
                        }
                        else -> {
                            // Every other basic type shows its plain text and only the raised
                            // button, which dismisses.
                            text.text = getString(textId)
                            buttonFlat.visibility = View.GONE
                        }
                    }
                }
            }
        }
        // Registered for every type, including a null one.
        dialog.setOnShowListener(BottomSheetShowListener(view, 1))
    }
}
