/*
 * Bundles a value with a ParserStructure and an index, storing them only.
 */
package parser

class ParseStep(val value: Any?, val structure: ParserStructure, val index: Int)
