/*
 * Cache key whose equality and hash combine the key string with a private copy of the extras map.
 */
package app.cache

import util.ArgumentsUtil

class CacheKey(val key: String, extras: Map<String, Any>) {
    // Defensive copy of the caller's map
    val extras: Map<String, Any> = ArgumentsUtil.copyMap(extras)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is CacheKey && key == other.key && extras == other.extras
    }

    /**
     * Keys with equal strings and equal extras hash alike.
     */
    override fun hashCode(): Int = key.hashCode() * 31 + extras.hashCode()

    override fun toString(): String = "Key(key=$key, extras=$extras)"
}
