package at.apa.pdfwlclient.data.remote;

import androidx.compose.runtime.internal.StabilityInferred;

/**
 * Indicates any exception that was thrown during interaction with the OAuth2 REST API.
 */
@StabilityInferred(parameters = 1)
public final class OAuth2ApiException extends RuntimeException {
    /**
     * Unchecked, so callers are not forced to catch it; the cause keeps the underlying failure.
     */
    public OAuth2ApiException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
