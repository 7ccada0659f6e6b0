/*
 * ServerException subtype that adds nothing and passes null upward.
 */
package at.apa.pdfwlclient.exceptions;

public class InAppSubscriptionAlreadyUsedException extends ServerException {
    protected InAppSubscriptionAlreadyUsedException() {
        super(null);
    }
}
