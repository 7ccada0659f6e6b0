/*
 * A parsing rule that checks one text span, either against a fixed string or as a short number.
 * For a string, match returns null on an exact match and an error object otherwise. For digits, it
 * rejects spans outside 1 to 9 characters. Otherwise it folds the span into an Int and returns the
 * validate result, wrapped in ParseSuccess.
 */
package parser

import errors.ClientSecretPost
import digits.DigitCountError
import results.ParseSuccess
import numbers.ParsedNumber
import setters.Setter

/** Kind 0 matches a predefined string, kind 1 reads up to nine digits and hands them to a setter. */
class InputRule : Rule
{
    val kind: Int
    val expected: Any

    // Passes the text length up to Rule, while the setter constructor passes null.
    constructor(string: String)
        : super("the predefined string $string", string.length)
    {
        kind = 0
        expected = string
    }

    constructor(setter: Setter, name: String)
        : super(name, null)
    {
        kind = 1
        expected = setter
    }

    override fun match(storage: Any?, sequence: CharSequence, fromIndex: Int, toIndex: Int): ParseResult?
    {
        when (kind)
        {
            0 ->
            {
                val string = expected as String
                return if (sequence.subSequence(fromIndex, toIndex).toString() == string)
                {
                    // A null result means the span matched.
                    null
                }
                else
                {
                    ClientSecretPost(string, 9)
                }
            }
            else ->
            {
                // The span is half-open, so fromIndex 3 and toIndex 6 give length 3.
                val length = toIndex - fromIndex

                return when {
                    length < 1 -> DigitCountError(1, 5)
                    // The nine-digit cap keeps the value at most 999,999,999, inside Int. The fold
                    // assumes each char is '0' to '9'; "407" folds as 4, then 40, then 407.
                    length > 9 -> DigitCountError(9, 6)
                    else       -> (expected as BookmarksActionModeCallback)
                        .validate(storage, ParsedNumber((fromIndex until toIndex).fold(0) { acc, i -> acc * 10 + (sequence[i] - '0') }, length))?.let {
                            // A null from validate is returned as null, not wrapped.
                            ParseSuccess(it)
                        }

                }
            }
        }
    }
}
