/*
 * Computes constraints that leave room for a given number of text lines in a fixed style. The size
 * of one sample line and the extra size a second line adds are measured once, stored in the two
 * cached fields, and reused on later calls. The requested line count scales that increment, the
 * result is clamped to the incoming bounds, and it is repacked with the other incoming values.
 */
package text;

import converters.AnnotatedText;
import converters.TextLayoutUtils;
import geometry.ConstraintsFactory;
import geometry.ConstraintsUtil;
import geometry.DensityRef;
import geometry.LayoutDirection;
import support.FontResolver;

public final class TextMeasurer {
    public static TextMeasurer instance;
    public float cachedHeight;
    public float cachedWidth;
    public final FontResolver fontResolver;
    public final AnnotatedText mergedStyle;
    public final AnnotatedText textStyle;
    public final LayoutDirection fontFamily;
    public final DensityRef density;

    public TextMeasurer(LayoutDirection layoutDirection, AnnotatedText annotatedText, DensityRef density, FontResolver resourceResolver) {
        this.fontFamily = layoutDirection;
        this.textStyle = annotatedText;
        this.density = density;
        this.fontResolver = resourceResolver;
        this.mergedStyle = TextLayoutUtils.mergeStyle(annotatedText, layoutDirection);
        // NaN marks both cached sizes as not yet measured.
        this.cachedWidth = Float.NaN;
        this.cachedHeight = Float.NaN;
    }

    public final long measureOffset(int lineHeight, long maxWidth) {
        float measuredHeight;
        float measuredWidth;
        int coerceAtMost;
        // Measuring is skipped only when both caches are set, and the code below always writes
        // them together.
        if (!Float.isNaN(this.cachedHeight) && !Float.isNaN(this.cachedWidth)) {
            measuredWidth = this.cachedHeight;
            measuredHeight = this.cachedWidth;
        } else {
            String mSampleLine = MeasureSamples.SAMPLE_LINE;
            AnnotatedText annotatedText = this.mergedStyle;
            DensityRef density = this.density;
            FontResolver resourceResolver = this.fontResolver;
            measuredWidth = TextLayoutUtils.measure(mSampleLine, annotatedText, ConstraintsFactory.of(0, 0, 15), density, resourceResolver, 1).width();
            // Laying out the two-line sample and subtracting the one-line result gives the size
            // that each additional line adds.
            measuredHeight = TextLayoutUtils.measure(MeasureSamples.DOUBLE_SAMPLE_LINE, annotatedText, ConstraintsFactory.of(0, 0, 15), density, resourceResolver, 2).width() - measuredWidth;
            this.cachedHeight = measuredWidth;
            this.cachedWidth = measuredHeight;
        }
        // A single line keeps the incoming minimum as it is instead of using the measured size.
        if (lineHeight == 1) {
            coerceAtMost = ConstraintsUtil.minWidth(maxWidth);
        } else {
            // For example, a first line of 20 and an increment of 18 with 3 lines gives round(18 *
            // 2 + 20) = 56, which is then capped by the incoming maximum.
            int roundToInt = Math.round((measuredHeight * (lineHeight - 1)) + measuredWidth);
            // A line count below 1 can make the sum negative, so it is floored at 0.
            if (roundToInt < 0) {
                roundToInt = 0;
            }
            coerceAtMost = Math.min(roundToInt, ConstraintsUtil.maxWidth(maxWidth));
        }
        // Only the computed bound changes; the other three values are copied from the incoming
        // constraints.
        return ConstraintsFactory.create(ConstraintsUtil.minHeight(maxWidth), ConstraintsUtil.maxHeight(maxWidth), coerceAtMost, ConstraintsUtil.maxWidth(maxWidth));
    }
}
