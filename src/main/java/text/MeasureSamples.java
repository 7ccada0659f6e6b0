/*
 * Sample text for measuring: a line of ten H characters and the same line twice, separated by a
 * newline.
 */
package text;

import kotlin.text.StringsKt;

public abstract class MeasureSamples {
    public static final String DOUBLE_SAMPLE_LINE;
    public static final String SAMPLE_LINE;

    static {
        String repeat = StringsKt.repeat("H", 10);
        SAMPLE_LINE = repeat;
        DOUBLE_SAMPLE_LINE = repeat + "\n" + repeat;
    }
}
