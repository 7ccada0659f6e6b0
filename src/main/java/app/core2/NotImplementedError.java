/*
 * Error for operations that are not implemented, with a default message when none is given.
 */
package app.core2;

public final class NotImplementedError extends Error {
    public NotImplementedError() {
        super("An operation is not implemented.");
    }

    public NotImplementedError(String str) {
        super(str);
    }
}
