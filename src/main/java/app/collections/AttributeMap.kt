/*
 * Concurrent map from typed AttributeKey to value, whose getters cast stored values back to the
 * key's type parameter.
 */
package app.collections

import java.util.concurrent.ConcurrentHashMap

class AttributeMap {

    @PublishedApi
    internal val map: ConcurrentHashMap<AttributeKey<*>, Any> = ConcurrentHashMap()

    val backingMap: MutableMap<AttributeKey<*>, Any>
        get() = map

    @Suppress("UNCHECKED_CAST")
    inline fun <T : Any> computeIfAbsent(key: AttributeKey<T>, block: () -> T): T {
        // If two callers race, putIfAbsent keeps the first stored value and returns it, so both
        // get the same instance and the other block result is dropped.
        val original = map[key] as T?
        if (original != null) return original
        val value = block()
        val result = map.putIfAbsent(key, value)
        return (result as T?) ?: value
    }

    fun containsKey2(key: AttributeKey<*>): Boolean = map.containsKey(key)

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getRequired(key: AttributeKey<T>): T = (this.getOrNull(key) as T?) ?: error("No instance for key $key")

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getOrNull(key: AttributeKey<T>): T? = map[key] as T?

    fun <T : Any> put2(key: AttributeKey<T>, value: T) {
        map.put(key, value)
    }

}
