/*
 * A lazy message that always returns the same text about leftover input.
 */
package parser

object MoreInputMessage : () -> Any?
{
    override fun invoke(): Any?
    {
        return "There is more input to consume"
    }
}
