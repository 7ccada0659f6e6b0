/*
 * Checked exception that carries only a message, no cause.
 */
package at.apa.pdfwlclient.exceptions

class InvalidUrlActionException(message: String) : Exception(message)
