/*
 * String wrapper whose equality ignores case and whose hash comes from the lowercased text,
 * computed once, so "Foo" and "FOO" act as the same key.
 */
package app.collections

class CaseInsensitiveString(val content: String) {
    private val lowerCaseHash = content.lowercase().hashCode()

    override fun equals(other: Any?): Boolean {
        return other is CaseInsensitiveString && other.content.equals(content, ignoreCase = true)
    }

    override fun hashCode(): Int {
        return lowerCaseHash
    }

    override fun toString() = content
}
