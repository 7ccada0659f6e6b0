package app.data2

import app.model.api.ShareLinkRequest

/**
 * Creates a share link for the given request.
 */
suspend fun DataManager.createShareLink(request: ShareLinkRequest): app.model.api.ShareLink {
    // The request is passed on unchanged, and a null response goes back to the caller.
    return apiService.getSharelink(request)
}
