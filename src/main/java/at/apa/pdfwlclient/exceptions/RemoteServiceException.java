/*
 * ServerException subtype with a protected constructor that supplies null.
 */
package at.apa.pdfwlclient.exceptions;

public class RemoteServiceException extends ServerException {

    protected RemoteServiceException() {
        super(null);
    }
}
