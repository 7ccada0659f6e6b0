/*
 * Queues a content group's loadable items on the loader, then starts it.
 */
package app.download

import app.content.ContentGroupWithLoadableItems

suspend fun IssueLoader.issueDownloadCoroutine(issueDownloadJob: ContentGroupWithLoadableItems)  {
    addItemsToContentLoader(issueDownloadJob)
    start()
}
