/*
 * Base for bottom-sheet dialogs that gives each dialog a numeric id and keeps a
 * ConfigPersistentComponent per id in a process-wide map. Each dialog builds its own
 * DialogFragmentComponent from that component. The id is written in onSaveInstanceState and read
 * back in onCreate, so a dialog recreated after a configuration change finds the same component.
 * onDestroy drops the entry only when the activity is not changing configurations. Subclasses name
 * a layout that setupDialog inflates into the dialog from onCreateDialog, then receive the content
 * view in onDialogReady; the lifecycle overrides only log their names around the superclass calls.
 */
package at.apa.pdfwlclient.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager

import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.whitelabel.R

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import component.ConfigPersistentComponent
import component.DialogFragmentComponent

import java.util.concurrent.atomic.AtomicLong

import module.DialogFragmentModule

import util.SnackbarUtils

import timber.log.Timber

import mvp.MvpView

/**
 * Base class for bottom sheet dialogs that keeps a [ConfigPersistentComponent] across configuration changes
 * and provides a [DialogFragmentComponent] for this dialog.
 */
abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment(), MvpView {

    /**
     * Dialog used by onCreateDialog, built with the fragment's theme, whose only change is the
     * window size set in onCreate.
     */
    class CustomWidthBottomSheetDialog(context: Context, theme: Int) :
        com.google.android.material.bottomsheet.c(context, theme) {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            Timber.i("## onCreate ${this::class.java.simpleName}")
            // Width from the bottom_sheet_width dimension; full width if not positive
            val horizontalMargin = context.resources.getDimensionPixelSize(R.dimen.bottom_sheet_width)
            // Runs after the superclass onCreate, so this layout is the last one applied; a
            // dimension of 360dp at density 2 gives a 720 px wide, full-height window.
            window?.setLayout(if (horizontalMargin > 0) horizontalMargin else ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    companion object {
        private const val KEY_DIALOG_FRAGMENT_ID = "KEY_DIALOG_FRAGMENT_ID"
        /**
         * Lives in the companion, so entries outlive any single fragment instance and survive
         * activity recreation within the same process; it is keyed by componentId.
         */
        private val componentCache: MutableMap<Long, ConfigPersistentComponent> = HashMap()
        /**
         * Source of fresh ids; getAndIncrement hands out 0, 1, 2 and so on, one per dialog created
         * without saved state.
         */
        private val nextComponentId = AtomicLong(0)
    }

    /**
     * The [DialogFragmentComponent] of this dialog.
     */
    lateinit var dialogFragmentComponent: DialogFragmentComponent
        private set

    /**
     * ID under which the [ConfigPersistentComponent] is cached.
     */
    private var componentId: Long = 0

    override fun injectDependencies(activityId: Int) {
        SnackbarUtils.makeSnackbar(this, activityId).X()
    }

    /**
     * Layout resource inflated as the dialog content.
     */
    @LayoutRes
    protected abstract fun getLayoutResId(): Int

    /**
     * Called after the content view has been set on the dialog.
     */
    protected open fun onDialogReady(dialog: Dialog, view: View) {
        // Optional
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.i("## onAttach ${this::class.java.simpleName}")
    }

    /**
     * Reuses the cached [ConfigPersistentComponent] for the saved ID or creates a new one,
     * then creates the [dialogFragmentComponent].
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("## onCreate ${this::class.java.simpleName}")
        // A fresh dialog takes the next counter value, e.g. 0, leaving the counter at 1; after
        // rotation the bundle holds 0 again, so the lookup below finds the cached entry instead of
        // taking a new id.
        this.componentId = savedInstanceState?.getLong(KEY_DIALOG_FRAGMENT_ID)
            ?: nextComponentId.getAndIncrement()

        // On a cache miss a new component comes from the application component and is stored under
        // this id before use.
        val component = componentCache[componentId]?.also {
            Timber.d("Reusing ConfigPersistentComponent id=$componentId")
        } ?: run {
            Timber.d("Creating new ConfigPersistentComponent id=$componentId")
            APAWlApp.get(requireActivity()).getComponent().configPersistentComponent().also {
                componentCache[componentId] = it
            }
        }

        // Passing this fragment ties the new component to this instance, so it is rebuilt on every
        // onCreate even when the persistent component is reused.
        this.dialogFragmentComponent = component.dialogFragmentComponent(DialogFragmentModule(this))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Timber.i("## onCreateDialog ${this::class.java.simpleName}")
        val dialog = CustomWidthBottomSheetDialog(requireActivity(), theme)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        Timber.i("## onCreateView ${this::class.java.simpleName}")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Drops the cached [ConfigPersistentComponent] unless the activity is changing configurations.
     */
    override fun onDestroy() {
        Timber.i("## onDestroy ${this::class.java.simpleName}")
        // During a configuration change the entry is kept for the recreated dialog; on a real
        // finish it is removed so the map does not keep components of closed dialogs.
        if (!requireActivity().isChangingConfigurations) {
            Timber.i("Clearing ConfigPersistentComponent id=$componentId")
            componentCache.remove(componentId)
        }

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.i("## onDestroyView ${this::class.java.simpleName}")
    }

    override fun onDetach() {
        super.onDetach()
        Timber.i("## onDetach ${this::class.java.simpleName}")
    }

    override fun onPause() {
        super.onPause()
        Timber.i("## onPause ${this::class.java.simpleName}")
    }

    override fun onResume() {
        super.onResume()
        Timber.i("## onResume ${this::class.java.simpleName}")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Timber.i("## onSaveInstanceState ${this::class.java.simpleName}")
        outState.run {
            // Saves the id that onCreate reads back to find the cached component.
            putLong(KEY_DIALOG_FRAGMENT_ID, componentId)
        }
    }

    override fun onStart() {
        super.onStart()
        Timber.i("## onStart ${this::class.java.simpleName}")
    }

    override fun onStop() {
        super.onStop()
        Timber.i("## onStop ${this::class.java.simpleName}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.i("## onViewCreated ${this::class.java.simpleName}")
    }

    /**
     * Inflates [getLayoutResId] as the dialog content and passes it to [onDialogReady].
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        Timber.i("## setupDialog ${this::class.java.simpleName}")

        // Inflated without a parent and set as the whole dialog content, then handed to the
        // subclass hook.
        val contentView = View.inflate(context, getLayoutResId(), null)
        dialog.setContentView(contentView)
        onDialogReady(dialog, contentView)
    }

    /**
     * Adds this dialog with [commitAllowingStateLoss][androidx.fragment.app.FragmentTransaction.commitAllowingStateLoss]
     * to avoid state loss exceptions.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        manager.beginTransaction().run {
            add(this@BaseBottomSheetDialogFragment, tag)
            // Unlike commit, this does not throw when called after the manager's state is saved,
            // but the added dialog can then be lost if that state is restored.
            commitAllowingStateLoss()
        }
    }
}
