package app.work

import T5.DataValidator
import java.util.Arrays
import java.util.Objects

/**
 * A map of key/value pairs.
 */
class Data {
    /**
     * Keys are unique; values may be null or arrays, which is why equals and hashCode handle
     * arrays specially.
     */
    val values: HashMap<String, Any?>

    /**
     * Creates a Data object from a map of key/value pairs.
     */
    constructor(values: LinkedHashMap<String, Any?>) {
        // Copies the input, so later changes to the caller's map do not reach this object;
        // insertion order is not kept.
        this.values = HashMap(values)
    }

    /**
     * The copy constructor.
     */
    constructor(other: Data) {
        values = HashMap(other.values)
    }

    /**
     * Gets the String associated with the given key or `null` if the value null or not
     * there.
     *
     * @param key The key identifier for this value.
     * @return Returns the String value or `null`.
     */
    fun getString(key: String): String? = values[key] as? String

    /**
     * Checks to see if the specified key maps to a non-null String value.
     *
     * @param key The key identifier for this value.
     * @return Returns true if `key` is mapped to a String value.
     */
    fun isString(key: String): Boolean {
        val value = values[key]
        // False for a missing key and for a null value alike.
        return value != null && String::class.java.isAssignableFrom(value.javaClass)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        else if (other !is Data) return false

        val a = other.values
        val a2 = values
        // Differing key sets end the check early; a key mapped to null still counts as present.
        if (a2.keys != a.keys) {
            return false
        }
        // Compare each value; arrays are compared by their contents.
        for (key in a2.keys) {
            val o1 = a2[key]
            val o2 = a[key]
            val areEqual = if (o1 != null && o2 != null) {
                if (o1 is Array<*> && o2 is Array<*>) {
                    o1 contentDeepEquals o2
                } else {
                    o1 == o2
                }
            } else {
                // With one side null, equal only when both are null.
                o1 === o2
            }
            if (!areEqual) {
                return false
            }
        }
        return true
    }

    /**
     * Sums per-entry hashes, so the result does not depend on iteration order; arrays use deep
     * hashing to stay consistent with contentDeepEquals in equals.
     */
    override fun hashCode(): Int {
        var result = 0
        for (entry in values.entries) {
            val value = entry.value
            result += if (value is Array<*>) {
                Objects.hashCode(entry.key) xor Arrays.deepHashCode(value)
            } else {
                entry.hashCode()
            }
        }
        // An empty map yields 0.
        result *= 31
        return result
    }

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("Data {")
        builder.append(
            values.entries.joinToString { (key, value) ->
                "$key : ${if (value is Array<*>) value.contentToString() else value}"
            }
        )
        builder.append("}")
        return builder.toString()
    }

    companion object {
        /**
         * The empty set of data.
         */
        @JvmField
        val EMPTY = Data(LinkedHashMap()).also { DataValidator.validate(it) }
    }
}
