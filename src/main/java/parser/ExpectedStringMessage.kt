/*
 * Lazily builds an expected-versus-actual message from a slice of raw input.
 */
package parser

class ExpectedStringMessage(
    val pattern: BaseWidgetView,
    val raw: CharSequence,
    val tokenSeq: Int,
    val position: Int
) : () -> Any? {
    override fun invoke(): Any? {
        // The slice starts at tokenSeq and is position + 1 chars long, so tokenSeq 2 and position
        // 3 give indices 2 to 5. The end must not pass raw.length.
        val actual = raw.subSequence(tokenSeq, (position + tokenSeq + 1)).toString()
        return "Expected ${pattern.description} but got $actual"
    }
}
