/*
 * Builds the payment products shown to the user from three sources: product records loaded through
 * the data manager, Play Billing product details for those records' ids, and the first paid shelf
 * issue. initUiPaymentProducts drives the flow. It picks the record lookup by mutation shortcut,
 * then combines getInAppPurchasesAndSubs and loadPaymentCount into one result. It maps each
 * billing detail to a UiPaymentProduct and passes the list or the error to the view on the main
 * dispatcher. Both outcomes end with hideRootView, and the view is read as nullable, so its
 * callbacks are skipped when no view is attached.
 */
package app.issues

import app.data2.getFirstCalvitraRowConfigListId
import at.apa.pdfwlclient.R
import app.billing.BillingManager
import app.data2.DataManager
import app.data2.GetPaymentProductsContinuation
import app.data2.GetPaymentProductsForMutationContinuation
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import app.model.api.IssueResponse
import app.model.api.PaymentProductInfo
import app.model.api.ShelfIssuesRequest
import app.model.api.ShelfIssuesRequestCriteria
import app.model.api.ShelfIssuesResponse
import app.mvp.BasePresenter
import androidx.fragment.app.Fragment
import app.payment.UiPaymentProduct
import app.util.DateHelper
import app.util.logDebug
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import results.combineResults
import java.util.Currency
import java.util.Locale

