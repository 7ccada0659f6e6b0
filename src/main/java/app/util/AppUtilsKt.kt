/*
 * Top-level helpers shared across the app, compiled into one Java class named AppUtilsKt. They
 * cover system bar appearance, app version lookup, date and file-size formatting, view margins,
 * styled Snackbars, file-existence checks for emulator paths, WebView setup, caller-tagged Timber
 * logging, XML and CDATA clean-up, zip extraction and back-press callbacks tied to LiveData. The
 * status bar path runs from changeStatusBarColorForEdgeToEdge through isDarkColor to one of two
 * private setters. The Snackbar helpers funnel into createStyledSnackbar, and every logX wrapper
 * tags its message through getCallerLocation. Apart from the emulator path arrays, the functions
 * keep no shared state.
 */
@file:JvmName("AppUtilsKt")

package app.util

import timber.log.Timber

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsetsController
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.lifecycle.MutableLiveData
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import at.apa.pdfwlclient.R
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import java.io.File
import java.io.FileOutputStream
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date
import java.util.zip.ZipFile
import kotlin.math.log2
import kotlin.math.pow
import kotlinx.serialization.json.JsonObject

fun changeNavigationBarColorForDarkMode(
    window: Window,
    darkMode: Boolean
) {
    // The logged message reports the requested mode; setting light navigation bars to false makes
    // the bar icons light, so they stay readable on a dark bar.
    Timber.logWarn("UI -> changeNavigationBarColorForDarkMode (darkMode: $darkMode)")
    if (darkMode) {
        // Control system bars
        val insetsController = WindowCompat.getInsetsController(
            window,
            window.decorView
        )
        insetsController.isAppearanceLightNavigationBars = false
    } else {
        // Control system bars
        val insetsController = WindowCompat.getInsetsController(
            window,
            window.decorView
        )
        insetsController.isAppearanceLightNavigationBars = true
    }
}

/**
 * Picks icon contrast from referenceColor rather than from the window's theme, so dark icons go on
 * a light reference colour and light icons on a dark one.
 */
fun changeStatusBarColorForEdgeToEdge(
    referenceColor: Int,
    window: Window
) {
    val referenceColorIsDark = isDarkColor(referenceColor)
    Timber.logWarn("UI -> changeStatusBarColorForEdgeToEdge (referenceColorIsDark: $referenceColorIsDark, referenceColor: $referenceColor)")
    if (referenceColorIsDark) {
        changeStatusBarColorToDark(window)
    } else {
        changeStatusBarColorToLight(window)
    }
}

private fun changeStatusBarColorToDark(
    window: Window,
) {
    Timber.logWarn("UI -> changeStatusBarColorToDark (dark statusBar with white icons and text)")
    // status bar is dark

    // Make status bar icons light (white text)
    window.insetsController?.setSystemBarsAppearance(
        0,
        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
    )
    val insetsController = WindowCompat.getInsetsController(
        window,
        window.decorView
    )
    insetsController.isAppearanceLightStatusBars = false
}

private fun changeStatusBarColorToLight(
    window: Window,
) {
    Timber.logWarn("UI -> changeStatusBarColorToLight (light statusBar with dark icons and text)")
    // status bar is light

    // Make status bar icons dark (black text)
    window.insetsController?.setSystemBarsAppearance(
        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
    )
    val insetsController = WindowCompat.getInsetsController(
        window,
        window.decorView
    )
    insetsController.isAppearanceLightStatusBars = true
}

/**
 * Luminance is weighted as 0.299 R + 0.587 G + 0.114 B over 255, so a colour counts as dark when
 * luminance is at most 0.55. For grey 128, luminance is 0.502 and 1 − 0.502 = 0.498 ≥ 0.45, which
 * is dark; grey 141 gives 0.447, which is light.
 */
private fun isDarkColor(color: Int): Boolean {
    val luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(
        color
    )) / 255
    return 1 - luminance >= .45  // threshold: equal to or darker than mid gray
}

fun Context.getVersionCode(): Long {
    // Returns 0 when the package lookup throws NameNotFoundException, so 0 is a failure marker
    // rather than a real version.
    return try {
        this.packageManager.getPackageInfo(
            this.applicationContext.packageName,
            0
        ).longVersionCode
    } catch (e: PackageManager.NameNotFoundException) {
        Timber.e("Error during getVersionCode: ${e.message}")
        return 0L
    }
}

