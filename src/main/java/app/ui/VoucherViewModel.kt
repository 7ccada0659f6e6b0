/*
 * Loads and redeems vouchers and reports each result as an event on a shared flow. loadVouchers
 * and consumeVoucher each run DataManager work through runWithContext inside viewModelScope. They
 * then emit OnAboCodesLoaded, OnAboCodeConsumed or OnAboCodeError. attachView collects those
 * events in the view's lifecycle scope and forwards each to the matching AboCodeView callback, so
 * attachView must be called before the loads or redeems whose results the view should get. A
 * successful redeem also sends an AboCodeRedeem statistic before its event.
 */
package app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data2.DataManager
import app.data2.consumeVoucher
import app.data2.getAllVouchersForDevice
import app.imagecache.ApiException as ClientException
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import timber.log.Timber
import app.model.api.Voucher
import app.stats.StatisticsManager
import app.stats.VoucherStatsEvent
import androidx.lifecycle.lifecycleScope
import at.apa.pdfwlclient.ui.abocode.AboCodeView
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class VoucherViewModel(private val dataManager: DataManager,
                       private val statsManager: StatisticsManager) : ViewModel() {

    // Guards against concurrent loads; only reset when loading fails
    private val loading: AtomicBoolean = AtomicBoolean(false)

    /**
     * Created with no replay or buffer: an event emitted while nothing collects is dropped, and
     * emit suspends until every collector has taken it.
     */
    private val voucherFlow = MutableSharedFlow<AbstractComponent>()
    val voucherState = voucherFlow.asSharedFlow()

    fun loadVouchers() {
        // After a successful load the flag stays set, so later calls return here without
        // reloading.
        if (loading.get()) return
        loading.set(true)
        viewModelScope.launch {
            val ppRes = dataManager.runWithContext { getAllVouchersForDevice(dataManager) }
            // A result that is neither SuccessResult nor ErrorResult emits nothing and leaves the
            // flag set.
            if (ppRes is SuccessResult) {
                val list = ppRes.data
                Timber.d("getVoucherData onComplete $list")
                voucherFlow.emit(OnAboCodesLoaded(list))
            }
            if (ppRes is ErrorResult) {
                val error = ppRes.error
                Timber.e(error, "getVoucherList ${error.message}")
                loading.set(false)
            }
        }
    }

    /**
     * The onboarding's voucher page takes the events as its callbacks while it lives; it starts
     * collecting at once, so the events of a load or redeem it asks for next reach it.
     */
    fun attachView(view: AboCodeView) {
        // Collection ends when the view's lifecycle scope is cancelled.
        view.lifecycleScope.launch {
            voucherState.collect {
                when (it) {
                    is OnAboCodesLoaded -> view.onVouchersLoaded(it.aboCodes)
                    is OnAboCodeConsumed -> view.onAboCodeAccepted(it.aboCode.code ?: "")
                    is OnAboCodeError -> view.onAboCodeError(it.error)
                }
            }
        }
    }

    fun consumeVoucher(aboCode: String) {
        viewModelScope.launch {
            // Unlike loading, there is no guard here, so repeated calls each start their own
            // redeem.
            val ppRes = dataManager.runWithContext { dataManager.consumeVoucher(aboCode) }
            if (ppRes is SuccessResult) {
                // Expects consumeVoucher to return a Voucher on success; any other type throws at this
                // cast.
                val data = ppRes.data as Voucher
                Timber.d("consumeVoucher: onCompleted aboCode: $aboCode")
                // The statistic is sent before the event, so it goes out even if no view is
                // collecting.
                statsManager.sendStatistic(VoucherStatsEvent(StatsEventType.AboCodeRedeem, aboCode))
                voucherFlow.emit(OnAboCodeConsumed(data))
            }
            if (ppRes is ErrorResult) {
                val error = ppRes.error
                // The error must be a ClientException to get a resolved message; another type
                // throws ClassCastException here.
                val throwable = (error as ClientException)
                val message = dataManager.apaExceptionHandler.resolveErrorMessage(throwable)
                voucherFlow.emit(OnAboCodeError(message))
                // Logged after the emit, which may suspend until the view has taken the error.
                Timber.e(error, "consumeVoucher error: ")
            }
        }
    }


}
