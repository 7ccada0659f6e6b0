package app.ui3

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.dispatch3.CollectorAdapter
import app.util.logInfo
import app.util.logVerbose
import app.util.logWarn
import at.apa.pdfwlclient.R
import kotlinx.coroutines.launch
import logging.AppLogger
import viewmodel.ActivityBinding

/**
 * Fragment base that logs lifecycle calls, shares the activity's view model and collects its
 * state.
 */
abstract class BaseFragment : Fragment() {

    var rootView: View? = null

    // View model shared with the hosting activity
    private val viewModelLazy = ActivityBinding(
        ConnectionViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory },
        { requireActivity().defaultViewModelCreationExtras }
    )

    val viewModel: ConnectionViewModel get() = viewModelLazy.value

    /**
     * Log tag made of the class name and the instance's identity hash.
     */
    val logTag: String
        get() = "${javaClass.simpleName}(id=${System.identityHashCode(this)})"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AppLogger.logVerbose("## onAttach $logTag")
    }

    /**
     * Several callbacks are final so subclasses cannot skip the logging or super calls.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.debug("## onCreate $logTag")
    }

    final override fun onDestroy() {
        super.onDestroy()
        AppLogger.warn("## onDestroy $logTag")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.warn("## onDestroyView $logTag")
        // Drops the view reference so the fragment does not hold a destroyed view.
        rootView = null
    }

    final override fun onDetach() {
        super.onDetach()
        AppLogger.logInfo("## onDetach $logTag")
    }

    final override fun onPause() {
        super.onPause()
        AppLogger.info("## onPause $logTag")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.info("## onResume $logTag")
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        AppLogger.logVerbose("## onSaveInstanceState $logTag")
    }

    final override fun onStart() {
        super.onStart()
        AppLogger.logVerbose("## onStart $logTag")
        // Clears the activity title each time a fragment starts.
        requireActivity().title = null
    }

    final override fun onStop() {
        super.onStop()
        AppLogger.logVerbose("## onStop $logTag")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // rootView is null when the layout has no view with this id.
        rootView = view.findViewById(R.id.container)
        AppLogger.debug("## onViewCreated $logTag")

        // Collect the view model's state while the fragment's lifecycle is active.
        val state = viewModel.state
        // Tied to the view lifecycle, so collection is cancelled in onDestroyView and restarts
        // with a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            state
                .flowWithLifecycle(lifecycle)
                .collect(CollectorAdapter(14, this@BaseFragment))
        }
    }

    /**
     * Called when the internet connection is available. Logs by default.
     */
    open fun onInternetConnected() {
        AppLogger.logWarn("ConnectionState -> onInternetConnected $logTag")
    }

    /**
     * Called when the internet connection is lost. Logs by default.
     */
    open fun onNoInternetConnection() {
        AppLogger.logWarn("ConnectionState -> onNoInternetConnection $logTag")
    }
}
