/*
 * ServerException subtype; its protected constructor calls super with null.
 */
package at.apa.pdfwlclient.exceptions;

public class InvalidDeviceException extends ServerException {

    protected InvalidDeviceException() {
        super(null);
    }
}
