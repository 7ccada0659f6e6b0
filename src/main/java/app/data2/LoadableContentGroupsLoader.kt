package app.data2

import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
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
     * via Room's performSuspending.
     *
     * @return a [List] of [ContentGroupWithLoadableItems] objects.
     */
    suspend operator fun invoke() = run {
        Timber.v("download -> DB -> getAllContentGroupsWithLoadableItems ")

        // The DAO is captured once, so the lambda and the database argument below both use the
        // same DAO instance.
        val dao = database.contentGroupWithLoadableItemsDao
        // The query's result type is fixed here, so performSuspending can infer a List of
        // ContentGroupWithLoadableItems.
        val query = { connection: SQLiteConnection ->
            dao.getAllContentGroupsWithLoadableItems(connection)
        }

        // Read in a transaction: the groups and their items come from two queries.
        performSuspending(
            db = dao.database,
            isReadOnly = true,
            inTransaction = true,
            block = query,
        )
    }

}