fun Context.getVersionName(): String {
    return try {
        val pInfo = this.packageManager.getPackageInfo(
            this.applicationContext.packageName,
            0
        )
        // A null versionName also yields the empty string, so callers can't tell it apart from a
        // failed lookup.
        return pInfo.versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        Timber.e("Error during getVersionName: ${e.message}")
        return ""
    }
}


/**
 * Adds the missing hours, minutes and seconds to reach 23:59:59. For 10:15:30 that is +13h +44m
 * +29s; nanoseconds are left as they were.
 */
fun ZonedDateTime.atEndOfDay(): ZonedDateTime = this
    // shift to end of day
    .plusHours(23 - this.hour.toLong())
    .plusMinutes(59 - this.minute.toLong())
    .plusSeconds(59 - this.second.toLong())

/**
 * Midnight at the start of the date in UTC, whatever the device zone; for example 1970-01-02 gives
 * 86400000.
 */
fun LocalDate.toEpochMillisUtc(): Long =
    this.atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli()

/**
 * The unit index is floor(log2(size)) / 10 with binary steps. For 1536, log2 ≈ 10.58, giving index
 * 1 and "1.5 KB". Sizes of 0 or below are coerced to 1, giving index 0. A Long never passes 2^63,
 * so index 6 ("E") is the highest reached.
 */
fun formatFileSize(size: Long): String {
    val units = arrayOf("", "K", "M", "G", "T", "P", "E", "Z", "Y")
    // every unit step is a factor of 2^10
    val unitIndex = log2(size.coerceAtLeast(1L).toDouble()).toInt() / 10
    val decimalPlaces = when (unitIndex) {
        0 -> 0
        1 -> 1
        else -> 2
    }
    // String.format uses the default locale, so the decimal separator can vary by device.
    return String.format(
        "%." + decimalPlaces + "f " + units[unitIndex] + "B",
        size / 2.0.pow(unitIndex * 10.0)
    )
}

/**
 * The result is truncated, not rounded: 1.5dp at density 2.625 is 3.9375px, which becomes 3.
 */
fun View.dpToPx(dp: Float): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        this.context.resources.displayMetrics
    ).toInt()
}

/**
 * Values are used as raw pixels with no dp conversion. A null argument leaves that margin
 * unchanged, and nothing happens unless the layout params carry margins.
 */
fun View.setTopBottomMargins(top: Float? = null, bottom: Float? = null) {
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        if (top != null) {
            params.topMargin = top.toInt()
        }
        if (bottom != null) {
            params.bottomMargin = bottom.toInt()
        }
    }
}

/**
 * Each argument is unwrapped with !!, so a null for any side throws even though the parameters are
 * nullable.
 */
fun View.setMarginsDp(left: Float?, top: Float?, right: Float?, bottom: Float?) {
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.leftMargin = dpToPx(left!!)
        params.topMargin = dpToPx(top!!)
        params.rightMargin = dpToPx(right!!)
        params.bottomMargin = dpToPx(bottom!!)
    }
}

/**
 * Like the other Snackbar helpers, this only builds the Snackbar; the caller must still show it,
 * for example through showActionSnackbar.
 */
fun Activity.showActivitySnackbarResource(messageId: Int): Snackbar {
    val message = this.getString(messageId)
    return this.showActivitySnackbar(message)
}

fun Fragment.showFragmentSnackbarResource(messageId: Int): Snackbar {
    return this.requireActivity().showActivitySnackbarResource(messageId)
}

fun Activity.showActivitySnackbar(message: String): Snackbar {
    // Anchors on the activity's content root, so the Snackbar spans the whole screen content
    // rather than a single fragment's view.
    val rootView = this.findViewById<View>(android.R.id.content)!!
    return createStyledSnackbar(rootView, message)
}

fun Fragment.showFragmentSnackbar(message: String): Snackbar {
    return this.requireActivity().showActivitySnackbar(message)
}

/**
 * Create a styled snackbar which has a background color of 'colorPrimary', a message color of
 * 'colorPrimaryInverse' and an action text color of 'colorSecondary'
 */