class PaymentProductsPresenter(
    private val dataManager: DataManager,
    private val billingManager: BillingManager,
    private val dateUtil: DateHelper,
) : BasePresenter<PaymentProductsView>() {

    /**
     * Returns subscription details only when onlyShowSubscriptions is set. Otherwise it asks for
     * subscription and in-app details for the same id list and merges them through combineResults,
     * with subscription details first in the concatenated list.
     */
    suspend fun getInAppPurchasesAndSubs(
        paymentProductIds: ArrayList<String>,
        onlyShowSubscriptions: Boolean,
    ): app.imagecache.Result<*> {
        Timber.d("getInAppPurchasesAndSubs(): paymentProductIds=$paymentProductIds")

        return try {
            if (onlyShowSubscriptions) {
                billingManager.getSubscriptionProductDetails(paymentProductIds)
            } else {
                combineResults(
                    billingManager.getSubscriptionProductDetails(paymentProductIds),
                    billingManager.getInAppPurchaseProductDetails(paymentProductIds)
                ) { subsProductDetails, inAppProductDetails ->
                    subsProductDetails + inAppProductDetails
                }
            }
        } catch (e: Exception) {
            // Any exception from the billing lookups becomes an ErrorResult, so callers always get
            // a Result rather than a throw.
            ErrorResult<Any>(e)
        }
    }

    /**
     * The four caller values are used only for products whose type is not "subs", and only when
     * non-null and non-empty. Every other product takes its date, mutation name and thumbnail from
     * the first shelf issue.
     */
    suspend fun initUiPaymentProducts(
        onlyShowSubscriptions: Boolean,
        clickedIssueId: String?,
        // for non-subscription products these replace the values of the first loaded issue
        mutationName: String?,
        mutationShortcut: String?,
        date: String?,
        thumbnail: String?,
    ) {
        Timber.d("initUIPaymentProducts: onlyShowSubscriptions=$onlyShowSubscriptions, clickedIssueId=$clickedIssueId, mutationName=$mutationName, mutationShortcut:$mutationShortcut, date=$date, thumbnail=$thumbnail")

        val paymentProductsResult = when {
            // Only mutationShortcut selects the mutation-specific record lookup; mutationName
            // plays no part in this choice.
            mutationShortcut != null ->
                dataManager.runWithContext { GetPaymentProductsForMutationContinuation(dataManager, mutationShortcut)() }

            else -> dataManager.runWithContext { GetPaymentProductsContinuation(dataManager)() }
        }

        // Holds either the record error rewrapped as ErrorResult<String>, or the combined result
        // whose data is a Triple of records, billing details and the shelf response.
        val fetchResult = when (paymentProductsResult) {
            is ErrorResult -> {
                ErrorResult<String>(paymentProductsResult.error)
            }

            is SuccessResult<*> -> {
                val paymentProducts = paymentProductsResult.data as List<PaymentProductInfo>
                val productIds = paymentProducts.map { it.productId } as ArrayList<String>
                // Arguments are evaluated left to right and both are suspend calls, so the billing
                // lookups finish before loadPaymentCount starts.
                combineResults(
                    getInAppPurchasesAndSubs(productIds, onlyShowSubscriptions),
                    loadPaymentCount()
                ) { ps, count ->
                    Triple(paymentProducts, ps, count)
                }
            }
        }

        when (fetchResult) {
            is SuccessResult<*> -> {
                // The Triple order matches the lambda above: records, billing details, shelf
                // issues response.
                val ts = fetchResult.data as Triple<List<PaymentProductInfo>, List<ProductDetails>, ShelfIssuesResponse>
                val (paymentProducts, products, shelfIssuesResponse) = ts

                // One UiPaymentProduct is built per billing detail, in billing order; a record
                // with no matching billing detail yields nothing. When find returns null,
                // description and image fall back to the billing values.
                val paymentProductsList = products.map {
                    val paymentProduct = paymentProducts.find { paymentProduct ->
                        paymentProduct.productId == it.productId
                    }

                    // Example: for an in-app product given a date, the date is parsed with
                    // defaultFormatter and reformatted. For a subscription, or a null or empty
                    // date, issueResponse[0].issueDate is used, so this path relies on the shelf
                    // response holding at least one issue. Mutation name and thumbnail below
                    // follow the same rule.
                    val uiDateString = if (date != null && date.isNotEmpty() && it.productType != "subs") {
                        dateUtil.formatMpsDateNoWeekDay(DateHelper.parseLocalDate(date, dateUtil.defaultFormatter).toLocalDate())
                    } else {
                        dateUtil.formatMpsDateNoWeekDay((shelfIssuesResponse.issueResponse[0] as IssueResponse).issueDate)
                    }

                    val uiMutationName = if (mutationName != null && mutationName.isNotEmpty() && it.productType != "subs") {
                        mutationName
                    } else {
                        (shelfIssuesResponse.issueResponse[0] as IssueResponse).mutation.name
                    }

                    val uiThumbnailUrl = if (thumbnail != null && thumbnail.isNotEmpty() && it.productType != "subs") {
                        thumbnail
                    } else {
                        (shelfIssuesResponse.issueResponse[0] as IssueResponse).firstPageThumbUrl
                    }

                    // remove a trailing " (...)" suffix from the title
                    val uiTitle = it.title.replace(Regex("(?> \\(.+?\\))$"), "")

                    // prefer description/image from our API, fall back to the Play Store one
                    val uiDescription = paymentProduct?.description ?: it.description
                    // The record's image wins; otherwise this is uiThumbnailUrl, which is the
                    // caller's thumbnail or the first issue's thumbnail.
                    val uiThumbnailUrl2 = paymentProduct?.imageUrl ?: uiThumbnailUrl
                        // Subscription prices come from the first pricing phase of the first
                        // offer; a null anywhere along that chain gives an empty price string.
                        val uiPriceString = if (it.productType == ProductType.SUBS) {
                            it.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList?.get(0)
                                ?.let { pricingPhase ->
                                    val millis: Double = pricingPhase.priceAmountMicros.toDouble() / 1_000_000
                                    val currency = Currency.getInstance(pricingPhase.priceCurrencyCode)
                                    // Maps the ISO 8601 period code to a localized label. An
                                    // unknown code gives an empty label, and so does a detached
                                    // view, because getString is then never reached.
                                    val billingPeriod = when (pricingPhase.billingPeriod) {
                                        "P1M" -> (view as Fragment?)?.getString(R.string.payment_products_month).orEmpty()
                                        "P3M" -> (view as Fragment?)?.getString(R.string.payment_products_quartal).orEmpty()
                                        "P6M" -> (view as Fragment?)?.getString(R.string.payment_products_halfyear).orEmpty()
                                        "P1Y" -> (view as Fragment?)?.getString(R.string.payment_products_year).orEmpty()
                                        "P1W" -> (view as Fragment?)?.getString(R.string.payment_products_week).orEmpty()
                                        "P4W" -> (view as Fragment?)?.getString(R.string.payment_products_fourweek).orEmpty()
                                        else -> ""
                                    }
                                    // German formatting uses a dot for grouping and a comma for
                                    // decimals, so 1234.5 formats as "1.234,50", giving e.g. "4,99
                                    // € " followed by the period label.
                                    val priceString = String.format(Locale.GERMAN, "%,.2f", millis)
                                    "$priceString ${currency.symbol} $billingPeriod"
                                }.orEmpty()
                        } else {
                            // One-time prices need both currency code and micros; if either is
                            // missing, the price string is empty.
                            val currencyCode = it.oneTimePurchaseOfferDetails?.priceCurrencyCode
                            val priceMicros = it.oneTimePurchaseOfferDetails?.priceAmountMicros
                            if (currencyCode != null && priceMicros != null) {
                                val millis: Double = priceMicros.toDouble() / 1_000_000
                                val currency = Currency.getInstance(currencyCode)
                                val priceString = String.format(Locale.GERMAN, "%,.2f", millis)
                                "$priceString ${currency.symbol}"
                            } else {
                                ""
                            }
                        }

                    // title/price from Play Billing, description/image preferably from our API
                    UiPaymentProduct(
                        name = uiTitle,
                        description = uiDescription,
                        price = uiPriceString,
                        paymentType = it.productType,
                        productId = it.productId,
                        thumbnailUrl = uiThumbnailUrl2,
                        mutation = uiMutationName,
                        issueDate = uiDateString,
                    )
                }

                // View callbacks run on the main dispatcher because this method may be resumed on
                // another thread by the data and billing calls.
                withContext(Dispatchers.Main) {
                    Timber.d("initUIPaymentProducts(): Created UI payment products successfully: $paymentProductsList")
                    view?.run {
                        onLoadPaymentProductsSuccessfully(paymentProductsList)
                        hideRootView()
                    }
                }
            }

            is ErrorResult -> {
                // Failures from the record lookup, billing or the shelf request all arrive here as
                // one error, which is logged and given to the view.
                withContext(Dispatchers.Main) {
                    Timber.e(fetchResult.error, "initUIPaymentProducts(): Creating UI payment products failed")
                    view?.run {
                        onLoadPaymentProductsFailed(fetchResult.error)
                        hideRootView()
                    }
                }
            }
        }
    }

    // loads the first issue of the paid shelf issues
    suspend fun loadPaymentCount(): app.imagecache.Result<*> {
        // The first stored shelf row config goes into the request criteria, while page 0 and
        // size 1 fetch only the first issue.
        return dataManager.databaseHelper.getFirstCalvitraRowConfigListId().let {
            // A missing row config id is sent as 0 in the criteria.
            val offlineIssueRequest = ShelfIssuesRequest(
                page = 0,
                size = 1,
                criteria = ShelfIssuesRequestCriteria(
                    calvitraRowConfigId = it ?: 0,
                )
            )

            // The raw shelf result is returned unchanged, so its error or its ShelfIssuesResponse
            // becomes the third part of the combined result in initUiPaymentProducts.
            dataManager.runWithContext { dataManager.apiService.getShelfIssues(offlineIssueRequest) }
        }
    }
}
