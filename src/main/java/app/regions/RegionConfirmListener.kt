/*
 * Checks the fragment's selected region on each click rather than caching it.
 */
package app.regions

import android.view.View
import at.apa.pdfwlclient.R

/** The confirm button: leaves the region screen once a region is selected, else asks for one. */
class RegionConfirmListener(private val fragment: RegionsFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.selectedRegion != null) {
            // Finishing closes the host activity with the current selection left as it is.
            fragment.requireActivity().finish()
        } else {
            fragment.showMessageResource(R.string.region_selection_needed)
        }
    }
}
