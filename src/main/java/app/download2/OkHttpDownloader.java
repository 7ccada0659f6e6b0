/*
 * Downloader that reuses one OkHttpClient, built from its settings when the object is constructed,
 * to run each request synchronously. I/O failures are logged and rethrown as
 * OkHttpDownloadException.
 */
package app.download2;

import timber.log.Timber;
import app.network.BaseDownloader;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public final class OkHttpDownloader extends BaseDownloader {
    /**
     * Field initializers run after super(6) returns, so the client is built from whatever settings
     * the base constructor set. It is built once, and every request shares it.
     */
    public final OkHttpClient client = BaseDownloader.createClient((DownloadSettings) this.settings);

    public OkHttpDownloader() {
        super(6);
    }

    @Override
    public final Response download(Request request) throws OkHttpDownloadException {
        String message = "# download() with request: " + request + " and setting " + ((DownloadSettings) this.settings);
        Timber.d(message);
        try {
            Response response = this.client.newCall(request).execute();
            return response;
        } catch (IOException e) {
            Timber.e(e, "OkHttp url download failed. Throwing DownloadFailedException: %s", new Object[]{e.getMessage()});
            throw new OkHttpDownloadException(e);
        }
    }
}
