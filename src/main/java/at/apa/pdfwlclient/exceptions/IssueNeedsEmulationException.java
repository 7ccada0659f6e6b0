/*
 * Unchecked exception whose message is the issue name given on construction.
 */
package at.apa.pdfwlclient.exceptions;

public class IssueNeedsEmulationException extends RuntimeException {
    public IssueNeedsEmulationException(String issueName) {
        super(issueName);
    }
}
