package app.download2;

import timber.log.Timber;

import app.util.AppUtilsKt;
import app.network.BaseDownloader;

import Kd.E_2;
import Kd.J_2;

import java.io.IOException;

/**
 * Unlike OkHttpDownloader, this reads settings at each call, so changes apply to the next request.
 */
public final class HttpDownloader extends BaseDownloader {
    @Override
    public final J_2 download(E_2 request) throws OkHttpDownloadException {
        DownloadSettings settings = (DownloadSettings) this.settings;
        String message = "# download() with request: " + request + " and setting " + settings;
        AppUtilsKt.logDebug(ue.d_2.a, message);
        try {
            // A new client is built from the settings for every request
            J_2 response = BaseDownloader.createClient(settings).b(request).f();
            return response;
        } catch (IOException e) {
            Timber.e(e, "OkHttp url download failed. Throwing DownloadFailedException: %s", new Object[]{e.getMessage()});
            throw new OkHttpDownloadException(e);
        }
    }

    public HttpDownloader(int i) {
        super(i);
    }
}
