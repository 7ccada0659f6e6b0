/*
 * Shows a username and password form inside NativeAuthActivity and hands each click to
 * LoginClickListener, which either opens a configured web link or passes the typed credentials to
 * LoginPresenter. Values from the fragment arguments are read in onCreateView. The issue and news
 * item ids go back to the calling activity on success. The presenter is attached in onViewCreated
 * and detached in onDestroy, and its callbacks update the same binding. setLoading switches
 * between a progress state that hides the whole form and the editable form.
 */
package app.issues

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.dispatch.FragmentLoginBinding as ArticleReaderBinding
import app.mvp.BaseActivity
import app.mvp.BaseFragment
import app.settings.ClientSettingsHelper
import app.util.UrlHelper
import app.util.ViewHelper
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import javax.inject.Inject
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * UI class for the "Login" view which handles UI interactions with the user.
 */
class LoginFragment : BaseFragment(), LoginView {

    /**
     * Injected in onCreate through fragmentComponent, so it must not be used before onCreate has
     * run.
     */
    @Inject
    lateinit var loginPresenter: LoginPresenter

    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ArticleReaderBinding

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper

    /**
     * Filled from the arguments bundle in onCreateView, and stays null when there are no arguments
     * or a key is absent.
     */
    var issueId: String? = null
    var newsItemId: String? = null
    /**
     * aboResultCode and customerErrorMessage are passed to showErrorDialog in onViewCreated;
     * customerErrorCode is only logged.
     */
    var aboResultCode: String? = null
    var customerErrorMessage: String? = null
    var customerErrorCode: String? = null


    /**
     * Called with true by LoginClickListener before a login starts, and with false by the failure
     * callbacks once the presenter answers.
     */
    fun setLoading(loading: Boolean) {
        if (loading) {
            showRootView()
            (hostActivity as BaseActivity).showProgress()
            ViewHelper.hideKeyboard(requireActivity())
            binding.loginForm.visibility = View.GONE
            binding.firstLinkText.visibility = View.GONE
            binding.secondLinkText.visibility = View.GONE
            binding.loginButton.visibility = View.GONE
        } else {
            hideRootView()
            binding.loginForm.visibility = View.VISIBLE
            binding.loginButton.visibility = View.VISIBLE
            // The two links are checked again here instead of being set to VISIBLE, so a link
            // whose URL is not configured stays hidden after loading ends.
            updateFirstLinkVisibility()
            updateSecondLinkVisibility()
        }
    }

    /**
     * The link is shown only when loginPasswordResetUrl exists and its url is non-null and
     * non-empty; a null setting, a null url or "" all hide it.
     */
    private fun updateFirstLinkVisibility() {
        val webLink = clientSettingsHelper.settings.loginPasswordResetUrl
        if (webLink != null && webLink.url != null && webLink.url.isNotEmpty()) {
            binding.firstLinkText.visibility = View.VISIBLE
        } else {
            binding.firstLinkText.visibility = View.GONE
        }
    }

