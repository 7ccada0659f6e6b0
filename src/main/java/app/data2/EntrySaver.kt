package app.data2

import app.model.api.Device

/**
 * Save the [entry] device in database.
 */
suspend fun RoomDaoProvider.saveEntry(entry: Device) {
    // Single insert with no prior lookup.
    deviceDao.insert(entry)
}