fun createStyledSnackbar(
    rootView: View,
    message: String
): Snackbar {
    // The duration is passed as 3000 milliseconds rather than as one of the LENGTH constants.
    val snackbar = Snackbar.make(
        rootView,
        message,
        3000
    )
    // The cast of child 0 to SnackbarContentLayout relies on the Material Snackbar view hierarchy;
    // a different structure throws ClassCastException.
    with(snackbar.view as ViewGroup) {
        setBackgroundColor(rootView.context.getColor(R.color.colorPrimary))
        with(this.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!) {
            setTextColor(rootView.context.getColor(R.color.colorPrimaryInverse))
            minLines = 2
            maxLines = 6
            gravity = Gravity.CENTER_VERTICAL
        }
        val snackbarActionColor = rootView.context.getColor(R.color.colorSecondary)
        (this.getChildAt(0) as SnackbarContentLayout).actionView.setTextColor(snackbarActionColor)
    }
    return snackbar
}

fun Snackbar.showActionSnackbar() {
    // The empty listener exists only to make the action button appear with the "more" text;
    // tapping it just dismisses the Snackbar.
    this.setAction(R.string.all_more_dots) {}
    this.show()
}

val genymotionSocketPaths = arrayOf(
    "/dev/socket/genyd",
    "/dev/socket/baseband_genyd"
)
val qemuPaths =
    arrayOf("/dev/socket/qemud", "/dev/qemu_pipe")


val x86EmulatorFiles =
    arrayOf(
        "ueventd.android_x86.rc",
        "x86.prop",
        "ueventd.ttVM_x86.rc",
        "init.ttVM_x86.rc",
        "fstab.ttVM_x86",
        "fstab.vbox86",
        "init.vbox86.rc",
        "ueventd.vbox86.rc"
    )


val andyEmulatorFiles =
    arrayOf(
        "fstab.andy",
        "ueventd.andy.rc"
    )

val noxEmulatorFiles =
    arrayOf(
        "fstab.nox",
        "init.nox.rc",
        "ueventd.nox.rc"
    )

/**
 * Stops at the first path that exists; an empty array returns false.
 */
fun anyFileExists(files: Array<String>) : Boolean {
    files.forEach {
        if (File(it).exists()) {
            return true
        }
    }
    return false
}

fun WebView.loadUrlWithBearerAuth(url: String, token: String) {
    // The Authorization header goes only with this loadUrl request, passed as its extra headers.
    this.loadUrl(url, mapOf("Authorization" to "Bearer $token"))
}

/**
 * JavaScript and DOM storage are switched on, and wide viewport with overview mode fits the page
 * to the screen. Pinch zoom works without the on-screen zoom buttons.
 */
fun WebSettings.configureWebSettings() {
    apply {
        setSupportZoom(true)
        builtInZoomControls = true
        displayZoomControls = false
        loadWithOverviewMode = true
        useWideViewPort = true
        javaScriptEnabled = true
        domStorageEnabled = true // For LocalStorage and SessionStorage
    }
}

/**
 * Each wrapper first sets a one-shot Timber tag with the caller location, then logs, so the tag
 * applies to this message only.
 */
fun Timber.Forest.logVerbose(message: String, vararg args: Any?) {
    tag(getCallerLocation())
    v(message, *args)
}

fun Timber.Forest.logDebug(message: String, vararg args: Any?) {
    tag(getCallerLocation())
    d(message, *args)
}

fun Timber.Forest.logInfo(message: String, vararg args: Any?) {
    tag(getCallerLocation())
    i(message, *args)
}

fun Timber.Forest.logWarn(message: String, vararg args: Any?) {
    tag(getCallerLocation())
    w(message, *args)
}

fun Timber.Forest.logWarning(throwable: Exception, message: String, vararg args: Any?) {
    tag(getCallerLocation())
    w(throwable, message, *args)
}

fun Timber.Forest.logError(throwable: Exception, message: String, vararg args: Any?) {
    tag(getCallerLocation())
    e(throwable, message, *args)
}

internal fun getCallerLocation(): String {
    // A fresh Exception captures the current stack. The first frame whose class name lacks
    // "TimberUtil" gives the simple class name and line, such as "[private] MainActivity:42". With
    // no such frame the result is "[private] ".
    val stackTraceElements = Exception().stackTrace
    val callerElement = stackTraceElements.firstOrNull {
        it.className.contains("TimberUtil").not()
    }
    val callerLocation = callerElement?.run {
        val className = className.substringAfterLast('.')
        "$className:$lineNumber"
    } ?: ""
    return "[private] $callerLocation"
}

