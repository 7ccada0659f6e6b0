package app.data2

import timber.log.Timber

/**
 * Queries the DB to find the ID of the first calvitra row configuration list.
 */
suspend fun RoomDaoProvider.getFirstCalvitraRowConfigListId(): Int? {
    Timber.v("DB -> getFirstCalvitraRowConfigListId")
    val calvitraRowConfigDao = calvitraRowConfigDao
    // The result may be null. This read takes no input arguments.
    return calvitraRowConfigDao.getFirstCalvitraRowConfigListId()
}
