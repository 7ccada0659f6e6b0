/*
 * Holds one playlist entry, either a section heading or a playable item. Only title and isSection
 * are required; the other fields default to empty strings, zero or false and are vars, so they can
 * be filled in or changed later.
 */
package at.apa.pdfwlclient.data.model

data class PlaylistItem(val title: String,
                        val isSection: Boolean,
                        var id: String = "",
                        var lead: String = "",
                        var text: String = "",
                        var duration:String = "",
                        var selectedItem: Boolean = false,
                        var isLoading: Boolean = false,
                        var currentlyPlaying: Boolean = false,
                        var currentProgress: Long = 0,
                        var pageId: String = "",
                        var subIssuePagePosition:String = "",
                        var articleCharacterCount:Int = 0) {

    /**
     * Includes the mutable selection, loading and playback fields, so logs show the current state.
     * Equality from the data class compares these vars too, so changing them changes equals and
     * hashCode.
     */
    override fun toString(): String {
        return "PlaylistItem(title=$title, isSection=$isSection, id=$id, lead=$lead, text=$text, duration=$duration, pageId=$pageId, subIssuePagePosition=$subIssuePagePosition, articleCharacterCount=$articleCharacterCount, selectedItem=$selectedItem, isLoading=$isLoading, currentlyPlaying=$currentlyPlaying, currentProgress=$currentProgress)"
    }
}
