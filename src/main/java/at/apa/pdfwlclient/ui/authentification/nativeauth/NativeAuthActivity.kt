package at.apa.pdfwlclient.ui.authentification.nativeauth

import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.component.ComponentHolder
import app.component.ComponentOwner
import app.core.DelegatingCallback
import app.coroutines.CoroutineLauncher
import app.data2.DataManager
import app.databinding.ActivityNativeAuthBinding
import app.inject.ContextAvailableCallback
import app.issues.NativeAuthLaunchJob
import app.log.AppLog
import timber.log.Timber
import app.settings.ClientSettingsHelper
import app.ui3.BaseActivity
import app.ui3.ConnectionViewModel
import app.util.showActivitySnackbar
import at.apa.pdfwlclient.R
import com.google.android.material.snackbar.BaseTransientBottomBar

/**
 * Holds a component built lazily on first request and registers a listener at construction, so by
 * the time onCreate runs the component and its injection callback already exist.
 */
class NativeAuthActivity : BaseActivity(), ComponentOwner<Any> {
    private var viewModelHolder: DelegatingCallback? = null
    lateinit var clientSettingsHelper: ClientSettingsHelper
    override fun getViewModel(): ConnectionViewModel {
        return injectedLazyViewModel
    }

    lateinit var pendingState: DataManager
    private val lock = Any()
    var injected = false

    @Volatile
    private var componentManager: ComponentHolder? = null
    private lateinit var binding: ActivityNativeAuthBinding

    /**
     * The listener is added in the initializer because context-available callbacks fire inside
     * onCreate; a later registration would miss them.
     */
    init {
        addOnContextAvailableListener(ContextAvailableCallback(this, 2))
    }

    private val injectedLazyViewModel: ConnectionViewModel by viewModels()

    override fun generatedComponent(): Any {
        return getComponentManager().generatedComponent()
    }

