/*
 * Map entry that equals any Map.Entry with an equal key and value; its hash is 527 plus the key
 * and value hashes, e.g. 3 and 4 give 534.
 */
package app.collections

/**
 * A map entry whose value can be replaced.
 */
internal class MapEntry<K, V>(override val key: K, value: V) : MutableMap.MutableEntry<K, V> {
    private var current = value
    override val value: V get() = current
    override fun setValue(newValue: V): V {
        current = newValue
        return current
    }

    override fun hashCode(): Int = 527 + key!!.hashCode() + current!!.hashCode()

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is Map.Entry<*, *>) return false
        return other.key == key && other.value == current
    }

    override fun toString(): String = "$key=$current"
}
