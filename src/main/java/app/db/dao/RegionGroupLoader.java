/*
 * Loads every RegionGroup together with its Region rows. getAllRegionGroupsWithRegions steps
 * through the RegionGroup table twice in one transaction: the first pass registers each shortcut
 * as a key with an empty list, fillRegionGroups then fills those lists from Region by
 * regionGroupShortcut, and the second pass pairs each group with its list. The shared ArrayMap is
 * the only state passed between the steps, and fillRegionGroups must run between the two passes.
 */
package app.db.dao;

import androidx.room.util.DBUtil;
import app.model.api.RegionGroup;
import app.model.api.RegionGroup2;
import java.util.List;
import kotlin.coroutines.Continuation;

import androidx.collection.ArrayMap;
import androidx.room.util.RelationUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.model.api.Region;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import kotlin.Unit;

public final class RegionGroupLoader implements RegionGroupWithRegionsDao {
    public final MpsRoomDb db;

    public RegionGroupLoader(MpsRoomDb db) {
        this.db = db;
    }

    /**
     * Appends matching regions to the lists already stored in groups and never adds or removes
     * keys, so a group with no regions keeps an empty list and a key mapped to null gets nothing.
     */
    public final void fillRegionGroups(SQLiteConnection connection, ArrayMap<String, ArrayList<Region>> groups) {

        Set<String> keySet = groups.keySet();

        // With no keys there is nothing to fetch, and returning here also avoids building an empty
        // IN () clause.
        if (keySet.isEmpty()) {
            return;
        }

        // Large key sets are processed in chunks
        if (groups.size() > 999) {
            // recursiveFetchArrayMap splits the map into batches of at most 999 keys and calls
            // this method on each; the batches share the same list objects, so rows still land in
            // groups. For example, 2500 keys run as three queries.
            RelationUtil.recursiveFetchArrayMap(groups, true, batch -> { fillRegionGroups(connection, batch); return Unit.INSTANCE; });
            return;
        }

        // Columns are named explicitly so that the reads below can use fixed positions 0 to 4.
        StringBuilder sql = new StringBuilder("SELECT `shortCut`,`name`,`defaultRegion`,`selected`,`regionGroupShortcut` FROM `Region` WHERE `regionGroupShortcut` IN (");
        // Adds one placeholder per key; three keys give ?,?,?.
        StringUtil.appendPlaceholders(sql, keySet.size());
        sql.append(")");

        SQLiteStatement stmt = connection.prepare(sql.toString());
        // SQLite parameters start at 1, and keys are bound in keySet iteration order, one per
        // placeholder.
        int paramIndex = 1;
        for (Iterator<String> iterator = keySet.iterator();
             iterator.hasNext(); ) {
            String key = iterator.next();
            if (key == null) {
                stmt.bindNull(paramIndex);
            } else {
                stmt.bindText(paramIndex, key);
            }
            paramIndex++;
        }

        try {
            // Looked up by name although it is also position 4; -1 would mean the column is
            // absent, and then nothing is added.
            int columnIndex = SQLiteStatementUtil.getColumnIndex(stmt, "regionGroupShortcut");
            if (columnIndex == -1) {
                return;
            }

            while (stmt.step()) {
                String regionGroupShortcut = null;
                if (!stmt.isNull(columnIndex)) {
                    regionGroupShortcut = stmt.getText(columnIndex);
                }
                // Rows whose shortcut is NULL, or is not a key in this map, are skipped.
                if (regionGroupShortcut == null) {
                    continue;
                }

                ArrayList<Region> list = groups.get(regionGroupShortcut);
                if (list == null) {
                    continue;
                }

                String shortCut = stmt.isNull(0) ? null : stmt.getText(0);
                String name = stmt.isNull(1) ? null : stmt.getText(1);
                // Read without a null check; SQLite gives 0 for NULL, so a NULL flag reads as
                // false.
                boolean defaultRegion = (int) stmt.getLong(2) != 0;
                boolean selected = (int) stmt.getLong(3) != 0;
                // The same value as regionGroupShortcut, read again by position for the Region
                // constructor.
                String groupShortcut = stmt.isNull(4) ? null : stmt.getText(4);

                Region region = new Region(shortCut, name, defaultRegion, selected, groupShortcut);
                list.add(region);
            }
        } finally {
            stmt.close();
        }
    }

    /**
     * Every stored region group with its regions, read in one transaction: the groups, then their
     * regions by group shortcut.
     */
    @Override
    public Object getAllRegionGroupsWithRegions(Continuation<? super List<RegionGroup2>> c) {
        // Read-only connection in a transaction, so both passes and the region query see the same
        // data.
        return DBUtil.performSuspending(db, true, true, connection -> {
            SQLiteStatement statement = connection.prepare("SELECT * FROM RegionGroup");
            try {
                int shortcutIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "shortcut");
                int nameIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "name");
                ArrayMap<String, ArrayList<Region>> regionsByGroup = new ArrayMap<>();
                // shortcut is the table's primary key, so it is never null.
                while (statement.step()) {
                    String shortcut = statement.getText(shortcutIndex);
                    // Each shortcut is added once with an empty list; a repeated key keeps the
                    // list it already has.
                    if (!regionsByGroup.containsKey(shortcut)) {
                        regionsByGroup.put(shortcut, new ArrayList<>());
                    }
                }
                // Rewinds the statement so the second loop reads the RegionGroup rows again from
                // the first one.
                statement.reset();
                // Must run before the second pass so that the lists attached to each RegionGroup2
                // are already filled.
                fillRegionGroups(connection, regionsByGroup);
                List<RegionGroup2> groups = new ArrayList<>();
                while (statement.step()) {
                    String shortcut = statement.getText(shortcutIndex);
                    String name = statement.isNull(nameIndex) ? null : statement.getText(nameIndex);
                    // Every shortcut read here became a key in the first pass, so get returns that
                    // group's list, which is empty if it has no regions.
                    groups.add(new RegionGroup2(new RegionGroup(shortcut, name), regionsByGroup.get(shortcut)));
                }
                return groups;
            } finally {
                statement.close();
            }
        }, c);
    }
}
