/*
 * Lazily builds a message naming the expected pattern and the character actually read.
 */
package parser

class ExpectedCharMessage(
    val pattern: CharPattern,
    val given: Char) : () -> Any? {
    override fun invoke(): Any? {
        return "Expected ${pattern.description} but got $given"
    }

}