/**
 * Keeps only the primitive values of the object, each as its JSON string
 */
fun JsonObject.toPrimitiveStringMap(): Map<String, String> =
    this.filterValues { it is kotlinx.serialization.json.JsonPrimitive }
        .mapValues { it.value.toString() }

/**
 * Only these five named entities are replaced; numeric references such as &#39; pass through
 * unchanged.
 */
fun unescapeXml(text: String): String {
    var tempText = text
    tempText = tempText.replace("&quot;", "\"")
    tempText = tempText.replace("&apos;", "'")
    tempText = tempText.replace("&lt;", "<")
    tempText = tempText.replace("&gt;", ">")
    // Runs last so "&amp;lt;" decodes once to the literal "&lt;" rather than on to "<"; moving it
    // earlier would double-unescape such text.
    tempText = tempText.replace("&amp;", "&")
    return tempText
}

/**
 * Unzips a zip file into the given destination directory.
 *
 */
fun File.unzip(destDirectory: File?) {
    // With a null destination, files go to a sibling folder named after the zip without its last
    // extension, so /data/book.zip extracts to /data/book.
    val target = destDirectory ?: File(this.parentFile, this.name.substringBeforeLast("."))
    target.mkdirs()
    ZipFile(this).use { zip ->
        zip.entries().asSequence().filter { !it.isDirectory }.forEach { zipEntry ->
            val newFile = File(target, zipEntry.name)
            // Avoid a file being outside the intended folder (zip path traversal)
            val destinationPath = target.canonicalPath
            val entryPath = newFile.canonicalPath
            // Both paths are canonical, so an entry such as "../x" resolves outside target and
            // fails the check. The SecurityException aborts the loop, and files already written
            // stay in place.
            if (!entryPath.startsWith(destinationPath + File.separator, ignoreCase = false)) {
                Timber.e("UnZip -> zipEntry path (\$${newFile.canonicalPath}) is different from destination path (${target.canonicalPath})")
                throw SecurityException()
            }
            (newFile.parentFile)?.apply { mkdirs() }
            // An existing file with the same name is overwritten.
            zip.getInputStream(zipEntry).use { input ->
                FileOutputStream(newFile).use { output ->
                    input.copyTo(output)
                }
            }
        }
    }
}

fun formatPageId(pid: Int?): String {
    // Pads to three digits, so 7 gives "p007" and 1234 gives "p1234". Zero or negative gives
    // "p000", and null throws.
    return if (pid!! > 0) "p" + pid.toString().padStart(3, '0') else "p000"
}

fun registerBackCallbackActivity(
    activity: ComponentActivity,
    enableBackPressCallback: MutableLiveData<Boolean>,
    onBackFunction: () -> Unit
): BackPressCallback {
    // The callback starts enabled only if the LiveData currently holds true; null counts as false.
    // The observer then follows every later change while the activity's lifecycle is active.
    return BackPressCallback(onBackFunction, (enableBackPressCallback.value == true), 0).also { callback ->
        activity.onBackPressedDispatcher.addCallback(
            callback
        )
        enableBackPressCallback.observe(activity) { isEnabled ->
            callback.isEnabled = isEnabled == true
        }
    }
}

/**
 * Here the fragment is the observer's lifecycle owner, while the callback is added to its host
 * activity's dispatcher without an owner.
 */
fun registerBackCallbackAny(
    activity: Fragment,
    enableBackPressCallback: MutableLiveData<Boolean>,
    onBackFunction: () -> Unit
): BackPressCallback {
    return BackPressCallback(onBackFunction, (enableBackPressCallback.value == true), 1).also { callback ->
        activity.requireActivity().onBackPressedDispatcher.addCallback(
            callback
        )
        enableBackPressCallback.observe(activity) { isEnabled ->
            callback.isEnabled = isEnabled == true
        }
    }
}

/**
 * Removes every CDATA start and end marker anywhere in the string, not only a single wrapping
 * pair.
 */
fun String.stripCdata(): String =
    this.replace("<![CDATA[", "").replace("]]>", "")
