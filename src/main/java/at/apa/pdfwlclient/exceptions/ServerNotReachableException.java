/*
 * ServerException subtype; only subclasses or package code can construct it.
 */
package at.apa.pdfwlclient.exceptions;

public class ServerNotReachableException extends ServerException {

    protected ServerNotReachableException() {
        super(null);
    }
}
