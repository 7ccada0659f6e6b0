package app.data2

suspend fun getIssuesToDelete(dataManager: RoomDaoProvider): List<String> {
    // This reads from the local database, unlike the apiService calls here.
    return dataManager.issueDao.queryIssuesToDelete()
}
