package app.model.api

/** A region group with its regions, as the region screen lists them. */
data class RegionGroup2(
    val group: RegionGroup?,
    val regions: List<Region>?,
)
