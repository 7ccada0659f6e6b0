package app.data2

import androidx.room.util.performSuspending
import app.model.api.ClientUpdateInfo
import timber.log.Timber

/**
 * Loads the stored client update info (the single row SplashPresenter saves through
 * insertClientUpdateInfo); null when none is stored. Callers run it through runInBackground.
 */
class ClientUpdateInfoFetch(private val daoHolder: RoomDaoProvider) : suspend () -> ClientUpdateInfo? {
    override suspend operator fun invoke(): ClientUpdateInfo? {
        Timber.d("DB -> getClientUpdateInfo")
        return performSuspending(daoHolder.database, true, false) { connection ->
            connection.prepare("SELECT * FROM ClientUpdateInfo LIMIT 1").use { stmt ->
                val names = List(stmt.getColumnCount()) { stmt.getColumnName(it) }
                fun text(name: String): String? = names.indexOf(name).takeIf { it >= 0 && !stmt.isNull(it) }?.let { stmt.getText(it) }
                if (stmt.step()) ClientUpdateInfo(
                    names.indexOf("updateInfoId").takeIf { it >= 0 && !stmt.isNull(it) }?.let { stmt.getLong(it) },
                    text("infoText"),
                    text("updateUrl"),
                    text("version")
                ) else null
            }
        }
    }
}
