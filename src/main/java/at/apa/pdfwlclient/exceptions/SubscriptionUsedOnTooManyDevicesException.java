/*
 * ServerException subtype whose protected constructor hands null to its parent.
 */
package at.apa.pdfwlclient.exceptions;

public class SubscriptionUsedOnTooManyDevicesException extends ServerException {

    protected SubscriptionUsedOnTooManyDevicesException() {
        super(null);
    }
}
