/*
 * Base for bottom sheet dialogs: it gives each one a component backed by a config-persistent
 * holder that survives configuration changes, and builds the sheet's content from a subclass
 * layout. onCreate restores or draws an id, looks it up in a cache private to this class and
 * builds the component; onSaveInstanceState stores the id, and onDestroy drops the entry unless
 * the activity is changing configuration. setupDialog inflates getLayoutResId into the
 * BottomSheetDialog from onCreateDialog and hands the result to onDialogViewReady. Most lifecycle
 * callbacks are final and only log.
 */
package app.mvp

import timber.log.Timber

import app.util.createStyledSnackbar
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import app.component.DialogFragmentComponent
import app.di.ActivityComponentHolder
import app.di.configPersistentComponent
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.internal.InstanceFactory
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import java.util.HashMap
import java.util.concurrent.atomic.AtomicLong

abstract class BaseDialogFragment : BottomSheetDialogFragment() {

    /**
     * Restored from saved state or drawn from nextFragmentId in onCreate; keys componentCache.
     */
    private var fragmentId = 0L
    /**
     * Reading it through component before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var dialogFragmentComponent: DialogFragmentComponent

    /**
     * Get an injector for this component.
     *
     */
    val component: DialogFragmentComponent get() = dialogFragmentComponent

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.i("## onAttach ${(this::class.java.simpleName)}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("## onCreate ${(this::class.java.simpleName)}")

        // Create the DialogFragmentComponent and reuse a cached ConfigPersistentComponent
        // if this is being called after a configuration change.
        fragmentId = savedInstanceState?.getLong(KEY_DIALOG_FRAGMENT_ID) ?: nextFragmentId.getAndIncrement()
        // A restored id finds the holder stored by the instance before the configuration change; a
        // new id gets a fresh holder from the application, reached through the host activity.
        var configPersistentComponent = componentCache[fragmentId]
        if (configPersistentComponent != null) {
            Timber.d("Reusing ConfigPersistentComponent id=$fragmentId")
        } else {
            Timber.d("Creating new ConfigPersistentComponent id=$fragmentId")
            configPersistentComponent = APAWlApp[requireActivity()].configPersistentComponent()
            componentCache[fragmentId] = configPersistentComponent
        }
        dialogFragmentComponent = DialogFragmentComponent(
            configPersistentComponent.appComponent,
            configPersistentComponent,
            InstanceFactory.create(this)
        )
    }

    /**
     * The dialog uses this fragment's theme; since the method is final, every subclass gets a
     * BottomSheetDialog.
     */
    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Timber.i("## onCreateDialog ${(this::class.java.simpleName)}")
        return BottomSheetDialog(requireActivity(), this.theme)
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.i("## onCreateView ${(this::class.java.simpleName)}")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    final override fun onDestroy() {
        Timber.i("## onDestroy ${(this::class.java.simpleName)}")
        // Checked against the host activity before super.onDestroy; during a configuration change
        // the entry is kept for the recreated fragment.
        if (!requireActivity().isChangingConfigurations) {
            Timber.w("Clearing ConfigPersistentComponent id=$fragmentId")
            componentCache.remove(fragmentId)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.i("## onDestroyView ${(this::class.java.simpleName)}")
    }

    final override fun onDetach() {
        super.onDetach()
        Timber.i("## onDetach ${(this::class.java.simpleName)}")
    }

    final override fun onPause() {
        super.onPause()
        Timber.i("## onPause ${(this::class.java.simpleName)}")
    }

    final override fun onResume() {
        super.onResume()
        Timber.i("## onResume ${(this::class.java.simpleName)}")
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Timber.i("## onSaveInstanceState ${(this::class.java.simpleName)}")
        outState.putLong(KEY_DIALOG_FRAGMENT_ID, fragmentId)
    }

    final override fun onStart() {
        super.onStart()
        Timber.i("## onStart ${(this::class.java.simpleName)}")
    }

    final override fun onStop() {
        super.onStop()
        Timber.i("## onStop ${(this::class.java.simpleName)}")
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.i("## onViewCreated ${(this::class.java.simpleName)}")
    }

    /**
     * View.inflate with a null parent ignores the root's layout parameters from XML; the inflated
     * view becomes the dialog's content and is then passed to onDialogViewReady.
     */
    final override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        Timber.i("## setupDialog ${(this::class.java.simpleName)}")
        val dialogView = View.inflate(context, getLayoutResId(), null)
        dialog.setContentView(dialogView)
        onDialogViewReady(dialog, dialogView!!)
    }

    /**
     * The snackbar is attached to the fragment's view, which must be a ViewGroup, and requireView
     * throws when there is none.
     */
    fun showResourceMessage(stringId: Int) {
        val message = requireView().context.getString(stringId)
        createStyledSnackbar(this.view as ViewGroup, message).show()
    }

    abstract fun getLayoutResId(): Int

    /**
     * Called once per setupDialog with the dialog and its freshly inflated content; empty by
     * default.
     */
    open fun onDialogViewReady(dialog: Dialog, dialogView: View) {
    }

    /**
     * Adds the fragment in its own transaction with commitAllowingStateLoss, so showing after the
     * host saved its state does not throw, but the addition can be lost if that state is later
     * restored.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    companion object {
        // Starts from the clock, as BaseFragment's counter, so a new id never equals a restored one.
        private val nextFragmentId = AtomicLong(System.currentTimeMillis() * 1000)
        private const val KEY_DIALOG_FRAGMENT_ID = "KEY_DIALOG_FRAGMENT_ID"
        /**
         * Separate from the activity cache; entries are removed only in onDestroy when no
         * configuration change is under way.
         */
        private val componentCache = HashMap<Long, ActivityComponentHolder>()
    }
}
