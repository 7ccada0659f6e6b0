/*
 * Loads every content group together with its loadable items in two passes.
 * getAllContentGroupsWithLoadableItems first steps over the groups to seed a map from groupId to
 * an empty list. It then resets the statement, has loadItemsByGroup fill those lists from
 * LoadableItem, and steps the groups again to pair each group with its list. loadItemsByGroup
 * splits maps with more than 999 keys into batches and otherwise issues one IN query. Both methods
 * work on a connection passed in by the caller and do not open or close it.
 */
package app.db.dao;

import androidx.collection.ArrayMap;
import androidx.room.util.RelationUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import app.content.ContentGroup;
import app.content.ContentGroupWithLoadableItems;
import app.content.LoadableItem;
import app.db.Converters;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public final class LoadableItemQuery {
    public final MpsRoomDb database;

    public LoadableItemQuery(MpsRoomDb database) {
        this.database = database;
    }


    // --- Queries (SELECT) ---

    /**
     * Every content group with its loadable items: the groups' ids are collected first, their items
     * loaded in one pass, then the groups are read again and joined with them.
     */
    public final List<ContentGroupWithLoadableItems> getAllContentGroupsWithLoadableItems(final SQLiteConnection _connection) {
        final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM ContentGroup");
        // The statement is closed in the finally block, so a failed column lookup or item load
        // still releases it.
        try {
            final int _columnIndexOfGroupId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "groupId");
            final int _columnIndexOfTotalBytes = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalBytes");
            final int _columnIndexOfPubDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "pubDate");
            final int _columnIndexOfMutation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "mutation");
            // The keys are group ids. Each list starts empty and is filled in place by
            // loadItemsByGroup, so the same list objects end up in the result.
            final ArrayMap<String, ArrayList<LoadableItem>> _collectionLoadableItems = new ArrayMap<String, ArrayList<LoadableItem>>();
            while (_stmt.step()) {
                final String _tmpKey = _stmt.getText(_columnIndexOfGroupId);
                // A group id seen twice keeps its first list instead of getting a new one.
                if (!_collectionLoadableItems.containsKey(_tmpKey)) {
                    _collectionLoadableItems.put(_tmpKey, new ArrayList<LoadableItem>());
                }
            }
            // reset rewinds the prepared statement, so the second loop re-reads the same rows
            // without preparing the query again.
            _stmt.reset();
            // This must run between the two passes: the map needs every key before the items are
            // fetched, and the second pass reads the filled lists.
            loadItemsByGroup(_connection, _collectionLoadableItems);
            final List<ContentGroupWithLoadableItems> _result = new ArrayList<ContentGroupWithLoadableItems>();
            while (_stmt.step()) {
                final String _tmpGroupId = _stmt.getText(_columnIndexOfGroupId);
                // Nullable columns are checked with isNull first, because getLong or getText on
                // NULL would not give null.
                final Long _tmpTotalBytes = _stmt.isNull(_columnIndexOfTotalBytes) ? null : _stmt.getLong(_columnIndexOfTotalBytes);
                final String _tmpPubDate = _stmt.isNull(_columnIndexOfPubDate) ? null : _stmt.getText(_columnIndexOfPubDate);
                final String _tmpMutation = _stmt.isNull(_columnIndexOfMutation) ? null : _stmt.getText(_columnIndexOfMutation);
                final ContentGroup _tmpContentGroup = new ContentGroup(_tmpGroupId, _tmpTotalBytes, _tmpPubDate, _tmpMutation);
                // The first pass added every group id as a key, so this lookup finds a list; a
                // group with no items gets an empty list, not null.
                final ArrayList<LoadableItem> _tmpLoadableItemsCollection = _collectionLoadableItems.get(_tmpGroupId);
                _result.add(new ContentGroupWithLoadableItems(_tmpContentGroup, _tmpLoadableItemsCollection));
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Appends LoadableItem rows to the lists already held in _map, matching each row's groupId
     * against the keys, and skips rows for groups that are not in the map. An empty map returns at
     * once without running a query.
     */
    public final void loadItemsByGroup(final SQLiteConnection _connection, final ArrayMap<String, ArrayList<LoadableItem>> _map) {
        java.util.Set<String> keys = _map.keySet();

        java.util.Set<String> arr = keys;
        if (arr.isEmpty()) {
            return;
        }

        // 999 is SQLite's classic limit on bound parameters per statement. Room's
        // RelationUtil.recursiveFetchArrayMap splits the map into chunks of at most 999 keys, for
        // example 2500 keys become 999, 999 and 502, and feeds each chunk back into this method.
        // The true argument tells it that the values are collections.
        if (_map.size() > 999) {
            // Too many keys for a single query, load them in batches
            RelationUtil.recursiveFetchArrayMap(_map, true, batch -> { loadItemsByGroup(_connection, batch); return Unit.INSTANCE; });
            return;
        } else {
            // The column list is fixed, so the reads below address columns by position 0 to 20 in
            // exactly this order. Adding or moving a column here means shifting every index after
            // it.
            StringBuilder stringBuilder = new StringBuilder("SELECT `itemId`,`url`,`groupId`,`isPaused`,`groupPrio`,`itemPrio`,`type`,`xmlFilePath`,`thumbnailUrl`,`banderoleUrl`,`contentLength`,`width`,`height`,`isOpenFromBackgroundPush`,`bezugsArt`,`statsId`,`newsItemCount`,`pageCount`,`hasArticleTiles`,`logoUrl`,`issueInfo` FROM `LoadableItem` WHERE `groupId` IN (");
            int placeholderCount = arr.size();
            // One placeholder is added per key, separated by commas; three keys give IN (?,?,?).
            StringUtil.appendPlaceholders(stringBuilder, placeholderCount);
            stringBuilder.append(")");
            String sql = stringBuilder.toString();
            SQLiteStatement _stmt_1 = _connection.prepare(sql);
            // SQLite bind indices start at 1. The key set's iteration order decides which
            // placeholder each key fills, which does not affect an IN match.
            int argIndex = 1;
            java.util.Iterator<String> keyIterator = keys.iterator();
            while (true) {
                if (!keyIterator.hasNext()) {
                    break;
                }
                String key = (String) keyIterator.next();
                // A null key is bound as NULL, which equals nothing under IN, so it matches no
                // rows.
                if (key == null) {
                    _stmt_1.bindNull(argIndex);
                } else {
                    _stmt_1.bindText(argIndex, key);
                }

                ++argIndex;
            }

            try {
                // The column is looked up by name only to test that it is present. A result of -1
                // ends the load with the lists untouched, and the finally block still closes the
                // statement.
                int _cursorIndexOfDollarmapKey = SQLiteStatementUtil.getColumnIndex(_stmt_1, "groupId");
                if (_cursorIndexOfDollarmapKey == -1) {
                    return;
                }

                for (; _stmt_1.step(); ) {
                    boolean _isNull = _stmt_1.isNull(_cursorIndexOfDollarmapKey);
                    String _tmpKey = null;
                    if (!_isNull) {
                        _tmpKey = _stmt_1.getText(_cursorIndexOfDollarmapKey);
                    }
                    // Rows with a NULL groupId, or with a groupId that is not a key in the map,
                    // are dropped.
                    if (_tmpKey != null) {
                        ArrayList _collection = (ArrayList) _map.get(_tmpKey);
                        if (_collection != null) {

                            Boolean _tmpHasArticleTilesOpt;
                            Integer _tmpHasArticleTiles;
                            String _tmpLogoUrl;
                            boolean _tmp;

                            String _tmpItemId = null;
                            if (!_stmt_1.isNull(0)) {

                                _tmpItemId = _stmt_1.getText(0);
                            }
                            String _tmpUrl = null;
                            if (!_stmt_1.isNull(1)) {

                                _tmpUrl = _stmt_1.getText(1);

                            }
                            String _tmpGroupId = null;
                            if (!_stmt_1.isNull(2)) {

                                _tmpGroupId = _stmt_1.getText(2);
                            }


                            // isPaused has no null check, so a NULL value reads as 0 and becomes
                            // false; the same holds for itemPrio and for the flag at index 13.
                            boolean _tmpIsPaused = (int) _stmt_1.getLong(3) != 0;
                            Integer _tmpGroupPrio = null;
                            if (!_stmt_1.isNull(4)) {
                                _tmpGroupPrio = (int) _stmt_1.getLong(4);
                            }

                            int _tmpItemPrio = (int) _stmt_1.getLong(5);
                            String _tmpType = null;
                            if (!_stmt_1.isNull(6)) {
                                _tmpType = _stmt_1.getText(6);
                            }

                            String _tmpXmlFilePath = null;
                            if (!_stmt_1.isNull(7)) {
                                _tmpXmlFilePath = _stmt_1.getText(7);
                            }
                            String _tmpThumbnailUrl = null;
                            if (!_stmt_1.isNull(8)) {
                                _tmpThumbnailUrl = _stmt_1.getText(8);
                            }
                            String _tmpBanderoleUrl = null;
                            if (!_stmt_1.isNull(9)) {
                                _tmpBanderoleUrl = _stmt_1.getText(9);
                            }
                            Long _tmpContentLength = null;
                            if (!_stmt_1.isNull(10)) {
                                _tmpContentLength = _stmt_1.getLong(10);
                            }
                            Double _tmpWidth = null;
                            if (!_stmt_1.isNull(11)) {
                                _tmpWidth = _stmt_1.getDouble(11);
                            }
                            Double _tmpHeight = null;
                            if (!_stmt_1.isNull(12)) {
                                _tmpHeight = _stmt_1.getDouble(12);
                            }
                            _tmp = (int) _stmt_1.getLong(13) != 0;
                            String _tmpBezugsArt = null;
                            if (!_stmt_1.isNull(14)) {
                                _tmpBezugsArt = _stmt_1.getText(14);
                            }
                            String _tmpStatsId = null;
                            if (!_stmt_1.isNull(15)) {
                                _tmpStatsId = _stmt_1.getText(15);
                            }
                            Integer _tmpNewsItemCount = null;
                            if (!_stmt_1.isNull(16)) {
                                _tmpNewsItemCount = (int) _stmt_1.getLong(16);
                            }
                            Integer _tmpPageCount = null;
                            if (!_stmt_1.isNull(17)) {
                                _tmpPageCount = (int) _stmt_1.getLong(17);
                            }
                            // hasArticleTiles has three states: NULL stays null, 0 becomes false,
                            // and any other value becomes true.
                            _tmpHasArticleTilesOpt = null;
                            if (!_stmt_1.isNull(18)) {
                                _tmpHasArticleTiles = (int) _stmt_1.getLong(18);
                            } else {
                                _tmpHasArticleTiles = null;
                            }

                            if (_tmpHasArticleTiles != null) {
                                _tmpHasArticleTilesOpt = _tmpHasArticleTiles != 0;
                            }

                            _tmpLogoUrl = null;
                            if (!_stmt_1.isNull(19)) {
                                _tmpLogoUrl = _stmt_1.getText(19);
                            }
                            String _tmpIssueInfo = null;
                            if (!_stmt_1.isNull(20)) {
                                _tmpIssueInfo = _stmt_1.getText(20);
                            }

                            // The issueInfo text is turned into a list of strings by
                            // Converters.toIssueInfoList, which receives null when the column is
                            // NULL.
                            List<String> l = Converters.toIssueInfoList(_tmpIssueInfo);
                            LoadableItem _item = new LoadableItem(_tmpItemId, _tmpUrl, _tmpGroupId, _tmpIsPaused,_tmpGroupPrio, _tmpItemPrio, _tmpType, _tmpXmlFilePath, _tmpThumbnailUrl, _tmpBanderoleUrl, _tmpContentLength, _tmpWidth, _tmpHeight, _tmp, _tmpBezugsArt, _tmpStatsId, _tmpNewsItemCount, _tmpPageCount, _tmpHasArticleTilesOpt, _tmpLogoUrl, l);
                            // The item is added to the list taken from the map, so the caller's
                            // list changes directly and nothing is written back into the map.
                            _collection.add(_item);
                        }
                    }
                }
            } finally {
                // Closing in finally covers the early return for a missing column as well as any
                // failed read.
                _stmt_1.close();
            }
            return;
        }
    }


}
