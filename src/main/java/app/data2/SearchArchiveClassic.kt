/*
 * Logs the archive criteria at info level, then returns whatever the API service's searchArchive
 * call yields for them.
 */
package app.data2

import timber.log.Timber

import app.model.api.ArchiveCriteriaRequest

internal suspend fun searchArchiveClassic(
    archiveQuery: ArchiveCriteriaRequest,
    repository: DataManager,
): Any? {
    Timber.i("DataManager -> searchArchiveClassic ($archiveQuery)")
    return repository.apiService.searchArchive(archiveQuery)
}
