/*
 * ServerException subtype; protected constructor, parent constructor receives null.
 */
package at.apa.pdfwlclient.exceptions;

public class ClientVersionExpiredException extends ServerException {

    protected ClientVersionExpiredException() {
        super(null);
    }

}