    /**
     * Double-checked locking: the volatile field makes the unlocked read see a fully built holder,
     * and the synchronized re-check builds at most one per activity.
     */
    fun getComponentManager(): ComponentHolder {
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = ComponentHolder(this, 0)
                }
            }
        }
        return componentManager!!
    }

    /**
     * Calls super.onCreate first, because the saved-state holder and the default creation extras
     * are only usable after the base activity has restored state.
     */
    private fun injectOnCreate(state: Bundle?) {
        super.onCreate(state)
        val holder = getComponentManager().getSavedStateHolder()
        viewModelHolder = holder
        // The extras are set only while no delegate is attached, so a holder that already has one
        // is not overwritten.
        if (holder.delegate == null) {
            holder.setExtras(defaultViewModelCreationExtras)
        }
    }

    /**
     * Forwards the five launch extras to the fragment unchanged. A missing extra is stored as a
     * null string, so the fragment sees the same absent values the intent had.
     */
    fun openAppAuthFragment() {
        val issueId = intent.getStringExtra("BUNDLE_ISSUE_ID")
        val newsItemId = intent.getStringExtra("BUNDLE_NEWSITEM_ID")
        val abo_str = intent.getStringExtra("BUNDLE_ABO_RESULTCODE")
        val abo_err_msg = intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
        val abo_err_code =
            intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORCODE")
        val loginFragment: Fragment = oauth.LoginFragment()
        val args = Bundle()
        args.putString("BUNDLE_ISSUE_ID", issueId)
        args.putString("BUNDLE_NEWSITEM_ID", newsItemId)
        args.putString("BUNDLE_ABO_RESULTCODE", abo_str)
        args.putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", abo_err_msg)
        args.putString("BUNDLE_ABO_CUSTOMERERRORCODE", abo_err_code)
        loginFragment.arguments = args
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.add(R.id.AppAuthFrameLayout, loginFragment, "AppAuthFragment")
        // Allowing state loss means the add still goes through if called after the state was
        // saved, but that add is then not restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Same forwarding as openAppAuthFragment, but it adds a different fragment under the tag
     * "LoginFragment". Callers can tell the two flows apart by tag.
     */
    fun openLoginFragment() {
        val issueId = intent.getStringExtra("BUNDLE_ISSUE_ID")
        val newsItemId = intent.getStringExtra("BUNDLE_NEWSITEM_ID")
        val abo_str = intent.getStringExtra("BUNDLE_ABO_RESULTCODE")
        val abo_err_msg = intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
        val abo_err_code =
            intent.getStringExtra("BUNDLE_ABO_CUSTOMERERRORCODE")
        val loginFragment: Fragment = app.issues.LoginFragment()
        val args = Bundle()
        args.putString("BUNDLE_ISSUE_ID", issueId)
        args.putString("BUNDLE_NEWSITEM_ID", newsItemId)
        args.putString("BUNDLE_ABO_RESULTCODE", abo_str)
        args.putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", abo_err_msg)
        args.putString("BUNDLE_ABO_CUSTOMERERRORCODE", abo_err_code)
        loginFragment.arguments = args
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        transaction.add(R.id.AppAuthFrameLayout, loginFragment, "LoginFragment")
        transaction.commitAllowingStateLoss()
    }

    /**
     * A non-empty err_message wins over abo_str. If both are null or empty, nothing is shown. An
     * abo_str other than AUTH_ERROR, ERROR or DENY still shows a snackbar, with an empty text.
     */
    fun showErrorDialog(err_message: String?, abo_str: String?) {
        if (err_message != null && err_message.length > 0) {
            val snackbar = showActivitySnackbar(this, err_message)
            snackbar.setAction(R.string.ok_label) { snackbar.dismiss() }
            snackbar.setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE)
            snackbar.show()
        } else if (abo_str != null && abo_str.length > 0) {
            var errorMessage = ""
            if (abo_str.equals("AUTH_ERROR")) {
                errorMessage = getString(R.string.error_general_login)
            } else if (abo_str.equals("ERROR")) {
                errorMessage = getString(R.string.error_general_login)
            } else if (abo_str.equals("DENY")) {
                errorMessage = getString(R.string.error_denied_login)
            }
            val snackbar = showActivitySnackbar(this, errorMessage)
            snackbar.setAction(R.string.ok_label) { snackbar.dismiss() }
            snackbar.setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE)
            snackbar.show()
        }
    }

    public override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory {
        return AppLog.createViewModelFactory(this, super.getDefaultViewModelProviderFactory())
    }

    /**
     * The fragment choice runs only on a fresh start. After recreation the fragment manager
     * restores the fragment already added, and adding it again would stack a duplicate.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        injectOnCreate(savedInstanceState)
        binding = ActivityNativeAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupSystemBars(binding.toolbarLayout.toolbar, binding.root)
        setSupportActionBar(binding.toolbarLayout.toolbar)
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayShowHomeEnabled(true)
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowTitleEnabled(true)
            ab.show()
        }
        if (savedInstanceState == null) {
            val loginOnly = intent.getBooleanExtra("BUNDLE_LOGIN_ONLY", false)
            if (loginOnly) {
                // With login-only requested but login unavailable, the activity logs, finishes and
                // shows a toast instead of opening a fragment. The toast uses this activity as
                // context while it finishes.
                if (clientSettingsHelper.settings.loginAvailable) {
                    val appAuthEnabled = intent.getBooleanExtra("BUNDLE_APPAUTHENABLED", false)
                    if (appAuthEnabled) {
                        openAppAuthFragment()
                    } else {
                        openLoginFragment()
                    }
                } else {
                    Timber.w(
                        "NativeAuthFragment -> Trying to open native LoginFragment (loginonly) " +
                            "when login is not available: branding gone wrong"
                    )
                    finish()
                    Toast.makeText(
                        this,
                        "Trying to open native LoginFragment (loginonly) when login is not" +
                            " available: branding gone wrong",
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                // Without login-only, the launch decision is handed to a job on the lifecycle
                // scope, so it is cancelled if the activity is destroyed.
                CoroutineLauncher.launch(lifecycleScope, job = NativeAuthLaunchJob(this, null))
            }
        }
    }

    /**
     * Clears the delegate set up in injectOnCreate so the holder keeps no reference past this
     * activity's lifetime.
     */
    protected override fun onDestroy() {
        super.onDestroy()
        val holder = viewModelHolder
        if (holder != null) {
            holder.delegate = null
        }
    }

    /**
     * Up finishes the activity but still falls through to super, so the event is not reported as
     * consumed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        @JvmField
        val defaultStateCode: Int = 0
    }
}
