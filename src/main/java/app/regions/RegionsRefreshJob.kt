/*
 * Loads the regions through the fragment's presenter as one suspend call.
 */
package app.regions

class RegionsRefreshJob(
    private val fragment: RegionsFragment
) {
    suspend fun execute() {
        fragment.regionsFragmentPresenter.loadRegions()
    }
}
