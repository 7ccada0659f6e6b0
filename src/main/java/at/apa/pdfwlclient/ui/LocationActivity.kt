package at.apa.pdfwlclient.ui

import timber.log.Timber

import F1.j_2
import Q1.p_2
import Q7.b_2
import Q7.e_2
import Q7.f_2
import R7.g_2
import R7.v_2
import R7.y_2
import S7.A_2
import actions.ActivityAction
import android.os.Bundle
import android.os.Looper
import android.os.WorkSource
import androidx.fragment.app.W_2
import base.BaseActivity
import base.LocationActivityListener
import base.LocationUpdateCallback
import com.google.android.gms.internal.measurement.w_2
import com.google.android.gms.location.LocationRequest
import common.ActionListener
import common.MessageHelper
import di.AppComponent
import listeners.FunctionListener
import p8.h_2
import p8.i_2
import settings.AppConfig
import app.settings.PreferenceStore
import ue.d_2
import z2.n_2

open class LocationActivity : BaseActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    lateinit var preferencesHelper: PreferenceStore

    lateinit var appConfig: AppConfig

    @JvmField
    var locationCallback: LocationUpdateCallback? = null

    /**
     * Interval and max update age are both 86,400,000 ms (24 hours). The fastest interval is
     * min(14,400,000, 86,400,000) = 14,400,000 ms (4 hours). Expiry and update count are left
     * unbounded.
     */
    @JvmField
    val locationRequest = LocationRequest(
        102, 86400000L, Math.min(14400000L, 86400000L),
        Math.max(0L, 86400000L), Long.MAX_VALUE, Long.MAX_VALUE, Int.MAX_VALUE, 0.0f, true, 86400000L, 0, 0,
        false, WorkSource(null), null
    )

    @JvmField
    val locationPermissionLauncher = registerForActivityResult(W_2(3), LocationActivityListener(this))

    fun getAndSaveCurrentLocation() {
        Timber.d("Location -> getAndSaveCurrentLocation: locationRequest=$locationRequest")
        // A fresh callback is stored before the permission check, so onDestroy unregisters it even
        // when registration was skipped for lack of permission.
        locationCallback = LocationUpdateCallback(this)
        if (hasLocationPermission()) {
            val callback = locationCallback
            if (callback != null) {
                i8.a_2.a
                val client = f8.a_2(this, this, f8.a_2.i, b_2.a, e_2.b)
                val request = locationRequest
                // Registration needs a looper to deliver callbacks on. A caller on a thread
                // without one fails the null-looper check instead of registering silently.
                var looper = Looper.myLooper()
                if (looper == null) {
                    looper = Looper.myLooper()
                    A_2.i(looper, "invalid null looper")
                }
                val listenerType = LocationUpdateCallback::class.java.simpleName
                val holder = Q1.e_2(looper, callback, listenerType)
                val registerCall = D2.b_2(client, holder)
                val registerTask = w_2(5, registerCall, request)
                // Registration of the callback for location updates
                val registration = n_2()
                registration.b = registerTask
                registration.c = registerCall
                registration.d = holder
                registration.a = 2436
                // The listener key taken from the holder is what unregisterMethod later uses. The
                // same key must exist before registration, so both checks fail early if it is
                // absent.
                val listenerKey = holder.c as g_2
                A_2.i(listenerKey, "Key must not be null")
                val registeredHolder = registration.d as Q1.e_2
                val methodKey = registration.a
                val registerMethod = p_2(registration, registeredHolder, methodKey)
                val unregisterMethod = J9.a_2(registration, listenerKey)
                A_2.i(registeredHolder.c as g_2, "Listener has already been released.")
                val apiManager = client.h
                val taskSource = h_2()
                // The task source is attached to the manager before the message is sent, so the
                // result of the queued registration completes this task.
                apiManager.f(taskSource, methodKey, client)
                val registrationCall = y_2(v_2(registerMethod, unregisterMethod), taskSource)
                val counter = apiManager.i
                val message = R7.u_2(registrationCall, counter.get(), client)
                val handler = apiManager.n
                // Message code 8 hands the register and unregister pair to the API manager's
                // handler. The registration itself happens there, asynchronously, not on return
                // from this method.
                handler.sendMessage(handler.obtainMessage(8, message))
            }
        }
    }

    fun hasLocationPermission(): Boolean {
        val fine = o1.a_2.a(this, "android.permission.ACCESS_FINE_LOCATION")
        val coarse = o1.a_2.a(this, "android.permission.ACCESS_COARSE_LOCATION")
        Timber.d("Location -> Fine location permission granted: ${fine == 0}, Coarse location granted: ${coarse == 0}")
        // Either grant is enough: coarse location alone passes, matching the permission check in
        // the result handler.
        return fine == 0 || coarse == 0
    }

    fun startLocationUpdates() {
        Timber.d("Location -> startLocationUpdates")
        val min = Math.min(14400000L, 86400000L)
        val max = Math.max(0L, 86400000L)
        val source = WorkSource(null)
        // This builds the same parameters as the locationRequest field, separately, for the
        // settings check. Changing one does not change the other.
        val request = LocationRequest(
            102, 86400000L, min, max, Long.MAX_VALUE, Long.MAX_VALUE,
            Int.MAX_VALUE, 0.0f, true, 86400000L, 0, 0, false, source, null
        )
        val list = ArrayList<LocationRequest>()
        list.add(request)
        val settingsRequest = i8.b_2(list, false, false)
        i8.a_2.a
        val settingsApi = b_2.a
        val settings = e_2.b
        val api = f8.a_2.i
        val client: f_2 = f8.a_2(this, this, api, settingsApi, settings)
        // Check of the location settings against the request
        val builder = j_2()
        builder.c = true
        builder.d = f8.d_2(0, settingsRequest)
        builder.b = 2426
        val features = builder.e as Array<P7.d_2>?
        val autoResolve = builder.c
        val methodKey = builder.b
        val task = client.c(0, j_2(builder, features, autoResolve, methodKey))
        val action = ActivityAction(16, this)
        val successListener = FunctionListener(12, action)
        val executor = i_2.a
        // A settings check that succeeds routes to the activity action. A failure goes to
        // LocationActivityListener, which is the same listener type the permission launcher uses.
        task.d(executor, successListener)
        task.c(executor, LocationActivityListener(this))
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val component = getComponentHolder().component as AppComponent
        viewHelper = component.viewHelperProvider.get()
        dataManager = component.dataManagerProvider.get()
        assetsHelper = component.assetsHelperProvider.get()
        dialogBuilder = component.dialogBuilderProvider.get()
        preferencesHelper = component.preferencesHelperProvider.get()
        appConfig = component.appConfigProvider.get()
    }

    override fun onDestroy() {
        super.onDestroy()
        val callback = locationCallback
        if (callback != null) {
            i8.a_2.a
            val settingsApi = b_2.a
            val settings = e_2.b
            val api = f8.a_2.i
            val client: f_2 = f8.a_2(this, this, api, settingsApi, settings)
            val listenerType = LocationUpdateCallback::class.java.simpleName
            A_2.f(listenerType, "Listener type must not be empty")
            // Unregistration is keyed by the callback plus its class simple name. That name must
            // match the listener type used at registration, or the key will not be found.
            client.b(g_2(callback, listenerType), 2418).e(f8.c_2.b, T9.f_2.b)
        }
    }

    final override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val logger = d_2.a
        logger.a("Location -> onRequestPermissionsResult() requestCode: $requestCode")
        // Only request code 3003 is handled here. Other codes fall through after the super call.
        if (requestCode == 3003) {
            // An empty result means the dialog was dismissed without a choice. In that case no
            // preference is written.
            if (grantResults.isEmpty()) {
                logger.g("Location -> User interaction was cancelled.")
                return
            }
            // Both entries are read without a length check, so this assumes the grant array holds
            // at least two results. Denial is recorded only when both are refused; one granted
            // entry continues to the granted branch.
            if (grantResults[0] != 0 && grantResults[1] != 0) {
                logger.g("Location -> Permission denied.")
                val editor = preferencesHelper.preferences.edit()
                editor.putBoolean("LOCATION_PERMISSION_DENIED", true)
                editor.apply()
                val message = MessageHelper.make(this, 2131952670)
                message.g(2131952669, ActionListener(1, this))
                message.h()
                return
            }
            logger.g("Location -> Permission granted, updates requested, starting location updates.")
            val editor = preferencesHelper.preferences.edit()
            editor.putBoolean("LOCATION_PERMISSION_DENIED", false)
            editor.apply()
            // The denied flag is cleared before settings are checked, so a later denial can set it
            // again.
            startLocationUpdates()
        }
    }
}
