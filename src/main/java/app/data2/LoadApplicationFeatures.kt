package app.data2

import timber.log.Timber
import app.data.DatabaseQueryFunction

suspend fun RoomDaoProvider.loadApplicationFeatures(): Any? {
    Timber.v("DB -> getApplicationFeatures")
    // The result comes back as Any?, so callers must cast it.
    return a8.e_2.k0(DatabaseQueryFunction(18), applicationFeaturesDao.db, true, false)
}
