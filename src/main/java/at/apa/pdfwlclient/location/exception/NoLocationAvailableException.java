/*
 * Checked exception carrying a detail message for when no location is available.
 */
package at.apa.pdfwlclient.location.exception;

public class NoLocationAvailableException extends Exception {

	public NoLocationAvailableException(final String detailMessage) {
		super(detailMessage);
	}

}
