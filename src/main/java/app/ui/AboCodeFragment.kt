package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.model.api.Voucher
import app.stats.DefaultStatsWrapper
import app.stats.StatisticsManager
import app.ui3.ConnectedEvent
import app.ui3.NoneEvent
import app.util.ClickDispatcher
import app.util.DateHelper
import app.util.DialogStyle
import app.util.ViewHelper
import at.apa.pdfwlclient.databinding.AboCodeFragmentBinding
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import stats.StatsEventType
import timber.log.Timber
import app.dispatch3.CollectorAdapter

@AndroidEntryPoint
class AboCodeFragment : HiltFragment() {
    var aboCodes: List<Voucher?> = emptyList()
    var binding: AboCodeFragmentBinding? = null
    var adapter: AboCodeAdapter? = null
    val viewModel by viewModels<AboCodeViewModel>()

    var clickedIssueId: String? = null

    @Inject
    lateinit var viewUtil: ViewHelper
    @Inject
    lateinit var dateUtil: DateHelper
    @Inject
    lateinit var statsManager: StatisticsManager

    /**
     * Passing true hides the input and posts NoneEvent. Passing false shows it and posts
     * ConnectedEvent.
     */
    fun setInputVisible(visible: Boolean) {
        if (visible) {
            state().updateState(NoneEvent)
            binding!!.inputLayout.visibility = View.GONE
        } else {
            state().updateState(ConnectedEvent)
            binding!!.inputLayout.visibility = View.VISIBLE
        }
    }

    fun setContentVisible(visible: Boolean) {
        val contentVisibility: Int
        if (visible) {
            contentVisibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the content's space while the loading row shows.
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
            // Stays null when the fragment gets no arguments or no issue id.
            clickedIssueId = arguments.getString("BUNDLE_ISSUE_ID")
        }

        Timber.d("AboCodeFragment onCreateView: clickedIssueId=" + clickedIssueId)

        val context = requireContext()
        // This is the abo code constructor, so the adapter runs in mode 0.
        this.adapter = AboCodeAdapter(context, dateUtil)

        return b.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the destroyed view; any binding!! call after this throws.
        this.binding = null
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, not only on first creation.
        statsManager.sendStatistic(DefaultStatsWrapper(StatsEventType.AboCodeScreen))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.button.setOnClickListener(ClickDispatcher(2, this))

        val stateHolder = viewModel.voucherState

        // Collection lives in the view lifecycle's scope, and flowWithLifecycle pauses it while
        // the fragment is below STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            stateHolder.flowWithLifecycle(lifecycle).collect(
                CollectorAdapter<Any?>(
                    1,
                    this@AboCodeFragment
                )
            )
        }

        // When offline, the loading layout is shown, and vouchers are loaded later from
        // showContent.
        if (state().isConnected) {
            viewModel.loadVouchers()
        } else {
            showLoading()
        }
    }

    override fun showContent() {
        super.showContent()
        this.binding!!.loadingRow.rootAlt.visibility = View.GONE
        setContentVisible(true)

        // Loads only while no codes are held, so repeated showContent calls do not fetch again.
        if (this.aboCodes.isEmpty()) {
            viewModel.loadVouchers()
        }
    }

    override fun showLoading() {
        super.showLoading()
        viewUtil.bindErrorLayout(DialogStyle.lightStyle, binding!!.loadingRow.rootAlt)
        this.binding!!.loadingRow.rootAlt.visibility = View.VISIBLE
        setContentVisible(false)
    }
}
