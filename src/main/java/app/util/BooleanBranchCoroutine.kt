package app.util

// Runs onTrue when the loaded settings enable app auth, otherwise onFalse.
suspend fun booleanBranch(service: ConfigRepository, onTrue: () -> Unit, onFalse: () -> Unit) { val isAppAuthEnabled = service.settingsStore.source.loadSettings()?.isAppAuthEnabled ?: false; if (isAppAuthEnabled) { onTrue() } else { onFalse() } }
