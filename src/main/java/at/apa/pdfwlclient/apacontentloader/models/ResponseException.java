/*
 * Unchecked exception without a cause that pairs an error message with a ContentLoaderResponse and
 * an int status code; the constructor sets both, and getters read them back.
 */
package at.apa.pdfwlclient.apacontentloader.models;

public class ResponseException extends RuntimeException {

    private ContentLoaderResponse response;
    private int statusCode;

    public ResponseException(String errorMessage, ContentLoaderResponse response, int statusCode) {
        super(errorMessage);
        this.response = response;
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public ContentLoaderResponse getResponse() {
        return response;
    }

}
