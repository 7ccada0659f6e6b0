/*
 * Shows the device's vouchers and a field for redeeming a code. onCreate fetches the date, view
 * and statistics helpers, and this must happen before onCreateView builds the list adapter with
 * the date helper. onViewCreated wires the redeem button, collects the view model's voucher state
 * into AboCodeEventCollector, and loads vouchers only when a connection is reported. The
 * connectivity callbacks switch between the error layout and the content. binding exists only
 * between onCreateView and onDestroyView.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.model.api.Voucher
import app.mvp.BaseActivity
import app.mvp.BaseFragment
import app.stats.StatsWrapperDefault as DefaultStatsWrapper
import app.stats.StatisticsManager
import app.util.DateHelper
import app.util.DialogStyle
import app.util.ViewHelper
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.databinding.AboCodeFragmentBinding
import kotlinx.coroutines.launch
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import state.AppDispatchers
import timber.log.Timber

/**
 * The voucher screen (AboCodeActivity, the sign-in screen's voucher chip): the device's vouchers
 * and a field to redeem a code. It runs on app/mvp's BaseFragment (fields from the fragment
 * component, the connection state from the app's bus); its Hilt base of another version is gone.
 */
class AboCodeFragment : BaseFragment() {
    /**
     * onInternetConnected reloads vouchers only while this list is empty.
     */
    var aboCodes: List<Voucher?> = emptyList()
    /**
     * Null outside the view's lifetime, so the non-null assertions on it throw if used then.
     */
    var binding: AboCodeFragmentBinding? = null
    var adapter: AboCodeItemAdapter? = null
    /**
     * Created lazily on first access, which here is in onViewCreated. The factory needs
     * statsManager, which onCreate has already set by then.
     */
    val viewModel by viewModels<VoucherViewModel> {
        viewModelFactory {
            initializer {
                VoucherViewModel(fragmentComponent.appComponent.dataManagerProvider.get(), statsManager)
            }
        }
    }

    /**
     * Read from the arguments under BUNDLE_ISSUE_ID and null when there are no arguments. In this
     * class it is only logged.
     */
    var clickedIssueId: String? = null

    lateinit var dateUtil: DateHelper
    lateinit var statsManager: StatisticsManager

    /**
     * Passing true hides the input and shows the screen's progress. Passing false shows it and
     * hides the progress.
     */
    fun setInputVisible(visible: Boolean) {
        // The cast requires the host activity to be a BaseActivity.
        if (visible) {
            (requireActivity() as BaseActivity).showProgress()
            binding!!.inputLayout.visibility = View.GONE
        } else {
            (requireActivity() as BaseActivity).hideProgress()
            binding!!.inputLayout.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, which needs dateUtil to build the adapter.
        val appComponent = fragmentComponent.appComponent
        viewUtil = appComponent.viewHelperProvider.get()
        dateUtil = appComponent.dateHelperProvider.get()
        statsManager = appComponent.statisticsManagerProvider.get()
    }

    fun setContentVisible(visible: Boolean) {
        val contentVisibility: Int
        if (visible) {
            contentVisibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the input, button and list in the layout while they are hidden.
            contentVisibility = View.INVISIBLE
        }
        binding!!.inputLayout.visibility = contentVisibility
        binding!!.button.visibility = contentVisibility
        binding!!.recycler.visibility = contentVisibility
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = AboCodeFragmentBinding.inflate(inflater, container, false)
        this.binding = b

        val arguments = arguments

        if (arguments != null) {
            clickedIssueId = arguments.getString("BUNDLE_ISSUE_ID")
        }

        Timber.d("AboCodeFragment onCreateView: clickedIssueId=" + clickedIssueId)

        val context = requireContext()
        // A new adapter is created for each view, with the date helper set in onCreate.
        this.adapter = AboCodeItemAdapter(context, dateUtil)

        return b.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view's objects.
        this.binding = null
    }

    override fun onResume() {
        super.onResume()
        // Sends the screen statistic on every resume, not only the first.
        statsManager.sendStatistic(DefaultStatsWrapper(StatsEventType.AboCodeScreen))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Redeems the code in the field; an empty field shows the error instead (app/util
        // ClickDispatcher's kind 2, out of that R8 merge).
        binding!!.button.setOnClickListener {
            // Assumes the input layout contains an EditText.
            val code = binding!!.inputLayout.editText!!.text.toString()
            if (code.isEmpty()) {
                showMessageResource(R.string.errorMessageAboCode)
            } else {
                // Hides the input and shows progress before the redeem request starts, so the code
                // cannot be resubmitted while the request runs.
                setInputVisible(true)
                viewModel.consumeVoucher(code)
            }
        }

        val stateHolder = viewModel.voucherState

        // Collection runs only while the fragment's lifecycle is at least STARTED, and it is
        // cancelled with the view lifecycle's scope.
        viewLifecycleOwner.lifecycleScope.launch {
            stateHolder.flowWithLifecycle(lifecycle).collect(
                AboCodeEventCollector(this@AboCodeFragment)
            )
        }

        // A missing connection state counts as offline and shows the error layout.
        if (AppDispatchers.connectionState.value?.isWithInternet == true) {
            viewModel.loadVouchers()
        } else {
            onNoInternetConnection()
        }
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        // Hides the error layout and brings back the content hidden by onNoInternetConnection.
        this.binding!!.loadingRow.rootAlt.visibility = View.GONE
        setContentVisible(true)

        // Avoids fetching again when vouchers are already present.
        if (this.aboCodes.isEmpty()) {
            viewModel.loadVouchers()
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // Binds the light error style into the loading row before showing it, and hides the
        // content.
        ViewHelper.bindErrorLayout(DialogStyle.lightStyle, binding!!.loadingRow.rootAlt)
        this.binding!!.loadingRow.rootAlt.visibility = View.VISIBLE
        setContentVisible(false)
    }
}
