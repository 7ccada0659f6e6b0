/*
 * Gives every fragment an id that survives configuration changes and process restores, and builds
 * its dependency component from a holder kept per id in a shared companion map. onCreate reads the
 * id back from the saved state or takes a new one from the counter, then reuses or creates the
 * holder; onSaveInstanceState writes the id back, and onDestroy drops the holder unless the
 * activity is only changing configurations. From onResume to onPause two coroutines collect the
 * connection and maintenance flows on the main dispatcher and pass each value to overridable
 * callbacks. The root view found in onViewCreated backs hideRootView and showRootView until
 * onDestroyView clears it.
 */
package app.mvp

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.di.ActivityComponentHolder
import app.di.configPersistentComponent
import app.feed.FeedActivityComponent
import at.apa.pdfwlclient.APAWlApp
import dagger.internal.InstanceFactory
import timber.log.Timber
import app.util.ViewHelper
import app.util.ViewVisibilityRunnable
import app.util.logInfo
import app.util.logVerbose
import app.util.logWarn
import app.util.showFragmentSnackbar
import app.util.showFragmentSnackbarResource
import at.apa.pdfwlclient.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import state.AppDispatchers
import state.MaintenanceState
import java.util.concurrent.atomic.AtomicLong

abstract class BaseFragment : Fragment(),
    IssueSelectionListener {

    /**
     * Set in onViewCreated from the view with id neon_fragment and cleared in onDestroyView; while
     * it is null, hideRootView and showRootView do nothing.
     */
    private var contentView: View? = null
    private var stopped: Boolean = false
    /**
     * True only from onResume until onPause; it backs isShown and limits maintenance logging to
     * the resumed state.
     */
    private var resumed: Boolean = false
    private var viewCreated: Boolean = false
    /**
     * Both jobs are non-null only while resumed; onPause cancels them and sets them back to null,
     * so the next onResume starts fresh collectors and never a second copy.
     */
    private var observeJob: Job? = null
    private var stateJob: Job? = null

    /**
     * Not assigned here; reading it before a subclass or injector sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewUtil: ViewHelper

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so this is
     * only usable between onAttach and onDetach.
     */
    val hostActivity : FragmentActivity
        get() {
            return requireActivity()
        }

    /////////////////////////////////////////////////////////////////////////
    // ViewComponent - Manage id
    /////////////////////////////////////////////////////////////////////////

    val logTag: String
        get() = "${javaClass.simpleName}(id=${System.identityHashCode(this)})"

    /**
     * Assigned in onCreate; any access before onCreate has run throws, so subclasses may use it
     * only from onCreate onward.
     */
    lateinit var fragmentComponent: FeedActivityComponent

    /**
     * Stays 0 until onCreate; it is the key into persistentComponents and is written to the saved
     * state under KEY_FRAGMENT_ID.
     */
    private var fragmentId: Long = 0


    /////////////////////////////////////////////////////////////////////////
    // Lifecycle methods
    /////////////////////////////////////////////////////////////////////////

    @CallSuper
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.v("## onAttach $logTag")
    }

    /**
     * Example: on first creation the bundle is null, so the counter hands out its current value N
     * and a new holder is stored under N; after a rotation the bundle gives back N, the map still
     * holds N, and the same holder is reused.
     */
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("## onCreate $logTag")

        // getAndIncrement returns the value before the increment, so two fragments created one
        // after the other get N and N+1.
        fragmentId = savedInstanceState?.getLong(KEY_FRAGMENT_ID) ?: fragmentIdCounter.andIncrement
        var componentHolder = persistentComponents[fragmentId]
        if (componentHolder != null) {
            Timber.d("Reusing ConfigPersistentComponent id=$fragmentId")
        } else {
            Timber.d("Creating new ConfigPersistentComponent id=$fragmentId")
            // The new holder is stored under the id so that a recreated fragment with the same id
            // finds it instead of building another.
            componentHolder = APAWlApp[requireActivity()].configPersistentComponent()
            persistentComponents[fragmentId] = componentHolder
        }
        // The fragment component is built on the component that is kept per fragment id
        fragmentComponent = FeedActivityComponent(
            componentHolder.appComponent,
            componentHolder,
            InstanceFactory.create(this)
        )
    }

    @CallSuper
    override fun onDestroy() {
        Timber.w("## onDestroy $logTag")
        // The component survives configuration changes and is only dropped on a real destroy
        val mustQuit = requireActivity().isChangingConfigurations
        if (!mustQuit) {
            Timber.w("Clearing ConfigPersistentComponent id=$fragmentId")
            // After removal, a later onCreate that restores this id finds no entry and creates a
            // new holder.
            persistentComponents.remove(fragmentId);
        }
        super.onDestroy()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        Timber.w("## onDestroyView $logTag")
        // Dropping the reference keeps the destroyed view from being held; the root view methods
        // stay inert until the next onViewCreated.
        contentView = null
    }

    @CallSuper
    final override fun onDetach() {
        super.onDetach()
        Timber.i("## onDetach $logTag")
    }

    /**
     * Cancelling both collectors here means none of the connection or maintenance callbacks are
     * called while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        Timber.i("## onPause $logTag")
        resumed = false
        observeJob?.cancel(null)
        observeJob = null
        stateJob?.cancel(null)
        stateJob = null
    }

    override fun onResume() {
        super.onResume()
        Timber.i("## onResume $logTag")
        resumed = true
        if (stateJob == null) {
            // The connection state: each change reaches onInternetConnected or onNoInternetConnection
            stateJob = CoroutineScope(Dispatchers.Main).launch {
                // Null values are skipped, so the callbacks only ever receive real connection
                // states.
                AppDispatchers.connectionState.filterNotNull().collect {
                    Timber.i("ConnectionState -> $logTag -> connection state changed - $it")
                    if (it.isWithInternet) onInternetConnected() else onNoInternetConnection()
                }
            }
        }
        if (observeJob == null) {
            // The maintenance state: each change reaches onMaintenanceEvent
            observeJob = CoroutineScope(Dispatchers.Main).launch {
                MaintenanceState.maintenance.filterNotNull().collect {
                    onMaintenanceEvent(it.active, it.isManual)
                }
            }
        }
    }

    /**
     * The default reactions only log; subclasses override them to respond to connectivity changes.
     */
    override fun onInternetConnected() {
        Timber.w("ConnectionState -> onInternetConnected $logTag")
    }
    override fun onNoInternetConnection() {
        Timber.w("ConnectionState -> onNoInternetConnection $logTag")
    }

    /**
     * Only logs, and only while resumed.
     */
    override fun onMaintenanceEvent(isInMaintenanceMode: Boolean, isManual: Boolean) {
        if (resumed) {
            Timber.w("Maintenance -> onMaintenanceEvent ("+ isInMaintenanceMode +") - " + logTag)
        }
    }

    /**
     * runOnUiThread runs the runnable at once when already on the UI thread and posts it
     * otherwise; requireActivity throws if the fragment is detached.
     */
    open fun hideRootView() {
        contentView?.run {
            requireActivity().runOnUiThread(ViewVisibilityRunnable(this, 3))
        }
    }

    open fun showRootView() {
        contentView?.run {
            requireActivity().runOnUiThread(ViewVisibilityRunnable(this, 4))
        }
    }

    /**
     * Storing the id lets onCreate after recreation find the same entry in persistentComponents.
     */
    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Timber.v("## onSaveInstanceState $logTag")
        outState.putLong(KEY_FRAGMENT_ID, fragmentId);
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        Timber.v("## onStart $logTag")
        // Runs on every start, so the activity shows this fragment's title each time it becomes
        // visible; subclasses supply it by overriding title.
        requireActivity().title = title
    }

    open val title: String?
        get() {
            return null
        }

    /** Whether the fragment is on screen: resumed (between onResume and onPause). */
    val isShown: Boolean
        get() = resumed

    /** Whether the fragment is started (between onStart and onStop). */
    val isStarted: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

    override fun onStop() {
        super.onStop()
        Timber.v("## onStop $logTag")
    }

    /**
     * Subclasses must call this so that contentView and viewCreated are set.
     */
    @CallSuper
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        contentView = v.findViewById(R.id.neon_fragment)
        Timber.d("## onViewCreated $logTag")
        viewCreated = true
    }

    /**
     * Both message methods build a snackbar through the fragment helpers and show it immediately.
     */
    open fun showMessage(message: String) {
        showFragmentSnackbar(message).show()
    }

    fun showMessageResource(messageResId: Int) {
        showFragmentSnackbarResource(messageResId).show()
    }


    companion object {
        private const val KEY_FRAGMENT_ID = "KEY_FRAGMENT_ID"
        /**
         * Shared by all fragments; the atomic counter gives each new fragment a distinct id. It
         * starts from the clock (a thousand ids a millisecond), so a new id never equals one that
         * a fragment saved in an earlier process and brings back after a restore.
         */
        val fragmentIdCounter = AtomicLong(System.currentTimeMillis() * 1000)
        /**
         * Lives in the companion, so entries outlive fragment instances; they are added in
         * onCreate and removed in onDestroy on a real destroy.
         */
        val persistentComponents: MutableMap<Long, ActivityComponentHolder> = HashMap()
    }

}
