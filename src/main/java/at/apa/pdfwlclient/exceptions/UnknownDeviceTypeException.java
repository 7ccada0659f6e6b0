/*
 * ServerException subtype with a protected constructor calling super(null).
 */
package at.apa.pdfwlclient.exceptions;

public class UnknownDeviceTypeException extends ServerException {

    protected UnknownDeviceTypeException() {
        super(null);
    }
}
