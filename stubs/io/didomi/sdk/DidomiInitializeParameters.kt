// Stand-in for io.didomi.sdk.DidomiInitializeParameters of the Didomi consent SDK (not served here): the
// parameters of Didomi.initialize that the app passes (the stand-in reads none of them).
package io.didomi.sdk

data class DidomiInitializeParameters(
    val apiKey: String,
    val localConfigurationPath: String? = null,
    val remoteConfigurationUrl: String? = null,
    val providerId: String? = null,
    val disableDidomiRemoteConfig: Boolean = true,
    val languageCode: String? = null,
    val noticeId: String? = null
)
