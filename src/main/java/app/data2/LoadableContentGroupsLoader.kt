package app.data2

import app.dispatch4.DispatchLambda
import androidx.room.util.performSuspending
import app.content.ContentGroupWithLoadableItems
import timber.log.Timber

/**
 * Fetches content groups with their loadable items from the local database.
 */
class LoadableContentGroupsLoader(
    private val database: RoomDaoProvider,
) {

    /**
     * Queries the Room database for content groups with loadable items
     * via [AppLog.executeInDatabase].
     *
     * @return a [List] of [ContentGroupWithLoadableItems] objects.
     */
    suspend operator fun invoke() = run {
        Timber.v("download -> DB -> getAllContentGroupsWithLoadableItems ")

        // The DAO is captured once, so the lambda and the database argument below both use the
        // same DAO instance.
        val dao = database.contentGroupWithLoadableItemsDao
        // The query's result type is fixed here, so executeInDatabase can infer a List of
        // ContentGroupWithLoadableItems.
        val query = DispatchLambda<List<ContentGroupWithLoadableItems>> {
            dao.getAllContentGroupsWithLoadableItems()
        }

        // showLog is set to true here, while the plain loaders leave it unset.
        performSuspending(
            db = dao.database,
            isReadOnly = true,
            inTransaction = true,
            block = query,
        )
    }

}
