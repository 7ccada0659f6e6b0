/*
 * Runs one of many small deferred tasks, chosen by an integer code, against a single untyped
 * payload when the object is invoked as a no-argument function. Each branch casts the payload to
 * the type its code expects, so a code paired with the wrong payload fails with ClassCastException
 * only at invoke time. Most branches are single reads, forwards or invalidations. The heavier
 * branches build a memory cache sized from the device heap (26) and decode an image stream with
 * EXIF orientation, sampling and density scaling (28).
 */
package app.api.hashing

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import java.util.concurrent.Callable
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import runtime.StateValue
import sources.SelectionContainerInfo
import streams.DecodeBuffer

/**
 * Deferred computation whose work is selected by [taskId] and performed on [payload].
 */
class Callback(@JvmField val taskId: Int, @JvmField val payload: Any?) : Function0<Any?> {

    /**
     * Builds a task-20 callback, so invoke returns this brush's shader; a brush that is not a
     * ShaderBrush makes invoke throw ClassCastException.
     */
    constructor(brush: brushes.Brush, size: Long) : this(20, brush)

    /**
     * Branches run only for their side effects return Unit, and the invalidation branches return
     * Boolean.TRUE; callers get the raw result as Any?.
     */
    override fun invoke(): Any? {
        return when (taskId) {
            0 -> ValueConverters.convert((payload as coroutines.ValueProducer).produce())
            1 -> {
                val searchState = payload as searching.SearchState
                results.Evaluator.evaluate(searchState, searchState.current)
            }
            2 -> kotlin.jvm.internal.l.j(payload as Array<Any?>)
            3 -> (payload as Iterable<*>).iterator()
            4 -> {
                val colorSpace = payload as overscroll.OverscrollNode
                // The node's config and factory are replaced together, and a null config also
                // nulls the factory, so the two never disagree after this branch runs.
                val configuration = nodes.NodeUtils.currentValueOf(colorSpace, overscroll.OverscrollLocals.config) as overscroll.OverscrollConfig?
                colorSpace.config = configuration
                val factory = if (configuration != null) overscroll.OverscrollFactory(configuration.context, configuration.density, configuration.color, configuration.padding) else null
                colorSpace.factory = factory
                Unit
            }
            5 -> flows.FlowValues.first((payload as flows.FlowOwner).flow()) as model.ViewState
            6 -> {
                val activity = payload as ArticleReaderActivity
                val initialPosition = ArticleReaderActivity.initialPosition
                // Yields true when the activity reports no internet connection.
                !activity.internetConnected
            }
            7 -> payload as draw.DrawTarget
            8 -> {
                val key = payload as units.IntPair
                // The low half is masked so a negative second value cannot sign-extend over the
                // high half; first 1 and second -1 pack to 0x00000001FFFFFFFF.
                val packedValue = (key.first.toLong() shl 32) or (key.second.toLong() and 0xFFFFFFFFL)
                units.PackedInts(packedValue)
            }
            9 -> {
                val sticky = payload as modifiers.StickyNode
                // The pending update is cleared before semantics, measurement and draw are
                // invalidated, so the node is marked dirty with no update still queued.
                sticky.pendingUpdate = null
                nodes.NodeUtils.invalidateSemantics(sticky)
                nodes.NodeUtils.invalidateMeasurement(sticky)
                nodes.NodeUtils.invalidateDraw(sticky)
                java.lang.Boolean.TRUE
            }
            10 -> {
                val resizing = payload as modifiers.ResizingNode
                // Same sequence as code 9, applied to a resizing node.
                resizing.pendingUpdate = null
                nodes.NodeUtils.invalidateSemantics(resizing)
                nodes.NodeUtils.invalidateMeasurement(resizing)
                nodes.NodeUtils.invalidateDraw(resizing)
                java.lang.Boolean.TRUE
            }
            11 -> ((payload as StateValue).value as Number).toFloat()
            12 -> {
                (payload as (Any?) -> Any?).invoke(events.UiSignal.DEFAULT)
                Unit
            }
            13 -> {
                val config = payload as Configuration
                // Orientation 2 is landscape, where half the width-height difference is returned:
                // 800x400 dp gives 200. Any other orientation gives 16.
                if (config.orientation == 2) Math.abs(config.screenWidthDp - config.screenHeightDp) / 2 else 16
            }
            14 -> (payload as input.InputController).currentState().value
            15 -> (payload as repository.Provider).delegate.get()
            16 -> (payload as settings.Settings).config.display.mode
            17 -> {
                val uiClock = payload as runtime.Recomposer
                // The frame awaiter is taken and the shutdown state checked under stateLock, so a
                // shutting-down recomposer throws with its close cause instead of handing out an
                // awaiter.
                val continuation = synchronized(uiClock.stateLock) {
                    val uiClockContinuation = uiClock.takeFrameAwaiter()
                    if ((uiClock.state.value as runtime.RecomposerState) <= runtime.RecomposerState.ShuttingDown) {
                        throw coroutines.Cancellation.create("Recomposer shutdown; frame clock awaiter will never resume", uiClock.closeCause)
                    }
                    uiClockContinuation
                }
                // Resumption happens after the synchronized block, so the awaiter's code does not
                // run while stateLock is held; a null awaiter means nothing is resumed.
                continuation?.resumeWith(Result.success(Unit))
                Unit
            }
            // Exceptions from call() propagate unchanged to the invoker.
            18 -> (payload as Callable<*>).call()
            19 -> {
                (payload as Runnable).run()
                Unit
            }
            20 -> ((payload as brushes.Brush) as brushes.ShaderBrush).shader
            // Returns the payload itself unchanged.
            21 -> payload
            22 -> (payload as database.DatabaseFactory).open(":memory:")
            23 -> {
                val task = payload as work.PendingCall
                task.target.handle(task.argument)
            }
            24 -> {
                val painter = payload as painting.BrushPainter
                val brush = painter.size
                // 9205357640488583168 packs two NaN dimensions (size not specified)
                if ((brush.value as ui.size.Size).packedValue == 9205357640488583168L || ui.size.Size.isEmpty((brush.value as ui.size.Size).packedValue)) {
                    // With no usable size there is nothing to size a shader to, so null is
                    // returned.
                    null
                } else {
                    // Otherwise the shader comes from the painter's brush.
                    val shaderBrush = painter.shaderBrush
                    val packedSize = (brush.value as ui.size.Size).packedValue
                    shaderBrush.shader
                }
            }
            25 -> util.Holders.unwrap(payload as core.Holder)
            26 -> {
                val holder = payload as android.support.v4.media.session.o_2
                val appContext = holder.b as Context
                // The decode budget defaults to 20% of the heap and drops to 15% on low-RAM
                // devices; any failure querying ActivityManager keeps the default.
                var decodeBufferPercentage = 0.2
                try {
                    if (appContext.getSystemService(ActivityManager::class.java)!!.isLowRamDevice) {
                        decodeBufferPercentage = 0.15
                    }
                } catch (e: Exception) {
                    // keep the default percentage
                }
                require(decodeBufferPercentage in 0.0..1.0) {
                    "percent must be in the range [0.0, 1.0]."
                }
                val hashingDefaults = SharedStore(8)
                // 256 MB is the fallback heap; apps that set FLAG_LARGE_HEAP use largeMemoryClass,
                // and all others use memoryClass.
                var maxOnHeapMb = 256
                try {
                    val activityManager = appContext.getSystemService(ActivityManager::class.java)!!
                    maxOnHeapMb = if ((appContext.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0) activityManager.largeMemoryClass else activityManager.memoryClass
                } catch (e: Exception) {
                    // keep the default heap size
                }
                // A default budget works out as 0.2 * 256 * 1,048,576 = 53,687,091.2, truncated to
                // 53,687,091 bytes; a low-RAM device with a 128 MB class gets 20,132,659 bytes.
                val bufferSizeBytes = (decodeBufferPercentage * (maxOnHeapMb * 1_048_576L)).toLong()
                // Only a positive byte budget takes the first cache type; a zero budget takes the
                // fallback branch. Both share hashingDefaults with the combined cache.
                val decoder: memory.StrongCache = if (bufferSizeBytes > 0) com.google.android.gms.internal.measurement.w_2(bufferSizeBytes, hashingDefaults) else caches.FallbackCache(26, hashingDefaults)
                memory.CombinedCache(decoder, hashingDefaults)
            }
            27 -> {
                val owner = payload as observers.ObservedScreen
                owner.lifecycle.a(observers.ScreenObserver(0, owner))
                Unit
            }
            28 -> {
                val data = payload as decoding.BitmapDecoder
                val rawSource = data.imageSource.source()
                val request = data.request
                val options = BitmapFactory.Options()
                // The wrapper records read errors in its exception property, which is checked and
                // rethrown after every decode pass because BitmapFactory only returns null on
                // failure.
                val exceptionCatchingSource = SelectionContainerInfo(rawSource)
                val peekable = util.Buffers.buffer(exceptionCatchingSource)
                // first pass only reads the image bounds
                options.inJustDecodeBounds = true
                // The bounds pass and the EXIF read go through peek(), while the final decode
                // reads peekable itself, so each pass starts at the beginning of the data.
                BitmapFactory.decodeStream(DecodeBuffer(peekable.peek(), 1), null, options)
                val exception = exceptionCatchingSource.exception
                if (exception != null) {
                    throw exception
                }
                options.inJustDecodeBounds = false
                val paint = decoding.BitmapDecoding.paint
                val mimeType = options.outMimeType
                val isExifOrientationRequired = when (data.orientationPolicy.mode) {
                    // In mode 0, EXIF is read only for JPEG, WebP, HEIC and HEIF; every other mode
                    // always reads it.
                    0 -> mimeType == "image/jpeg" || mimeType == "image/webp" || mimeType == "image/heic" || mimeType == "image/heif"
                    else -> true
                }
                val orientationData = if (isExifOrientationRequired) {
                    val decodeBuffer = DecodeBuffer(peekable.peek(), 1)
                    val decodeUtils = decoding.ExifStream(decodeBuffer)
                    val exifInterface = exif.ExifReader(decodeUtils)
                    // A missing or non-numeric Orientation tag counts as 1, which neither rotates
                    // nor mirrors.
                    val flipAttribute = exifInterface.getAttribute("Orientation")
                    val flipOrientation = if (flipAttribute != null) {
                        try {
                            flipAttribute.getIntValue(exifInterface.byteOrder)
                        } catch (e: NumberFormatException) {
                            1
                        }
                    } else {
                        1
                    }
                    // orientations 2, 4, 5 and 7 mirror the image
                    val isFlipped = flipOrientation == 2 || flipOrientation == 7 || flipOrientation == 4 || flipOrientation == 5
                    val orientationAttribute = exifInterface.getAttribute("Orientation")
                    val orientationTag = if (orientationAttribute != null) {
                        try {
                            orientationAttribute.getIntValue(exifInterface.byteOrder)
                        } catch (e: NumberFormatException) {
                            1
                        }
                    } else {
                        1
                    }
                    // Tags map to clockwise rotation: 6 gives 90 unflipped, 7 gives 90 flipped, 4
                    // gives 180 flipped, and 1 or unknown values give 0.
                    val degrees = when (orientationTag) {
                        3, 4 -> 180
                        5, 8 -> 270
                        6, 7 -> 90
                        else -> 0
                    }
                    decoding.ExifData(degrees, isFlipped)
                } else {
                    decoding.ExifData.NONE
                }
                val rotationDegrees = orientationData.rotationDegrees
                val isFlipped = orientationData.isFlipped
                // Reading EXIF pulls more bytes through the wrapper, so its exception is checked
                // again before the full decode.
                val shouldCenterCropSquare = exceptionCatchingSource.exception
                if (shouldCenterCropSquare != null) {
                    throw shouldCenterCropSquare
                }
                options.inMutable = false
                val colorSpaceKey = decodeoptions.DecodeKeys.colorSpace
                val finalColorSpace = images.ImageUtils.getExtra(request, colorSpaceKey) as ColorSpace?
                val context = request.context
                if (finalColorSpace != null) {
                    options.inPreferredColorSpace = images.ImageUtils.getExtra(request, colorSpaceKey) as ColorSpace
                }
                options.inPremultiplied = images.ImageUtils.getExtra(request, decodeoptions.DecodeKeys.premultiplied) as Boolean
                var finalConfig = images.ImageUtils.getExtra(request, decodeoptions.DecodeKeys.bitmapConfig) as Bitmap.Config?
                if ((isFlipped || rotationDegrees > 0) && (finalConfig == null || finalConfig == Bitmap.Config.HARDWARE)) {
                    finalConfig = Bitmap.Config.ARGB_8888
                }
                // JPEG carries no alpha, so when the request allows it, ARGB_8888 is narrowed to
                // RGB_565 to halve memory.
                if ((images.ImageUtils.getExtra(request, decodeoptions.DecodeKeys.allowRgb565) as Boolean) && finalConfig == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg") {
                    finalConfig = Bitmap.Config.RGB_565
                }
                // A source that decodes as RGBA_F16 keeps that config unless HARDWARE was
                // requested.
                options.inPreferredConfig = if (options.outConfig == Bitmap.Config.RGBA_F16 && finalConfig != Bitmap.Config.HARDWARE) {
                    Bitmap.Config.RGBA_F16
                } else {
                    finalConfig
                }
                if (options.outWidth > 0 && options.outHeight > 0) {
                    // For 90 and 270 degree rotations, width and height are swapped so the target
                    // size is computed against the image as it will be displayed.
                    val srcWidth = if (rotationDegrees == 90 || rotationDegrees == 270) options.outHeight else options.outWidth
                    val srcHeight = if (rotationDegrees == 90 || rotationDegrees == 270) options.outWidth else options.outHeight
                    val dstSize = measure.DecodeSizes.compute(srcWidth, srcHeight, request.size, request.scale, images.ImageUtils.getExtra(request, decodeoptions.SizeKeys.maxSize) as sizing.TargetSize)
                    // The size is packed with width in the high 32 bits and height in the low 32
                    // bits.
                    val dstWidth = (dstSize shr 32).toInt()
                    val dstHeight = (dstSize and 0xFFFFFFFF).toInt()
                    // With a 4000x3000 source and a 1000x1000 target, the ratios 4 and 3 round
                    // down to powers of two, 4 and 2. Scale ordinal 0 takes the smaller (2) and
                    // ordinal 1 the larger (4); a source smaller than its target gives 0, which is
                    // raised to 1.
                    val sampledWidth = Integer.highestOneBit(srcWidth / dstWidth)
                    val sampledHeight = Integer.highestOneBit(srcHeight / dstHeight)
                    val finalSampledWidth = when (request.scale.ordinal) {
                        0 -> sampledWidth.coerceAtMost(sampledHeight)
                        1 -> sampledWidth.coerceAtLeast(sampledHeight)
                        else -> throw NoWhenBranchMatchedException()
                    }.coerceAtLeast(1)
                    options.inSampleSize = finalSampledWidth
                    // Each ratio compares the target against the sampled dimension: with sample 2,
                    // this gives 1000/2000 = 0.5 and 1000/1500 ≈ 0.667, and ordinal 0 keeps 0.667.
                    val sampledWidthDouble = dstWidth / (srcWidth / finalSampledWidth.toDouble())
                    val sampledHeightDouble = dstHeight / (srcHeight / finalSampledWidth.toDouble())
                    val scale = when (request.scale.ordinal) {
                        0 -> max(sampledWidthDouble, sampledHeightDouble)
                        1 -> min(sampledWidthDouble, sampledHeightDouble)
                        else -> throw NoWhenBranchMatchedException()
                    }.let {
                        // INEXACT precision never upscales beyond what sampling produced.
                        if (request.precision == sizing.Precision.INEXACT && it > 1.0) {
                            1.0
                        } else {
                            it
                        }
                    }
                    val isSampled = scale == 1.0
                    options.inScaled = !isSampled
                    // BitmapFactory scales by inTargetDensity/inDensity, and Integer.MAX_VALUE on
                    // one side keeps that ratio precise. A scale of 2 gives inDensity 1073741824
                    // and a scale of 0.667 gives inTargetDensity about 1432, with both times two
                    // to the twentieth power.
                    if (!isSampled) {
                        if (scale > 1) {
                            options.inDensity = (Integer.MAX_VALUE / scale).roundToInt()
                            options.inTargetDensity = Integer.MAX_VALUE
                        } else {
                            options.inDensity = Integer.MAX_VALUE
                            options.inTargetDensity = (Integer.MAX_VALUE * scale).roundToInt()
                        }
                    }
                } else {
                    // When the bounds pass found no dimensions, the image is decoded at full size
                    // with no scaling.
                    options.inSampleSize = 1
                    options.inScaled = false
                }
                val peeked = peekable
                // use closes the buffered source once the full decode finishes, even if it throws.
                val srcBitmap = peeked.use {
                    BitmapFactory.decodeStream(DecodeBuffer(peeked, 1), null, options)
                }
                val decodeException = exceptionCatchingSource.exception
                if (decodeException != null) {
                    throw decodeException
                }
                if (srcBitmap == null) {
                    throw IllegalStateException("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the image source (e.g. network, disk, or memory) as it's not encoded as a valid image format.")
                }
                // Matching the display density lets BitmapDrawable, which scales from bitmap
                // density to resources density, draw the pixels without further scaling.
                srcBitmap.density = context.resources.displayMetrics.densityDpi
                val dstBitmap: Bitmap = if (rotationDegrees <= 0 && !isFlipped) {
                    srcBitmap
                } else {
                    // The flip and the rotation both pivot on the center, and then the mapped
                    // bounds are moved back to the origin. Rotating 400x300 by 90 maps to left 50
                    // and top -50, so the matrix translates by (-50, 50) into a 300x400 bitmap.
                    Matrix().run {
                        val dx = srcBitmap.width / 2f
                        val dy = srcBitmap.height / 2f
                        if (isFlipped) postScale(-1f, 1f, dx, dy)
                        if (rotationDegrees > 0) postRotate(rotationDegrees.toFloat(), dx, dy)
                        val mappedRect = RectF(0f, 0f, srcBitmap.width.toFloat(), srcBitmap.height.toFloat())
                        mapRect(mappedRect)
                        if (mappedRect.left != 0f || mappedRect.top != 0f) {
                            postTranslate(-mappedRect.left, -mappedRect.top)
                        }
                        val dstBitmap = if (rotationDegrees == 90 || rotationDegrees == 270) {
                            Bitmap.createBitmap(srcBitmap.height, srcBitmap.width, srcBitmap.config ?: Bitmap.Config.ARGB_8888)
                        } else {
                            Bitmap.createBitmap(srcBitmap.width, srcBitmap.height, srcBitmap.config ?: Bitmap.Config.ARGB_8888)
                        }
                        Canvas(dstBitmap).drawBitmap(srcBitmap, this, paint)
                        // The source bitmap is recycled once its transformed copy has been drawn,
                        // since only the copy is returned.
                        srcBitmap.recycle()
                        dstBitmap
                    }
                }
                val resources = context.resources
                val image = images.ImageUtils.asImage(BitmapDrawable(resources, dstBitmap))
                // The flag is true when the result was decoded with sampling or density scaling
                // rather than at the source's own pixel size.
                decoding.DecodeResult(image, options.inSampleSize > 1 || options.inScaled)
            }
            else -> androidx.lifecycle.Y_2.i(payload as androidx.lifecycle.k0_2)
        }

    }
}
