/*
 * IllegalStateException carrying an int code. Code 1 makes getCause return null even when a cause
 * was given; other codes return it normally. The no-argument constructor sets code 7, not
 * DEFAULT_CODE.
 */
package app.network2;

public final class StateException extends IllegalStateException {
    public static final int DEFAULT_CODE = 0;
    public final int code;

    public StateException(int i, String str, Throwable th) {
        super(str, th);
        this.code = i;
    }

    @Override // java.lang.Throwable
    public final Throwable getCause() {
        switch (this.code) {
            case 1:
                return null;
            default:
                return super.getCause();
        }
    }

    public StateException(String str, int i) {
        super(str);
        this.code = i;
    }

    public StateException() {
        super();
        this.code = 7;
    }
}
