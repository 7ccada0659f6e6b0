/*
 * Checked exception that always carries a message and a cause.
 */
package at.apa.pdfwlclient.data.remote.download_wrapper

class DownloadFailedException(message: String, cause: Throwable) : Exception(message, cause)
