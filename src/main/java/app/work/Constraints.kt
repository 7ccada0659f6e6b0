/*
 * Holds the conditions a piece of work needs before it may run: a network request and network
 * type, charging, device idle, battery and storage states, and content-URI triggers with their two
 * delays. The no-argument constructor yields the default with every flag false, -1 for both delays
 * and an empty trigger set, and NONE uses it. The copy constructor reuses the other instance's
 * holder and trigger set rather than copying them. Equality and hash code cover the same
 * properties, with the network request compared through its unwrapped value.
 */
package app.work

import E4.NetworkRequestCompat
import android.net.NetworkRequest

class Constraints(
    val networkRequestHolder: NetworkRequestCompat,
    val requiredNetworkType: NetworkType,
    val requiresCharging: Boolean,
    val requiresDeviceIdle: Boolean,
    val requiresBatteryNotLow: Boolean,
    val requiresStorageNotLow: Boolean,
    val contentTriggerUpdateDelayMillis: Long,
    val contentTriggerMaxDelayMillis: Long,
    val contentUriTriggers: Set<*>,
) {

    constructor() : this(
        NetworkRequestCompat(null),
        NetworkType.NOT_REQUIRED,
        false,
        false,
        false,
        false,
        -1,
        -1,
        emptySet<Any?>(),
    )

    constructor(other: Constraints) : this(
        other.networkRequestHolder,
        other.requiredNetworkType,
        other.requiresCharging,
        other.requiresDeviceIdle,
        other.requiresBatteryNotLow,
        other.requiresStorageNotLow,
        other.contentTriggerUpdateDelayMillis,
        other.contentTriggerMaxDelayMillis,
        other.contentUriTriggers
    )

    /**
     * Casts the holder's wrapped value to a nullable NetworkRequest. This throws
     * ClassCastException if the wrapped value is of any other type.
     */
    val networkRequest: NetworkRequest?
        get() = networkRequestHolder.wrapped as NetworkRequest?

    val hasContentUriTriggers: Boolean
        get() = contentUriTriggers.isNotEmpty()

    /**
     * Compares the flags and delays first, then the network request, then the network type, and
     * finally the trigger sets by set equality. The order only decides which mismatch is found
     * first.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Constraints) {
            return false
        }
        if (requiresCharging != other.requiresCharging) {
            return false
        }
        if (requiresDeviceIdle != other.requiresDeviceIdle) {
            return false
        }
        if (requiresBatteryNotLow != other.requiresBatteryNotLow) {
            return false
        }
        if (requiresStorageNotLow != other.requiresStorageNotLow) {
            return false
        }
        if (contentTriggerUpdateDelayMillis != other.contentTriggerUpdateDelayMillis) {
            return false
        }
        if (contentTriggerMaxDelayMillis != other.contentTriggerMaxDelayMillis) {
            return false
        }
        if (networkRequest != other.networkRequest) {
            return false
        }
        return if (requiredNetworkType != other.requiredNetworkType) {
            false
        } else contentUriTriggers == other.contentUriTriggers
    }

    /**
     * Combines the same fields that equals uses with a multiplier of 31, so equal objects get
     * equal hashes. Each Long is folded to Int by xor-ing its high and low 32 bits, so a delay of
     * -1 contributes 0. A null network request hashes to 0.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + requiredNetworkType.hashCode()
        result = 31 * result + if (requiresCharging) 1 else 0
        result = 31 * result + if (requiresDeviceIdle) 1 else 0
        result = 31 * result + if (requiresBatteryNotLow) 1 else 0
        result = 31 * result + if (requiresStorageNotLow) 1 else 0
        result = 31 * result + (contentTriggerUpdateDelayMillis xor (contentTriggerUpdateDelayMillis ushr 32)).toInt()
        result = 31 * result + (contentTriggerMaxDelayMillis xor (contentTriggerMaxDelayMillis ushr 32)).toInt()
        result = 31 * result + contentUriTriggers.hashCode()
        result = 31 * result + networkRequest.hashCode()
        return result
    }

    /**
     * The network request is left out of this text.
     */
    override fun toString(): String {
        return "Constraints{requiredNetworkType=$requiredNetworkType, " +
                "requiresCharging=$requiresCharging, " +
                "requiresDeviceIdle=$requiresDeviceIdle, " +
                "requiresBatteryNotLow=$requiresBatteryNotLow, " +
                "requiresStorageNotLow=$requiresStorageNotLow, " +
                "contentTriggerUpdateDelayMillis=$contentTriggerUpdateDelayMillis, " +
                "contentTriggerMaxDelayMillis=$contentTriggerMaxDelayMillis, " +
                "contentUriTriggers=$contentUriTriggers, }"
    }

    /**
     * NONE is one shared default instance, so its holder and trigger set are shared by every user
     * of it.
     */
    companion object {
        /**
         * Constraints with no requirements.
         */
        @JvmField
        val NONE = Constraints()
    }
}
