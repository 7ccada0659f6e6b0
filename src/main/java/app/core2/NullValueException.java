/*
 * NullPointerException subtype that adds nothing beyond construction with an optional message.
 */
package app.core2;

public final class NullValueException extends NullPointerException {
    public NullValueException() {
    }

    public NullValueException(String str) {
        super(str);
    }
}
