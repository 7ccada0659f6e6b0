/*
 * Shows the voucher-code screen. The layout is inflated and bound by hand, its toolbar becomes the
 * action bar with an up arrow and no title, and an AboCodeFragment is placed in its container.
 * initComponent must run first so the activity component exists and has injected this activity. If
 * any of the three required child views is missing, onCreate throws a NullPointerException naming
 * that view instead of showing the screen.
 */
package at.apa.pdfwlclient.ui.abocode

import at.apa.pdfwlclient.R
import app.mvp.BaseActivity
import app.ui.AboCodeFragment
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBindings
import binding.ActivityAboCodeBinding
import toolbarbinding.ToolbarBinding

/**
 * The voucher screen: it hosts app/ui's AboCodeFragment below its app bar. It runs on app/mvp's
 * BaseActivity (its fields are injected by the activity component built in onCreate); the Hilt
 * plumbing of its other version (component manager, injection listener, view model) is gone.
 */
class AboCodeActivity : BaseActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Set in onCreate once all child views are found; because it is lateinit, reading it before
     * then throws.
     */
    lateinit var binding: ActivityAboCodeBinding

    fun initComponent(bundle: Bundle?) {
        // super.onCreate runs here rather than in onCreate, so the activity component exists
        // before the view is inflated.
        super.onCreate(bundle)
        // Fills this activity's injected fields from the component that super.onCreate made
        // available.
        activityComponent.inject(this)
    }

    override fun onCreate(bundle: Bundle?) {
        initComponent(bundle)
        // Inflated without a parent; setContentView attaches the root once binding succeeds.
        val view = layoutInflater.inflate(2131558428, null, false)
        // Before each lookup, id is set to the numeric id to report if that lookup fails, so the
        // exception below names the first missing view.
        var id = 2131362289
        if ((ViewBindings.findChildViewById<FrameLayout>(view, R.id.abo_code_container)) != null) {
            id = 2131363055
            val container = ViewBindings.findChildViewById<FrameLayout>(view, R.id.top_banner_wrapper)
            if (container != null) {
                id = 2131363404
                val toolbarView = ViewBindings.findChildViewById<android.view.View>(view, R.id.main_toolbar)
                if (toolbarView != null) {
                    val toolbarBinding = ToolbarBinding.bind(toolbarView)
                    // The layout's root is expected to be a ConstraintLayout; any other root type
                    // fails this cast.
                    val root = view as ConstraintLayout
                    binding = ActivityAboCodeBinding(root, container, toolbarBinding)
                    setContentView(root)
                    applyStatusBarStyle(this, binding.toolbarLayout.toolbar as Toolbar, contentView = binding.contentContainer)
                    setSupportActionBar(binding.toolbarLayout.toolbar as Toolbar)
                    val supportActionBar = supportActionBar
                    if (supportActionBar != null) {
                        supportActionBar.setDisplayHomeAsUpEnabled(true)
                    }
                    val supportActionBar1 = this.supportActionBar
                    if (supportActionBar1 != null) {
                        // An empty title leaves the bar showing only the up arrow.
                        supportActionBar1.title = ""
                    }
                    // Runs only on a fresh start; after recreation the fragment manager restores
                    // the existing fragment, and adding another would stack a second one.
                    if (bundle == null) {
                        val fragment = AboCodeFragment()
                        val arguments = Bundle()
                        // The fragment receives the issue id key with a null value.
                        arguments.putString("BUNDLE_ISSUE_ID", null)
                        fragment.setArguments(arguments)
                        val supportFragmentManager = supportFragmentManager
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        transaction.add(R.id.abo_code_container, fragment, "AboCodeFragment")
                        // Unlike commit, this does not throw if state was already saved, but the
                        // transaction may then be missing after a restore.
                        transaction.commitAllowingStateLoss()
                    }
                    return
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of id identifies the missing
        // view.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes this activity instead of navigating to a parent screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
