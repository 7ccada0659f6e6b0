package app.article

import tiles.SectionType

/** A section's header row in the article tiles list: its title and pin (NewsTilesKt.PinItem). */
class SectionGroup(val sectionId: String, val title: String, val type: SectionType, val pinned: Boolean) : ArticleRow()
