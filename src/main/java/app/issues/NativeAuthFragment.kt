/*
 * Dependencies come from the fragment and app components in onCreate. onCreateView reads the
 * arguments and attaches the presenter, and onViewCreated sets up the buttons, the login panel and
 * the presenter job. The view binding exists only between onCreateView and onDestroyView, where
 * the presenter is detached. A pending subscription error from the arguments is shown through the
 * host NativeAuthActivity. Both billing callbacks clear the billing manager's listener before they
 * finish the activity or show a message.
 */
package app.issues

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.billing.BillingListener
import app.billing.BillingManager
import timber.log.Timber
import app.data2.DataManager
import app.databinding.FragmentNativeAuthBinding
import app.mvp.BaseFragment
import app.mvp.IssueSelectionListener
import app.payment.UiPaymentProduct
import app.settings.AboLoginManager
import app.settings.ClientSettingsHelper
import app.util.UrlHelper
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import com.android.billingclient.api.BillingClient.ProductType
import kotlinx.coroutines.launch

/**
 * Acts as the view for the payment products presenter and as the billing listener; it finishes its
 * activity with an issue to open or shows an error message. The products the presenter loads are
 * listed, each with a buy button that starts the store's purchase flow.
 */
class NativeAuthFragment : BaseFragment(), IssueSelectionListener, BillingListener, PaymentProductsView {
    internal lateinit var clientSettingsHelper: ClientSettingsHelper
    private lateinit var loginHelper: AboLoginManager
    internal lateinit var dataManager: DataManager
    private lateinit var urlHelper: UrlHelper
    /**
     * Read from the fragment arguments on every onCreateView; a missing key leaves the value null,
     * and a missing bundle keeps the earlier values.
     */
    internal var issueId: String? = null
    internal var newsItemId: String? = null
    internal var mutationName: String? = null
    internal var mutationShortcut: String? = null
    internal var issueDate: String? = null
    internal var issueThumbnail: String? = null
    internal var aboResultCode: String? = null
    internal var aboCustomerErrorMessage: String? = null
    internal var aboCustomerErrorCode: String? = null
    /**
     * Both flags become false when their argument is missing; onlyShowSubscriptions hides the
     * login panel and is passed to the product list as hideSubtitle.
     */
    internal var onlyShowSubscriptions = false
    internal var appAuthEnabled = false
    /**
     * Non-null only between onCreateView and onDestroyView, so the !! accesses below throw if used
     * outside that window.
     */
    internal var binding: FragmentNativeAuthBinding? = null
    internal lateinit var nativeAuthPresenter: PaymentProductsPresenter
    internal lateinit var billingManager: BillingManager

    /**
     * Hiding the root view also makes the loading view INVISIBLE, keeping its space in the layout,
     * while showRootView makes it VISIBLE again.
     */
    override fun hideRootView() {
        super.hideRootView()
        binding!!.loadingView.visibility = View.INVISIBLE
    }

    override fun showRootView() {
        super.showRootView()
        binding!!.loadingView.visibility = View.VISIBLE
    }

