/*
 * Runs one of three fixed SQL statements on the SQLiteConnection passed to invoke, chosen by kind
 * and fed the three stored ids as positional parameters. Kind 0 returns every AddOn row matching a
 * news item, owning issue and item owner. Kind 1 returns every AddOn row matching a block, owning
 * issue and block page. Any other kind rewrites pathOfIssueXml on a SubIssue row and returns the
 * changed-row count. Both reads turn each row into an AddOn the same way, resolving columns by
 * name and mapping SQL NULL to Java null, and every prepared statement is closed in a finally
 * block.
 */
package app.db.dao;

import app.article2.AddOn;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.SQLiteConnectionUtil;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;

/**
 * An instance only describes a query and nothing runs until invoke; each call prepares and closes
 * its own statement, so the same instance can be invoked more than once.
 */
public final class AddOnQuery implements Function1 {
    /**
     * Bound to parameter 1: newsItemId for kind 0, blockId for kind 1, and the new pathOfIssueXml
     * for any other kind.
     */
    public final String firstId;
    /**
     * Bound to parameter 2: owningIssueId for kinds 0 and 1, and the SubIssue id for any other
     * kind.
     */
    public final String secondId;
    /**
     * Bound to parameter 3: newItemOwnerId for kind 0, blockPageId for kind 1, and owningIssueId
     * for any other kind.
     */
    public final String thirdId;
    /**
     * Picks the statement: 0 and 1 select AddOn rows, and any other value, such as 2 or -1, runs
     * the SubIssue update.
     */
    public final int kind;

    /**
     * Stores the values as given and checks none of them; how a null id behaves is decided only
     * when invoke binds it.
     */
    public AddOnQuery(String firstId, String secondId, String thirdId, int kind) {
        this.kind = kind;
        this.firstId = firstId;
        this.secondId = secondId;
        this.thirdId = thirdId;
    }

