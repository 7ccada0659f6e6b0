/*
 * Unchecked exception that carries a message, its cause and the ContentLoaderResponse that was in
 * hand when loading failed; getResponse reads the response back.
 */
package at.apa.pdfwlclient.apacontentloader.models;

public class ContentLoaderException extends RuntimeException {

    private ContentLoaderResponse response;

    public ContentLoaderException(final String errorMessage, final Exception e, final ContentLoaderResponse response) {
        super(errorMessage, e);
        this.response = response;
    }

    public ContentLoaderResponse getResponse() {
        return response;
    }
}
