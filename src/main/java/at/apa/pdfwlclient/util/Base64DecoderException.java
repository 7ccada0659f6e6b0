package at.apa.pdfwlclient.util;

/**
 * Decoder exception
 *
 */
public class Base64DecoderException extends Exception {}
