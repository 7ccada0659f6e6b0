package app.db.dao;

import androidx.datastore.preferences.protobuf.StringConcat;

import app.icon.BackIcons;
import app.model.api.Region;
import app.util.args.ArgumentsUtil;
import app.util.chunk.ChunkedRunner;
import app.util.map.FragmentTransitionHint;
import app.util.map.KeyIterator;
import app.util.map.KeySetView;
import app.util.row.RowMapperLambda;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

import java.util.ArrayList;

import sqlite.Cursor2;
import sqlite.SqlConnection;

/**
 * Loads Region rows into lists that are already in the map, keyed by regionGroupShortcut.
 */
public final class RegionGroupLoader {
    public final MpsRoomDb db;

    public RegionGroupLoader(MpsRoomDb db) {
        this.db = db;
    }

    /**
     * Fills only the keys already present. Rows whose group has no list in the map are dropped.
     */
    public final void fillRegionGroups(SqlConnection connection, FragmentTransitionHint groups)
            throws Exception {

        KeySetView keySet = (KeySetView) groups.keySet();

        // With no keys, an IN () clause would be invalid SQL, so the method returns early.
        if (keySet.keys.isEmpty()) {
            return;
        }

        // Large key sets are processed in chunks
        if (groups.size > 999) {
            RowMapperLambda mapper = new RowMapperLambda(25, this, connection);
            ChunkedRunner.runChunked(groups, mapper);
            return;
        }

        StringBuilder sql = StringConcat.newBuilder("SELECT `shortCut`,`name`,`defaultRegion`,`selected`,`regionGroupShortcut` FROM `Region` WHERE `regionGroupShortcut` IN (");
        // Adds one placeholder per key. For example, 3 keys give "?,?,?", which must match the
        // binding loop below.
        ArgumentsUtil.appendPlaceholders(keySet.keys.size, sql);
        sql.append(")");

        Cursor2 stmt = connection.compileStatement(sql.toString());
        // SQLite parameter indexes start at 1, not 0.
        int paramIndex = 1;
        for (KeyIterator iterator = (KeyIterator) keySet.iterator();
             iterator.hasNext(); ) {
            String key = (String) iterator.next();
            if (key == null) {
                stmt.bindNull(paramIndex);
            } else {
                stmt.bindString(paramIndex, key);
            }
            paramIndex++;
        }

        try {
            int columnIndex = BackIcons.getColumnIndex(stmt, "regionGroupShortcut");
            // If the result has no grouping column, no row can be matched to a list, so nothing is
            // added.
            if (columnIndex == -1) {
                return;
            }

            while (stmt.moveToNext()) {
                String regionGroupShortcut = null;
                if (!stmt.isNull(columnIndex)) {
                    regionGroupShortcut = stmt.getString(columnIndex);
                }
                if (regionGroupShortcut == null) {
                    continue;
                }

                ArrayList list = (ArrayList) groups.get(regionGroupShortcut);
                if (list == null) {
                    continue;
                }

                // Column positions 0 to 4 follow the order of the SELECT list above.
                String shortCut = stmt.isNull(0) ? null : stmt.getString(0);
                String name = stmt.isNull(1) ? null : stmt.getString(1);
                // SQLite stores booleans as integers. Any nonzero value reads as true, and NULL
                // reads as 0, so as false.
                boolean defaultRegion = (int) stmt.getLong(2) != 0;
                boolean selected = (int) stmt.getLong(3) != 0;
                String groupShortcut = stmt.isNull(4) ? null : stmt.getString(4);

                Region region = new Region(shortCut, name, defaultRegion, selected, groupShortcut);
                list.add(region);
            }
        } finally {
            stmt.close();
        }
    }
}
