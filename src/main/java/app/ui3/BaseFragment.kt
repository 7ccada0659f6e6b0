/*
 * Base fragment that logs lifecycle callbacks, holds the container view and collects the view
 * model's state into a FragmentEventCollector while the fragment is at least started. The view
 * model comes from the hosting activity's ViewModelStore, so all fragments of one activity share
 * one instance.
 */
package app.ui3

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.util.logInfo
import app.util.logVerbose
import app.util.logWarn
import at.apa.pdfwlclient.R
import kotlinx.coroutines.launch
import timber.log.Timber
import androidx.lifecycle.ViewModelLazy as ActivityBinding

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
        Timber.v("## onAttach $logTag")
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("## onCreate $logTag")
    }

    final override fun onDestroy() {
        super.onDestroy()
        Timber.w("## onDestroy $logTag")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.w("## onDestroyView $logTag")
        // Cleared so the fragment keeps no reference to a destroyed view hierarchy.
        rootView = null
    }

    final override fun onDetach() {
        super.onDetach()
        Timber.i("## onDetach $logTag")
    }

    final override fun onPause() {
        super.onPause()
        Timber.i("## onPause $logTag")
    }

    override fun onResume() {
        super.onResume()
        Timber.i("## onResume $logTag")
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Timber.v("## onSaveInstanceState $logTag")
    }

    final override fun onStart() {
        super.onStart()
        Timber.v("## onStart $logTag")
        requireActivity().title = null
    }

    final override fun onStop() {
        super.onStop()
        Timber.v("## onStop $logTag")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This is null when the layout has no R.id.container. Subclasses that override this method
        // must call super to keep the state collection.
        rootView = view.findViewById(R.id.container)
        Timber.d("## onViewCreated $logTag")

        // Collect the view model's state while the fragment's lifecycle is active.
        val state = viewModel.state
        // The coroutine ends with the view lifecycle. flowWithLifecycle on the fragment's
        // lifecycle stops collecting below STARTED and starts again once STARTED is reached.
        viewLifecycleOwner.lifecycleScope.launch {
            state
                .flowWithLifecycle(lifecycle)
                .collect(FragmentEventCollector(this@BaseFragment))
        }
    }

    /**
     * Called when the internet connection is available. Logs by default.
     */
    open fun onInternetConnected() {
        Timber.w("ConnectionState -> onInternetConnected $logTag")
    }

    /**
     * Called when the internet connection is lost. Logs by default.
     */
    open fun onNoInternetConnection() {
        Timber.w("ConnectionState -> onNoInternetConnection $logTag")
    }
}
