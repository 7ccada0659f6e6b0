/*
 * One class stands in for many small adapters. Each constructor fixes an integer type and a target
 * object, and each interface method casts target to the single type it needs. A method called on a
 * holder built for another purpose therefore fails with ClassCastException. Roles include wrapping
 * a ContentInfo builder, holding a C0_2 node collection, keeping spring animations, handling
 * bottom-navigation selections and activity results for HomeFragment, probing for root tools, and
 * scheduling lazy-layout prefetches. type also picks the branch in get(), getRoot() and
 * toString().
 */
package app.common

import E0.C0_2
import E9.u0_2
import F0.L0_2
import action.NavigationAction
import android.content.ClipData
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Trace
import android.util.Log
import android.util.SparseArray
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.splash.SplashActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.ChipGroup
import app.util.ActionClickListener
import dialog.SimpleClickListener
import listener.ItemSelectedListener
import java.io.File
import java.util.Arrays

class MultiTypeHolder(
    @JvmField val type: Int,
    @JvmField var target: Any?
) : h.b_2,
    A.t_2,
    B1.d_2,
    B8.i_2,
    p8.g_2,
    L0_2,
    H8.h_2,
    L8.a_2,
    q4.a_2,
    p.i_2 {

    /**
     * Type 20 wraps the group's ViewGroupOverlay.
     */
    constructor(group: ViewGroup) : this(
        20,
        group.overlay
    )

    /**
     * Only types 12, 26, 27 and 28 get dedicated targets, and type 23 keeps target null. Every
     * other code, including 9 used by toString(), gets a new C0_2.
     */
    constructor(type: Int) : this(type, null) {
        when (type) {
            12 -> target = U.c_2.s(false)
            23 -> {
            }
            26 -> target = W.e_2(arrayOfNulls<J.k_2>(16))
            27 -> target = J2.d_2(5, 1.0f, false)
            28 -> target = SparseArray<Any>()
            else -> target = C0_2(E0.g_2.a)
        }
    }

    constructor(source: B9.l, name: String) : this(
        6,
        source
    )

    constructor(input: io.ktor.utils.io.jvm.javaio.i_2) : this(
        11,
        Ed.k_2(input, Wc.a_2.a)
    )

    /**
     * Type 3. The target comes from B1.c_2.k and is later cast to ContentInfo.Builder by b, c,
     * setExtras and build.
     */
    constructor(data: ClipData, source: Int) : this(
        3,
        B1.c_2.k(data, source)
    )

    /**
     * Type 1 builds one A.E_2 per index of visibilityThreshold. All share dampingRatio and
     * stiffness, but each takes its own threshold from a(i), and get(index) returns them. A size
     * of 0 leaves an empty array.
     */
    constructor(dampingRatio: Float, stiffness: Float, visibilityThreshold: A.s_2) : this(1, null) {
        val size = visibilityThreshold.b()
        val animations = arrayOfNulls<A.E_2>(size)
        for (i in 0 until size) {
            animations[i] = A.E_2(dampingRatio, stiffness, visibilityThreshold.a(i))
        }
        target = animations
    }

    override fun a(group: ChipGroup, list: ArrayList<*>) {
        val chipGroup = this.target as ChipGroup
        if (chipGroup.h.a) {
            chipGroup.getCheckedChipId()
            throw NullPointerException()
        }
    }

    override fun b(uri: Uri) {
        B1.c_2.u(this.target as ContentInfo.Builder, uri)
    }

    override fun build(): B1.g_2 {
        return B1.g_2(ea.c_2((this.target as ContentInfo.Builder).build()))
    }

    override fun c(i: Int) {
        B1.c_2.t(this.target as ContentInfo.Builder, i)
    }

    /**
     * Expects an attached node (J() true). When it is not attached, B0.a_2.b is called with a
     * message before the add is attempted.
     */
    fun add(node: E0.J_2) {
        if (!node.J()) {
            B0.a_2.b("DepthSortedSet.add called on an unattached node")
        }
        (this.target as C0_2).add(node)
    }

    /**
     * Logs the result's a and b. It then launches ActivityResultCoroutine for the HomeFragment
     * target through fd.C_2.y, passing a value derived from the fragment by
     * androidx.lifecycle.Y_2.h.
     */
    override fun e(obj: Any?) {
        val activityResult = obj as h.a_2
        val logger = ue.d_2.a
        val simpleName = MultiTypeHolder::class.java.simpleName
        val superName = MultiTypeHolder::class.java.superclass.simpleName
        logger.g("onActivityResult (activityResultForIssueOpening) in $simpleName/$superName : ${activityResult.a}, ${activityResult.b}")
        val homeFragment = this.target as HomeFragment
        fd.C_2.y(androidx.lifecycle.Y_2.h(homeFragment), null, null, ActivityResultCoroutine(homeFragment, activityResult, null), 3)
    }

    /**
     * Maps a bottom-navigation item id to a route opened through J3.L_2.m with the listener's
     * options. Route items return false, and only switchApp returns true. An unknown id, or a null
     * listener e, returns false without navigating.
     */
    override fun g(menu: p.k_2, item: MenuItem): Boolean {
        val bottomNavigationListener = (this.target as BottomNavigationView).e
        if (bottomNavigationListener == null) {
            return false
        }
        val selectedListener = bottomNavigationListener as ItemSelectedListener
        val bundleProvider = selectedListener.controller as J3.L_2
        val navOptions = selectedListener.options as J3.N_2
        val navigationHelper = selectedListener.helper as NavigationHelper
        val sharedPreferences = navigationHelper.preferences.sharedPreferences
        val logger = ue.d_2.a
        logger.a("Nav -> Item selected: ${item.itemId}")
        if (item.itemId == R.id.dashboardFragment) {
            logger.a("Nav -> Item selected: Dashboard")
            J3.L_2.m(bundleProvider, DashboardRoute, navOptions)
            return false
        } else if (item.itemId == R.id.personal) {
            logger.a("Nav ->  Item selected: Personal")
            J3.L_2.m(bundleProvider, PersonalRoute, navOptions)
            return false
        } else if (item.itemId == R.id.calvitra) {
            logger.a("Nav ->  Item selected: CalviTra")
            // The preference defaults to -1, so -1 means no replacement. Example: a stored 7 is
            // written as rowConfigId into the back-stack entry's b() when both exist, and
            // GridShelfRoute opens; with nothing stored, CalviTraRoute opens.
            if (sharedPreferences.getInt("REPLACE_CALVITRA_WITH_GRIDSHELF", -1) != -1) {
                val backStackEntry = bundleProvider.f()
                if (backStackEntry != null) {
                    val savedStateHandle = backStackEntry.b()
                    if (savedStateHandle != null) {
                        savedStateHandle.c(sharedPreferences.getInt("REPLACE_CALVITRA_WITH_GRIDSHELF", -1), "rowConfigId")
                    }
                }
                J3.L_2.m(bundleProvider, GridShelfRoute, navOptions)
                return false
            }
            J3.L_2.m(bundleProvider, CalviTraRoute, navOptions)
            return false
        } else if (item.itemId == R.id.liveContentFragment) {
            logger.a("Nav ->  Item selected: LiveContent")
            J3.L_2.m(bundleProvider, LiveContentRoute, navOptions)
            return false
        } else if (item.itemId == R.id.newsTickerFragment) {
            logger.a("Nav ->  Item selected: NewsTicker")
            J3.L_2.m(bundleProvider, NewsTickerRoute, navOptions)
            return false
        } else if (item.itemId == R.id.accessibilityShelf) {
            logger.a("Nav ->  Item selected: AccessibilityShelf")
            J3.L_2.m(bundleProvider, AccessibilityShelfRoute, navOptions)
            return false
        } else if (item.itemId == R.id.switchApp) {
            logger.a("Nav ->  Item selected: switchAppOrOpenMarket")
            val context = navigationHelper.context
            val launchIntentForPackage = context.packageManager.getLaunchIntentForPackage("")
            // When a launch intent exists, it is started with the launcher category. Otherwise a
            // dialog shows the install_app message, and its positive button runs
            // NavigationAction(6, navigationHelper).
            if (launchIntentForPackage != null) {
                launchIntentForPackage.addCategory("android.intent.category.LAUNCHER")
                context.startActivity(launchIntentForPackage)
                logger.g("switchApp() - Opening the other app with package name: ")
            } else {
                logger.l("switchApp, package not found: ")
                val action = NavigationAction(6, navigationHelper)
                val builder = k.j_2(context)
                val message = context.getString(R.string.install_app)
                builder.a.f = message
                builder.setPositiveButton(2131952631, ActionClickListener(0, action))
                builder.setNegativeButton(2131951843, SimpleClickListener(0))
                builder.c()
            }
            return true
        }
        return false
    }

    /**
     * Type 1 indexes the A.E_2 array built by its constructor. Every other type ignores index and
     * returns the target itself.
     */
    override fun get(index: Int): A.D_2 {
        return if (this.type == 1) {
            (this.target as Array<A.E_2>)[index]
        } else {
            this.target as A.D_2
        }
    }

    /**
     * Type 24 holds a ConstraintLayout root, and any other type is cast to FrameLayout.
     */
    override fun getRoot(): View {
        return if (this.type == 24) {
            this.target as ConstraintLayout
        } else {
            this.target as FrameLayout
        }
    }

    /**
     * getPackageInfo throwing NameNotFoundException means that package is absent. The loop keeps
     * going after a hit, so each installed name is logged. An empty list returns false.
     */
    fun isAnyPackageInstalled(packageNames: ArrayList<String>): Boolean {
        val packageManager = (this.target as SplashActivity).getPackageManager()
        var found = false
        for (packageName in packageNames) {
            try {
                packageManager.getPackageInfo(packageName, 0)
                u0_2.r("$packageName ROOT management app detected!")
                found = true
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
        }
        return found
    }

    /**
     * Logs the error, then posts it through the handler of the target's b1 dispatcher. With a null
     * handler, the error is only logged.
     */
    fun onAudioSinkError(error: Exception) {
        z2.b_2.q("MediaCodecAudioRenderer", "Audio sink error", error)
        val eventDispatcher = (this.target as F2.B_2).b1
        val handler = eventDispatcher.a
        if (handler != null) {
            handler.post(F2.h_2(eventDispatcher, error, 6))
        }
    }

    /**
     * Same attachment precondition as add; returns whatever C0_2.remove reports.
     */
    fun remove(node: E0.J_2): Boolean {
        if (!node.J()) {
            B0.a_2.b("DepthSortedSet.remove called on an unattached node")
        }
        return (this.target as C0_2).remove(node)
    }

    override fun k(menu: p.k_2) {
    }

    /**
     * The controller is read before the null check. Null settings log a warning and return
     * t7.a_2.C(null). Otherwise the results of B9.n_2.a(controller) and controller.m.s0 are
     * combined through t7.a_2.W.
     */
    override fun q(obj: Any?): p8.o_2 {
        val settings = obj as J9.b_2?
        val controller = (this.target as B9.l).e
        if (settings == null) {
            Log.w("FirebaseCrashlytics", "Received null app settings, cannot send reports at crash time.", null)
            return t7.a_2.C(null)
        }
        return t7.a_2.W(Arrays.asList(
            B9.n_2.a(controller),
            controller.m.s0(null, controller.e.a)
        ))
    }

    override fun r(typeface: Typeface) {
        val textHelper = this.target as H8.d_2
        if (textHelper.o(typeface)) {
            textHelper.i(false)
        }
    }

    override fun setExtras(bundle: Bundle?) {
        B1.c_2.v(this.target as ContentInfo.Builder, bundle)
    }

    /**
     * Type 9 delegates to the wrapped C0_2, and other types use the default Object string.
     */
    override fun toString(): String {
        if (this.type == 9) {
            return (this.target as C0_2).toString()
        }
        return super.toString()
    }

    companion object {
        /**
         * Checks each directory from Ga.a_2.a() for binaryName and keeps looking after a hit, so
         * every match is logged. Returns whether any file existed.
         */
        @JvmStatic
        fun hasSuBinary(binaryName: String): Boolean {
            var found = false
            for (dir in Ga.a_2.a()) {
                val path = dir + binaryName
                if (File(dir, binaryName).exists()) {
                    u0_2.N("$path binary detected!")
                    found = true
                }
            }
            return found
        }

        /**
         * Schedules a prefetch of index against the target I.v_2 state. Without a handle
         * (prefetchState.c null), nothing is scheduled and J.h_2.a is returned.
         */
        @JvmStatic
        fun schedulePrefetch(holder: MultiTypeHolder, index: Int): J.C_2 {
            val state = holder.target as I.v_2
            val snapshot = e0.p_2.e()
            val observer = snapshot?.e()
            val previous = e0.p_2.h(snapshot)
            // read the layout info without recording the read in the current snapshot
            val layoutInfo = try {
                state.f.value as I.p_2
            } finally {
                e0.p_2.k(snapshot, previous, observer)
            }
            val prefetchState = state.p
            val constraints = layoutInfo.j
            val highPriority = state.d
            val prefetchRequest = D.W_2(index, layoutInfo)
            val handle = prefetchState.c
            if (handle != null) {
                val subcompose = prefetchState.b
                val scheduler = handle.d as J.S_2
                val isBatching = scheduler is J.b_2
                val request = J.Q_2(handle, index, subcompose, prefetchRequest)
                request.d = Z0.a_2(constraints)
                // A batching scheduler queues the request, tagged 1 for high priority or 0
                // otherwise. It posts itself only when its c flag was clear, so several requests
                // queued before it runs share one post. Other schedulers receive the request
                // directly through a().
                if (isBatching) {
                    if (highPriority) {
                        val batch = scheduler as J.b_2
                        batch.b.add(J.V_2(1, request))
                        if (!batch.c) {
                            batch.c = true
                            batch.a.post(batch)
                        }
                    } else {
                        val batch = scheduler as J.b_2
                        batch.b.add(J.V_2(0, request))
                        if (!batch.c) {
                            batch.c = true
                            batch.a.post(batch)
                        }
                    }
                } else {
                    scheduler.a(request)
                }
                // The trace counter records the most recently scheduled index.
                Trace.setCounter("compose:lazy:schedule_prefetch:index", index.toLong())
                return request
            }
            return J.h_2.a
        }
    }
}
