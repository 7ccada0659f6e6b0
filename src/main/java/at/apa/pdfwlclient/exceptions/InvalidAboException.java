/*
 * ServerException subtype created only through a protected, null-passing constructor.
 */
package at.apa.pdfwlclient.exceptions;

public class InvalidAboException extends ServerException {

    protected InvalidAboException() {
        super(null);
    }

}
