/*
 * Acts on the voucher screen's results for AboCodeFragment. A redeemed code is announced with its
 * validity text and closes the activity. An error hides the input and shows the message. A loaded
 * list is stored on the fragment and attached to its recycler through the fragment's adapter.
 * Other event types pass through with no effect.
 */
package app.ui

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.pdfwlclient.R
import kotlinx.coroutines.flow.FlowCollector
import state.GeneralEvents
import state.ShowMessage

/**
 * The voucher screen's events (VoucherViewModel.voucherState) as AboCodeFragment acts on them. R8
 * had merged it into app/dispatch3/CollectorAdapter (its kind 1) with unrelated collectors; its
 * branch is moved here.
 */
class AboCodeEventCollector(private val fragment: AboCodeFragment) : FlowCollector<AbstractComponent> {
    override suspend fun emit(value: AbstractComponent) {
        when (value) {
            is OnAboCodeConsumed -> {
                // The validity text is formatted with the fragment's date helper and sent on the
                // app-wide message bus, not shown by this fragment directly.
                val dateText = value.aboCode.formatValidity(fragment.requireActivity(), fragment.dateUtil)
                GeneralEvents.emit(ShowMessage(dateText))
                // The result carrying the issue id is set only when one was given; finish() runs
                // in either case.
                if (fragment.clickedIssueId != null) {
                    val intent = Intent().apply { putExtra("BUNDLE_ISSUE_ID", fragment.clickedIssueId) }
                    // The result is set before finish(), so it goes back with the issue id under
                    // BUNDLE_ISSUE_ID.
                    fragment.requireActivity().setResult(3085, intent)
                }
                fragment.requireActivity().finish()
            }
            is OnAboCodeError -> {
                fragment.setInputVisible(false)
                fragment.showMessage(value.error)
            }
            is OnAboCodesLoaded -> {
                fragment.aboCodes = value.aboCodes
                // With an empty list the recycler view is left as it is, and no adapter is
                // attached.
                if (fragment.aboCodes.isNotEmpty()) {
                    // binding and adapter are asserted non-null, so this event must arrive while
                    // the fragment's view exists, or it throws.
                    fragment.binding!!.recycler.apply {
                        setHasFixedSize(true)
                        layoutManager = LinearLayoutManager(fragment.activity)
                    }
                    fragment.adapter!!.apply {
                        aboCodes = fragment.aboCodes
                        itemLayoutId = R.layout.item_abocode_card
                    }
                    fragment.binding!!.recycler.adapter = fragment.adapter
                }
            }
        }
    }
}
