package app.regions

import androidx.collection.ArrayMap
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import app.data2.RoomDaoProvider
import app.model.api.Region
import app.model.api.RegionGroup
import app.model.api.RegionGroup2
import app.db.dao.RegionGroupLoader

/**
 * Every stored region group with its regions (read in one transaction: the groups, then their
 * regions by group shortcut).
 */
suspend fun RoomDaoProvider.loadRegionGroups(): List<RegionGroup2> {
    val loader = regionGroupWithRegionsDao
    return performSuspending(loader.db, true, true) { connection ->
        val statement = connection.prepare("SELECT * FROM RegionGroup")
        try {
            val shortcutIndex = getColumnIndexOrThrow(statement, "shortcut")
            val nameIndex = getColumnIndexOrThrow(statement, "name")
            val regionsByGroup = ArrayMap<String, ArrayList<Region>>()
            // shortcut is the table's primary key, so it is never null.
            while (statement.step()) {
                regionsByGroup.getOrPut(statement.getText(shortcutIndex)) { ArrayList() }
            }
            statement.reset()
            loader.fillRegionGroups(connection, regionsByGroup)
            val groups = ArrayList<RegionGroup2>()
            while (statement.step()) {
                val shortcut = statement.getText(shortcutIndex)
                val name = if (statement.isNull(nameIndex)) null else statement.getText(nameIndex)
                groups.add(RegionGroup2(RegionGroup(shortcut, name), regionsByGroup[shortcut]))
            }
            groups
        } finally {
            statement.close()
        }
    }
}
