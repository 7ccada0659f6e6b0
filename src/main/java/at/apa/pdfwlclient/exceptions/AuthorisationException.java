/*
 * ServerException subtype whose protected constructor passes null to its parent.
 */
package at.apa.pdfwlclient.exceptions;

public class AuthorisationException extends ServerException {

    protected AuthorisationException() {
        super(null);
    }
}
