/*
 * Uploads the given region through the fragment's presenter as one suspend call.
 */
package app.regions

import app.model.api.Region

class RegionSelectJob(
    private val fragment: RegionsFragment,
    private val region: Region
) {
    suspend fun execute() {
        fragment.regionsFragmentPresenter.uploadRegion(region)
    }
}
