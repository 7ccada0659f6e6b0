/*
 * Implements a one-argument function whose invoke runs one of many unrelated bodies, chosen by
 * opcode. Opcodes 0 through 28 each select a body, with 2 and 3 sharing one, and any other value
 * falls to the map lookup at the end. Each body casts captured, and usually the argument p, to the
 * exact type it needs, so an opcode paired with a value of another type fails with
 * ClassCastException at the first cast. The bodies include toString helpers that detect
 * self-reference, descriptor and serializer-module setup, scroll, drag and pointer handling,
 * building and caching a border drawing, parsing a library record from JSON, and reacting to an
 * article reader page change. The object holds only its two fields, both fixed at construction.
 */
package app.api.hashing

import D.P0_2
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.webkit.WebView
import at.apa.pdfwlclient.ui.LocationActivity
import at.apa.pdfwlclient.ui.appwidget.config.WidgetConfigActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.articlereader.webview.ArticleReaderWebView
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import kotlinx.serialization.KSerializer
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shared function object for several small bodies: [opcode] selects the body,
 * [captured] is the value that body works on.
 */
class SwitchFunction(@JvmField val opcode: Int, @JvmField val captured: Any?) : Oc.d_2<Any?, Any?> {
    /**
     * Runs exactly one branch of the when per call and returns that branch's value. The locals
     * declared before it are scratch space shared by several branches and start fresh on each
     * call, so nothing carries over from one invocation to the next.
     */
    override fun invoke(p: Any?): Any? {
        val which = opcode
        // Starts as an empty list. Opcode 17 reads it as the license list when "licenses" is
        // absent, and replaces it with the developer list only when "developers" is present.
        // Opcode 28 replaces it with the pager list.
        var items: List<*> = emptyList<Any?>()
        val emptyText = ""
        var dragResult = 0.0f
        // Stays null unless opcode 28 finds a live WebView under the previous position's tag.
        var view: WebView? = null
        var nextItem: I.p_2? = null
        var scm: ya.r_2? = null
        // Used as the true result in opcodes 9 and 25 and in the last branch.
        val defaultResult = true
        // Opcodes 17, 19 and 22 use this as a loop counter starting from 0, while opcodes 6 and 7
        // use it as a 0/1 flag. Each call runs only one branch, so these uses never overlap.
        var index = 0
        val unit = Unit
        val capturedValue = captured

        when (which) {
            0 -> {
                // Calls the callback with item.e.value and with the result of passing item.f
                // through callback.j.b, then returns Unit.
                val callback = capturedValue as D.E_2
                val mapping = callback.j
                val item = p as l
                callback.invoke(item.e.value, mapping.b.invoke(item.f))
                return unit
            }
            1 -> {
                // Opcodes 1, 23 and 24 each return a fresh A0_2 built from the owner with the tags
                // 0, 2 and 4. Nothing is cached, so two calls give two distinct objects.
                val owner = capturedValue as x0_2
                return A0_2(0, owner)
            }
            2, 3 -> {
                // Opcodes 2 and 3 behave the same: the Boolean argument is forwarded to
                // setEnabled. A non-Boolean p fails the cast.
                val control = capturedValue as A6.o_2
                val enabled = p as Boolean
                control.setEnabled(enabled)
                return unit
            }
            // Prints the element as usual, except that the collection itself is shown as "(this
            // Collection)". This keeps a collection that holds itself from recursing into its own
            // toString. A null element prints as "null".
            4 -> return if (p === capturedValue) "(this Collection)" else p.toString()
            5 -> {
                val map = capturedValue as Bc.f_2
                val entry = p as Map.Entry<*, *>
                val builder = StringBuilder()
                val key = entry.key
                // Builds "key=value", and either side that is the same instance as the map is
                // replaced by "(this Map)". For example, an entry with key a and value 1 gives
                // "a=1".
                val keyPart = builder.append(if (key === map) "(this Map)" else key.toString()).append('=')
                val value = entry.value
                return keyPart.append(if (value !== map) value.toString() else "(this Map)").toString()
            }
            6 -> {
                val node = capturedValue as C.E_2
                val cacheScope = p as k0.c_2
                // Chooses and caches how to draw the node's border for the current size. node.r is
                // scaled by cacheScope.a() into a whole-pixel stroke, and node.t turns the size
                // into an outline. The outline's type then picks one of three drawing setups, each
                // handed to cacheScope.b, whose result the branch returns.
                val widthValue = node.r
                val drawResult: h9.d_2
                // A border is set up only when node.r times cacheScope.a() is not negative and
                // m0.e_2.c of the size is above zero. Otherwise, the else at the end caches
                // i0_2(24) instead.
                if (cacheScope.a() * widthValue >= 0.0f && m0.e_2.c(cacheScope.a.e()) > 0.0f) {

                    // When Z0.f_2.a(node.r, 0f) holds, the stroke is 1 pixel whatever the
                    // multiplier. Otherwise it is the product rounded up: 1.5 times 2.0 gives 3.0,
                    // and 1.2 times 2.0 gives ceil(2.4) = 3.0.
                    val strokePx: Float = if (Z0.f_2.a(node.r, 0.0f)) {
                        1.0f
                    } else {
                        val currentWidth = node.r
                        Math.ceil((cacheScope.a() * currentWidth).toDouble()).toFloat()
                    }

                    val minDimension = m0.e_2.c(cacheScope.a.e())
                    val two = 2.0f
                    val halfCeil = Math.ceil((minDimension / two).toDouble()).toFloat()
                    // The stroke is capped at half of m0.e_2.c of the size, rounded up. With that
                    // value at 5, half is 2.5 and the ceiling is 3, so a stroke of 4 becomes 3
                    // while a stroke of 2 stays 2.
                    val stroke = Math.min(strokePx, halfCeil)
                    val halfStroke = stroke / two
                    // Packs two floats into one Long, the first in the high 32 bits and the second
                    // in the low 32 bits. This is the same layout the size from cacheScope.a.e()
                    // is unpacked from below. Here both halves are halfStroke, for example 1.5 and
                    // 1.5.
                    val topLeft = (java.lang.Float.floatToRawIntBits(halfStroke).toLong() shl 32) or (java.lang.Float.floatToRawIntBits(halfStroke).toLong() and 0xffffffffL)
                    // The inset size is the full width and height, each less one stroke. For
                    // example, a 50 by 20 size with stroke 3 gives 47 by 17, packed into insetSize
                    // the same way.
                    val insetWidth = java.lang.Float.intBitsToFloat((cacheScope.a.e() shr 32).toInt()) - stroke
                    val insetHeight = java.lang.Float.intBitsToFloat((cacheScope.a.e() and 0xffffffffL).toInt()) - stroke
                    val insetSize = (java.lang.Float.floatToRawIntBits(insetWidth).toLong() shl 32) or (java.lang.Float.floatToRawIntBits(insetHeight).toLong() and 0xffffffffL)
                    val doubleStroke = stroke * two
                    // fillArea is true when two strokes exceed m0.e_2.c of the size; for example,
                    // stroke 3 with value 5 gives 6 > 5. Each outline type below then takes its
                    // fillArea route.
                    val fillArea = doubleStroke > m0.e_2.c(cacheScope.a.e())
                    // The outline is recomputed from node.t on every call, using the current size
                    // and layout direction.
                    val outline = node.t.a(cacheScope.a.e(), cacheScope.a.layoutDirection, cacheScope)

                    if (outline is n0.v_2) {
                        val brush = node.s
                        val path = outline.b
                        // With fillArea, the path outline goes straight to cacheScope.b as P(4,
                        // outline, brush). The bitmap work below runs only for a thinner stroke.
                        if (fillArea) {
                            drawResult = cacheScope.b(P(4, outline, brush))
                        } else {

                            // A brush gives the tint filter n0.j_2(n0.n_2.b(brush.b, 1f), 5) and
                            // bitmap config 1; no brush gives no filter and config 0. The config
                            // feeds both the new bitmap and the reuse test below.
                            val colorFilter: n0.j_2?
                            val config: Int
                            if (brush != null) {
                                val tint = n0.n_2.b(brush.b, 1.0f)
                                colorFilter = n0.j_2(tint, 5)
                                config = 1
                            } else {
                                colorFilter = null
                                config = 0
                            }
                            val bounds = path.b()
                            val boundsTop = bounds.b
                            val boundsLeft = bounds.a

                            // node.q is created only when absent and is then kept on the node.
                            // Later calls therefore reuse its path, bitmap, canvas and draw scope.
                            if (node.q == null) {
                                node.q = C.A_2()
                            }

                            val cache = node.q!!
                            var borderPath = cache.d
                            if (borderPath == null) {
                                borderPath = n0.i_2.a()
                                cache.d = borderPath
                            }
                            // borderPath.d() runs before anything is added, so the cached path
                            // does not keep shapes from the previous call.
                            borderPath.d()

                            val left = bounds.a
                            val bottom = bounds.d
                            val right = bounds.c
                            val top = bounds.b

                            // A NaN bound is passed to n0.i_2.b with this message; if that call
                            // returns, the code goes on to set the rectangle anyway.
                            if (left.isNaN() || top.isNaN() || right.isNaN() || bottom.isNaN()) {
                                n0.i_2.b("Invalid rectangle, make sure no value is NaN")
                            }

                            // The RectF is created once per cached path and then overwritten with
                            // the current bounds on each call.
                            if (borderPath.b == null) {
                                borderPath.b = RectF()
                            }
                            val rect = borderPath.b!!
                            rect.set(left, top, right, bottom)

                            val androidPath = borderPath.a
                            val pathRect = borderPath.b!!
                            // The path now holds the bounds rectangle, wound counter-clockwise. It
                            // is then combined with the outline path through borderPath.c with op
                            // 0.
                            androidPath.addRect(pathRect, Path.Direction.CCW)

                            borderPath.c(borderPath, path, 0)
                            // This holder is passed into C.D_2 at the end, and it receives the
                            // bitmap only after drawing into it has finished.
                            val bitmapRef = kotlin.jvm.internal.x_2(0)

                            // Bitmap size in whole pixels, packed with width high and height low.
                            // Bounds from (2, 3) to (12.2, 8) give ceil(10.2) = 11 by ceil(5) = 5.
                            val bitmapSize = (Math.ceil((bounds.c - boundsLeft).toDouble()).toFloat().toInt().toLong() shl 32) or (Math.ceil((bounds.d - boundsTop).toDouble()).toFloat().toInt().toLong() and 0xffffffffL)
                            val cacheRef = node.q!!
                            var bitmap = cacheRef.a
                            var canvas = cacheRef.b

                            val currentConfig: n0.t_2?
                            if (bitmap != null) {
                                val configValue = bitmap.a()
                                currentConfig = n0.t_2(configValue)
                            } else {
                                currentConfig = null
                            }

                            // Sets index to 1 when the cached bitmap's config allows reuse: its
                            // config value is 0, or it equals the requested one. With a cached
                            // config of 1 and a requested config of 0, index stays 0, which forces
                            // a new bitmap.
                            if (currentConfig == null || currentConfig.a != 0) {
                                val currentConfig2: n0.t_2? = if (bitmap != null) n0.t_2(bitmap.a()) else null
                                if (currentConfig2 != null && config == currentConfig2.a) index = 1
                            } else {
                                index = 1
                            }

                            // Reuse the cached bitmap when it is large enough and has a fitting config.
                            run reuseBlock@{
                                if (bitmap != null) {
                                    val androidBitmap: Bitmap = bitmap!!.a
                                    if (canvas != null) {
                                        if (!(java.lang.Float.intBitsToFloat((cacheScope.a.e() shr 32).toInt()) > androidBitmap.width)) {
                                            if (!(java.lang.Float.intBitsToFloat((cacheScope.a.e() and 0xffffffffL).toInt()) > androidBitmap.height)) {
                                                if (index != 0) {
                                                    return@reuseBlock
                                                }
                                            }
                                        }
                                    }
                                }

                                // Reached when there is no cached bitmap or canvas, or when the
                                // current size is wider or taller than the cached bitmap, or when
                                // index is 0. The new bitmap, sized from bitmapSize rather than
                                // from the current size, replaces the cached one along with a
                                // canvas over it.
                                val newBitmap = n0.A_2.e((bitmapSize shr 32).toInt(), (bitmapSize and 0xffffffffL).toInt(), config)
                                bitmap = newBitmap
                                cacheRef.a = newBitmap
                                val newCanvas = n0.a_2()
                                canvas = newCanvas
                                val newAndroidBitmap = bitmap!!.a
                                newCanvas.a = Canvas(newAndroidBitmap)
                                cacheRef.b = newCanvas
                            }

                            // The draw scope is also made once per node and kept in node.q.c.
                            var drawScope = cacheRef.c
                            if (drawScope == null) {
                                drawScope = p0.b_2()
                                cacheRef.c = drawScope
                            }
                            val drawContext = drawScope.b
                            val drawParams = drawScope.a

                            val drawSize = Uc.t_2.b0(bitmapSize)
                            val layoutDirection = cacheScope.a.layoutDirection
                            // The scope's four draw parameters are saved here and pointed at this
                            // bitmap's canvas and size for the drawing below. They are restored
                            // afterwards, so the cached scope is left as it was.
                            val oldDensity = drawParams.a
                            val oldLayoutDirection = drawParams.b
                            val scope = drawScope
                            val oldCanvas = drawParams.c
                            val oldSize = drawParams.d
                            drawParams.a = cacheScope
                            drawParams.b = layoutDirection
                            drawParams.c = canvas
                            drawParams.d = drawSize
                            // This canvas.d() pairs with the canvas.o() after drawing.
                            canvas!!.d()

                            // Before the border is drawn, p0.d_2.N is called with n0.n_2.b over
                            // offset 0 and the whole bitmap size.
                            p0.d_2.N(scope, n0.n_2.b, 0L, drawSize, 58)

                            // Shifts drawing by minus the bounds origin, so the bounds' top-left
                            // lands on the bitmap's (0, 0); bounds starting at (2, 3) shift by
                            // (-2, -3). The outer finally shifts back by the opposite amounts even
                            // if drawing throws.
                            val dx = -boundsLeft
                            val dy = -boundsTop
                            (drawContext.a as h9.d_2).A(dx, dy)
                            try {
                                // Draws the outline path with a stroke twice the capped stroke
                                // width.
                                p0.d_2.g0(scope, outline.b, brush, 0.0f, p0.g_2(doubleStroke, 0.0f, 0, 0, 30), 52)
                                val width = java.lang.Float.intBitsToFloat((scope.e() shr 32).toInt())
                                val one = 1.0f
                                // These scale factors grow the picture by one pixel in each
                                // direction; a width of 11 gives 12/11, about 1.09. They are
                                // applied around scope.Y() while borderPath is drawn.
                                val scaleX = (width + one) / java.lang.Float.intBitsToFloat((scope.e() shr 32).toInt())
                                val scaleY = (java.lang.Float.intBitsToFloat((scope.e() and 0xffffffffL).toInt()) + one) / java.lang.Float.intBitsToFloat((scope.e() and 0xffffffffL).toInt())

                                val pivot = scope.Y()
                                // The context's size is saved here. The inner finally then calls
                                // o() on the context's canvas, matching the d() call, and restores
                                // the size, so the scale does not leak into later drawing.
                                val savedSize = drawContext.m()
                                drawContext.c().d()
                                try {
                                    (drawContext.a as h9.d_2).z(pivot, scaleX, scaleY)
                                    p0.d_2.g0(scope, borderPath, brush, 0.0f, null, 28)
                                } finally {
                                    drawContext.c().o()
                                    drawContext.w(savedSize)
                                }
                            } finally {
                                (drawContext.a as h9.d_2).A(-dx, -dy)
                            }

                            canvas!!.o()

                            // Restores the saved parameters, undoing the four assignments made
                            // before drawing.
                            drawParams.a = oldDensity
                            drawParams.b = oldLayoutDirection
                            drawParams.c = oldCanvas
                            drawParams.d = oldSize
                            val preparedBitmap = bitmap!!.a
                            preparedBitmap.prepareToDraw()

                            bitmapRef.a = bitmap

                            // The cached draw uses the bounds, the holder now carrying the bitmap,
                            // the pixel size and the tint filter from above.
                            val cached = cacheScope.b(C.D_2(bounds, bitmapRef, bitmapSize, colorFilter))
                            drawResult = cached
                        }
                    } else if (outline is n0.x_2) {
                        val brush = node.s
                        val roundRect = outline.b
                        // When R5.b_2.J(roundRect) holds, no path is built. Instead, C.C_2 gets
                        // fillArea, the brush, corner radius roundRect.e, halfStroke, stroke, the
                        // packed inset offset and size, and a stroke style of the stroke width.
                        if (R5.b_2.J(roundRect)) {
                            val cornerRadius = roundRect.e
                            val strokeStyle = p0.g_2(stroke, 0.0f, 0, 0, 30)
                            val cached = cacheScope.b(C.C_2(fillArea, brush, cornerRadius, halfStroke, stroke, topLeft, insetSize, strokeStyle))
                            drawResult = cached
                        } else {
                            if (node.q == null) {
                                node.q = C.A_2()
                            }
                            val cache = node.q!!
                            var borderPath = cache.d
                            if (borderPath == null) {
                                borderPath = n0.i_2.a()
                                cache.d = borderPath
                            }
                            borderPath.d()

                            // Otherwise the round rectangle is written into the cached path. For a
                            // thin stroke, an inner rectangle is then combined into it with op 0.
                            n0.g_2.a(borderPath, roundRect)

                            if (!fillArea) {
                                val innerPath = n0.i_2.a()
                                // The inner rectangle starts at (stroke, stroke) and ends one
                                // stroke short of roundRect.b() and roundRect.a(). With those at
                                // 100 and 40 and stroke 3, it runs from (3, 3) to (97, 37).
                                val innerWidth = roundRect.b() - stroke
                                val innerHeight = roundRect.a() - stroke
                                // Each corner radius of the outer rectangle goes through Y7.a_2.V
                                // together with the stroke. They are passed on in the order e, f,
                                // g, h.
                                val topLeftRadius = Y7.a_2.V(roundRect.e, stroke)
                                val topRightRadius = Y7.a_2.V(roundRect.f, stroke)
                                val bottomLeftRadius = Y7.a_2.V(roundRect.h, stroke)
                                val bottomRightRadius = Y7.a_2.V(roundRect.g, stroke)
                                val innerRect = m0.d_2(stroke, stroke, innerWidth, innerHeight, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius)
                                n0.g_2.a(innerPath, innerRect)
                                borderPath.c(borderPath, innerPath, 0)
                            }

                            val cached = cacheScope.b(P(3, borderPath, brush))
                            drawResult = cached
                        }
                    } else {
                        // Any outline that is none of the three handled types throws Ac.f_2(1).
                        if (outline !is n0.w_2) {
                            throw Ac.f_2(1)
                        }
                        val brush = node.s
                        // For a thin stroke, the rectangle starts half a stroke in and is a whole
                        // stroke smaller: stroke 3 on 50 by 20 gives offset (1.5, 1.5) and size 47
                        // by 17. With fillArea, it starts at 0 with the full size and style
                        // p0.f_2.b.
                        val offset = if (fillArea) 0L else topLeft
                        val size = if (fillArea) cacheScope.a.e() else insetSize
                        val style = if (fillArea) p0.f_2.b else p0.g_2(stroke, 0.0f, 0, 0, 30)
                        val cached = cacheScope.b(C.B_2(brush, offset, size, style))
                        drawResult = cached
                    }
                } else {
                    // Reached when the multiplied width is negative or m0.e_2.c of the size is not
                    // above zero.
                    val cached = cacheScope.b(i0_2(24))
                    drawResult = cached
                }
                return drawResult
            }
            7 -> {
                val found = capturedValue as kotlin.jvm.internal.s_2
                val traversed = p as E0.G0
                // Once found.a is true it stays true; otherwise it becomes true when the item's o
                // is set. The call returns the negation of the stored flag. It therefore gives
                // true until the first item with o set, then false for that item and for every
                // later call sharing the same captured flag.
                if (!found.a) {
                    if ((traversed as D.q0_2).o) {
                        index = 1
                    }
                } else {
                    index = 1
                }
                found.a = index != 0
                return index xor 1 != 0
            }
            8 -> {
                val clickable = capturedValue as C.L_2
                // v is invoked only while u is true, and the call returns Unit either way.
                if (clickable.u) {
                    clickable.v.invoke()
                }
                return unit
            }
            9 -> {
                val scrollState = capturedValue as C.w0_2
                val delta = p as Float
                val offsetState = scrollState.a
                // The new offset adds the stored fraction scrollState.e to the requested delta, so
                // sub-pixel parts left over from earlier calls are not lost.
                val target = offsetState.g() + delta + scrollState.e
                // target is passed with 0 and scrollState.d.g() to u0_2.l. If the returned value
                // differs from target, withinBounds is false.
                val clampedValue = com.google.android.gms.internal.play_billing.u0_2.l(target, 0.0f, scrollState.d.g())
                val withinBounds = if (target != clampedValue) false else defaultResult
                val applied = clampedValue - offsetState.g()
                // Only the whole-pixel part is added to the offset state, and the rest is kept in
                // e for the next call. For example, with offset 10, delta 2.7 and e 0.4, target is
                // 13.1 and applied is 3.1. The offset then becomes 13 and e about 0.1.
                val rounded = Math.round(applied)
                val value = offsetState.g()
                offsetState.h(value + rounded)
                scrollState.e = applied - rounded
                // When u0_2.l changed the target, the amount actually applied is returned instead
                // of the request. If it returns 12 for target 13.1, applied is 2, e becomes 0, and
                // the call returns 2 rather than 2.7.
                if (!withinBounds) {
                    return applied
                }
                return delta
            }
            10 -> {
                val source = capturedValue as Cd.Z_2
                val descriptorBuilder = p as Ad.a_2
                // Copies source.b into the builder's b and changes nothing else.
                descriptorBuilder.b = source.b
                return unit
            }
            11 -> {
                val tripleSerializer = capturedValue as Cd.p0_2
                val descriptorBuilder = p as Ad.a_2
                // The three entries are added in the order first, second, third, with descriptors
                // taken from b, c and d.
                Ad.a_2.a(descriptorBuilder, "first", tripleSerializer.b.descriptor)
                Ad.a_2.a(descriptorBuilder, "second", (tripleSerializer.c as KSerializer<*>).descriptor)
                Ad.a_2.a(descriptorBuilder, "third", (tripleSerializer.d as KSerializer<*>).descriptor)
                return unit
            }
            12 -> {
                val handler = capturedValue as N5.m_2
                val change = p as y0.p_2
                // Opcodes 12 and 13 read the change's position through y0.o_2.g with false and
                // pass it to the handler, then call change.a() once the handler returns. Opcode 12
                // passes the whole packed position wrapped in m0.b_2; opcode 13 passes only the
                // low 32 bits read as a float.
                val position = y0.o_2.g(change, false)
                handler.invoke(change, m0.b_2(position))
                change.a()
                return unit
            }
            13 -> {
                val handler = capturedValue as N5.m_2
                val change = p as y0.p_2
                val position = y0.o_2.g(change, false)
                handler.invoke(change, java.lang.Float.intBitsToFloat((position and 0xffffffffL).toInt()))
                change.a()
                return unit
            }
            14 -> {
                val modifierNode = capturedValue as D.H0_2
                val coordinates = p as C0.y_2
                val requester = modifierNode.G
                // The coordinates are stored on every call, even when no check follows.
                requester.s = coordinates
                // The check runs only while u is set, and u is cleared afterwards on every path,
                // so each setting of u yields at most one check. When C0 reports false for the
                // rect that B0 gives, t is set and D0 runs; a null rect skips both.
                if (requester.u) {
                    val rect = requester.B0()
                    if (rect != null) {
                        val visible = requester.C0(rect, requester.v)
                        if (!visible) {
                            requester.t = true
                            requester.D0()
                        }
                    }
                }
                requester.u = false
                return unit
            }
            15 -> {
                val transformer = capturedValue as P0_2
                val offset = p as m0.b_2
                // Returns a new m0.b_2 built from transformer.c applied to the offset's a, with
                // the transformer's k before it and j after it.
                val mapped = transformer.c(transformer.k, offset.a, transformer.j)
                val result = m0.b_2(mapped)
                return result
            }
            16 -> {
                val activity = capturedValue as LocationActivity
                // Calls checkLocation on the captured activity and ignores p.
                activity.checkLocation()
                return unit
            }
            17 -> {
                val licenseMap = capturedValue as LinkedHashMap<*, *>
                val json = p as JSONObject
                // Builds a library record from one JSON object. License ids listed under
                // "licenses" are looked up in the captured map.
                val licenseIds: JSONArray? = json.optJSONArray("licenses")
                var licenseList: Any?
                if (licenseIds == null) {
                    licenseList = items
                } else {
                    // Ids missing from the map add null, and the next loop drops every null, so
                    // unknown ids are skipped rather than causing a failure.
                    val found = ArrayList<ya.l?>()
                    licenseList = found
                    val length = licenseIds.length()
                    for (i in 0 until length) {
                        val licenseId = licenseIds.getString(i)
                        val license = licenseMap[licenseId] as ya.l?
                        found.add(license)
                    }
                }
                val iterable = licenseList as Iterable<ya.l?>
                val licenses = ArrayList<ya.l>()
                for (license in iterable) {
                    if (license != null) {
                        licenses.add(license)
                    }
                }
                // The set collapses duplicate licenses. Its initial capacity comes from Bc.F_2.Q
                // applied to Bc.q_2.e0(licenses, 12).
                val capacity = Bc.F_2.Q(Bc.q_2.e0(licenses, 12))
                val licenseSet = HashSet<ya.l>(capacity)
                Bc.p_2.T0(licenses, licenseSet)
                val developerArray: JSONArray? = json.optJSONArray("developers")
                if (developerArray != null) {
                    val developers = ArrayList<ya.c_2>()
                    items = developers
                    val length = developerArray.length()
                    // index is still 0 here, since nothing earlier in this branch used it. Each
                    // developer is built from optString values, which in org.json give an empty
                    // string for a missing key.
                    while (index < length) {
                        val developerJson = developerArray.getJSONObject(index)
                        val developerName = developerJson.optString("name")
                        val organisationUrl = developerJson.optString("organisationUrl")
                        developers.add(ya.c_2(developerName, organisationUrl))
                        index++
                    }
                }

                // organization stays null when the "organization" object is absent. Otherwise it
                // gets the name and url read through optString.
                val organizationJson = json.optJSONObject("organization")
                val organization: ya.o_2?
                if (organizationJson != null) {
                    val organizationName = organizationJson.optString("name")
                    val nameOrEmpty = if (organizationName != null) organizationName else emptyText
                    val organizationUrl = organizationJson.optString("url")
                    organization = ya.o_2(nameOrEmpty, organizationUrl)
                } else {
                    organization = null
                }
                // scm keeps its initial null unless the "scm" object is present.
                val scmJson = json.optJSONObject("scm")
                if (scmJson != null) {
                    val connection = scmJson.optString("connection")
                    val developerConnection = scmJson.optString("developerConnection")
                    val scmUrl = scmJson.optString("url")
                    scm = ya.r_2(connection, developerConnection, scmUrl)
                }
                // The funding array is null when the key is absent; it is passed as it is to
                // w4.w_2.u together with D.W_2(14). Bc.p_2.a1 then gathers the result into a set.
                val fundingArray = json.optJSONArray("funding")
                val fundingItems = w4.w_2.u(fundingArray, D.W_2(14))
                val fundingSet = Bc.p_2.a1(fundingItems as Iterable<*>)
                // uniqueId is the only field read with getString, so in org.json a missing
                // "uniqueId" throws JSONException. name falls back to uniqueId when "name" is
                // absent.
                val uniqueId = json.getString("uniqueId")
                val artifactVersion = json.optString("artifactVersion")
                val name = json.optString("name", uniqueId)
                val description = json.optString("description")
                val website = json.optString("website")
                // items holds the developers only if "developers" was present; otherwise it is
                // still the empty list.
                val developerItems = items
                val developers = R5.b_2.Y(developerItems as Iterable<*>)
                val licenseItems = R5.b_2.Z(licenseSet)
                val funding = R5.b_2.Z(fundingSet as Iterable<*>)
                val tag = json.optString("tag")
                val library = ya.i_2(uniqueId, artifactVersion, name, description, website, developers, organization, scm, licenseItems, funding, tag)
                return library
            }
            18 -> {
                val encoder = capturedValue as Ed.x_2
                val element = p as kotlinx.serialization.json.b_2
                val tags = encoder.a
                // Takes the last tag from encoder.a via Bc.p_2.E0 and passes the element to
                // encoder.O under that tag. A non-String tag fails the cast.
                val lastTag = Bc.p_2.E0(tags) as String
                encoder.O(lastTag, element)
                return unit
            }
            19 -> {
                val vector = capturedValue as W.e_2
                val content = vector.a
                // Walks the first c slots of vector.a, calling g() on each. Slots at index c and
                // beyond are not touched.
                val count = vector.c
                while (index < count) {
                    val entry = content[index] as C0.T_2
                    entry.g()
                    index++
                }
                return unit
            }
            20 -> {
                val activity = capturedValue as WidgetConfigActivity
                val selection = p as g5.f_2
                val dispatcher = md.d_2.c
                val scope = fd.C_2.c(dispatcher)
                val task = H5.a_2(activity, selection, null)
                // The task built from the activity and the selection is handed to fd.C_2.y, on a
                // scope made from md.d_2.c. The activity then sets result -1, which is
                // Activity.RESULT_OK, and finishes without using anything from that call.
                fd.C_2.y(scope, null, null, task, 3)
                activity.setResult(-1)
                activity.finish()
                return unit
            }
            21 -> {
                val state = capturedValue as I.v_2
                // The argument's sign is flipped on the way in and the result's sign on the way
                // out. A drag is taken only when a negative delta has state.i() true and a
                // positive delta has state.h() true; a zero delta always passes. Otherwise
                // dragResult stays 0 and -0.0f is returned.
                var delta = -(p as Float)
                if ((!(delta < 0.0f) || state.i()) && (!(delta > 0.0f) || state.h())) {
                    // A pending amount larger than 0.5 at entry is reported through F.a_2.c with
                    // this message, and the code then carries on.
                    if (!(Math.abs(state.h) <= 0.5f)) {
                        F.a_2.c("entered drag with non-zero pending scroll")
                    }
                    state.d = true
                    state.h += delta
                    // Only whole steps move the item: a pending 3.2 gives 3 steps. moved comes
                    // from the item in state.f with the steps and !state.b. When state.c exists,
                    // it must also give a result for those steps, which then replaces state.c; if
                    // it gives none, nextItem stays null.
                    if (Math.abs(state.h) > 0.5f) {
                        val pending = state.h
                        val steps = Math.round(pending)
                        val moved = (state.f.value as I.p_2).a(steps, !state.b)
                        if (moved != null) {
                            val secondary = state.c
                            if (secondary != null) {
                                val movedSecondary = secondary.a(steps, true)
                                if (movedSecondary != null) {
                                    state.c = movedSecondary
                                    nextItem = moved
                                }
                            } else {
                                nextItem = moved
                            }
                        } else {
                            nextItem = moved
                        }
                        // With a new item, the state takes it through state.a, state.v.value is
                        // set to Unit, and pending - state.h is reported with the item via
                        // state.d. Without one, state.k's l() is called if state.k is present, and
                        // state.b() is reported instead.
                        if (nextItem != null) {
                            state.a(nextItem, state.b, true)
                            state.v.value = unit
                            state.d(pending - state.h, nextItem)
                        } else {
                            val remeasurement = state.k
                            if (remeasurement != null) {
                                remeasurement.l()
                            }
                            state.d(pending - state.h, state.b())
                        }
                    }
                    // Any amount larger than 0.5 still left in state.h is taken off the returned
                    // delta and cleared. A remainder of 0.5 or less stays pending for the next
                    // call.
                    if (!(Math.abs(state.h) <= 0.5f)) {
                        delta -= state.h
                        state.h = 0.0f
                    }
                    dragResult = delta
                }
                return -dragResult
            }
            22 -> {
                val screen = capturedValue as I5.n_2
                val lazyScope = p as a2.h_2
                val entries = screen.b
                val size = (entries as List<*>).size
                // For each index from 0, the key function is called and its result is discarded. A
                // wrapped item lambda is then added to lazyScope.a with Long.MIN_VALUE, and the
                // numbers passed to c0.e_2 are used as they stand.
                val keyFactory = I5.l(0, entries)
                val itemContent = I5.m_2(entries as List<*>, screen)
                val content = c0.e_2(33490014, itemContent, true)

                while (index < size) {
                    keyFactory.invoke(index)
                    val itemLambda = a2.g_2(content, index)
                    val wrapped = c0.e_2(19676320, itemLambda, true)
                    lazyScope.a.add(Ac.l(Long.MIN_VALUE, wrapped))
                    index++
                }
                return unit
            }
            23 -> {
                val owner = capturedValue as J.r_2
                val result = A0_2(2, owner)
                return result
            }
            24 -> {
                val owner = capturedValue as J.y_2
                val result = A0_2(4, owner)
                return result
            }
            25 -> {
                val predicate = capturedValue as d0.f_2?
                val value = p
                // A null predicate accepts every value.
                val result = if (predicate != null) predicate.a(value) else defaultResult
                return result
            }
            26 -> {
                val owner = capturedValue as J4.e_2
                val builder = p as Dd.g_2
                // Four flags on the builder are set to true before the module is built.
                builder.k = true
                builder.c = true
                builder.a = true
                builder.j = true
                // Registers J4.B_2, Throwable and Long with serializers wrapped in Fd.a_2. It then
                // registers two more classes through module.c with D.W_2(19) and D.W_2(20).
                val module = F2.t_2()
                val resultClass = J4.B_2::class
                val resultSerializer = Cd.y_2(owner, 2)
                F2.t_2.j(module, resultClass, Fd.a_2(resultSerializer))
                val throwableClass = Throwable::class
                val throwableSerializer = J4.c0_2.a
                F2.t_2.j(module, throwableClass, Fd.a_2(throwableSerializer))
                val longClass = Long::class
                val longSerializer = J4.v_2.a
                F2.t_2.j(module, longClass, Fd.a_2(longSerializer))
                module.c(id.h_2::class, D.W_2(19))
                module.c(id.V_2::class, D.W_2(20))
                val ownerModule = owner.b
                // The owner's module adds its own registrations after these built-in ones. Only
                // then are the module's five maps and its flag copied into a new F2.t_2, which is
                // stored in builder.l.
                ownerModule.g(module)
                val classes = module.b as HashMap<*, *>
                val polymorphic = module.c as HashMap<*, *>
                val polymorphicNames = module.d as HashMap<*, *>
                val defaultSerializers = module.e as HashMap<*, *>
                val defaultDeserializers = module.f as HashMap<*, *>
                val hasInterfaceContext = module.a
                builder.l = F2.t_2(classes, polymorphic, polymorphicNames, defaultSerializers, defaultDeserializers, hasInterfaceContext)
                return unit
            }
            27 -> {
                val serializerOwner = capturedValue as Cd.y_2
                val descriptorBuilder = p as Ad.a_2
                // The entries are added as cancelCallback, failure and success, in that order;
                // success takes the descriptor of serializerOwner.b.
                Ad.a_2.a(descriptorBuilder, "cancelCallback", J4.a_2.c.b)
                Ad.a_2.a(descriptorBuilder, "failure", J4.c0_2.c)
                Ad.a_2.a(descriptorBuilder, "success", (serializerOwner.b as KSerializer<*>).descriptor)
                return unit
            }
            // Handles the pager moving to position p. It updates the current article and position,
            // logs and reports the change, queues downloads for nearby pages, refreshes the
            // WebView of the page being left, and sends a tracking event.
            28 -> {
                val activity = capturedValue as ArticleReaderActivity
                val position = (p as Int).toInt()
                var data = activity.pagerData
                var article: f5.g_2? = null
                // data.b is read at position, and a null pagerData leaves the article id null.
                val entry = if (data != null) data.b[position] else null
                if (entry != null) {
                    val entryArticle = entry.a
                    article = entryArticle
                }
                activity.currentArticleId = article?.a
                activity.currentPosition = position
                val logger = ue.d_2.a
                val issueId = activity.issueId
                val oldPosition = activity.previousPosition
                val newsItem = article?.i
                logger.g("ArticleReader ($issueId) -> viewPagerPageChanged: position=$position, oldPositionOfViewpager=$oldPosition, newsItem=$newsItem")
                val firebaseUtil = activity.firebaseUtil
                val currentIssueId = activity.issueId
                data = activity.pagerData
                val issueFlag = if (data != null) data.a.c else false
                val articleId = activity.currentArticleId
                val articleIdOrEmpty = articleId ?: emptyText
                val currentPosition = activity.currentPosition
                val previousPosition = activity.previousPosition
                val section = activity.currentSection
                // Reports the current and previous position, issue id, article id and section,
                // with "" in place of null. It also passes the flag data.a.c, which is false
                // without pager data.
                firebaseUtil.b(currentPosition, previousPosition, currentIssueId, articleIdOrEmpty, section ?: emptyText, issueFlag)
                data = activity.pagerData
                // Downloads are collected only when pager data exists and data.a.c is false.
                if (data != null && !data.a.c) {
                    // The current entry's b.i is listed first when it is not null.
                    val toDownload = ArrayList<String?>()
                    val currentData = activity.pagerData
                    if (currentData != null) {
                        val currentEntry = currentData.b[position]
                        if (currentEntry != null) {
                            val currentItemId = currentEntry.b.i
                            if (currentItemId != null) {
                                toDownload.add(currentItemId)
                            }
                        }
                    }
                    val message = S3.b_2.o("ArticleReader (", activity.issueId, ") -> downloadNeighbours position: %s")
                    A6.K_2.g(logger, message, p)
                    val sizeData = activity.pagerData
                    val size = sizeData?.b?.size ?: 0
                    val listData = activity.pagerData
                    if (listData != null) {
                        items = listData.b
                    }
                    // Candidate pages are checked in the order position, +1, -1, +2, -2, each only
                    // when it lies within 0 until size. A page is queued only when its h is false:
                    // its i is added unless already present, but its a is always added. For
                    // example, position 0 in a list of 3 checks positions 0, 1 and 2 only.
                    if (position < size) {
                        val page = (items[position] as L5.e_2).b
                        if (page.h == false) {
                            val pageItemId = page.i
                            if (!toDownload.contains(pageItemId)) {
                                toDownload.add(pageItemId)
                            }
                            toDownload.add(page.a)
                        }
                    }
                    val nextPosition = position + 1
                    if (nextPosition < size) {
                        val page = (items[nextPosition] as L5.e_2).b
                        if (page.h == false) {
                            val pageItemId = page.i
                            if (!toDownload.contains(pageItemId)) {
                                toDownload.add(pageItemId)
                            }
                            toDownload.add(page.a)
                        }
                    }
                    val previousPositionIndex = position - 1
                    if (previousPositionIndex >= 0) {
                        val page = (items[previousPositionIndex] as L5.e_2).b
                        if (page.h == false) {
                            val pageItemId = page.i
                            if (!toDownload.contains(pageItemId)) {
                                toDownload.add(pageItemId)
                            }
                            toDownload.add(page.a)
                        }
                    }
                    val secondNextPosition = position + 2
                    if (secondNextPosition < size) {
                        val page = (items[secondNextPosition] as L5.e_2).b
                        if (page.h == false) {
                            val pageItemId = page.i
                            if (!toDownload.contains(pageItemId)) {
                                toDownload.add(pageItemId)
                            }
                            toDownload.add(page.a)
                        }
                    }
                    val secondPreviousPosition = position - 2
                    if (secondPreviousPosition >= 0) {
                        val page = (items[secondPreviousPosition] as L5.e_2).b
                        if (page.h == false) {
                            val pageItemId = page.i
                            if (!toDownload.contains(pageItemId)) {
                                toDownload.add(pageItemId)
                            }
                            toDownload.add(page.a)
                        }
                    }
                    // The loader is called only for a non-empty list, with the issue's a as the
                    // first argument.
                    if (toDownload.isNotEmpty()) {
                        val loaderData = activity.pagerData
                        if (loaderData != null) {
                            val issue = loaderData.a
                            val issueLoader = activity.issueLoader
                            issueLoader.r(issue.a, toDownload)
                        }
                    }
                }
                activity.updateViews()
                activity.showControls(true)
                // Looks up the WebView of previousPosition, the page being left, under a tag that
                // h1.d_2.g builds from that position and "ArticleAdapterView-". A missing or
                // cleared weak reference yields null, and the refresh is skipped.
                val adapter = activity.articleAdapter
                if (adapter != null) {
                    val adapterPosition = activity.previousPosition
                    val tag = h1.d_2.g(adapterPosition, "ArticleAdapterView-")
                    val reference: Reference<*>? = adapter.p[tag] as WeakReference<*>?
                    if (reference != null) {
                        view = reference.get() as WebView?
                    }
                    val adapterIssueId = adapter.e
                    val webViewMessage = "ArticleReader (" + adapterIssueId + ") -> Adapter -> getWebViewByPosition (" + adapterPosition + ") with tag=" + tag + ": webView=" + view
                    A6.K_2.g(logger, webViewMessage)
                    if (view != null) {
                        // The view must be an ArticleReaderWebView or the cast throws. It is
                        // paused, resumed and reloaded, and then javascript:onPageChange() is
                        // loaded into it.
                        val articleView: WebView = view as ArticleReaderWebView
                        articleView.onPause()
                        articleView.onResume()
                        articleView.reload()
                        view.loadUrl("javascript:onPageChange()")
                    }
                }
                // Tracking gets "HTML", the issue id and the current article id set above.
                activity.tracking().w("HTML", activity.issueId, activity.currentArticleId)
                // This must stay last, because earlier steps in this branch read previousPosition
                // as the page being left.
                activity.previousPosition = position
                return unit
            }
            else -> {
                // Any opcode not listed above lands here. It returns true only when the map holds
                // a list under page.a and that list is empty; a missing or null list gives false.
                val map = capturedValue as Map<*, *>
                val page = p as f5.j_2
                val list = map[page.a] as List<*>?
                return if (list == null || !list.isEmpty()) false else defaultResult
            }
        }
    }
}
