/*
 * Base fragment that ties each screen to a dependency component kept across configuration changes,
 * and turns lifecycle and hide/show callbacks into one onShowFragment/onHideFragment pair.
 * onCreate assigns or restores a numeric id, looks up or builds a ConfigPersistentComponent under
 * that id in a shared static map, and derives the FragmentComponent from it. onDestroy drops that
 * entry unless the activity is only changing configuration. onResume, onPause and onHiddenChanged
 * all go through dispatchVisibility. onShowFragment starts coroutine collectors for connection and
 * maintenance updates, which feed the subclass hooks, and onHideFragment cancels them.
 */
package at.apa.pdfwlclient.ui

import timber.log.Timber

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.fragment.app.Fragment
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import e0.DataManager
import e0.NetworkManager
import j0.ConfigPersistentComponent
import j0.FragmentComponent
import k0.FragmentModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import l2.LogUtils
import l2.SnackbarUtils
import l2.ViewUtil
import qd.AppLogger
import v0.MvpView
import java.util.HashMap
import java.util.concurrent.atomic.AtomicLong

abstract class BaseFragment : Fragment(), MvpView {

    companion object {
        /**
         * Shared by all instances; hands out fragment ids, and onCreate raises it above any
         * restored id so new ids never collide with saved ones.
         */
        private val idCounter: AtomicLong = AtomicLong()

        /**
         * Components keyed by fragment id that outlive a single fragment instance, so a recreated
         * fragment restoring the same id reuses its component; onDestroy removes entries except
         * during configuration changes.
         */
        private val components: MutableMap<Long, ConfigPersistentComponent> = HashMap()
    }

    /**
     * Assigned in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var fragmentComponent: FragmentComponent

    /**
     * Used by onPrepareOptionsMenu to tint menu icons, so it must be assigned before the menu is
     * prepared.
     */
    lateinit var viewUtil: ViewUtil

    /**
     * Key into components; saved under KEY_FRAGMENT_ID in onSaveInstanceState and read back in
     * onCreate.
     */
    private var fragmentId: Long = 0

    /**
     * The layout's progress_loading view, or null if the layout has none; cleared in onDestroyView
     * so the destroyed view is not held.
     */
    private var progressView: View? = null

    /**
     * Last value reported by the connection collector; false until its first emission.
     */
    private var connected = false

    /**
     * True between onShowFragment and onHideFragment; onMaintenanceEvent only logs while it is
     * true.
     */
    private var visible = false

    private var viewCreated = false

    /**
     * Non-null while a collector runs; the null checks in the start methods keep a repeated show
     * from launching a second collector.
     */
    private var connectionJob: Job? = null

    private var maintenanceJob: Job? = null

    enum class VisibilityEvent {
        ON_RESUME,
        ON_PAUSE,
        ON_HIDE,
        ON_SHOW
    }

    /**
     * Inside MainActivity with a tag, explicit show/hide always apply, but resume/pause only count
     * if MainActivity reports this tag as current, so a non-current fragment does not start
     * observers on resume. Otherwise show and resume apply only while not hidden, hide always
     * applies, and pause only while not hidden. Example: a hidden fragment outside MainActivity
     * gets ON_RESUME and nothing happens.
     */
    private fun dispatchVisibility(event: VisibilityEvent) {

        val mainActivity = requireActivity()
        if (mainActivity is MainActivity && tag != null) {
            val active = mainActivity.isCurrentFragment(tag ?: "")

            if (event == VisibilityEvent.ON_SHOW) onShowFragment()
            else if (event == VisibilityEvent.ON_HIDE) onHideFragment()
            else if (event == VisibilityEvent.ON_RESUME && active) onShowFragment()
            else if (event == VisibilityEvent.ON_PAUSE && active) onHideFragment()

            // Returns so the fallback rules below do not fire a second time for the same event.
            return
        }

        if ((event == VisibilityEvent.ON_SHOW) || (event == VisibilityEvent.ON_RESUME)) {
            if (!isHidden) onShowFragment()
        } else if ((event == VisibilityEvent.ON_HIDE) || (event == VisibilityEvent.ON_PAUSE)) {
            if (event == VisibilityEvent.ON_HIDE || !isHidden) onHideFragment()
        }
    }

    /**
     * Stores the state before calling the hook, so isConnected() already returns the new value
     * inside overrides.
     */
    private fun setConnectionState(state: Boolean) {
        connected = state
        if(state) onInternetConnected() else onNoInternetConnection()
    }

    private fun startConnectionObserver() {
        if (connectionJob == null) {
            // Runs on the main thread, so hooks may touch views; the scope is not tied to the
            // lifecycle, so only the cancel in onHideFragment stops it.
            connectionJob = CoroutineScope(Dispatchers.Main).launch {
                tb.g_2.s(NetworkManager.observeConnection()).collect {
                    Timber.i("ConnectionState -> ${getDebugName()} -> connection state changed - $it")
                    setConnectionState(it.isConnected)
                }
            }
        }
    }

    private fun startMaintenanceObserver() {
        if (maintenanceJob == null) {
            maintenanceJob = CoroutineScope(Dispatchers.Main).launch {
                tb.g_2.s(DataManager.observeMaintenance()).collect {
                    LogUtils.logMessage(AppLogger, "Maintenance -> processed by ${getDebugName()}")
                    // The pair is passed on as the progress and success flags.
                    onMaintenanceEvent(it.first, it.second)
                }
            }
        }
    }

    open fun getTitle(): String? = null

