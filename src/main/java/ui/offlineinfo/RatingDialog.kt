/*
 * Shows a rating bottom sheet with two buttons and binds its views once the dialog view exists.
 * onDialogViewReady checks each required child in turn, throwing with the name of the first
 * missing one. When all are found, it stores the binding, attaches BottomSheetShowListener and
 * gives each button a click listener. showOnce and onDestroyView share the shown flag, so a second
 * show is ignored until the view is torn down.
 */
package ui.offlineinfo

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import app.mvp.BaseDialogFragment
import binding.PodcastBinding
import androidx.viewbinding.ViewBindings
import timber.log.Timber
import at.apa.pdfwlclient.R

public class RatingDialog : BaseDialogFragment() {

    /**
     * Set in onDialogViewReady and cleared in onDestroyView, so no views are held after teardown.
     */
    @JvmField
    var binding: PodcastBinding? = null

    /**
     * Set just before show and reset only in onDestroyView, so the dialog can be shown again only
     * after its view is destroyed.
     */
    @JvmField
    var shown: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component
        val fm = parentFragmentManager
        val pending = fm.beginTransaction()
        pending.commit()
    }

    override fun getLayoutResId(): Int = R.layout.dialog_rating

    override fun onDialogViewReady(dialog: Dialog, view: View) {
        // Id of the view being looked up, reported if it is missing.
        var id = R.id.btn1
        // Each lookup stores its id first, so the error after the nested checks names exactly the
        // view that was null.
        val btn1 = ViewBindings.findChildViewById<View>(view, R.id.btn1) as Button?
        if (btn1 != null) {
            id = R.id.rating_image
            val icon = ViewBindings.findChildViewById<View>(view, R.id.rating_image) as ImageView?
            if (icon != null) {
                id = R.id.btn2
                val btn2 = ViewBindings.findChildViewById<View>(view, R.id.btn2) as Button?
                if (btn2 != null) {
                    id = R.id.tv1
                    val tv1 = ViewBindings.findChildViewById<View>(view, R.id.tv1) as TextView?
                    if (tv1 != null) {
                        id = R.id.tv2
                        val tv2 = ViewBindings.findChildViewById<View>(view, R.id.tv2) as TextView?
                        if (tv2 != null) {
                            id = R.id.tv3
                            val tv3 = ViewBindings.findChildViewById<View>(view, R.id.tv3) as TextView?
                            if (tv3 != null) {
                                // Only btn1 and btn2 go into the binding; the image and the three
                                // text views are checked for presence but not kept.
                                binding = PodcastBinding(
                                    view as ConstraintLayout,
                                    btn1,
                                    btn2,
                                    13
                                )
                                // Attached here so the peek height is set once the dialog appears.
                                dialog.setOnShowListener(BottomSheetShowListener(view, 0))

                                val current = binding!!
                                // The second argument differs per button: 0 for firstButton, 1 for
                                // secondButton.
                                current.firstButton.setOnClickListener(
                                    RatingDialogClickListener(this, 0)
                                )

                                val current2 = binding!!
                                current2.secondButton.setOnClickListener(
                                    RatingDialogClickListener(this, 1)
                                )
                                // Returning here skips the throw below, which is reached only when
                                // a lookup returned null.
                                return
                            }
                        }
                    }
                }
            }
        }
        // If tv2 is missing, for example, id still holds R.id.tv2, and its full resource name goes
        // into the message.
        val resName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        shown = false
        binding = null
    }

    /**
     * A second call while shown is true only logs and does not open another sheet.
     */
    public fun showOnce(fm: FragmentManager) {
        if (shown) {
            Timber.d("initDialogFragment: already added, do not open second bottomsheet...")
        } else {
            shown = true
            show(fm, "OfflineInfoBottomSheetFragment")
        }
    }

    public companion object {
        @JvmField
        public val variant: Int = 0
    }
}
