package parser

/**
 * A parse position together with a lazily built description.
 */
class ParseErrorLocation(val position: Int, val describer: () -> Any?)
