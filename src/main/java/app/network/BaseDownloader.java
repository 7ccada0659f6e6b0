/*
 * Shared base for the OkHttp downloaders. Each instance has its own settings object, a static
 * factory builds the client, and each subclass implements the one method that runs a request.
 */
package app.network;

import app.download2.DownloadSettings;
import app.download2.OkHttpDownloadException;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the OkHttp downloaders in app/download2 (HttpDownloader, OkHttpDownloader): it holds their
 * DownloadSettings and builds an OkHttp client from them.
 */
public abstract class BaseDownloader {
    /**
     * The subclasses read it as DownloadSettings.
     */
    public final Object settings = new DownloadSettings();

    /**
     * The subclasses pass a number (OkHttpDownloader passes 6); nothing here depends on it.
     */
    public BaseDownloader(int kind) {
    }

    /**
     * A client with the timeouts and redirect flags that DownloadSettings describes: 30 units of its
     * time unit for connect, read and write, and redirects (also http to https) followed.
     */
    public static OkHttpClient createClient(DownloadSettings settings) {
        // The one unit applies to all three timeouts: with TimeUnit.SECONDS each is 30 seconds,
        // with MILLISECONDS only 30 ms.
        TimeUnit unit = settings.getTimeUnit();
        // Each call builds a separate client with its own connection pool and dispatcher; nothing
        // is cached here.
        return new OkHttpClient.Builder()
                .connectTimeout(30, unit)
                .readTimeout(30, unit)
                .writeTimeout(30, unit)
                .followRedirects(true)
                .followSslRedirects(true)
                .build();
    }

    /**
     * Runs the request and hands back the response; an IOException comes back as
     * OkHttpDownloadException.
     */
    public abstract Response download(Request request) throws OkHttpDownloadException;
}
