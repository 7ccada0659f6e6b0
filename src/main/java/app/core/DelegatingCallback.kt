/*
 * Adapts one untyped delegate to several unrelated callback interfaces, and keeps one boolean flag
 * whose meaning depends on which group of methods is in use. Each method casts the delegate to the
 * type it needs, such as a headers builder, StringBuilder, SparseBooleanArray, bottom sheet
 * behavior, session store, menu host, char buffer or event transport. The constructor and later
 * calls must therefore agree on that type, or a ClassCastException follows. Header methods encode
 * names before forwarding and decode what comes back. Index-set methods must run in order: add
 * indices while the flag is false, then build, which sets it.
 */
package app.core

import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.ActionMenuView
import app.api.hashing.CharBuffer
import app.bar.MenuHost
import app.callbacks.IndexedCallback
import app.collections.StringValuesImpl
import app.common.decodedValues
import app.events.EventPriority
import app.events.LogEvent
import app.extras.ExtrasBundle
import app.flags.IndexSet
import app.format.IntAppendable
import app.format.StringBuilderSink
import app.geometry.VectorValue
import app.http.HeadersBuilder
import app.http.UrlCodec
import app.input.ValueSink
import app.json.EscapeTables
import app.lifecycle.ActivityOwner
import app.menu.MenuModel
import app.menu.MenuPresenterCallback
import app.text.DirectionAlgorithm
import app.transport.EventTransport
import app.ui.adapter.InsetsListener
import app.ui.adapter.RelativePadding
import app.ui.adapter.ViewHelpers
import app.ui.attrs.InsetsBuilder
import app.ui.attrs.WindowInsetsWrapper
import app.ui.graphics.InsetValues
import app.util.StateChecks
import com.google.android.gms.internal.play_billing.v_2
import com.google.android.gms.internal.play_billing.z1_2
import com.google.android.material.bottomsheet.BottomSheetBehavior

