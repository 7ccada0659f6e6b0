/*
 * Lets the user type a counter code and browse a list of codes. Loading and searching are handed
 * to the injected presenter, which answers through the AboCodeView callbacks. The presenter lives
 * from onCreate to onDestroy, but the view binding only exists from onCreateView to onDestroyView.
 * Codes load when the view is created, and again on reconnect if none are held. A successful
 * submit returns the issue id from the arguments to the host activity, when there is one, and
 * finishes it.
 */
package at.apa.pdfwlclient.ui.abocode

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R
import e0.StatsTracker
import e0.SubmitServiceRequest
import javax.inject.Inject
import kotlinx.coroutines.launch
import l2.ConnectionState
import l2.DateUtil
import timber.log.Timber
import r0.StatsEventWrapper
import r0.StatsManager
import s2.AboCodeBinding
import w0.AboCodeAdapter
import w0.AboCodePresenter
import w0.AboCodeView

class AboCodeFragment : BaseFragment(), AboCodeView {

  private var _binding: AboCodeBinding? = null
  /**
   * Throws if read outside onCreateView through onDestroyView, because _binding is set in the
   * first and cleared in the second.
   */
  private val binding get() = _binding!!

  @Inject lateinit var mAboCodeFragmentPresenter: AboCodePresenter
  @Inject lateinit var aboCodeAdapter: AboCodeAdapter

  @Inject lateinit var statsManager: StatsManager
  @Inject lateinit var dateUtil: DateUtil

  /**
   * Holds the last list given to showAboCodes. While it is empty, every onInternetConnected starts
   * another load.
   */
  private var aboCodes = emptyList<Any>()
  /**
   * Read from the arguments in onCreateView. It stays null when newInstance got no id, and then
   * onSubmitSuccess finishes without setting a result.
   */
  private var issueId: String? = null

  /**
   * When loading, the progress indicator is shown and the overlay container is removed from
   * layout; otherwise both are reversed.
   */
  private fun setLoadingState(loading: Boolean) {
    if (loading) {
      showProgress()
      binding.progressContainerOverlay.visibility = View.GONE
    } else {
      hideProgress()
      binding.progressContainerOverlay.visibility = View.VISIBLE
    }
  }

  private fun setupRecyclerView() {
    binding.abocodeList.apply {
      setHasFixedSize(true)
      val layoutManager = LinearLayoutManager(activity)
      setLayoutManager(layoutManager)

      // Items and row layout are set before the adapter is attached, so the first layout pass
      // draws the current codes.
      aboCodeAdapter.setItems(aboCodes)
      aboCodeAdapter.setLayoutRes(R.layout.item_abocode)
      adapter = aboCodeAdapter
    }
  }

  private fun performSearch() {
    val h = binding.counterCode.text.toString()

    // Only an empty field is rejected. Input made only of spaces passes and is sent to the
    // presenter as typed.
    if (h.isEmpty()) {
      showError(R.string.abocode_invalidinput)
      return
    }

    setLoadingState(true)
    // The search runs in the fragment's lifecycle scope and is cancelled if the fragment is
    // destroyed. The presenter answers through onSubmitSuccess or onSubmitError.
    lifecycleScope.launch { mAboCodeFragmentPresenter.search(h) }
  }

  override fun onSubmitSuccess(successMessage: String) {
    StatsTracker.serviceRequest(SubmitServiceRequest.Abocode(successMessage))

    issueId?.let {
      val intent = Intent()
      // The id goes back under the same key that newInstance used to pass it in.
      intent.putExtra("BUNDLE_ISSUE_ID", it)
      requireActivity().setResult(3085, intent)
    }

    requireActivity().finish()
  }

  override fun onInternetConnected() {
    super.onInternetConnected()

    binding.connectionStateContainer.noconnection.visibility = View.GONE
    binding.progressContainerOverlay.visibility = View.VISIBLE
    binding.counterCodeSearch.visibility = View.VISIBLE
    binding.abocodeList.visibility = View.VISIBLE

    // A reconnect after a non-empty load keeps the current list instead of fetching again.
    if (aboCodes.isEmpty()) {
      lifecycleScope.launch { mAboCodeFragmentPresenter.loadAboCodes() }
    }
  }

  override fun onNoInternetConnection() {
    super.onNoInternetConnection()
    viewUtil.show(ConnectionState.NO_CONNECTION, binding.connectionStateContainer.noconnection)
    binding.connectionStateContainer.noconnection.visibility = View.VISIBLE
    binding.progressContainerOverlay.visibility = View.INVISIBLE
    binding.counterCodeSearch.visibility = View.INVISIBLE
    binding.abocodeList.visibility = View.INVISIBLE
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Injection must come before attach, because the lateinit presenter is unset until
    // component.inject runs.
    component.inject(this)
    setHasOptionsMenu(false)

    mAboCodeFragmentPresenter.attach(this)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    _binding = AboCodeBinding.inflate(inflater, container, false)
    arguments?.let { issueId = it.getString("BUNDLE_ISSUE_ID") }

    Timber.d("AboCodeFragment onCreateView: clickedIssueId=$issueId")

    return binding.root
  }

  override fun onDestroy() {
    super.onDestroy()
    mAboCodeFragmentPresenter.detach()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  override fun onResume() {
    super.onResume()
    statsManager.track(StatsEventWrapper(StatsEvent.AboCodeScreen))
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding.progressContainerOverlay.visibility = View.INVISIBLE

    lifecycleScope.launch { mAboCodeFragmentPresenter.loadAboCodes() }

    binding.counterCodeSearch.setOnClickListener { performSearch() }
  }

  override fun onSubmitError(errorMessage: String) {
    setLoadingState(false)
    showErrorMessage(errorMessage)
  }

  override fun showAboCodes(aboCodes: List<Any>) {
    this.aboCodes = aboCodes
    // An empty list is stored but leaves the RecyclerView untouched, and it makes the next
    // reconnect load again.
    if (aboCodes.isNotEmpty()) setupRecyclerView()
  }

  companion object {
    fun newInstance(clickedIssueId: String? = null): AboCodeFragment {
      val fragment = AboCodeFragment()
      val args = Bundle()
      // A null id is stored as a null string, which onCreateView reads back as null.
      args.putString("BUNDLE_ISSUE_ID", clickedIssueId)
      fragment.arguments = args
      return fragment
    }
  }
}
