/*
 * Adapts one object to many callback interfaces: a kind tag and an untyped delegate are fixed at
 * construction, and most methods cast delegate to the one type they need. The secondary
 * constructors choose the pair, so an instance only serves the methods that match how it was
 * built, for example the File constructor for readCachedSettings or the size constructor for
 * collectState and incrementTableCounts. Among the methods, only getContext, dismiss and
 * notifyResult branch on kind, treating 20 as the OAuth fragment and anything else as a login
 * presenter. A delegate of the wrong type surfaces as ClassCastException.
 */
package rss

import timber.log.Timber

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Region
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.drawerlayout.widget.DrawerLayout
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller
import app.api.hashing.SharedUtils
import app.buffers.SizedBuffer
import app.build.BuildFlags
import app.colors.ColorSource
import app.colors.ColorValue
import app.common.CommonHelper
import app.compose.nodes.LocalValues
import app.concurrent.WorkerThreadFactory
import app.dispatch2.Capabilities
import app.helpers.AppHelpers
import app.images.ImageFormatSupport
import app.issues.LoginFragment
import app.issues.LoginPresenter
import app.issues.LoginView
import app.livecontent.AppServices
import app.logging.AppLogger
import app.measurement2.NativeAuthPresenter
import app.media.MimeTypeUtils
import app.media.TrackFormat
import app.media.util.AppComponent
import app.media.util.DeviceInfo
import app.media.util.ValueQueue
import app.mvp.BaseFragment
import app.net.PooledConnections
import app.net.tasks.TaskScheduler
import app.playback.media.PlaybackBuffer
import app.profile.InstallCallback
import app.registry.DefinitionRegistry
import app.reporting.CrashFileStore
import app.ripple.ContentColorLocals
import app.ripple.RippleLocals
import app.ripple.RippleNode
import app.ripple.RippleStyle
import app.settings.LoginCallback
import app.settings.cache.CachedSettingsSource
import app.util.FirstFrameTask
import app.util.StreamUtils
import app.video.VideoRenderer
import app.video.VideoSinkListener
import app.views.DrawerAction
import app.visibility.VisibilityListener
import app.widgets.EditTextHelper
import at.apa.pdfwlclient.R
import com.google.gson.JsonElement
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import com.google.gson.internal.bind.TreeTypeAdapter
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import oauth.OAuthLoginFragment
import org.json.JSONException
import org.json.JSONObject

