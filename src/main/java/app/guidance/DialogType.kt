/*
 * Made Parcelable with @Parcelize, so a constant can travel in a Bundle and comes back as the same
 * constant. New constants belong at the end, because inserting one would shift every ordinal the
 * fragment's choice depends on.
 */
package app.guidance

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Kind of a user guidance dialog, handed to UserGuidanceDialogFragment as BUNDLE_USERGUIDANCE_TYPE.
 * The fragment picks its layout and buttons by ordinal, so the order matters: 3, 5 and 6 are the
 * paged tutorials (PDF reader gestures, article tiles help, the article reader's icons), 0 is the
 * maintenance notice (its button opens the maintenance emergency URL) and 8 the automatic-deletion
 * hint (it shows the downloaded issue count and the used disk space); the others are single-page
 * notices.
 */
@Parcelize
enum class DialogType : Parcelable {
    USERGUIDANCE_MAINTENANCE,
    USERGUIDANCE_SHOW_ARTICLEREADER,
    USERGUIDANCE_SHOW_ARTICLETILES,
    USERGUIDANCE_SHOW_PDFREADER_GESTURES,
    USERGUIDANCE_SHOW_NOTAUTHORIZED,
    USERGUIDANCE_ARTICLETILES_HELP,
    USERGUIDANCE_SHOW_ARTICLEREADER_ICONS,
    USERGUIDANCE_ARCHIVE_DATEPICKER,
    USERGUIDANCE_AUTOMATIC_DELETE,
}
