/*
 * Downloader that runs an OkHttp request synchronously and returns its Response, building a new
 * client from the downloader's settings on every call. I/O failures are logged and rethrown as
 * OkHttpDownloadException, which keeps the original IOException as its cause.
 */
package app.download2;

import timber.log.Timber;

import app.network.BaseDownloader;

import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public final class HttpDownloader extends BaseDownloader {
    @Override
    public final Response download(Request request) throws OkHttpDownloadException {
        // settings must be a DownloadSettings; any other type throws ClassCastException before the
        // request is made.
        DownloadSettings settings = (DownloadSettings) this.settings;
        String message = "# download() with request: " + request + " and setting " + settings;
        Timber.d(message);
        try {
            // A new client is built from the settings for every request
            Response response = BaseDownloader.createClient(settings).newCall(request).execute();
            // The caller receives the open Response and is responsible for closing its body.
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
