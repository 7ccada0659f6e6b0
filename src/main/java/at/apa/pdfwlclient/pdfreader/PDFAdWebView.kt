package at.apa.pdfwlclient.pdfreader

import timber.log.Timber

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.annotation.AttrRes

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Custom [WebView] implementation that provides utilities to dispatch synthetic click events and handle touch event overrides.
 *
 * This view can be used to programmatically simulate user interactions and accepts third-party cookies for web content.
 *
 * @constructor Creates a [PDFAdWebView] instance with optional attributes and style resource.
 * @param context The context in which the view is created.
 * @param attrs Optional set of attributes from XML.
 * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource.
 */
@SuppressLint("SetJavaScriptEnabled")
class PDFAdWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = android.R.attr.webViewStyle,
) : WebView(context, attrs, defStyleAttr) {

    /**
     * Only true while triggerClick runs, so real user touches reach onTouchEvent with it false and
     * are dropped.
     */
    private val touchOverride: AtomicBoolean = AtomicBoolean(false)

    init {
        webChromeClient = ConsoleWebChromeClient() // log console messages of the loaded page
        // Third-party cookies are allowed per WebView, so this applies only to this instance.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        // The loaded page relies on JavaScript and DOM storage, hence the suppressed lint warning
        // on the class.
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = false
        settings.domStorageEnabled = true
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Transparent so the content behind the view shows wherever the page leaves areas
        // unpainted.
        setBackgroundColor(0x00000000) // Set background transparent
    }

    /**
     * Creates an array of [MotionEvent.PointerCoords] for a given (x, y) coordinate.
     *
     * @param x The x-coordinate of the pointer.
     * @param y The y-coordinate of the pointer.
     * @return An array containing a single [MotionEvent.PointerCoords] instance.
     */
    private fun createPointerCoords(x: Float, y: Float): Array<MotionEvent.PointerCoords> {
        val pointerCoords: Array<MotionEvent.PointerCoords> =
            arrayOf(MotionEvent.PointerCoords())
        pointerCoords[0].x = x
        pointerCoords[0].y = y
        // Pressure and size of 1 mimic a firm finger touch rather than a zero-pressure contact.
        pointerCoords[0].pressure = 1f
        pointerCoords[0].size = 1f
        return pointerCoords
    }

    /**
     * Creates an array of [MotionEvent.PointerProperties] with default values.
     *
     * @return An array containing a single [MotionEvent.PointerProperties] instance.
     */
    private fun createPointerProperties(): Array<MotionEvent.PointerProperties> {
        val pointerProperties: Array<MotionEvent.PointerProperties> =
            arrayOf(MotionEvent.PointerProperties())
        // Id 0 matches the single pointer used in both the down and the up event.
        pointerProperties[0].id = 0
        pointerProperties[0].toolType = MotionEvent.TOOL_TYPE_FINGER
        return pointerProperties
    }

    /**
     * Creates a [MotionEvent] representing a touch-down event.
     *
     * @param downTime The time the touch began.
     * @param eventTime The current time.
     * @param pointerProperties The pointer properties for this event.
     * @param pointerCoords The pointer coordinates for this event.
     * @return A [MotionEvent] instance for a touch-down action.
     */
    private fun createDownEvent(
        downTime: Long,
        eventTime: Long,
        pointerProperties: Array<MotionEvent.PointerProperties>,
        pointerCoords: Array<MotionEvent.PointerCoords>
    ): MotionEvent {
        // One pointer, no meta or button state, unit precision, device id 0, no edge flags, source
        // 0 and no flags.
        return MotionEvent.obtain(
            downTime,
            eventTime,
            MotionEvent.ACTION_DOWN,
            1,
            pointerProperties,
            pointerCoords,
            0,
            0,
            1f,
            1f,
            0,
            0,
            0,
            0
        )
    }

    /**
     * Creates a [MotionEvent] representing a touch-up event.
     *
     * @param downTime The time the touch began.
     * @param eventTime The current time.
     * @param pointerProperties The pointer properties for this event.
     * @param pointerCoords The pointer coordinates for this event.
     * @return A [MotionEvent] instance for a touch-up action.
     */
    private fun createUpEvent(
        downTime: Long,
        eventTime: Long,
        pointerProperties: Array<MotionEvent.PointerProperties>,
        pointerCoords: Array<MotionEvent.PointerCoords>
    ): MotionEvent {
        return MotionEvent.obtain(
            downTime,
            eventTime,
            MotionEvent.ACTION_UP,
            1,
            pointerProperties,
            pointerCoords,
            0,
            0,
            1f,
            1f,
            0,
            0,
            0,
            0
        )
    }

    /**
     * Simulates a synthetic click event by dispatching down and up touch events.
     *
     * @param x The x-coordinate of the click.
     * @param y The y-coordinate of the click.
     */
    private fun dispatchSyntheticClick(x: Float, y: Float) {
        // The up event is stamped 100 ms after the down, so the pair looks like a short tap rather
        // than a long press.
        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis() + 100

        val pointerProperties: Array<MotionEvent.PointerProperties> = createPointerProperties()
        val pointerCoords: Array<MotionEvent.PointerCoords> = createPointerCoords(x, y)

        // The down and up share the same down time and coordinates so they form one gesture. The
        // obtained events are never recycled here.
        val downEvent = createDownEvent(downTime, eventTime, pointerProperties, pointerCoords)
        dispatchTouchEvent(downEvent)
        val upEvent = createUpEvent(downTime, eventTime, pointerProperties, pointerCoords)
        dispatchTouchEvent(upEvent)
    }

    /**
     * Triggers a click at the specified coordinates by temporarily enabling touch override and dispatching synthetic
     * touch events.
     *
     * @param x The x-coordinate of the click.
     * @param y The y-coordinate of the click.
     */
    fun triggerClick(x: Float, y: Float){
        Timber.d("PDF -> SylaNex -> triggerClickAndOverrideTouchListener, x=$x, y=$y")

        // The override is set only around the synchronous dispatch, so the synthetic events pass
        // the filter in onTouchEvent while real touches outside this window do not.
        touchOverride.set(true)
        dispatchSyntheticClick(x, y)
        touchOverride.set(false)
    }

    /**
     * Handles touch events for this view.
     *
     * If touch override is enabled, processes the event as usual. Otherwise, ignores the event and returns `false`.
     *
     * @param event The [MotionEvent] to handle.
     * @return `true` if the event was handled, `false` otherwise.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        Timber.d("PDF -> SylaNex -> onTouchEvent, event=$event")
        // Returning false when the override is off makes the view ignore genuine user touches;
        // only synthetic clicks reach the WebView.
        return if (touchOverride.get()) {
            super.onTouchEvent(event)
        } else {
            false
        }
    }

    /**
     * Custom [WebChromeClient] that logs console messages from the web page via [Timber].
     */
    class ConsoleWebChromeClient : WebChromeClient() {

        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            Timber.d("PDF -> SylaNex -> consoleMessage=${consoleMessage.message()}")
            // Returning true marks the message as handled after it has been logged.
            return true
        }
    }
}
