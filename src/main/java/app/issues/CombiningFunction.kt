/*
 * Acts as a two-argument function whose behaviour is fixed by caseIndex. Case 0 wraps the list, a
 * list argument and a shelf issues response in a SuccessResult. Any other case takes a text and a
 * start index, finds the earliest match of a string from the list, and returns its position and
 * the match length, or null.
 */
package app.issues

import app.imagecache.SuccessResult
import app.model.api.ShelfIssuesResponse

class CombiningFunction(
    private val caseIndex: Int,
    private val collection: List<String>
) : Function2<Any?, Any?, Any?> {

    override fun invoke(first: Any?, second: Any?): Any? = when (caseIndex) {
        0 -> SuccessResult(
            Triple(
                collection,
                first as List<*>,
                second as ShelfIssuesResponse
            )
        )

        else -> {
            val text = first as CharSequence
            val startIndex = second as Int

            if (collection.size == 1) {
                val match = collection.single()
                val index = text.indexOf(match, startIndex, ignoreCase = false)

                if (index >= 0) {
                    index to match
                } else {
                    null
                }
            } else {
                var result: Pair<Int, String>? = null
                // Positions run up to text.length inclusive, and at each position the first option
                // in list order wins. For example, text "abcab" with options ["ca","b"] from 0
                // matches at index 1 and gives 1 to 1.
                val range = startIndex.coerceAtLeast(0)..text.length

                outer@ for (index in range) {
                    val match = collection.firstOrNull { option ->
                        option.regionMatches(0, text, index, option.length)
                    }

                    if (match != null) {
                        result = index to match
                        break@outer
                    }
                }

                result
            }
        }
    }.let { result ->
        when (caseIndex) {
            0 -> result
            else -> (result as? Pair<Int, String>)?.let { it.first to it.second.length }
        }
    }
}
