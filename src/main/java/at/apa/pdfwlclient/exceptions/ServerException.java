package at.apa.pdfwlclient.exceptions;

import androidx.compose.runtime.internal.StabilityInferred;

/**
 * Base class for exceptions reported for server / backend requests.
 */
@StabilityInferred(parameters = 1)
public abstract class ServerException extends Exception {
    protected ServerException() {}

    protected ServerException(String message) {
        super(message);
    }
}
