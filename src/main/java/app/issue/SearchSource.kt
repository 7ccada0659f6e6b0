/*
 * Made Parcelable with @Parcelize, so a constant can be put into the fragment's argument Bundle
 * and read back unchanged.
 */
package app.issue

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Where an issue bottom sheet was opened from, handed to IssueBottomSheetFragment as BUNDLE_CALLER:
 * a push and a link show the article's title in the sheet's heading, the search its own heading;
 * a bookmark and the others show none.
 */
@Parcelize
enum class SearchSource : Parcelable {
    PUSH,
    LINK,
    SEARCH,
    BOOKMARK,
    OTHER,
}
