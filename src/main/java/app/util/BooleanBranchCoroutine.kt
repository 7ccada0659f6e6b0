package app.util

// Runs onTrue when the loaded settings enable app auth, otherwise onFalse.
suspend fun booleanBranch(service: UrlHelper, onTrue: () -> Unit, onFalse: () -> Unit) { val isAppAuthEnabled = service.settingsStore.databaseHelper.getAboSettings()?.isAppAuthEnabled ?: false; if (isAppAuthEnabled) { onTrue() } else { onFalse() } }
