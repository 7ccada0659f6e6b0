/*
 * ServerException subtype; the protected constructor passes null to ServerException.
 */
package at.apa.pdfwlclient.exceptions;

public class IssueNotAvailableException extends ServerException {

    protected IssueNotAvailableException() {
        super(null);
    }

}
