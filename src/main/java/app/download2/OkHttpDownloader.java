package app.download2;

import app.util.AppUtilsKt;
import app.network.BaseDownloader;

import Kd.C_2;
import Kd.E_2;
import Kd.J_2;

import java.io.IOException;

/**
 * Reuses one client built when the object is constructed, so later changes to settings do not
 * reach it.
 */
public final class OkHttpDownloader extends BaseDownloader {
    public final C_2 client = BaseDownloader.createClient((DownloadSettings) this.settings);

    public OkHttpDownloader() {
        super(6);
    }

    @Override
    public final J_2 download(E_2 request) throws OkHttpDownloadException {
        String message = "# download() with request: " + request + " and setting " + ((DownloadSettings) this.settings);
        AppUtilsKt.logDebug(ue.d_2.a, message);
        try {
            // Blocking call; must not run on the main thread. Any IOException is logged and
            // rethrown wrapped.
            J_2 response = this.client.b(request).f();
            return response;
        } catch (IOException e) {
            AppUtilsKt.logError(ue.d_2.a, e, "OkHttp url download failed. Throwing DownloadFailedException: %s", new Object[]{e.getMessage()});
            throw new OkHttpDownloadException(e);
        }
    }
}
