package at.apa.pdfwlclient.exceptions;

import androidx.compose.runtime.internal.StabilityInferred;

/**
 * Exception which indicates that the desired resource is not available.
 */
@StabilityInferred(parameters = 1)
public final class ResourceNotFoundException extends ServerException {}