    @Override
    public final Object invoke(Object param) {
        // param must be the SQLiteConnection to run on; each branch casts it, so any other
        // argument throws ClassCastException.
        switch (kind) {
            case 0: {
                // SELECT * returns whatever columns the AddOn table has, which is why the reads
                // below look each column up by name instead of by position.
                SQLiteStatement statement = ((SQLiteConnection) param)
                        .prepare("SELECT * FROM AddOn WHERE newsItemId=? AND owningIssueId=? and newItemOwnerId=?");
                // The finally block closes the statement whether the loop finishes, returns or
                // throws, so a failed read does not leave it open.
                try {
                    // A null id is bound as SQL NULL, and column = NULL is never true in SQL, so a
                    // null in any of the three ids makes the query match no rows and invoke
                    // returns an empty list.
                    if (this.firstId == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindText(1, this.firstId);
                    }
                    if (this.secondId == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(2, this.secondId);
                    }
                    if (this.thirdId == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindText(3, this.thirdId);
                    }

                    // Resolved once before the loop and reused for every row;
                    // getColumnIndexOrThrow throws if the result lacks the column, so the query
                    // fails before reading any row if the table is missing a field AddOn needs.
                    int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                    int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "addonId");
                    int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "owningIssueId");
                    int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
                    int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "iconType");
                    int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "filename");
                    int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "customKey");
                    int columnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "isOffline");
                    int columnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "url");
                    int columnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bytesOfAddon");
                    int columnIndex11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "directory");
                    int columnIndex12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "isExternal");
                    int columnIndex13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "blockId");
                    int columnIndex14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "blockPageId");
                    int columnIndex15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "newsItemId");
                    int columnIndex16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "newItemOwnerId");
                    int columnIndex17 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "focusPointX");
                    int columnIndex18 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "focusPointY");
                    // Starts empty and stays empty when nothing matches, so the caller gets an
                    // empty list, never null.
                    ArrayList list2 = new ArrayList();
                    // step moves to the next row and returns false after the last one, which ends
                    // the loop.
                    while (statement.step()) {
                        // id is read with no null check; SQLite gives 0 for NULL, and the int cast
                        // keeps only the low 32 bits, so 4294967301 would become 5.
                        int id = (int) statement.getLong(columnIndex);
                        String addonId;
                        // Each nullable text column is tested with isNull before getText so that
                        // SQL NULL becomes Java null; the same pattern repeats for every text
                        // field below.
                        if (statement.isNull(columnIndex2)) {
                            addonId = null;
                        } else {
                            addonId = statement.getText(columnIndex2);
                        }
                        String owningIssueId;
                        if (statement.isNull(columnIndex3)) {
                            owningIssueId = null;
                        } else {
                            owningIssueId = statement.getText(columnIndex3);
                        }
                        String type;
                        if (statement.isNull(columnIndex4)) {
                            type = null;
                        } else {
                            type = statement.getText(columnIndex4);
                        }
                        String iconType;
                        if (statement.isNull(columnIndex5)) {
                            iconType = null;
                        } else {
                            iconType = statement.getText(columnIndex5);
                        }
                        String filename;
                        if (statement.isNull(columnIndex6)) {
                            filename = null;
                        } else {
                            filename = statement.getText(columnIndex6);
                        }
                        String customKey;
                        if (statement.isNull(columnIndex7)) {
                            customKey = null;
                        } else {
                            customKey = statement.getText(columnIndex7);
                        }
                        // Read as a nullable Integer so that a missing flag stays distinct from a
                        // stored 0.
                        Integer isOffline;
                        if (statement.isNull(columnIndex8)) {
                            isOffline = null;
                        } else {
                            isOffline = (int) statement.getLong(columnIndex8);
                        }
                        Boolean isOfflineBool;
                        // Three-way conversion: NULL gives null, 0 gives false and any other value
                        // gives true, so 1 and 2 both read as true; the int cast happens first, so
                        // 4294967296 narrows to 0 and reads as false.
                        if (isOffline == null) {
                            isOfflineBool = null;
                        } else {
                            isOfflineBool = isOffline != 0;
                        }
                        String url;
                        if (statement.isNull(columnIndex9)) {
                            url = null;
                        } else {
                            url = statement.getText(columnIndex9);
                        }
                        Integer bytesOfAddon;
                        if (statement.isNull(columnIndex10)) {
                            bytesOfAddon = null;
                        } else {
                            // Narrowed from long to int, so a size above 2147483647 wraps;
                            // 2147483648 would become -2147483648.
                            bytesOfAddon = (int) statement.getLong(columnIndex10);
                        }
                        String directory;
                        if (statement.isNull(columnIndex11)) {
                            directory = null;
                        } else {
                            directory = statement.getText(columnIndex11);
                        }
                        Integer isExternal;
                        if (statement.isNull(columnIndex12)) {
                            isExternal = null;
                        } else {
                            isExternal = (int) statement.getLong(columnIndex12);
                        }
                        Boolean isExternalBool;
                        // Same three-way rule as isOffline: NULL maps to null, 0 to false, and
                        // anything else to true.
                        if (isExternal == null) {
                            isExternalBool = null;
                        } else {
                            isExternalBool = isExternal != 0;
                        }
                        String blockId;
                        if (statement.isNull(columnIndex13)) {
                            blockId = null;
                        } else {
                            blockId = statement.getText(columnIndex13);
                        }
                        String blockPageId;
                        if (statement.isNull(columnIndex14)) {
                            blockPageId = null;
                        } else {
                            blockPageId = statement.getText(columnIndex14);
                        }
                        String newsItemId;
                        if (statement.isNull(columnIndex15)) {
                            newsItemId = null;
                        } else {
                            newsItemId = statement.getText(columnIndex15);
                        }
                        String newItemOwnerId;
                        if (statement.isNull(columnIndex16)) {
                            newItemOwnerId = null;
                        } else {
                            newItemOwnerId = statement.getText(columnIndex16);
                        }
                        Float focusX;
                        if (statement.isNull(columnIndex17)) {
                            focusX = null;
                        } else {
                            // Stored as a REAL, read as double and narrowed to float, so 0.1 comes
                            // back as the nearest float value rather than exactly 0.1.
                            focusX = (float) statement.getDouble(columnIndex17);
                        }
                        Float focusY;
                        if (statement.isNull(columnIndex18)) {
                            focusY = null;
                        } else {
                            focusY = (float) statement.getDouble(columnIndex18);
                        }

                        // Arguments are positional and must follow the AddOn constructor's
                        // parameter order; the Boolean conversions go in, not the raw integers.
                        list2.add(new AddOn(id, addonId, owningIssueId, type, iconType, filename, customKey,
                                isOfflineBool, url, bytesOfAddon, directory, isExternalBool, blockId, blockPageId,
                                newsItemId, newItemOwnerId, focusX, focusY));
                    }
                    // Returned from inside try, so the finally close still runs before the list
                    // reaches the caller.
                    return list2;
                } finally {
                    statement.close();
                }
            }
            // Same row mapping as kind 0; only the WHERE clause differs, matching blockId,
            // owningIssueId and blockPageId.
            case 1: {
                SQLiteStatement statement = ((SQLiteConnection) param)
                        .prepare("SELECT * FROM AddOn WHERE blockId=? AND owningIssueId=? AND  blockPageId=?");
                try {
                    // Binding mirrors kind 0, so here too a null id matches no rows.
                    if (this.firstId == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindText(1, this.firstId);
                    }
                    if (this.secondId == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(2, this.secondId);
                    }
                    if (this.thirdId == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindText(3, this.thirdId);
                    }

                    // These lookups and the reads below repeat kind 0, so a column added to AddOn
                    // needs the same change in both branches.
                    int columnIndex = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "id");
                    int columnIndex2 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "addonId");
                    int columnIndex3 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "owningIssueId");
                    int columnIndex4 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "type");
                    int columnIndex5 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "iconType");
                    int columnIndex6 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "filename");
                    int columnIndex7 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "customKey");
                    int columnIndex8 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "isOffline");
                    int columnIndex9 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "url");
                    int columnIndex10 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "bytesOfAddon");
                    int columnIndex11 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "directory");
                    int columnIndex12 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "isExternal");
                    int columnIndex13 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "blockId");
                    int columnIndex14 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "blockPageId");
                    int columnIndex15 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "newsItemId");
                    int columnIndex16 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "newItemOwnerId");
                    int columnIndex17 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "focusPointX");
                    int columnIndex18 = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "focusPointY");
                    ArrayList list3 = new ArrayList();
                    while (statement.step()) {
                        // Declared up front, but each local is assigned on every pass before the
                        // AddOn is built.
                        int id;
                        String addonId;
                        String owningIssueId;
                        String type;
                        String iconType;
                        String filename;
                        String customKey;
                        Integer isOffline;
                        Boolean isOfflineBool;
                        String url;
                        Integer bytesOfAddon;
                        String directory;
                        Integer isExternal;
                        Boolean isExternalBool;
                        String blockId;
                        String blockPageId;
                        String newsItemId;
                        String newItemOwnerId;
                        Float focusX;
                        Float focusY;

                        id = (int) statement.getLong(columnIndex);
                        if (statement.isNull(columnIndex2)) {
                            addonId = null;
                        } else {
                            addonId = statement.getText(columnIndex2);
                        }
                        if (statement.isNull(columnIndex3)) {
                            owningIssueId = null;
                        } else {
                            owningIssueId = statement.getText(columnIndex3);
                        }
                        if (statement.isNull(columnIndex4)) {
                            type = null;
                        } else {
                            type = statement.getText(columnIndex4);
                        }
                        if (statement.isNull(columnIndex5)) {
                            iconType = null;
                        } else {
                            iconType = statement.getText(columnIndex5);
                        }
                        if (statement.isNull(columnIndex6)) {
                            filename = null;
                        } else {
                            filename = statement.getText(columnIndex6);
                        }
                        if (statement.isNull(columnIndex7)) {
                            customKey = null;
                        } else {
                            customKey = statement.getText(columnIndex7);
                        }
                        if (statement.isNull(columnIndex8)) {
                            isOffline = null;
                        } else {
                            isOffline = (int) statement.getLong(columnIndex8);
                        }
                        if (isOffline == null) {
                            isOfflineBool = null;
                        } else {
                            isOfflineBool = isOffline != 0;
                        }
                        if (statement.isNull(columnIndex9)) {
                            url = null;
                        } else {
                            url = statement.getText(columnIndex9);
                        }
                        if (statement.isNull(columnIndex10)) {
                            bytesOfAddon = null;
                        } else {
                            bytesOfAddon = (int) statement.getLong(columnIndex10);
                        }
                        if (statement.isNull(columnIndex11)) {
                            directory = null;
                        } else {
                            directory = statement.getText(columnIndex11);
                        }
                        if (statement.isNull(columnIndex12)) {
                            isExternal = null;
                        } else {
                            isExternal = (int) statement.getLong(columnIndex12);
                        }
                        if (isExternal == null) {
                            isExternalBool = null;
                        } else {
                            isExternalBool = isExternal != 0;
                        }
                        if (statement.isNull(columnIndex13)) {
                            blockId = null;
                        } else {
                            blockId = statement.getText(columnIndex13);
                        }
                        if (statement.isNull(columnIndex14)) {
                            blockPageId = null;
                        } else {
                            blockPageId = statement.getText(columnIndex14);
                        }
                        if (statement.isNull(columnIndex15)) {
                            newsItemId = null;
                        } else {
                            newsItemId = statement.getText(columnIndex15);
                        }
                        if (statement.isNull(columnIndex16)) {
                            newItemOwnerId = null;
                        } else {
                            newItemOwnerId = statement.getText(columnIndex16);
                        }
                        if (statement.isNull(columnIndex17)) {
                            focusX = null;
                        } else {
                            focusX = (float) statement.getDouble(columnIndex17);
                        }
                        if (statement.isNull(columnIndex18)) {
                            focusY = null;
                        } else {
                            focusY = (float) statement.getDouble(columnIndex18);
                        }

                        // Builds the same AddOn as kind 0 from the same columns and in the same
                        // argument order.
                        list3.add(new AddOn(id, addonId, owningIssueId, type, iconType, filename, customKey,
                                isOfflineBool, url, bytesOfAddon, directory, isExternalBool, blockId, blockPageId,
                                newsItemId, newItemOwnerId, focusX, focusY));
                    }
                    // Empty when no AddOn row matches all three values.
                    return list3;
                } finally {
                    statement.close();
                }
            }
            // Not a read: updates SubIssue rows and returns how many rows changed instead of a
            // list.
            default: {
                SQLiteStatement statement = ((SQLiteConnection) param)
                        .prepare("UPDATE SubIssue SET pathOfIssueXml = ? WHERE id=? AND owningIssueId=?");
                try {
                    // A null firstId stores NULL in pathOfIssueXml, while a null secondId makes
                    // id=? match no row, so nothing changes.
                    if (this.firstId == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindText(1, this.firstId);
                    }
                    if (this.secondId == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(2, this.secondId);
                    }
                    // Only parameters 1 and 2 have a null branch; parameter 3 is always bound as
                    // text, so this kind expects a non-null thirdId.
                    statement.bindText(3, this.thirdId);
                    // A single step executes the UPDATE; it yields no rows, so the value step
                    // returns is not needed.
                    statement.step();
                    // Reads the count from the same connection right after the UPDATE and before
                    // the statement closes; 0 means no SubIssue had that id and owningIssueId.
                    Integer changeCount = SQLiteConnectionUtil.getTotalChangedRows((SQLiteConnection) param);
                    // A boxed Integer rather than the ArrayList the other kinds return, so a
                    // caller must know which kind it built.
                    return changeCount;
                } finally {
                    statement.close();
                }
            }
        }
    }
}
