package app.issues

import androidx.room.util.performSuspending
import app.data2.RoomDaoProvider

/**
 * The id of the first stored CalvitraRowConfig (the shelf row whose newest issue the payment
 * products show), or null when none is stored.
 */
suspend fun RoomDaoProvider.countPaymentShelfIssues(): Int? =
    performSuspending(database, true, false) { connection ->
        val statement = connection.prepare("SELECT categoryId FROM CalvitraRowConfig LIMIT 1")
        try {
            if (statement.step() && !statement.isNull(0)) statement.getLong(0).toInt() else null
        } finally {
            statement.close()
        }
    }
