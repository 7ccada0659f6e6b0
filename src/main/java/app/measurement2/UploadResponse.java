/*
 * Holds an upload target URL, a code and optional request headers.
 */
package app.measurement2;

import java.util.Map;

public final class UploadResponse
{
    public final String url;
    public Map headers;
    public final int statusCode;

    /**
     * This constructor leaves headers null, so readers must allow for a missing map.
     */
    public UploadResponse(String url, int statusCode)
    {
        this.url = url;
        this.statusCode = statusCode;
    }

    public UploadResponse(int statusCode, String url, Map headers)
    {
        this.url = url;
        this.headers = headers;
        this.statusCode = statusCode;
    }
}
