/*
 * Fills a text by plain replacement, applying the entries of values in the order they were put.
 */
package app.text

/**
 * A text with placeholders, each a key between [prefix] and [suffix] (e.g. "{APP_NAME}"; without
 * them the bare key): [values] maps each placeholder, written with its prefix and suffix, to its
 * text, and [format] gives the text with every placeholder replaced.
 */
class StringTemplate(private val template: String, prefix: Char?, suffix: Char?) {

    val prefix: String? = prefix?.toString()
    val suffix: String? = suffix?.toString()

    /**
     * Insertion order matters: if a value contains another placeholder, a later entry replaces it
     * too. An empty map returns the template unchanged.
     */
    val values = LinkedHashMap<String, String>()

    fun format(): String {
        var text = template
        for ((placeholder, value) in values) {
            // The match is literal, not a regex, and every occurrence is replaced.
            text = text.replace(placeholder, value)
        }
        return text
    }
}