open class DelegatingCallback :
    ValueSink,
    IntAppendable,
    HeadersBuilder,
    MenuPresenterCallback,
    InsetsListener {
    /**
     * Each method casts this to the type it expects, so calling a method that does not match the
     * stored object throws ClassCastException.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * The meaning depends on the caller. It marks the first value for appendValue, the built state
     * for the index set, a re-entrancy guard for menu closing, an enabled switch for the timeouts
     * and failed initialisation for logging.
     */
    @JvmField
    var flag: Boolean = false

    /**
     * Starting with the flag true means the first appendValue call writes no leading separator.
     */
    constructor(delegate: Any?) {
        this.delegate = delegate
        flag = true
    }

    /**
     * The byte only selects this overload; the flag stays false.
     */
    constructor(delegate: Any?, marker: Byte) {
        this.delegate = delegate
    }

    constructor(delegate: Any?, flag: Boolean) {
        this.delegate = delegate
        this.flag = flag
    }

    /**
     * Copies the wrapped builder's isEnabled2 answer so this wrapper reports the same.
     */
    constructor(encodedParametersBuilder: HeadersBuilder) {
        delegate = encodedParametersBuilder
        flag = encodedParametersBuilder.isEnabled2()
    }

    /**
     * Starts an empty index set with the flag false, so addIndex is allowed until build is called.
     */
    constructor() {
        delegate = SparseBooleanArray()
    }

    /**
     * The flag set here is what checkDirectionality returns when no strongly directional character
     * is found.
     */
    constructor(algorithm: DirectionAlgorithm, flag: Boolean) : this(algorithm, 0.toByte()) {
        this.flag = flag
    }

    /**
     * Leaves the delegate null and the flag false.
     */
    constructor(i: Int)

    /**
     * The name and every value are encoded before storing, with different second arguments for the
     * name and the values.
     */
    override fun setValues(name: String, values: Iterable<String>) {
        (this.delegate as HeadersBuilder).setValues(UrlCodec.encode(name, false),
            values.map { UrlCodec.encode(it, true) })
    }

    override fun isEnabled2(): Boolean {
        return flag
    }

    /**
     * The lookup uses the encoded name, and each stored value is decoded; if the wrapped builder
     * has no entry, null is passed through unchanged.
     */
    override fun getValues(name: String): List<String>? {
        return (this.delegate as HeadersBuilder).getValues(UrlCodec.encode(name, false))
            ?.map { UrlCodec.decode(it, 0, 0, 11) }
    }

    override fun getEntries(): Set<Map.Entry<String, List<String>>> {
        return (decodedValues(this.delegate as HeadersBuilder) as StringValuesImpl).getEntries()
    }

    /**
     * Example: starting with the flag true, values 3 then 5 produce "3, 5", because only the first
     * call skips the separator and clears the flag.
     */
    override fun appendValue(sink: StringBuilderSink, i: Int) {
        val builder = this.delegate as StringBuilder
        // Separator goes before every value except the first
        if (flag) {
            flag = false
        } else {
            builder.append(", ")
        }
        builder.append(i)
    }

    /**
     * Fails once build has set the flag, so indices cannot be added to a set that is already built
     * unless unlock clears it.
     */
    fun addIndex(i: Int) {
        StateChecks.checkState(!flag)
        (delegate as SparseBooleanArray).append(i, true)
    }

    override fun clear() {
        (delegate as HeadersBuilder).clear()
    }

    override fun contains(name: String): Boolean {
        return (delegate as HeadersBuilder).contains(UrlCodec.encode(name, false))
    }

    override fun applyWindowInsets(
        view: View,
        insets: WindowInsetsWrapper,
        padding: RelativePadding,
    ): WindowInsetsWrapper {
        // Left, right and top come from the first inset group; only the bottom of the second group
        // is used, and only when the flag is set.
        val insetsImpl: InsetsBuilder = insets.impl
        val systemInsets: InsetValues = insetsImpl.getInsets(519)
        val extraInsets: InsetValues = insetsImpl.getInsets(32)
        val behavior = delegate as BottomSheetBehavior<*>
        val top = systemInsets.top
        val right = systemInsets.right
        val left = systemInsets.left
        behavior.w = top
        val isRtl = ViewHelpers.isRtl(view)
        var paddingBottom = view.paddingBottom
        var paddingLeft = view.paddingLeft
        var paddingRight = view.paddingRight
        // Each side's padding is replaced only when its switch on the behavior is on; otherwise
        // the view keeps its current padding. In right-to-left layouts start and end swap, so with
        // isRtl true, padding.end 16 and a left inset of 24, paddingLeft becomes 40.
        if (behavior.o) {
            behavior.v = insets.bottomInset()
            paddingBottom = behavior.v + padding.bottom
        }
        if (behavior.p) {
            paddingLeft = (if (isRtl) padding.end else padding.start) + left
        }
        if (behavior.q) {
            paddingRight = (if (isRtl) padding.start else padding.end) + right
        }
        // Assumes the parent gives the view margin layout params; otherwise the cast throws.
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        var changed = false
        // Margins are compared first so the layout params are reassigned only when a value really
        // changed.
        if (behavior.s && layoutParams.leftMargin != left) {
            layoutParams.leftMargin = left
            changed = true
        }
        if (behavior.t && layoutParams.rightMargin != right) {
            layoutParams.rightMargin = right
            changed = true
        }
        if (behavior.u && layoutParams.topMargin != systemInsets.top) {
            layoutParams.topMargin = systemInsets.top
            changed = true
        }
        if (changed) {
            view.layoutParams = layoutParams
        }
        // Top padding is kept as it is; only the top margin can follow the top inset.
        view.setPadding(paddingLeft, view.paddingTop, paddingRight, paddingBottom)
        val applyBottom = flag
        if (applyBottom) {
            behavior.m = extraInsets.bottom
        }
        // Q runs when the bottom padding was recomputed or the extra bottom inset was stored.
        if (behavior.o || applyBottom) {
            behavior.Q()
        }
        return insets
    }

    /**
     * Returns 0 unless the flag is on and the store's state is not blocked. Otherwise the
     * available amount is converted to a delta, direction-adjusted, consumed by the state,
     * adjusted again and converted back to an offset.
     */
    override fun getTimeout(consumed: Long, available: Long, source: Int): Long {
        if (flag) {
            val store = delegate as SessionStore
            if (!store.state.isBlocked()) {
                return store.toOffset(
                    store.adjustDirection(
                        store.state.consume(store.adjustDirection(store.toDelta(available)))
                    )
                )
            }
        }
        return 0L
    }

    override fun onMenuClosed(menu: MenuModel, closing: Boolean) {
        val host = delegate as MenuHost
        // Guards against re-entrant close calls
        if (flag) {
            return
        }
        // Set before the overflow is hidden and the popup dismissed, so a close triggered by those
        // calls returns early; it is cleared again only after the window callback has run.
        flag = true
        // Any missing menu view, presenter or showing popup is skipped, but the window callback is
        // still notified.
        val menuView: ActionMenuView? = host.decorToolbar.toolbar.menuView
        if (menuView != null) {
            val presenter = menuView.t
            if (presenter != null) {
                presenter.hideOverflow()
                val popup = presenter.popup
                if (popup != null && popup.isShowing()) {
                    popup.popupWindow.dismiss()
                }
            }
        }
        host.windowCallback.onPanelClosed(108, menu)
        flag = false
    }

    /**
     * Copies every value of the given set through addIndex, so it fails the same way if this set
     * is already built.
     */
    fun addAllFrom(set: IndexSet) {
        for (index in 0 until set.flags.size()) {
            addIndex(set.valueAt(index))
        }
    }

    fun addIndices(vararg iss: Int) {
        for (i in iss) {
            addIndex(i)
        }
    }

    /**
     * After the first build, a second build or any addIndex fails its state check until unlock is
     * called.
     */
    fun build(): IndexSet {
        StateChecks.checkState(!flag)
        flag = true
        return IndexSet(delegate as SparseBooleanArray)
    }

    fun isEnabled(): Boolean {
        return flag
    }

    override fun isEmpty(): Boolean {
        return (delegate as HeadersBuilder).isEmpty()
    }

    /**
     * Looks at only the first i characters and stops at the first strongly directional one: L, LRE
     * and LRO count as left-to-right, and R, AL, RLE and RLO as right-to-left. Returns true for
     * right-to-left, false for left-to-right, and the flag when none is found. i must lie between
     * 0 and the length. Example: "abc" with i = 3 stops at 'a', whose directionality is 0, and
     * returns false.
     */
    fun checkDirectionality(i: Int, sequence: CharSequence?): Boolean {
        if (sequence == null || i < 0 || sequence.length - i < 0) {
            throw IllegalArgumentException()
        }
        // A null delegate skips the scan and returns the flag; a non-null delegate is only checked
        // and not otherwise used.
        this.delegate as DirectionAlgorithm? ?: return isEnabled()
        // The first strongly directional character decides: 0 = right-to-left, 1 = left-to-right, 2 = none yet
        var state = 2
        var index = 0
        while (index < i && state == 2) {
            state = when (Character.getDirectionality(sequence[index]).toInt()) {
                0, 14, 15 -> 1
                1, 2, 16, 17 -> 0
                else -> 2
            }
            index++
        }
        if (state != 0) {
            if (state != 1) {
                return isEnabled()
            }
            return false
        }
        return true
    }

    /**
     * Clearing the flag lets addIndex and build run again after a build.
     */
    fun unlock() {
        flag = false
    }

    fun appendByte(b: Byte) {
        (this.delegate as CharBuffer).appendString(b.toString())
    }

    fun appendChar(c: Char) {
        val buffer = this.delegate as CharBuffer
        // Reserves one slot at the current size, then the character is written there and the size
        // advanced.
        buffer.ensureCapacity(buffer.size, 1)
        (buffer.array as CharArray)[buffer.size++] = c
    }

    fun appendInt(i: Int) {
        (this.delegate as CharBuffer).appendString(i.toString())
    }

    override fun names(): Set<String> {
        return (delegate as HeadersBuilder).names()
            .map {
                UrlCodec.decode(it, 0, 0, 15)
            }
            .toSet()
    }

    override fun onMenuOpened(menu: MenuModel): Boolean {
        (delegate as MenuHost).windowCallback.onMenuOpened(108, menu)
        return true
    }

    fun appendLong(value: Long) {
        (this.delegate as CharBuffer).appendString(value.toString())
    }

    fun appendRaw(v: String) {
        (this.delegate as CharBuffer).appendString(v)
    }

    fun appendShort(value: Short) {
        (this.delegate as CharBuffer).appendString(value.toString())
    }

    /**
     * Reserves room for the value plus both quotes, writes the opening quote and copies the value
     * after it, then scans the copy. Without escapes, the closing quote goes right after it: "ab"
     * at size 10 fills positions 10 to 13 and leaves size 14. At the first character marked in the
     * escape table, the rest is rewritten from the source string.
     */
    fun appendQuoted(value: String) {
        val buffer = this.delegate as CharBuffer
        buffer.ensureCapacity(buffer.size, value.length + 2)
        val chars = buffer.array as CharArray
        val start = buffer.size
        val first = start + 1
        chars[start] = '"'
        val length = value.length
        value.toCharArray(chars, first, 0, length)
        val end = length + first
        for (index in first until end) {
            val current = chars[index]
            val markers = EscapeTables.escapeMarkers
            if (current.code < markers.size && markers[current.code].toInt() != 0) {
                // Rewrite the rest of the value from the first character that needs escaping
                var position = index
                // index - first maps the buffer position back to the matching source index;
                // characters before it were already copied correctly by the fast path.
                for (sourceIndex in index - first until value.length) {
                    // Two slots cover a backslash pair; a longer replacement reserves its own
                    // length just below.
                    buffer.ensureCapacity(position, 2)
                    val ch = value[sourceIndex]
                    val table = EscapeTables.escapeMarkers
                    if (ch.code < table.size) {
                        val marker = table[ch.code]
                        if (marker.toInt() != 0) {
                            // Marker 1 takes the full replacement from the escape strings; any
                            // other nonzero marker is written as the character after a backslash.
                            if (marker.toInt() == 1) {
                                val escaped = EscapeTables.escapeStrings[ch.code]!!
                                buffer.ensureCapacity(position, escaped.length)
                                escaped.toCharArray(buffer.array as CharArray, position, 0, escaped.length)
                                position += escaped.length
                                buffer.size = position
                                continue
                            }
                            val target = buffer.array as CharArray
                            target[position] = '\\'
                            target[position + 1] = marker.toInt().toChar()
                            position += 2
                            buffer.size = position
                            continue
                        }
                    }
                    (buffer.array as CharArray)[position++] = ch
                }
                // Escaping may have lengthened the output, so room for the closing quote is
                // checked again.
                buffer.ensureCapacity(position, 1)
                (buffer.array as CharArray)[position] = '"'
                buffer.size = position + 1
                return
            }
        }
        chars[end] = '"'
        buffer.size = end + 1
    }

    fun setExtras(extras: ExtrasBundle) {
        // Requires the flag to be true, then replaces the delegate with the extras bundle.
        ActivityOwner.check(flag, "setExtras should only be called for an Activity that extends ComponentActivity")
        this.delegate = extras
    }

    fun onStart() {}

    fun onStop() {}

    /**
     * A true flag marks failed initialisation, so nothing is sent. Any Throwable from scheduling
     * is only logged and never reaches the caller.
     */
    fun logEvent(event: z1_2) {
        if (flag) {
            v_2.h("BillingLogger", "Skipping logging since initialization failed.")
            return
        }
        try {
            (delegate as EventTransport).schedule(LogEvent(event, EventPriority.DEFAULT, null), IndexedCallback(27))
        } catch (e: Throwable) {
            v_2.h("BillingLogger", "logging failed.")
        }
    }

    /**
     * With the flag off, the result is zero. Otherwise the result is available minus the amount
     * the store settles, and that amount stays 0 while the store is active.
     */
    override suspend fun delayTimeout(consumed: Long, available: Long): VectorValue {
        var remaining = 0L
        if (flag) {
            val store = delegate as SessionStore
            if (!store.isActive) {
                remaining = store.settle(available).packed
            }
            remaining = VectorValue.subtract(available, remaining)
        }
        return VectorValue(remaining)
    }
}
