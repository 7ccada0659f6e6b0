/*
 * Bundles unrelated helpers in one class whose constructor-supplied type code picks the branch
 * taken in b() and x(). The companion's static helpers cache the Room database, compute tab
 * indicator rectangles for a sliding indicator, build a default settings object that expires one
 * hour ahead, and map widget ids to WidgetType. Most other interface overrides do nothing, return
 * a fixed value, or throw IllegalStateException. Callers that reach those paths must expect the
 * exception.
 */
package app.common

import android.content.Context
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.media.MediaDrmException
import android.text.TextUtils
import android.view.View
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import com.google.android.gms.internal.measurement.T2_2
import com.google.android.gms.internal.measurement.V2_2
import com.google.android.gms.internal.measurement.a4_2
import com.google.android.gms.internal.measurement.c4_2
import com.google.android.gms.internal.measurement.e3
import com.google.android.gms.internal.measurement.g3_2
import com.google.android.gms.internal.measurement.k3_2
import com.google.android.gms.internal.measurement.m3_2
import com.google.android.material.tabs.TabLayout
import migration.Migrations
import org.json.JSONObject
import app.dashboard.WidgetType
import java.util.Arrays
import kotlin.math.max

open class CommonHelper(@JvmField val type: Int) : h.b_2, p8.g_2, D9.c_2, I2.r_2, J9.c_2, K1.b_2, N3.o_2, Ec.g_2, a8.c_2,
    com.google.gson.internal.l, hc.d_2, app.measurement2.C_2 {

    /**
     * Returns MpsRoomDb.instance when it is already set. Otherwise it builds the database under a
     * lock on this helper and stores the result in MpsRoomDb.instance for later calls. The build
     * uses the application context because the database is kept in a static field.
     */
    fun getAppDatabase(context: Context): MpsRoomDb {
        val dbInstance = MpsRoomDb.instance

        if (dbInstance != null) return dbInstance

        return synchronized(this) {
            val appContext = context.applicationContext

            val dbBuilder = qe.e_2.o(appContext, MpsRoomDb::class.java, "db_mps.db")

            // Arrays.copyOf passes exactly 41 entries of Migrations.ALL as varargs.
            dbBuilder.a(*Arrays.copyOf(Migrations.ALL, 41))

            val db = dbBuilder.b() as MpsRoomDb
            MpsRoomDb.instance = db
            db
        }
    }

    /**
     * Start and end rectangles come from getTabIndicatorBounds. Their left and right edges are
     * combined with fraction through r8.a_2.c. The drawable's own top and bottom are kept, so only
     * the horizontal extent changes. A null title view gives an empty RectF, so its edges count as
     * 0.
     */
    fun updateIndicatorBounds(
        tabLayout: TabLayout,
        startTitle: View?,
        endTitle: View?,
        fraction: Float,
        indicator: Drawable
    ) {
        val startBounds = getTabIndicatorBounds(tabLayout, startTitle)
        val endBounds = getTabIndicatorBounds(tabLayout, endTitle)

        indicator.setBounds(
            r8.a_2.c(fraction, startBounds.left.toInt(), endBounds.left.toInt()),
            indicator.bounds.top,
            r8.a_2.c(fraction, startBounds.right.toInt(), endBounds.right.toInt()),
            indicator.bounds.bottom
        )
    }

    companion object {
        @JvmField
        var primaryInstance: CommonHelper? = null

        @JvmField
        var secondaryInstance: CommonHelper? = null

        @JvmStatic
        fun createDefaultConfig(timeProvider: k6.j_2): J9.b_2 {
            val sessionData = Jd.a_2(8, 2)
            val flags = F2.f_2(true, false, false)
            // 60 * 60 * 1000 is 3,600,000 ms, so the config expires one hour after it is created.
            val expiresAtMillis = System.currentTimeMillis() + 60 * 60 * 1000
            return J9.b_2(
                expiresAtMillis,
                sessionData,
                flags,
                10.0,
                1.2,
                60
            )
        }

        @JvmStatic
        fun stringToSource(source: String): Zd.x_2 {
            val defaults = ae.c_2.a
            val buffer = Zd.h_2()
            buffer.N0(source)
            return ae.c_2.d(buffer, false)
        }

        /**
         * Looks the id up in WidgetType.byId and rejects unknown ids with an
         * IllegalArgumentException naming the valid keys. For example, with keys [1, 2], an id of
         * 5 fails with "... one of: [1, 2], but was: 5".
         */
        @JvmStatic
        fun getWidgetType(widgetTypeId: Int): WidgetType {
            val types = WidgetType.byId
            if (!types.keys.contains(widgetTypeId)) {
                val validValues = types.keys
                throw IllegalArgumentException("Invalid widget type! Has to be one of: $validValues, but was: $widgetTypeId")
            }
            return types[widgetTypeId]!!
        }

        /**
         * A null view yields an empty RectF. The whole view's bounds are used when tabLayout.D is
         * set or the view is not an S8.j_2; otherwise the rectangle is centred on the view's
         * midpoint. Example: a view spanning 100 to 300 with content width 40, where the 24dp
         * minimum resolves to 60, gives w = 60 and cx = 200, so left is 170 and right is 230.
         * Integer division rounds odd half-widths down.
         */
        @JvmStatic
        fun getTabIndicatorBounds(tabLayout: TabLayout, tabView: View?): RectF {
            if (tabView == null) {
                return RectF()
            }
            return if (tabLayout.D || tabView !is S8.j_2) {
                // bounds of the whole tab view
                RectF(tabView.left.toFloat(), tabView.top.toFloat(), tabView.right.toFloat(), tabView.bottom.toFloat())
            } else {
                // bounds around the tab's content, at least 24dp wide
                val cw = tabView.getContentWidth()
                val ch = tabView.getContentHeight()
                val minimumWidth = H8.H_2.e(tabView.context, 24).toInt()
                val w = max(cw, minimumWidth)

                val cx = (tabView.right + tabView.left) / 2
                val cy = (tabView.bottom + tabView.top) / 2

                RectF(
                    (cx - (w / 2)).toFloat(),
                    (cy - (ch / 2)).toFloat(),
                    ((w / 2) + cx).toFloat(),
                    (cx / 2 + cy).toFloat()
                )
            }
        }
    }

    override fun a() {}

    /**
     * Types 25 and 26 both call a4_2.b.get() and then read different c4_2 values, while 27 and 28
     * use their own pairs. Every other type reads V2_2.V as a Long and narrows it with toInt(),
     * which keeps only the low 32 bits. The casts throw ClassCastException if the value has
     * another type.
     */
    override fun b(): Any {
        return when (type) {
            25 -> {
                a4_2.b.get()
                c4_2.h.a() as Boolean
            }
            26 -> {
                a4_2.b.get()
                c4_2.i.a() as Boolean
            }
            27 -> {
                e3.b.get()
                g3_2.c.a() as Boolean
            }
            28 -> {
                k3_2.b.get()
                m3_2.a.a() as Boolean
            }
            else -> {
                T2_2.b.get()
                (V2_2.V.a() as Long).toInt()
            }
        }
    }

    override fun c() {}

    override fun d(bs: ByteArray): Map<*, *> {
        throw IllegalStateException()
    }

    /**
     * Casts the argument to h.a_2 and logs its a and b fields. CommonHelper declares no
     * superclass, so the second name in the message is Object.
     */
    override fun e(obj: Any?) {
        val activityResult = obj as h.a_2
        val logger = ue.d_2.a
        val simpleName = CommonHelper::class.java.simpleName
        val superName = CommonHelper::class.java.superclass.simpleName
        logger.g("onActivityResult (activityResultForVoucherOnlyAuthView) in $simpleName/$superName : ${activityResult.a}, ${activityResult.b}")
    }

    override fun f(timeProvider: k6.j_2, json: JSONObject): J9.b_2 {
        return createDefaultConfig(timeProvider)
    }

    override fun g(content: ea.c_2) {}

    override fun h(): String? {
        return null
    }

    override fun i(): I2.q_2 {
        throw IllegalStateException()
    }

    /**
     * For an EditTextPreference, returns the not_set string when r0 is null or empty, since
     * TextUtils.isEmpty treats both alike; otherwise returns r0 itself. Any other Preference type
     * makes the cast throw ClassCastException.
     */
    override fun j(preference: Preference): CharSequence? {
        val editTextPreference = preference as EditTextPreference
        return if (TextUtils.isEmpty(editTextPreference.r0)) {
            editTextPreference.a.getString(R.string.not_set)
        } else {
            editTextPreference.r0
        }
    }

    override fun k(bytes: ByteArray): C2.a_2 {
        throw IllegalStateException()
    }

    @Throws(MediaDrmException::class)
    override fun l(): ByteArray {
        throw MediaDrmException("Attempting to open a session using a dummy ExoMediaDrm.")
    }

    override fun m(p0: ByteArray, p1: ByteArray) {
        throw IllegalStateException()
    }

    override fun n(p0: ByteArray) {}

    override fun o(error: K1.a_2): Any {
        throw error
    }

    override fun p(p0: ByteArray, p1: ByteArray): ByteArray {
        throw IllegalStateException()
    }

    override fun q(obj: Any?): p8.o_2 {
        return t7.a_2.C(true)
    }

    /**
     * Compares a (from versions.c) with b (from versions.a with true). c becomes 0 when both are
     * 0, -1 when a is at least b, and 1 otherwise. Examples: 3 and 5 give 1; 5 and 5 give -1; 0
     * and 0 give 0; 0 and 2 give 1.
     */
    override fun r(context: Context, moduleId: String, versions: a8.b_2): V2.d_2 {
        val result = V2.d_2()
        result.a = versions.c(context, moduleId)
        var selection = 1
        val remoteVersion = versions.a(context, moduleId, true)
        result.b = remoteVersion
        val localVersion = result.a
        if (localVersion == 0) {
            if (remoteVersion == 0) {
                result.c = 0
                return result
            }
        }
        if (localVersion >= remoteVersion) {
            selection = -1
        }
        result.c = selection
        return result
    }

    override fun s(p0: ByteArray) {
        throw IllegalStateException()
    }

    override fun t(p0: ByteArray, p1: List<*>, p2: Int, p3: HashMap<*, *>): I2.p_2 {
        throw IllegalStateException()
    }

    override fun test(arg: Any?): Boolean {
        return true
    }

    override fun v(): Int {
        return 1
    }

    override fun w(timestamp: Long, message: String) {}

    /**
     * Type 20 yields a new ArrayList and any other type a new k_2 built with true, so each call
     * returns a distinct instance.
     */
    override fun x(): Any {
        return when (type) {
            20 -> ArrayList<Any?>()
            else -> com.google.gson.internal.k_2<Any?, Any?>(true)
        }
    }

    override fun y(p0: String, p1: ByteArray): Boolean {
        throw IllegalStateException()
    }
}