class ComponentDispatcher(@JvmField val kind: Int, @JvmField val delegate: Any?) :
    InstallCallback,
    DrawerAction,
    ColorSource,
    ImageFormatSupport,
    CachedSettingsSource,
    LoginCallback,
    VideoSinkListener,
    ObjectConstructor<Any?>,
    com.google.gson.s_2,
    com.google.gson.l {

    constructor(component: AppComponent, flags: BuildFlags) :
        this(14, component)

    /**
     * Delegate becomes com.crashlytics.settings.json inside the store's root directory, the file
     * readCachedSettings reads; rootDir must be a File or the cast throws.
     */
    constructor(fileStore: CrashFileStore) :
        this(0, File(fileStore.rootDir as File, "com.crashlytics.settings.json"))

    /**
     * Kind both tags the instance and picks the delegate, e.g. 6 gives a fresh DefinitionRegistry
     * for executeDefinition; any kind not listed falls through to PooledConnections on the shared
     * TaskScheduler.
     */
    constructor(kind: Int, tag: Byte) : this(
        kind,
        when (kind) {
            24 -> ValueQueue(10)
            12 -> SizedBuffer(10)
            6  -> DefinitionRegistry()
            3  -> Region()
            4  -> PlaybackBuffer(8)
            13 -> NativeAuthPresenter(25)
            else -> PooledConnections(TaskScheduler.shared)
        }
    )

    /**
     * Android backup never restores noBackupFilesDir, so a missing marker file next to non-empty
     * app-id preferences means the preferences came back from a restore, and they are cleared.
     */
    constructor(context: Context) :
        this(27, context.getSharedPreferences("com.google.android.gms.appid", 0)) {
        val noBackupFilesDir = context.noBackupFilesDir
        val file = File(noBackupFilesDir, "com.google.android.gms.appid-no-backup")
        if (!file.exists()) {
            try {
                // createNewFile returns false if the marker appeared in the meantime; then the
                // preferences are left untouched.
                if (file.createNewFile()) {
                    // Reading and clearing run under this instance's lock, and commit writes
                    // synchronously, so the clear is on disk before construction finishes.
                    val empty = synchronized(this) {
                        (delegate as SharedPreferences).all.isEmpty()
                    }
                    if (!empty) {
                        Log.i("FirebaseMessaging", "App restored, clearing state")
                        synchronized(this) {
                            (delegate as SharedPreferences).edit().clear().commit()
                        }
                    }
                }
            } catch (e: IOException) {
                // Level 3 is Log.DEBUG, so a failure to create the marker is printed only when
                // debug logging is on for the tag; construction carries on either way.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message)
                }
            }
        }
    }

    constructor(text: EditText) : this(16, EditTextHelper(text))

    /**
     * With zero core threads and a SynchronousQueue, a task never waits in a queue: it goes to an
     * idle thread or a new one is started, and idle threads exit after 60 seconds.
     */
    constructor(threadFactory: WorkerThreadFactory) : this(
        7,
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), threadFactory)
    )

    /**
     * Counters start at zero, one per slot; collectState and incrementTableCounts use this
     * delegate.
     */
    constructor(size: Int) : this(19, MutableStateFlow(IntArray(size)))

    /**
     * Any kind other than 20 is treated as a login presenter and yields null once it has no view;
     * the OAuth branch uses requireActivity, which throws if the fragment is not attached.
     */
    override fun getContext(): Context? {
        return when (kind) {
            20 -> {
                val activity = (delegate as OAuthLoginFragment).requireActivity()
                activity
            }
            else -> {
                val presenter = delegate as LoginPresenter
                val view = presenter.getMvpView() as LoginView?
                if (view != null) (view as BaseFragment).getHostActivity() else null
            }
        }
    }

    override fun dismiss() {
        when (kind) {
            20 -> {
                Timber.i("Login -> OAuth -> onLoginSucess")
                val fragment = delegate as OAuthLoginFragment
                // A fragment that is no longer added gets no result and its activity is not
                // finished.
                if (fragment.isAdded) {
                    val intent = Intent()
                    intent.putExtra("BUNDLE_ISSUE_ID", fragment.issueId)
                    intent.putExtra("BUNDLE_NEWSITEM_ID", fragment.newsItemId)
                    // Both branches report success with result code 3081 and the same two extras,
                    // whichever login path ran.
                    fragment.requireActivity().setResult(3081, intent)
                    fragment.requireActivity().finish()
                }
            }
            else -> {
                val logger = AppLogger.log
                logger.debug("Login -> OnLoginVerifyCallback: onLoginSuccess()")
                val presenter = delegate as LoginPresenter
                val view = presenter.getMvpView() as LoginView?
                if (view != null) {
                    val frag = view as LoginFragment
                    logger.debug("NativeAuth -> onLoginSuccess")
                    val intent = Intent()
                    intent.putExtra("BUNDLE_ISSUE_ID", frag.issueId)
                    intent.putExtra("BUNDLE_NEWSITEM_ID", frag.newsItemId)
                    frag.requireActivity().setResult(3081, intent)
                    frag.requireActivity().finish()
                }
            }
        }
    }

    override fun notifyResult(aboResultCode: String, customerErrorMessage: String?, customErrorCode: String?) {
        when (kind) {
            20 -> {
                val fragment = delegate as OAuthLoginFragment
                Timber.i("Login -> OAuth -> onLoginError aboResultCode=" + aboResultCode + ", customErrorCode=" + customErrorCode + ", customerErrorMessage=" + customerErrorMessage)
                var message = customerErrorMessage
                // A null or empty message is replaced by the generic error string before the
                // dialog is shown.
                if (message == null || message.isEmpty()) {
                    message = fragment.getString(R.string.nativeauth_login_generic_error)
                }
                OAuthLoginFragment.showErrorDialog(fragment, message, 2)
            }
            else -> {
                val logger = AppLogger.log
                logger.warn("Login -> OnLoginVerifyCallback: onLoginError() with aboResultCode: " + aboResultCode + ", customErrorMessage: " + customerErrorMessage + ", customErrorCode: " + customErrorCode)
                val presenter = delegate as LoginPresenter
                val view = presenter.getMvpView() as LoginView?
                if (view != null) {
                    val context = (view as BaseFragment).getHostActivity()
                    // A non-empty custom message wins over the result code; otherwise the code
                    // picks a string, with ERROR and any unknown code both giving the generic one.
                    // Example: message "" with code "DENY" yields nativeauth_login_auth_deny.
                    val errorMessage: String = if (customerErrorMessage != null && customerErrorMessage.isNotEmpty()) {
                        customerErrorMessage
                    } else when (aboResultCode) {
                        "AUTH_ERROR" -> context.getString(R.string.nativeauth_login_error_auth)
                        "DENY_OR_AUTH_ERROR" -> context.getString(R.string.nativeauth_login_error_auth_deny)
                        "DENY" -> context.getString(R.string.nativeauth_login_auth_deny)
                        "ERROR" -> context.getString(R.string.nativeauth_login_generic_error)
                        else -> context.getString(R.string.nativeauth_login_generic_error)
                    }
                    val frag = view as LoginFragment
                    logger.debug("NativeAuth -> onLoginError: " + errorMessage)
                    frag.setLoading(false)
                    frag.showError(errorMessage)
                }
            }
        }
    }

    override fun onFirstFrameRendered() {
        val renderer = delegate as VideoRenderer
        val surface = renderer.displaySurface
        // Without a display surface nothing happens, not even the flag, so such a frame is not
        // counted as the first.
        if (surface != null) {
            val events = renderer.eventDispatcher
            val handler = events.handler
            if (handler != null) {
                // The timestamp is taken here at render time, not when the handler runs the task;
                // with no handler the flag is still set.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                handler.post(FirstFrameTask(events, surface, elapsedRealtime))
            }
            renderer.firstFrameRendered = true
        }
    }

    override fun resetSurface() {
        val renderer = delegate as VideoRenderer
        if (renderer.displaySurface != null) {
            renderer.updateDroppedFrameCounters(0, 1)
        }
    }

    fun fromJson(json: JsonElement?, type: Type): Any? {
        val gson = (delegate as TreeTypeAdapter<*>).c
        val token = TypeToken.get(type)
        // The TreeTypeAdapter cast and TypeToken lookup run before this check, so a wrong delegate
        // throws even for null json; null json itself yields null without building a reader.
        if (json == null) {
            return null
        }
        // The reader's p, q, r and s are set by hand, with 32-slot arrays, before X0 is given the
        // tree.
        val jsonTreeReader = com.google.gson.internal.bind.d_2(com.google.gson.internal.bind.d_2.t)
        jsonTreeReader.p = arrayOfNulls<Any>(32)
        jsonTreeReader.q = 0
        jsonTreeReader.r = arrayOfNulls<String>(32)
        jsonTreeReader.s = IntArray(32)
        jsonTreeReader.X0(json)
        return gson.d(jsonTreeReader, token)
    }

    /**
     * A StateFlow never completes, so this suspends until the calling coroutine is cancelled; the
     * collector gets the current array first, then each new one.
     */
    suspend fun collectState(collector: FlowCollector<IntArray>) {
        @Suppress("UNCHECKED_CAST")
        (delegate as MutableStateFlow<IntArray>).collect(collector)
    }

    /**
     * Empty input returns at once without touching delegate.
     */
    fun incrementTableCounts(tableIds: Set<Int>) {
        if (tableIds.isNotEmpty()) {
            @Suppress("UNCHECKED_CAST")
            val state = delegate as MutableStateFlow<IntArray>
            // Retry until no other writer changed the counts in between
            while (true) {
                // compareAndSet compares by equals, which for IntArray is identity, so it succeeds
                // only if value is still the exact array read here; a fresh array is never equal
                // to the old one, so each successful update is emitted. Example: counts [0,2,0,1]
                // with ids {1,3,7} become [0,3,0,2]; ids outside the array are ignored.
                val currentCounts = state.value
                val newCounts = IntArray(currentCounts.size) { index ->
                    if (tableIds.contains(index)) currentCounts[index] + 1 else currentCounts[index]
                }
                if (state.compareAndSet(currentCounts, newCounts)) {
                    break
                }
            }
        }
    }

    override fun openDrawer(view: View): Boolean {
        val drawerLayout = delegate as DrawerLayout
        // Returns true only when d was called, which needs m to accept the view and i not to
        // report 2.
        if (DrawerLayout.m(view) && drawerLayout.i(view) != 2) {
            drawerLayout.d(view, true)
            return true
        }
        return false
    }

    /**
     * Precedence is the node's own source, then the RippleStyle color provided at the node, then
     * the local content color, cast as non-null. Example: source gives 16L and no style is
     * provided, so the content color is returned.
     */
    override fun produceColor(): Long {
        val node = delegate as RippleNode
        val color = node.colorSource.produceColor()
        // 16L marks an unspecified color
        if (color != 16L) {
            return color
        }
        val style = LocalValues.currentValueOf(node, RippleLocals.LocalStyle) as RippleStyle?
        if (style != null) {
            val styleColor = style.color
            if (styleColor != 16L) {
                return styleColor
            }
        }
        return (LocalValues.currentValueOf(node, ContentColorLocals.LocalContentColor) as ColorValue).value
    }

    override fun logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    fun hideView(v: View) {
        // GONE is set only for a view that still has a parent, but the listener receives 0 in
        // every case.
        if (v.parent != null) {
            v.visibility = View.GONE
        }
        (delegate as VisibilityListener).onStateChanged(0)
    }

    @Throws(JSONException::class)
    fun parseSettings(jsonObject: JSONObject): BookmarksAdapter {
        // getInt throws JSONException when settings_version is missing or not a number. Only
        // version 3 gets AppServices; any other version is logged and parsed with CommonHelper, so
        // e.g. version 2 still yields settings.
        val settingsVersion = jsonObject.getInt("settings_version")
        val transform: Parser = if (settingsVersion != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + settingsVersion + ". Using default settings values.", null)
            CommonHelper(5)
        } else {
            AppServices(5)
        }
        return transform.parse(delegate as AppServices, jsonObject)
    }

    override fun onInstallResult(resultCode: Int, result: Any?) {
        // Unlisted codes, including 9, log an empty event name.
        val event = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Only these three codes are logged as errors with result cast to Throwable, so for them
        // result must be a Throwable or null; every code is then set on the receiver.
        if (resultCode == ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND ||
            resultCode == ProfileInstaller.RESULT_IO_EXCEPTION ||
            resultCode == ProfileInstaller.RESULT_PARSE_EXCEPTION) {
            Log.e("ProfileInstaller", event, result as Throwable?)
        } else {
            Log.d("ProfileInstaller", event)
        }
        (delegate as ProfileInstallReceiver).setResultCode(resultCode)
    }

    fun executeDefinition(definition: AppHelpers) {
        val stringResponse = delegate as DefinitionRegistry
        SharedUtils.checkResult(stringResponse.register(definition))
    }

    fun readCachedSettings(): JSONObject? {
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        // Declared outside try so finally can close it on every path, including the early return
        // when it is still null.
        var fileInputStream: FileInputStream? = null
        try {
            val file = delegate as File
            if (!file.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                }
                return null
            }
            fileInputStream = FileInputStream(file)
            // The inner catch covers reading and JSON parsing, the outer one the delegate cast,
            // existence check and opening; both log and return null, so no Exception reaches the
            // caller.
            try {
                val jsonString = StreamUtils.readToString(fileInputStream)
                return JSONObject(jsonString)
            } catch (cached: Exception) {
                Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", cached)
                return null
            }
        } catch (settings: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", settings)
            return null
        } finally {
            StreamUtils.closeOrLog(fileInputStream, "Error while closing settings cache file.")
        }
    }

    /**
     * Only the first argument to Capabilities.create varies: 4 for a supported image type, 1 for
     * an image type not handled on this SDK, 0 for a null or non-image type. A failed SDK check
     * falls out of the when, so HEIC on SDK 25 gets 1 and AVIF on SDK 34 gets 4.
     */
    fun getImageCodecSupport(format: TrackFormat): Int {
        val mimeType = format.mimeType
        if (mimeType != null && MimeTypeUtils.isImage(mimeType)) {
            val sdkInt = DeviceInfo.sdkInt
            when (mimeType) {
                "image/avif" -> if (sdkInt >= 34) {
                    return Capabilities.create(4, 0, 0, 0)
                }
                "image/heic", "image/heif" -> if (sdkInt >= 26) {
                    return Capabilities.create(4, 0, 0, 0)
                }
                "image/jpeg",
                "image/webp",
                "image/bmp",
                "image/png" -> return Capabilities.create(4, 0, 0, 0)
            }
            return Capabilities.create(1, 0, 0, 0)
        }
        return Capabilities.create(0, 0, 0, 0)
    }

    /**
     * UnsafeAllocator creates the object without running a constructor, so fields keep JVM
     * defaults instead of their initializers; failures are rethrown naming the class.
     */
    override fun construct(): Any? {
        @Suppress("UNCHECKED_CAST")
        val clazz = delegate as Class<Any>
        try {
            return UnsafeAllocator.INSTANCE.newInstance(clazz)
        } catch (e: Exception) {
            throw RuntimeException("Unable to create instance of " + clazz + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e)
        }
    }
}
