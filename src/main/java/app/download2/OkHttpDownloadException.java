/*
 * Checked exception with a fixed message that wraps the IOException from a failed OkHttp download
 * as its cause.
 */
package app.download2;

import java.io.IOException;

public final class OkHttpDownloadException extends Exception {
    public OkHttpDownloadException(IOException iOException) {
        super("OkHttp url download failed.", iOException);
    }
}
