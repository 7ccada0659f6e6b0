package app.data2

/**
 * Reads the native auth view flag and the app auth flag, then delivers the
 * app auth flag to [onTrue] if the native auth view is enabled, else to [onFalse].
 */
internal suspend fun booleanFlagDispatch(
    dataManager: AuthFlowManager,
    onTrue: (Boolean) -> Unit,
    onFalse: (Boolean) -> Unit,
) {
    // A null record counts as false, so exactly one callback always runs.
    val isNativeAuthViewEnabled = dataManager.repositories.getApplicationFeatures()
        ?.isNativeAuthViewEnabled == true
    // This is read before branching, so both callbacks receive the same value.
    val isAppAuthEnabled = dataManager.repositories.getAboSettings()
        ?.isAppAuthEnabled == true
    if (isNativeAuthViewEnabled) {
        onTrue(isAppAuthEnabled)
    } else {
        onFalse(isAppAuthEnabled)
    }
}
