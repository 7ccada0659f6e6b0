package app.issues

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.data2.AuthFlowManager
import app.events.ConnectionChangedEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.settings.PreferenceActivity
import at.apa.pdfwlclient.ui.settings.PreferenceFragment
import backend.BackendServer
import android.app.Activity
import app.billing.BillingManager
import com.android.billingclient.api.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import signin.SignInSupport
import signin.SignInSupport.runUntil
import signin.SignInSupport.texts
import state.AppDispatchers
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * J20, in-app purchase: with native purchase enabled in the application features, the sign-in screen shows the
 * product list (NativeAuthFragment): the backend's payment products with the store's details; buying one answers
 * unpaid, as no store is connected here. The settings' restore sends the subscriptions the store owns to the backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProductListTest {

    /**
     * The store as this test sets it: product details (the store's title and price) for the backend's product ids; no
     * store is connected here, so every other answer is unpaid (billing unavailable, no purchases but those the test
     * gives it as [owned]), and a purchase flow ends unavailable as the store reports it to the app's purchases
     * listener (BillingManager).
     */
    private class TestStore(
        private val purchases: PurchasesUpdatedListener,
        private val owned: List<Purchase> = emptyList(),
        private val held: Queue<() -> Unit>? = null,
    ) : BillingClient() {
        private val unavailable = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE).build()

        /** Answers at once, or, given [held], keeps its answer there until the test gives it. */
        override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
            @Suppress("UNCHECKED_CAST") val products = params.zza() as List<QueryProductDetailsParams.Product>
            val details = products.mapNotNull { product -> STORE[product.zza()]?.takeIf { it.contains("\"type\":\"${product.zzb()}\"") } }
                .map { json -> ProductDetails::class.java.getDeclaredConstructor(String::class.java).apply { isAccessible = true }.newInstance(json) }
            val answer = { listener.onProductDetailsResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), details) }
            if (held != null) held.add(answer) else answer()
        }

        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            purchases.onPurchasesUpdated(unavailable, null)
            return unavailable
        }

        override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
            if (owned.isEmpty()) listener.onQueryPurchasesResponse(unavailable, emptyList())
            else listener.onQueryPurchasesResponse(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), owned)
        override fun queryPurchasesAsync(type: String, listener: PurchasesResponseListener) = listener.onQueryPurchasesResponse(unavailable, emptyList())
        override fun isReady() = true
        override fun getConnectionState() = ConnectionState.CONNECTED
        override fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(unavailable)
        override fun endConnection() {}
        override fun isFeatureSupported(feature: String) = unavailable
        override fun showAlternativeBillingOnlyInformationDialog(a: Activity, l: AlternativeBillingOnlyInformationDialogListener) = unavailable
        override fun showExternalOfferInformationDialog(a: Activity, l: ExternalOfferInformationDialogListener) = unavailable
        override fun showInAppMessages(a: Activity, p: InAppMessageParams, l: InAppMessageResponseListener) = unavailable
        override fun acknowledgePurchase(p: AcknowledgePurchaseParams, l: AcknowledgePurchaseResponseListener) = l.onAcknowledgePurchaseResponse(unavailable)
        override fun consumeAsync(p: ConsumeParams, l: ConsumeResponseListener) = l.onConsumeResponse(unavailable, p.purchaseToken)
        override fun createAlternativeBillingOnlyReportingDetailsAsync(l: AlternativeBillingOnlyReportingDetailsListener) {}
        override fun createExternalOfferReportingDetailsAsync(l: ExternalOfferReportingDetailsListener) {}
        override fun getBillingConfigAsync(p: GetBillingConfigParams, l: BillingConfigResponseListener) {}
        override fun isAlternativeBillingOnlyAvailableAsync(l: AlternativeBillingOnlyAvailabilityListener) {}
        override fun isExternalOfferAvailableAsync(l: ExternalOfferAvailabilityListener) {}
        @Deprecated("Deprecated in Play Billing") override fun queryPurchaseHistoryAsync(p: QueryPurchaseHistoryParams, l: PurchaseHistoryResponseListener) = l.onPurchaseHistoryResponse(unavailable, null)
        @Deprecated("Deprecated in Play Billing") override fun queryPurchaseHistoryAsync(type: String, l: PurchaseHistoryResponseListener) = l.onPurchaseHistoryResponse(unavailable, null)
        @Deprecated("Deprecated in Play Billing") override fun querySkuDetailsAsync(p: SkuDetailsParams, l: SkuDetailsResponseListener) = l.onSkuDetailsResponse(unavailable, null)
    }

    companion object {
        private val STORE = mapOf(
            "sample.abo.monthly" to """{"productId":"sample.abo.monthly","type":"subs","title":"Monthly (Sample)","name":"Monthly",
                "description":"Store description","skuDetailsToken":"t1","subscriptionOfferDetails":[{"basePlanId":"monthly",
                "offerIdToken":"o1","offerTags":[],"pricingPhases":[{"priceAmountMicros":4990000,"priceCurrencyCode":"EUR",
                "formattedPrice":"€4.99","billingPeriod":"P1M","recurrenceMode":1,"billingCycleCount":0}]}]}""",
            "sample.issue.me" to """{"productId":"sample.issue.me","type":"inapp","title":"Morning Edition (Sample)","name":"Morning Edition",
                "description":"Store description","skuDetailsToken":"t2","oneTimePurchaseOfferDetails":{"priceAmountMicros":1290000,
                "priceCurrencyCode":"EUR","formattedPrice":"€1.29","offerIdToken":"o2"}}""",
        )
    }

    private val backend = BackendServer(0).start()
    private val app = ApplicationProvider.getApplicationContext<APAWlApp>()
    private var screen: ActivityController<NativeAuthActivity>? = null

    @Before
    fun nativePurchaseSetting() {
        SignInSupport.prepare(app, backend)
        SignInSupport.storeSettings(app, features = { it.isNativeIAPEnabled = true })
        AppDispatchers.connectionState.value = ConnectionChangedEvent(true, true)
        useStore()
    }

    /** The store this test sets takes the place of the app's unconnected Play Billing client. */
    private fun useStore(owned: List<Purchase> = emptyList(), held: Queue<() -> Unit>? = null) {
        val billingManager = app.component().billingManagerProvider.get()
        BillingManager::class.java.getDeclaredField("billingClient").apply { isAccessible = true }.set(billingManager, TestStore(billingManager, owned, held))
    }

    @After
    fun stopBackend() {
        Thread.currentThread().uncaughtExceptionHandler = null
        screen?.pause()?.stop()?.destroy()
        backend.stop()
        SignInSupport.reset()
    }

    @Test
    fun productListShowsTheBackendsProductsAndAPurchaseAnswersUnpaid() {
        screen = Robolectric.buildActivity(NativeAuthActivity::class.java, AuthFlowManager.nativeAuthIntent(app, "1001", null, null)).setup()
        val activity = screen!!.get()
        var list: RecyclerView? = null
        runUntil("no product list") {
            list = activity.supportFragmentManager.findFragmentByTag("NativeAuthFragment")?.view?.findViewById(R.id.product_list)
            list?.childCount == 2
        }
        val rows = (0 until 2).map { texts(list!!.getChildAt(it)) }
        // Title and price (on the buy button) from the store, description from the backend.
        assertTrue(rows[0].toString(), rows[0].containsAll(listOf("Monthly", "All issues, one month", "4,99 € " + app.getString(R.string.payment_products_month))))
        assertTrue(rows[1].toString(), rows[1].containsAll(listOf("Morning Edition", "One Morning Edition issue", "1,29 €")))

        list!!.getChildAt(1).findViewById<Button>(R.id.product_shop_item_button)!!.performClick()
        runUntil("no purchase answer") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.purchase_failed_please_try_later) }
        assertFalse(activity.isFinishing)
    }

    /**
     * The login opened while the products still load (it takes the product list's place on the back stack): the load
     * begun for the list's view, answered once that view is gone, touches no view; back from the login, the list loads
     * its products again.
     */
    @Test
    fun theLoginOpenedWhileTheProductsLoadLeavesThemToLoadAgainOnTheWayBack() {
        val held = ConcurrentLinkedQueue<() -> Unit>()
        useStore(held = held)
        // A coroutine's uncaught exception (which ends the app on a phone) goes to the thread's handler.
        val uncaught = mutableListOf<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> uncaught += e }
        screen = Robolectric.buildActivity(NativeAuthActivity::class.java, AuthFlowManager.nativeAuthIntent(app, "1001", null, null)).setup()
        val activity = screen!!.get()
        runUntil("the store was not asked") { held.isNotEmpty() }
        val products = activity.supportFragmentManager.findFragmentByTag("NativeAuthFragment")!!
        products.requireView().findViewById<Button>(R.id.purchase_button)!!.performClick()
        runUntil("no login") { products.view == null && activity.supportFragmentManager.findFragmentByTag("LoginFragment") != null }

        useStore()
        held.poll()!!()
        // The answered load has its turns (a second of them) to reach the view that is gone.
        val end = System.currentTimeMillis() + 1_000
        runUntil { System.currentTimeMillis() > end }
        assertEquals(listOf<Throwable>(), uncaught)

        activity.onBackPressedDispatcher.onBackPressed()
        runUntil("no product list again") { products.view?.findViewById<RecyclerView>(R.id.product_list)?.childCount == 2 }
    }

    /**
     * The settings' restore entry (the subscription category's) restores the subscriptions the store reports owned
     * on the backend: none owned, it says there is nothing to restore; an owned one goes to the backend's restore as
     * its payment string (the backend refuses it: no store here).
     */
    @Test
    fun theSettingsRestoreSendsTheOwnedSubscriptionsToTheBackend() {
        val settings = Robolectric.buildActivity(PreferenceActivity::class.java).setup()
        val fragment = settings.get().supportFragmentManager.findFragmentById(R.id.settings_fragment) as PreferenceFragment
        fragment.subscriptionRenew.performClick()
        runUntil("no answer to the restore") {
            settings.get().findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text == app.getString(R.string.billing_restore_not_available)
        }

        useStore(listOf(Purchase("""{"orderId":"GPA.0001","packageName":"${app.packageName}","productId":"sample.abo.monthly","purchaseToken":"token1","purchaseState":1}""", "signature")))
        fragment.subscriptionRenew.performClick()
        runUntil("no restore at the backend") { backend.restoredPayments().isNotEmpty() }
        assertEquals(listOf("sample.abo.monthly/GPA.0001/orderhash_notusedanymore/${app.packageName}/token1"), backend.restoredPayments())
        settings.pause().stop().destroy()
    }
}
