/*
 * Loads one row config by its key from the local database; a null query result comes back as null.
 */
package app.data2

import androidx.room.util.performSuspending
import app.db.dao.IssueQueryTask
import app.model.api.CalvitraRowConfig
import timber.log.Timber

suspend fun getCalvitraRowConfig(configKey: String, dataManager: RoomDaoProvider): CalvitraRowConfig? {
    Timber.d("DB -> getCalvitraRowConfigByKey $configKey")
    return performSuspending(dataManager.database, true, false, IssueQueryTask(configKey, 5)) as CalvitraRowConfig?
}
