/*
 * Formats a location as "position N: 'text'", casting the describer's result to String.
 */
package parser

object ErrorPositionFormatter : (ParseErrorLocation) -> Any?
{
    override fun invoke(location: ParseErrorLocation): Any?
    {
        val value = location.describer() as String
        return "position ${location.position}: '$value'"
    }

}
