package app.articles

data class Ready(
    val issueName: String,
    val issueDate: String?,
    val issueLogo: String?,
    val scrollToSectionId: String?,
    val showLead: Boolean,
    val sectionsWithViews: List<SectionItem>,
    val sectionChips: List<SectionChip>,
    val favouriteSectionPins: List<SectionPinItem>
) : IssueState() {
    // Index of the section's header in the flat list, where every section takes its header plus its views
    fun sectionIndex(sectionId: String): Int {
        // Example: sections with 3 and 2 views; the second header sits at 4, a third would sit at
        // 7.
        var index = 0
        for (section in sectionsWithViews) {
            if (section.id == sectionId) {
                return index
            }
            index += section.views.size + 1
        }
        // -1 when no section has this id; callers must check before scrolling.
        return -1
    }
}
