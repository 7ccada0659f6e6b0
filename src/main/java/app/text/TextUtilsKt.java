/*
 * Provides a list join helper plus two functions that only throw. joinToString concatenates
 * elements with a separator, converting each through an optional converter.
 */
package app.text;

import converters.ValueConverter;

import java.util.List;
import java.util.NoSuchElementException;

public abstract class TextUtilsKt {
    public static String joinToString(List $this$joinTo, String separator, ValueConverter valueConverter, int i) {
        // Bit 1 selects the default separator ", " and bit 32 drops the converter, so mask 33 uses
        // both defaults.
        if ((i & 1) != 0) {
            separator = ", ";
        }
        if ((i & 32) != 0) {
            valueConverter = null;
        }
        StringBuilder buffer2 = new StringBuilder();
        String postfix = "";
        buffer2.append((CharSequence) "");
        int i2 = 0;
        for (Object element : $this$joinTo) {
            i2++;
            // The separator goes before every element but the first, so [a, b, c] gives "a, b, c"
            // and an empty list gives "".
            if (i2 > 1) {
                buffer2.append((CharSequence) separator);
            }
            if (valueConverter != null) {
                buffer2.append((CharSequence) valueConverter.invoke(element));
            } else if ((element != null ? element instanceof CharSequence : true)) {
                buffer2.append((CharSequence) element);
            } else if (element instanceof Character) {
                buffer2.append(((Character) element).charValue());
            } else {
                buffer2.append((CharSequence) String.valueOf(element));
            }
        }
        buffer2.append((CharSequence) postfix);
        return buffer2.toString();
    }

    public static final Void throwNoSuchElement(String message) {
        throw new NoSuchElementException(message);
    }

    public static final void throwUnsupported(String message) {
        throw new UnsupportedOperationException(message);
    }
}
