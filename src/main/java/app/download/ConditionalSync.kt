/*
 * Starts the loader, reloading database data first when a forced sync finds it idle.
 */
package app.download

internal suspend fun IssueLoader.conditionalSync(forceSync: Boolean) {
    if (forceSync && !running)
        resetDataFromDb()
    start()
}
