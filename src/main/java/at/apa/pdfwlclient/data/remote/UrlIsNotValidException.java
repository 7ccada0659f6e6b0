/*
 * Checked exception with no fields or message; only its type carries meaning.
 */
package at.apa.pdfwlclient.data.remote;

public class UrlIsNotValidException extends Exception {
}
