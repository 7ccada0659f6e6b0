/*
 * Immutable value pairing an online flag with a network type.
 */
package network

data class NetworkState(val isOnline: Boolean, val networkType: NetworkType)
{
    override fun toString(): String = "State(isOnline=$isOnline, networkType=$networkType)"
}