    /**
     * Uses the same check as updateFirstLinkVisibility, applied to loginRegisterUserUrl and the
     * second link.
     */
    private fun updateSecondLinkVisibility() {
        val webLink = clientSettingsHelper.settings.loginRegisterUserUrl
        if (webLink != null && webLink.url != null && webLink.url.isNotEmpty()) {
            binding.secondLinkText.visibility = View.VISIBLE
        } else {
            binding.secondLinkText.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.fragment_login, container, false)

        binding = ArticleReaderBinding.bind(root)

        // Copying the property into a local gives a stable value, so the null check smart-casts it
        // for the getString calls below.
        val arguments = arguments
        if (arguments != null) {
            issueId = arguments.getString("BUNDLE_ISSUE_ID")
            newsItemId = arguments.getString("BUNDLE_NEWSITEM_ID")
            aboResultCode = arguments.getString("BUNDLE_ABO_RESULTCODE")
            customerErrorMessage = arguments.getString("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
            customerErrorCode = arguments.getString("BUNDLE_ABO_CUSTOMERERRORCODE")
        }
        Timber.d(
            """onCreateView: clickedIssueId=$issueId, newsItemId=$newsItemId, aboResultCode=$aboResultCode, customerErrorMessage=$customerErrorMessage, customerErrorCode=$customerErrorCode"""
        )

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onViewCreated, so presenter callbacks stop reaching this
        // fragment once it is destroyed.
        loginPresenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity() as AppCompatActivity
        val actionBar = activity.supportActionBar
        actionBar?.setTitle("")
        // Attached before loadFreeDays is launched, so the presenter's view is set when
        // showFreedays is called.
        loginPresenter.attachView(this)
        // Hidden until showFreedays fills it; if the presenter finds no value, the text stays
        // hidden.
        binding.freeDaysText.visibility = View.GONE
        // The action codes 0, 1 and 2 select LoginClickListener's branches: 0 opens the first
        // link, 1 the second, and any other value starts the login.
        binding.firstLinkText.setOnClickListener(
            LoginClickListener(
                this,
                0
            )
        )
        binding.secondLinkText.setOnClickListener(
            LoginClickListener(
                this,
                1
            )
        )
        binding.loginButton.setOnClickListener(
            LoginClickListener(
                this,
                2
            )
        )
        updateFirstLinkVisibility()
        updateSecondLinkVisibility()

        // Runs in lifecycleScope, so the suspend call is cancelled when the fragment's lifecycle
        // is destroyed.
        lifecycleScope.launch {
            // show free days left (if applicable)
            loginPresenter.loadFreeDays()
        }

        // The fragment must be hosted by NativeAuthActivity; with any other host this cast throws
        // ClassCastException.
        val nativeAuthActivity = requireActivity() as NativeAuthActivity
        nativeAuthActivity.showErrorDialog(customerErrorMessage, aboResultCode)
    }

    /**
     * Opens loginPasswordResetUrl and does nothing when that setting is null; an empty url is not
     * checked here because its link is hidden then.
     */
    fun openWebshop() {
        val webLink = clientSettingsHelper.settings.loginPasswordResetUrl
        if (webLink != null) {
            urlHelper.openWebLink(requireActivity(), webLink)
        }
    }

    fun openPriceInfos() {
        val webLink = clientSettingsHelper.settings.loginRegisterUserUrl
        if (webLink != null) {
            urlHelper.openWebLink(requireActivity(), webLink)
        }
    }

    override fun showFreedays(freedays: String) {
        // The freedays string is inserted into the login_free_days_left resource with
        // String.format.
        binding.freeDaysText.setText(String.format(requireActivity().getString(R.string.login_free_days_left), freedays))
        binding.freeDaysText.visibility = View.VISIBLE
    }

    /** Finishes the sign-in screen with result 3081 and the issue and news item it was opened for. */
    override fun onLoginSuccess() {
        Timber.d("NativeAuth -> onLoginSuccess")
        val intent = Intent()
        intent.putExtra("BUNDLE_ISSUE_ID", issueId)
        intent.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
        requireActivity().setResult(3081, intent)
        requireActivity().finish()
    }

    // Loading is reset here, because the click listener already turned it on.
    override fun onLoginFailed() {
        setLoading(false)
        showMessageResource(R.string.invalid_parameter)
    }

    /**
     * Unlike onLoginFailed, this shows the message text supplied by the caller instead of a fixed
     * string resource.
     */
    override fun onLoginError(message: String) {
        setLoading(false)
        showMessage(message)
    }

    /**
     * Suspends inside the coroutine launched by LoginClickListener and reads the fields' current
     * text at the time of the click.
     */
    suspend fun onLoginClick() {
        loginPresenter.onLoginClick(
            binding.usernameInput.text.toString(),
            binding.passwordInput.text.toString()
        )
    }

    companion object {
        const val DEFAULT_FLAGS: Int = 0
    }
}