    /**
     * GONE rather than INVISIBLE, so the hidden panel takes no layout space.
     */
    fun setPanelVisible(visible: Boolean) {
        binding!!.panelLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun getUrlHelper(): UrlHelper {
        return urlHelper
    }

    override fun triggerIssueOpening(issueId: String, newsItemId: String?) {
        Timber.d("Billing -> triggerIssueOpening: issueId=$issueId, newsItemId=$newsItemId")
        // Clearing the listener first means no further billing callbacks reach a listener once the
        // activity is finishing.
        billingManager.listener = null
        val intent = Intent()
        intent.putExtra("BUNDLE_ISSUE_ID", issueId)
        intent.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
        // Result code that tells the calling activity to open the issue
        requireActivity().setResult(3080, intent)
        requireActivity().finish()
    }

    override fun onBillingError(errorMessage: String) {
        // As in triggerIssueOpening, the listener is cleared before the message appears.
        billingManager.listener = null
        showMessage(errorMessage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every dependency is resolved here, before onCreateView attaches the presenter and
        // onViewCreated reads the settings and login state. The presenter provider's result is
        // cast, so a different type throws ClassCastException.
        val fragmentComponent = fragmentComponent
        val appComponent = fragmentComponent.appComponent
        viewUtil = appComponent.viewHelperProvider.get()
        nativeAuthPresenter = fragmentComponent.componentHolder.provider21.get() as PaymentProductsPresenter
        urlHelper = appComponent.urlHelperProvider.get()
        billingManager = appComponent.billingManagerProvider.get()
        clientSettingsHelper = appComponent.clientSettingsHelperProvider.get()
        loginHelper = appComponent.aboLoginManagerProvider.get()
        dataManager = appComponent.dataManagerProvider.get()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentNativeAuthBinding.inflate(inflater, container, false)
        this.binding = binding
        val args = arguments
        if (args != null) {
            issueId = args.getString("BUNDLE_ISSUE_ID")
            mutationName = args.getString("BUNDLE_MUTATIONNAME")
            mutationShortcut = args.getString("BUNDLE_MUTATION_SHORTCUT")
            issueDate = args.getString("BUNDLE_ISSUEDATE")
            newsItemId = args.getString("BUNDLE_NEWSITEM_ID")
            issueThumbnail = args.getString("BUNDLE_ISSUETHUMBNAIL")
            aboResultCode = args.getString("BUNDLE_ABO_RESULTCODE")
            aboCustomerErrorMessage = args.getString("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
            aboCustomerErrorCode = args.getString("BUNDLE_ABO_CUSTOMERERRORCODE")
            onlyShowSubscriptions = args.getBoolean("BUNDLE_ONLYSHOWSUBSCRIPTIONS")
            appAuthEnabled = args.getBoolean("BUNDLE_APPAUTHENABLED")
        }
        Timber.d(
            "onCreateView: clickedIssueId=" + issueId + ", newsItemId=" + newsItemId + ", " +
                    "mutationName=" + mutationName + ", mutationShortcut=" + mutationShortcut + ", " +
                    "date=" + issueDate + ", thumbnail=" + issueThumbnail + ", " +
                    "aboResultCode=" + aboResultCode + ", customerErrorMessage=" + aboCustomerErrorMessage + ", " +
                    "customerErrorCode=" + aboCustomerErrorCode + ", onlyShowSubscriptions=" + onlyShowSubscriptions + ", " +
                    "appAuthEnabled=" + appAuthEnabled
        )
        // The presenter is attached per view creation and detached with the view in
        // onDestroyView.
        nativeAuthPresenter.attachView(this)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the attachView call in onCreateView, and the binding is released after it.
        nativeAuthPresenter.detachView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading view is made visible before the presenter job is launched.
        showRootView()
        // The number selects which action the click listener performs
        binding!!.cancelButton.setOnClickListener(NativeAuthClickListener(this, 0))
        binding!!.continueButton.setOnClickListener(NativeAuthClickListener(this, 1))
        val clientSettings = clientSettingsHelper.settings
        val defaultIssueId = clientSettings.publisherTestAboUrl?.url ?: ""
        // The link button is only shown when the client settings provide a non-empty test
        // subscription link; it opens in the browser (app.widget.config ClickDispatcher's kind 4,
        // out of that R8 merge).
        if (defaultIssueId.length > 0) {
            binding!!.linkButton.setOnClickListener { urlHelper.openExternalUrl(requireActivity(), defaultIssueId) {} }
            binding!!.linkButton.visibility = View.VISIBLE
        } else {
            binding!!.linkButton.visibility = View.GONE
        }
        binding!!.closeButton.setOnClickListener(NativeAuthClickListener(this, 2))
        binding!!.loginButton.setOnClickListener(NativeAuthClickListener(this, 3))
        binding!!.helpButton.setOnClickListener(NativeAuthClickListener(this, 4))
        binding!!.purchaseButton.setOnClickListener(NativeAuthClickListener(this, 5))
        val cs = clientSettingsHelper.settings
        // The login panel needs all three: login available in the client settings, not
        // subscriptions-only mode, and no user logged in. For example, a logged-in user with login
        // available still gets GONE.
        val showLogin = cs.loginAvailable && !onlyShowSubscriptions && !loginHelper.isLoggedIn()
        binding!!.loginPanel.visibility = if (showLogin) View.VISIBLE else View.GONE

        // The presenter work starts in the view's lifecycle scope, so it is cancelled when the
        // view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { NativeAuthPresenterJob(this@NativeAuthFragment) }

        // The early return needs both the message and the result code to be null or empty. A
        // result code alone, e.g. message null and code "X", still shows the dialog with a null
        // message.
        if (aboCustomerErrorMessage.isNullOrEmpty() && aboResultCode.isNullOrEmpty()) {
            return
        }
        // The cast throws if this fragment is hosted by an activity other than NativeAuthActivity.
        val requireActivity = requireActivity()
        (requireActivity as NativeAuthActivity).showErrorDialog(aboCustomerErrorMessage, aboResultCode)
        // The values are cleared after the dialog, but onCreateView reads them from the arguments
        // again, so a recreated view shows the dialog once more.
        aboCustomerErrorMessage = null
        aboResultCode = null
        aboCustomerErrorCode = null
    }

    /** The products to buy: a row each, whose buy button starts the store's purchase flow for this screen's issue. */
    override fun onLoadPaymentProductsSuccessfully(products: List<UiPaymentProduct>) {
        // The list is copied into a new ArrayList, and onlyShowSubscriptions becomes the adapter's
        // hideSubtitle flag, which hides the mutation and issue date of one-time products.
        val adapter = ProductAdapter(ArrayList(products), onlyShowSubscriptions)
        // The purchase is a subscription only when the product's type equals ProductType.SUBS.
        // This fragment is passed as the billing listener, together with this screen's issue and
        // news item ids.
        adapter.selectionListener = { product ->
            billingManager.launchPurchaseFlow(this, requireActivity(), product.paymentType == ProductType.SUBS, product.productId, issueId, newsItemId)
        }
        // Each successful load sets a new layout manager and adapter, replacing any earlier list.
        binding!!.productList.layoutManager = LinearLayoutManager(requireContext())
        binding!!.productList.adapter = adapter
    }

    override fun onLoadPaymentProductsFailed(error: Exception) {
        // The exception is only logged; the user sees the generic error string.
        Timber.e(error, "NativeAuthFragment -> the payment products could not be loaded")
        showMessage(getString(R.string.error_general))
    }
}