    /**
     * Cancels both collectors and nulls the jobs so the next onShowFragment starts fresh ones;
     * overrides need to call super or the collectors keep running.
     */
    protected open fun onHideFragment() {
        Timber.d("## onHideFragment ${getDebugName()}")
        visible = false
        maintenanceJob?.cancel()
        maintenanceJob = null
        connectionJob?.cancel()
        connectionJob = null
    }

    protected open fun onInternetConnected() {
        Timber.d("ConnectionState -> onInternetConnected ${getDebugName()}")
    }

    protected open fun onMaintenanceEvent(progress: Boolean, success: Boolean) {
        if(visible) {
            LogUtils.logEvent(AppLogger, "Maintenance -> onMaintenanceEvent ($progress) - ${getDebugName()}")
        }
    }

    protected open fun onNoInternetConnection() {
        Timber.d("ConnectionState -> onNoInternetConnection ${getDebugName()}")
    }

    /**
     * Overrides need to call super so visible is set and both observers start.
     */
    protected open fun onShowFragment() {
        Timber.d("## onShowFragment ${getDebugName()}")
        visible = true
        startConnectionObserver()
        startMaintenanceObserver()
    }

    fun getComponent(): FragmentComponent {
        return fragmentComponent
    }

    /**
     * Identifies this fragment in log messages by its class name and
     * [System.identityHashCode].
     */
    fun getDebugName(): String = "${this::class.java.simpleName}(id=${System.identityHashCode(this)})"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.d("## onAttach ${getDebugName()}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("## onCreate ${getDebugName()}")
        // After a restore the saved id is reused and the counter is pushed past it. Example: saved
        // 5 with the counter at 3 sets the counter to 6, so the next new fragment gets 6, not 5.
        // The synchronized block makes the compare and set one step.
        fragmentId = if (savedInstanceState != null) {
            savedInstanceState.getLong("KEY_FRAGMENT_ID").also { saved ->
                synchronized(idCounter) {
                    if (idCounter.get() <= saved) idCounter.set(saved + 1)
                }
            }
        } else {
            idCounter.getAndIncrement()
        }

        // Create the ConfigPersistentComponent if it doesn't already exist
        var configPersistentComponent: ConfigPersistentComponent? = components[fragmentId]
        if (configPersistentComponent != null) {
            Timber.i("Reusing ConfigPersistentComponent id=$fragmentId")
        } else {
            Timber.i("Creating new ConfigPersistentComponent id=$fragmentId")
            // requireActivity is usable here because onCreate runs after onAttach.
            configPersistentComponent = APAWlApp.provide(requireActivity())
                .configPersistentBuilder()
                .build()
            components[fragmentId] = configPersistentComponent
        }
        val fragmentComponent: FragmentComponent =
            configPersistentComponent.fragmentComponent(FragmentModule(this))
        this.fragmentComponent = fragmentComponent
    }

    override fun onDestroy() {
        Timber.d("## onDestroy ${getDebugName()}")

        // Don't destroy the ConfigPersistentComponent if we're only rotating
        if (!requireActivity().isChangingConfigurations) {
            Timber.d("Clearing ConfigPersistentComponent id=$fragmentId")
            components.remove(fragmentId)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d("## onDestroyView ${getDebugName()}")
        progressView = null
    }

    override fun onDetach() {
        super.onDetach()
        Timber.d("## onDetach ${getDebugName()}")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            Timber.d("## onHide ${getDebugName()}")
            dispatchVisibility(VisibilityEvent.ON_HIDE)
        } else {
            Timber.d("## onShow ${getDebugName()}")
            dispatchVisibility(VisibilityEvent.ON_SHOW)
        }
    }

    override fun onPause() {
        super.onPause()
        Timber.d("## onPause ${getDebugName()}")
        dispatchVisibility(VisibilityEvent.ON_PAUSE)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        viewUtil.tintMenu(requireActivity(), menu, R.color.toolbar_icon_tint)
    }

    override fun onResume() {
        super.onResume()
        Timber.d("## onResume ${getDebugName()}")
        dispatchVisibility(VisibilityEvent.ON_RESUME)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Timber.d("## onSaveInstanceState ${getDebugName()}")
        outState.putLong("KEY_FRAGMENT_ID", fragmentId)
    }

    override fun onStart() {
        super.onStart()
        Timber.d("## onStart ${getDebugName()}")

        // Runs on every start, assigning whatever getTitle returns, null unless a subclass
        // overrides it.
        requireActivity().title = getTitle()
    }

    override fun onStop() {
        super.onStop()
        Timber.d("## onStop ${getDebugName()}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.progressView = view.findViewById(R.id.progress_loading)
        Timber.d("## onViewCreated ${getDebugName()}")

        viewCreated = true
    }

    /**
     * runOnUiThread lets presenters call this from background threads; nothing happens when no
     * progress view was found or after onDestroyView.
     */
    override fun showProgress() {
        progressView?.let { view ->
            requireActivity().runOnUiThread {
                view.visibility = View.VISIBLE
            }
        }
    }

    override fun hideProgress() {
        progressView?.let { view ->
            requireActivity().runOnUiThread {
                view.visibility = View.GONE
            }
        }
    }

    /**
     * Set once in onViewCreated; nothing in this class sets it back to false.
     */
    fun isViewCreated(): Boolean {
        return viewCreated
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached.
     */
    override fun getViewContext(): Context {
        return requireActivity()
    }

    override fun showError(id: Int) {
        SnackbarUtils.make(this, id).show()
    }

    override fun hideError(id: Int) {
        SnackbarUtils.dismiss(SnackbarUtils.make(this, id))
    }

    override fun showErrorMessage(message: String) {
        SnackbarUtils.make(this, message).show()
    }

    fun isConnected() : Boolean {
        return connected
    }

    fun isFragmentVisible() : Boolean {
        return visible
    }
}
