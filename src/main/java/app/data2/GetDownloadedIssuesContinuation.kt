package app.data2

suspend fun getDownloadedIssues(dataManager: DataManager): List<GetDownloadedIssuesRepsonseObject> {
    // The list comes from the network API, always called with false.
    return dataManager.apiService.fetchDownloadedIssues(false)
}
