/*
 * Serves two callbacks whose owner and payload are cast per use: a playlist update sent to a
 * session controller's app component, and window insets applied to a search filter bottom sheet.
 */
package app.playback.media

import android.view.View
import collect.FrozenList
import com.google.android.material.bottomsheet.BottomSheetBehavior
import insets.InsetsListener
import insets.InsetsSnapshot
import mediacommon.BundleList
import mediacommon.MediaEntry
import app.search.SearchFilterDialog

public class PlaylistSheetHandler(
    val owner: Any,
    val payload: Any,
    val paddingTop: Int,
    val paddingBottom: Int,
) : SessionTask, InsetsListener {

    // Here paddingTop and paddingBottom carry the item range to replace.
    override fun deliverResult(appComponent: AppComponent, index: Int) {
        val dpcDevice = owner as SessionController
        val permissions = payload as List<MediaEntry>
        val reference = dpcDevice.callbackStub
        val audioTracks = FrozenList.builder()
        for (item in permissions) {
            audioTracks.add(item.toBundle(true))
        }
        val result = audioTracks.build()
        val mediaSessionOpType = BundleList(result)
        val capabilities = dpcDevice.token
        // Interface version 2 and above replace the range in one call. Older versions insert at
        // paddingBottom and then remove; because the insert happens at the end of the range, the
        // positions from paddingTop up to paddingBottom still hold the old items when they are
        // removed.
        if (capabilities.impl.interfaceVersion() >= 2) {
            appComponent.replaceItems(reference, index, paddingTop, paddingBottom, mediaSessionOpType)
        } else {
            appComponent.addItemsAt(reference, index, paddingBottom, mediaSessionOpType)
            appComponent.removeItems(reference, index, paddingTop, paddingBottom)
        }
    }

    public override fun onApplyWindowInsets(
        view: View,
        windowInsets: InsetsSnapshot,
    ): InsetsSnapshot {
        val searchFilterDialog = owner as SearchFilterDialog
        val behavior = payload as BottomSheetBehavior<*>
        // Only the top and bottom of the insets for mask 655 are passed on, together with the
        // stored paddings, and the incoming snapshot is returned unchanged.
        val insets = windowInsets.impl.getInsets(655)
        searchFilterDialog.configureBottomSheet(behavior, insets.bottom, insets.top, paddingTop, paddingBottom)
        return windowInsets
    }
}
