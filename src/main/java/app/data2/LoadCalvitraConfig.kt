package app.data2

import app.model.api.Device

/**
 * Runs a read-only query on the device DAO: the registered device (free days, region ...), which
 * RoomDaoProvider.getDevice hands on.
 */
internal suspend fun getDevice(daoHolder: RoomDaoProvider): Device? {
    val dao = daoHolder.deviceDao
    // The result may be null, so callers must handle a missing device.
    return dao.load()
}
