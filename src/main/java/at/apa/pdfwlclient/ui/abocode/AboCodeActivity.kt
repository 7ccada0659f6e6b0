package at.apa.pdfwlclient.ui.abocode

import A3.h_2
import D.y0_2
import a8.e_2
import app.ui.AboCodeFragment
import abocode.InjectionListener
import abocode.ViewModelProducer
import android.os.Bundle
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.g0_2
import binding.ActivityAboCodeBinding
import com.google.android.gms.internal.play_billing.u0_2
import toolbarbinding.ToolbarBinding
import pb.b_2
import viewmodel.BaseViewModel
import viewmodel.ViewModelActivity

class AboCodeActivity : ViewModelActivity(), b_2 {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    @JvmField
    var stateHolder: y0_2? = null

    @Volatile
    @JvmField
    var componentManager: nb.b_2? = null

    lateinit var binding: ActivityAboCodeBinding

    @JvmField
    val componentManagerLock = Any()

    @JvmField
    var injected = false

    /**
     * Injection runs when the context becomes available, which happens before onCreate uses any
     * injected member.
     */
    init {
        addOnContextAvailableListener(InjectionListener(this, 0))
    }

    @JvmField
    val viewModelLazy: h_2

    init {
        val factoryProducer = ViewModelProducer(this, 0)
        viewModelLazy = h_2(BaseViewModel::class, ViewModelProducer(this, 1), factoryProducer, ViewModelProducer(this, 2))
    }

    override fun G(): Any {
        return obtainComponentManager().G()
    }

    override fun getViewModel(): BaseViewModel {
        return viewModelLazy.value
    }

    // Lazily creates the component manager, guarded by a lock
    fun obtainComponentManager(): nb.b_2 {
        // This uses double-checked locking. The field is @Volatile so a second thread sees the
        // fully constructed manager without taking the lock.
        if (componentManager == null) {
            synchronized(componentManagerLock) {
                if (componentManager == null) {
                    componentManager = nb.b_2(this, 0)
                }
            }
        }
        // This cannot be null here, because both branches above leave the field assigned.
        return componentManager!!
    }

    fun initComponent(bundle: Bundle?) {
        // super.onCreate runs here rather than in onCreate, so the component manager and state
        // holder exist before the view is inflated.
        super.onCreate(bundle)
        val holder = obtainComponentManager().b()
        stateHolder = holder
        // Creation extras are supplied only once. A state holder that is kept across recreation
        // already has them set.
        if (holder.b == null) {
            holder.t(defaultViewModelCreationExtras)
        }
    }

    override val defaultViewModelProviderFactory: g0_2
        get() = e_2.Z(this, super.defaultViewModelProviderFactory)

    override fun onCreate(bundle: Bundle?) {
        initComponent(bundle)
        val view = layoutInflater.inflate(2131558428, null, false)
        // id always tracks the view currently being looked up. On a failure the exception names
        // the first missing view.
        var id = 2131362289
        if ((u0_2.t(view, 2131362289) as FrameLayout?) != null) {
            id = 2131363055
            val container = u0_2.t(view, 2131363055) as FrameLayout?
            if (container != null) {
                id = 2131363404
                val toolbarView = u0_2.t(view, 2131363404)
                if (toolbarView != null) {
                    val toolbarBinding = ToolbarBinding.bind(toolbarView)
                    val root = view as ConstraintLayout
                    binding = ActivityAboCodeBinding(root, container, toolbarBinding)
                    setContentView(root)
                    ViewModelActivity.applyInsets(this, binding.toolbarLayout.toolbar as Toolbar, binding.contentContainer)
                    setSupportActionBar(binding.toolbarLayout.toolbar as Toolbar)
                    val supportActionBar = supportActionBar
                    if (supportActionBar != null) {
                        supportActionBar.n(true)
                    }
                    val supportActionBar1 = this.supportActionBar
                    if (supportActionBar1 != null) {
                        supportActionBar1.v("")
                    }
                    // The fragment is added only on first creation. After recreation the fragment
                    // manager restores the existing one, so adding again would duplicate it.
                    if (bundle == null) {
                        val fragment = AboCodeFragment()
                        val arguments = Bundle()
                        // The issue id is passed explicitly as null, so the fragment gets the key
                        // with no issue selected.
                        arguments.putString("BUNDLE_ISSUE_ID", null)
                        fragment.setArguments(arguments)
                        val supportFragmentManager = supportFragmentManager
                        val transaction = androidx.fragment.app.a_2(supportFragmentManager)
                        transaction.h = 4097
                        transaction.f(2131362289, fragment, "AboCodeFragment")
                        transaction.i(true)
                    }
                    return
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroy() {
        super.onDestroy()
        val holder = stateHolder
        if (holder != null) {
            // Clearing the reference lets the held extras be released with this activity instance.
            holder.b = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
