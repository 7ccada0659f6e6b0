/*
 * RuntimeException tagged with an int code, which each constructor stores only after the
 * superclass constructor has run.
 */
package app.core2;

public class IllegalStateError extends RuntimeException {
    public final int code;

    public IllegalStateError(int i, String str, Throwable th) {
        super(str, th);
        this.code = i;
    }

    @Override // java.lang.Throwable
    public Throwable fillInStackTrace() {
        // Throwable's constructor calls this method before code is assigned, so code is still 0 at
        // that point and the trace is captured. The case 15 branch, which returns without
        // capturing, only applies to later explicit calls.
        switch (this.code) {
            case 15:
                synchronized (this) {
                }
                return this;
            default:
                return super.fillInStackTrace();
        }
    }

    public IllegalStateError(String str, int i) {
        super(str);
        this.code = i;
    }

    public IllegalStateError(Throwable th, int i) {
        super(th);
        this.code = i;
    }

    public IllegalStateError(int i) {
        super();
        this.code = i;
    }

    public IllegalStateError(int i, boolean z) {
        super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
        this.code = i;
    }
}
