package app.issues

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.billing.BillingListener
import app.billing.BillingManager
import timber.log.Timber
import app.data2.DataStore
import app.feed.ChipPanelBinding
import app.mvp.BaseFragment
import app.settings.AboLoginManager
import app.settings.AppSettingsHelper
import app.settings.ClientSettingsHelper
import app.util.UrlHelper
import app.widget.config.ClickDispatcher
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import kotlinx.coroutines.launch

/**
 * Acts as the view for NativeAuthPresenter and as the billing listener; it finishes its activity
 * with an issue to open or shows an error message.
 */
class NativeAuthFragment : BaseFragment(), IssueSelectionListener, BillingListener {
    private lateinit var clientSettingsHelper: ClientSettingsHelper
    private lateinit var loginHelper: AboLoginManager
    private lateinit var dataStore: DataStore
    private lateinit var urlHelper: UrlHelper
    private lateinit var appSettingsHelper: AppSettingsHelper
    private var issueId: String? = null
    private var newsItemId: String? = null
    private var mutationName: String? = null
    private var mutationShortcut: String? = null
    private var issueDate: String? = null
    private var issueThumbnail: String? = null
    private var aboResultCode: String? = null
    private var aboCustomerErrorMessage: String? = null
    private var aboCustomerErrorCode: String? = null
    private var onlyShowSubscriptions = false
    private var appAuthEnabled = false
    private var binding: ChipPanelBinding? = null
    private lateinit var nativeAuthPresenter: NativeAuthPresenter
    private lateinit var billingManager: BillingManager

    /**
     * Loading view visibility is set opposite to the root view state, so it is hidden when the
     * root view is hidden.
     */
    override fun hideRootView() {
        super.hideRootView()
        binding!!.loadingView.visibility = View.INVISIBLE
    }

    override fun showRootView() {
        super.showRootView()
        binding!!.loadingView.visibility = View.VISIBLE
    }

    fun setPanelVisible(visible: Boolean) {
        binding!!.panelLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun getUrlHelper(): UrlHelper {
        return urlHelper
    }

    override fun triggerIssueOpening(issueId: String, newsItemId: String?) {
        Timber.d("Billing -> triggerIssueOpening: issueId=$issueId, newsItemId=$newsItemId")
        // Clears the billing listener before finishing so no further billing callbacks reach this
        // fragment after the activity is gone.
        billingManager.billingListener = null
        val intent = Intent()
        intent.putExtra("BUNDLE_ISSUE_ID", issueId)
        intent.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
        // Result code that tells the calling activity to open the issue
        requireActivity().setResult(3080, intent)
        requireActivity().finish()
    }

    override fun showError(errorMessage: String) {
        // The listener is cleared on error as well, so a later billing result cannot open an issue
        // after the message was shown.
        billingManager.billingListener = null
        showMessage(errorMessage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All dependencies are taken from the injected components here, before onCreateView
        // attaches the presenter and reads them.
        val fragmentComponent = fragmentComponent
        val activityComponent = fragmentComponent.activityComponent
        val appComponent = fragmentComponent.appComponent
        viewUtil = appComponent.viewUtil
        nativeAuthPresenter = activityComponent.basePresenter
        urlHelper = appComponent.getUrlHelper()
        billingManager = appComponent.getBillingManager()
        appSettingsHelper = appComponent.getAppSettingsHelper()
        clientSettingsHelper = appComponent.getClientSettingsHelper()
        loginHelper = appComponent.getLoginHelper()
        dataStore = appComponent.getDataStore()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = ChipPanelBinding.inflate(inflater, container, false)
        this.binding = binding
        val args = arguments
        // Arguments are optional: with no bundle every string stays null and both flags stay
        // false.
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
        // The presenter is attached per view creation but only detached in onDestroy, not in
        // onDestroyView.
        nativeAuthPresenter.attachView(this)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        nativeAuthPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped with the view, so every binding!! access is only valid between
        // onCreateView and onDestroyView.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showRootView()
        // The number selects which action the click listener performs
        binding!!.cancelButton.setOnClickListener(NativeAuthClickListener(this, 0))
        binding!!.continueButton.setOnClickListener(NativeAuthClickListener(this, 1))
        val clientSettings = clientSettingsHelper.getClientSettings()
        val defaultIssueId = clientSettings.getDefaultIssueId()
        // The link button is only shown when the client settings provide a non-empty default issue
        // id.
        if (defaultIssueId.length > 0) {
            binding!!.linkButton.setOnClickListener(ClickDispatcher(4, this, defaultIssueId))
            binding!!.linkButton.visibility = View.VISIBLE
        } else {
            binding!!.linkButton.visibility = View.GONE
        }
        binding!!.closeButton.setOnClickListener(NativeAuthClickListener(this, 2))
        binding!!.loginButton.setOnClickListener(NativeAuthClickListener(this, 3))
        binding!!.helpButton.setOnClickListener(NativeAuthClickListener(this, 4))
        binding!!.purchaseButton.setOnClickListener(NativeAuthClickListener(this, 5))
        val cs = clientSettingsHelper.getClientSettings()
        // Login is offered only if enabled in client settings, the fragment is not limited to
        // subscriptions, and no user is logged in yet.
        val showLogin = cs.getLoginEnabled() && !onlyShowSubscriptions && !loginHelper.isLoggedIn()
        binding!!.loginPanel.visibility = if (showLogin) View.VISIBLE else View.GONE

        // The presenter work starts in the lifecycle scope, so it is cancelled when the fragment
        // is destroyed.
        lifecycleScope.launch(block = NativeAuthPresenterJob(this))

        // An error dialog is shown only when the arguments carried an error message or a result
        // code.
        if (aboCustomerErrorMessage.isNullOrEmpty() && aboResultCode.isNullOrEmpty()) {
            return
        }
        val requireActivity = requireActivity()
        (requireActivity as NativeAuthActivity).showErrorDialog(aboCustomerErrorMessage, aboResultCode)
        // The error fields are cleared so the same dialog is not shown again when the view is
        // recreated.
        aboCustomerErrorMessage = null
        aboResultCode = null
        aboCustomerErrorCode = null
    }
}
