/*
 * ServerException subtype without fields; the constructor passes null upward.
 */
package at.apa.pdfwlclient.exceptions;

public class UnknownClientVersionException extends ServerException {

    protected UnknownClientVersionException() {
        super(null);
    }
}
