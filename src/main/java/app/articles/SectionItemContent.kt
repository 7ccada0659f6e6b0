package app.articles

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

/**
 * Adds one chip item per section chip, marking as selected the chip whose id equals the selected
 * chip's id and passing onSelected to each.
 */
fun LazyListScope.sectionItemContent(
    sectionChips: List<SectionChip>,
    selectedChip: SectionChip,
    onSelected: (Section) -> Unit
) {
    items(sectionChips) { chip ->
        ChipItem(
            chip,
            isSelected = selectedChip.id == chip.id,
            onSelected = onSelected
        )
    }
}
