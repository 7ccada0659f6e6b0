/*
 * Base for name to multi-value maps. The constructor copies each value list into a new list held
 * in a CaseInsensitiveMap, so later changes to the caller's lists do not show through. Equality
 * and hashing depend only on the case flag and the entry set.
 */
package app.collections

import java.util.Collections

abstract class StringValuesImpl(values: Map<String, List<String>>) : StringValues {
    private val values: Map<String, List<String>>

    init {
        val map: MutableMap<String, List<String>> = CaseInsensitiveMap()
        values.forEach { (exposure, value) ->
            map[exposure] = List(value.size) { value[it] }
        }
        this.values = map
    }

    override fun isCaseInsensitiveName(): Boolean = true

    override fun forEach(body: (String, List<String>) -> Unit) {
        for ((key, value) in values) body(key, value)
    }

    /**
     * Returns only the first value stored for the name, or null when the name is absent.
     */
    override operator fun get(name: String): String? = values[name]?.first()

    override fun entries(): Set<Map.Entry<String, List<String>>> = Collections.unmodifiableSet(values.entries)

    override fun isEmpty(): Boolean = values.isEmpty()

    /**
     * Equal to any StringValues with the same case flag and equal entry sets; hashCode below
     * combines those same two parts.
     */
    override fun equals(other: Any?): Boolean = this === other || (other is StringValues && isCaseInsensitiveName() == other.isCaseInsensitiveName() && entries().equals(other.entries()))

    override fun hashCode(): Int {
        var result = 31 * isCaseInsensitiveName().hashCode()
        result = result * 31 + entries().hashCode()
        return result
    }
}
