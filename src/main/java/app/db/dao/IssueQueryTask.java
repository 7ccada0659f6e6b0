/*
 * Runs one SQL statement on a SQLite connection, picked by an integer kind and bound to a single
 * string argument, and turns the result into the app's row types. IssueRepository builds an
 * instance and passes it to DBUtil.performSuspending, which calls invoke with a connection. Each
 * branch of invoke prepares its statement, binds the argument, steps through the rows, converts
 * the columns and closes the statement in a finally block. Reads return one object or null, a
 * count, or a list. Writes return Unit.INSTANCE. The two fields are final, so an instance can be
 * run again on another connection with the same result shape.
 */
package app.db.dao;

import app.article2.NewsItem;
import app.article2.Issue;
import app.article2.SubIssue;
import app.db.Converters;
import app.model.api.CalvitraRowConfig;
import at.apa.pdfwlclient.data.model.PodcastProgress;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import androidx.room.util.SQLiteStatementUtil;

/**
 * Database queries selected by a query kind, each bound to a single string argument.
 */
public final class IssueQueryTask implements Function1<SQLiteConnection, Object> {

    /**
     * Query selector
     *   0 = load an Issue by id
     *   1 = mark an Issue for deletion
     *   2 = bezugsArt of an Issue
     *   3 = statsId of an Issue
     *   4 = mark an Issue as fully downloaded
     *   5 = CalvitraRowConfig by key
     *   6 = number of NewsItems of an Issue
     *   7 = NewsItems of an Issue
     *   8 = NewsItems of an Issue parsed from the section XML
     *   9 = delete the PodcastProgress of a guid
     *   10 = PodcastProgress of a guid
     *   11 = mark a region selected by its shortCut
     *   12 = number of SubIssues of an Issue
     *   any other = SubIssues of an Issue
     */
    public final int queryKind;
    /**
     * The one value bound into every statement. It is an Issue id only for the Issue, NewsItem and
     * SubIssue kinds. For kind 5 it holds the CalvitraRowConfig key, for kinds 9 and 10 a
     * PodcastProgress guid, and for kind 11 a region shortCut. Most branches bind a null value as
     * SQL NULL. A comparison such as id=NULL is never true in SQL, so with null the reads find
     * nothing and the updates and the delete change no rows.
     */
    public final String issueId;

    /**
     * Sets the same two fields as the two-argument constructor. IssueRepository.loadIssue uses
     * this form, passing itself first and kind 0.
     */
    public IssueQueryTask(Object self, String issueId, int queryKind) {
        this.queryKind = queryKind;
        this.issueId = issueId;
    }

    /**
     * Builds a task from just the bound value and the kind; the kind must be one of the values
     * listed above, or the default SubIssue list query runs.
     */
    public IssueQueryTask(String issueId, int queryKind) {
        this.queryKind = queryKind;
        this.issueId = issueId;
    }

    /**
     * The caller supplies the connection and any transaction around it; this method only prepares,
     * binds, steps and closes. The declared return type is Object, so callers cast by kind: Issue,
     * String, CalvitraRowConfig or PodcastProgress (each possibly null), Long for kind 6, Integer
     * for kind 12, a List for kinds 7, 8 and the default, and Unit for the writes.
     */
    @Override
    public Object invoke(SQLiteConnection _connection) {
        // A switch expression, so every arm ends in yield. Any kind without its own case, for
        // example 13 or -1, falls through to the default arm and returns the SubIssue list rather
        // than failing.
        return switch (queryKind) {
            case 0 -> {  // load Issue by id
                // SELECT * returns the columns in the table's own order, so the code looks each
                // one up by name below instead of assuming a position.
                SQLiteStatement _stmt = _connection.prepare("SELECT * FROM Issue WHERE id=?");
                try {
                    // Parameter positions are 1-based. Binding NULL here makes the WHERE clause
                    // match no row, so a null id ends in the null result further down.
                    if (issueId == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindText(1, issueId);
                    }
                    // Column positions are found once per statement, before stepping, so the row
                    // read only uses integer indexes.
                    final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndex(_stmt, "id");
                    final int _columnIndexOfBytesOfAllZips = SQLiteStatementUtil.getColumnIndex(_stmt, "bytesOfAllZips");
                    final int _columnIndexOfIsFullyDownloaded = SQLiteStatementUtil.getColumnIndex(_stmt, "isFullyDownloaded");
                    final int _columnIndexOfIsReadable = SQLiteStatementUtil.getColumnIndex(_stmt, "isReadable");
                    final int _columnIndexOfSaveDate = SQLiteStatementUtil.getColumnIndex(_stmt, "saveDate");
                    final int _columnIndexOfMarkedForDeletion = SQLiteStatementUtil.getColumnIndex(_stmt, "markedForDeletion");
                    final int _columnIndexOfBezugsArt = SQLiteStatementUtil.getColumnIndex(_stmt, "bezugsArt");
                    final int _columnIndexOfBanderoleUrl = SQLiteStatementUtil.getColumnIndex(_stmt, "banderoleUrl");
                    final int _columnIndexOfStatsId = SQLiteStatementUtil.getColumnIndex(_stmt, "statsId");
                    final int _columnIndexOfWidth = SQLiteStatementUtil.getColumnIndex(_stmt, "width");
                    final int _columnIndexOfHeight = SQLiteStatementUtil.getColumnIndex(_stmt, "height");
                    final int _columnIndexOfNewsItemCount = SQLiteStatementUtil.getColumnIndex(_stmt, "newsItemCount");
                    final int _columnIndexOfPageCount = SQLiteStatementUtil.getColumnIndex(_stmt, "pageCount");
                    final int _columnIndexOfHasArticleTiles = SQLiteStatementUtil.getColumnIndex(_stmt, "hasArticleTiles");
                    final int _columnIndexOfLogoUrl = SQLiteStatementUtil.getColumnIndex(_stmt, "logoUrl");
                    final int _columnIndexOfIssueInfo = SQLiteStatementUtil.getColumnIndex(_stmt, "issueInfo");
                    final Issue _result;
                    // step() is true only when a row is available, and only this first row is
                    // read. If more than one row carried the same id, the later ones would be
                    // ignored.
                    if (_stmt.step()) {
                        final String _tmpId;
                        if (_stmt.isNull(_columnIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _stmt.getText(_columnIndexOfId);
                        }
                        final Long _tmpBytesOfAllZips;
                        if (_stmt.isNull(_columnIndexOfBytesOfAllZips)) {
                            _tmpBytesOfAllZips = null;
                        } else {
                            _tmpBytesOfAllZips = _stmt.getLong(_columnIndexOfBytesOfAllZips);
                        }
                        // isFullyDownloaded, isReadable and markedForDeletion are read without a
                        // NULL check. SQLite reports NULL as 0 to getLong, so a NULL becomes
                        // false. Any nonzero value counts as true, so a stored 2 reads as true.
                        final boolean _tmpIsFullyDownloaded;
                        final int _tmp;
                        _tmp = (int) (_stmt.getLong(_columnIndexOfIsFullyDownloaded));
                        _tmpIsFullyDownloaded = _tmp != 0;
                        final boolean _tmpIsReadable;
                        final int _tmp_1;
                        _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsReadable));
                        _tmpIsReadable = _tmp_1 != 0;
                        // saveDate is stored as a long and given to java.util.Date, which takes
                        // milliseconds. A NULL column gives a null Date instead of a Date built
                        // from 0.
                        final Long _tmpSaveDate;
                        if (_stmt.isNull(_columnIndexOfSaveDate)) {
                            _tmpSaveDate = null;
                        } else {
                            _tmpSaveDate = _stmt.getLong(_columnIndexOfSaveDate);
                        }
                        final Date _tmp_2;
                        if (_tmpSaveDate != null) {
                            _tmp_2 = new Date(_tmpSaveDate);
                        } else {
                            _tmp_2 = null;
                        }
                        final boolean _tmpMarkedForDeletion;
                        final int _tmp_3;
                        _tmp_3 = (int) (_stmt.getLong(_columnIndexOfMarkedForDeletion));
                        _tmpMarkedForDeletion = _tmp_3 != 0;
                        final String _tmpBezugsArt;
                        if (_stmt.isNull(_columnIndexOfBezugsArt)) {
                            _tmpBezugsArt = null;
                        } else {
                            _tmpBezugsArt = _stmt.getText(_columnIndexOfBezugsArt);
                        }
                        final String _tmpBanderoleUrl;
                        if (_stmt.isNull(_columnIndexOfBanderoleUrl)) {
                            _tmpBanderoleUrl = null;
                        } else {
                            _tmpBanderoleUrl = _stmt.getText(_columnIndexOfBanderoleUrl);
                        }
                        final String _tmpStatsId;
                        if (_stmt.isNull(_columnIndexOfStatsId)) {
                            _tmpStatsId = null;
                        } else {
                            _tmpStatsId = _stmt.getText(_columnIndexOfStatsId);
                        }
                        // width and height are nullable Doubles. A NULL column stays null instead
                        // of becoming 0.0, so callers can tell "unknown size" from a zero size.
                        final Double _tmpWidth;
                        if (_stmt.isNull(_columnIndexOfWidth)) {
                            _tmpWidth = null;
                        } else {
                            _tmpWidth = _stmt.getDouble(_columnIndexOfWidth);
                        }
                        final Double _tmpHeight;
                        if (_stmt.isNull(_columnIndexOfHeight)) {
                            _tmpHeight = null;
                        } else {
                            _tmpHeight = _stmt.getDouble(_columnIndexOfHeight);
                        }
                        // The long is narrowed to int by a cast, which keeps only the low 32 bits.
                        // A stored 4294967297 would read as 1, while any value in the int range
                        // passes unchanged.
                        final Integer _tmpNewsItemCount;
                        if (_stmt.isNull(_columnIndexOfNewsItemCount)) {
                            _tmpNewsItemCount = null;
                        } else {
                            _tmpNewsItemCount = (int) (_stmt.getLong(_columnIndexOfNewsItemCount));
                        }
                        final Integer _tmpPageCount;
                        if (_stmt.isNull(_columnIndexOfPageCount)) {
                            _tmpPageCount = null;
                        } else {
                            _tmpPageCount = (int) (_stmt.getLong(_columnIndexOfPageCount));
                        }
                        // hasArticleTiles is a three-state Boolean. NULL gives null, 0 gives
                        // false, and any other integer gives true. The same pattern is used for
                        // showAll and isParsedFromSectionXml below.
                        final Boolean _tmpHasArticleTiles;
                        final Integer _tmp_4;
                        if (_stmt.isNull(_columnIndexOfHasArticleTiles)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = (int) (_stmt.getLong(_columnIndexOfHasArticleTiles));
                        }
                        if (_tmp_4 == null) {
                            _tmpHasArticleTiles = null;
                        } else {
                            _tmpHasArticleTiles = _tmp_4 != 0;
                        }
                        final String _tmpLogoUrl;
                        if (_stmt.isNull(_columnIndexOfLogoUrl)) {
                            _tmpLogoUrl = null;
                        } else {
                            _tmpLogoUrl = _stmt.getText(_columnIndexOfLogoUrl);
                        }
                        // The raw issueInfo text, null included, is handed to
                        // Converters.toIssueInfoList, which alone decides how the text becomes a
                        // list.
                        final List<String> _tmpIssueInfo;
                        final String _tmp_5;
                        if (_stmt.isNull(_columnIndexOfIssueInfo)) {
                            _tmp_5 = null;
                        } else {
                            _tmp_5 = _stmt.getText(_columnIndexOfIssueInfo);
                        }
                        _tmpIssueInfo = Converters.toIssueInfoList(_tmp_5);
                        // The sixteen arguments must stay in the Issue constructor's order.
                        // IssueRepository.readIssues builds Issue with the same order, so a change
                        // to the constructor has to be made in both places.
                        _result = new Issue(_tmpId, _tmpBytesOfAllZips, _tmpIsFullyDownloaded, _tmpIsReadable, _tmp_2, _tmpMarkedForDeletion, _tmpBezugsArt, _tmpBanderoleUrl, _tmpStatsId, _tmpWidth, _tmpHeight, _tmpNewsItemCount, _tmpPageCount, _tmpHasArticleTiles, _tmpLogoUrl, _tmpIssueInfo);
                    } else {
                        // No matching row gives null, which callers of kind 0 must handle.
                        _result = null;
                    }
                    yield _result;
                } finally {
                    _stmt.close();
                }
            }
            case 1 -> {  // mark Issue for deletion
                // The new value is a constant 1 bound as the first parameter. This kind can only
                // set the flag, never clear it. Rows with markedForDeletion=1 are the ones
                // IssueRepository.queryIssuesMarkedForDeletion returns.
                final String _sql = "UPDATE Issue SET markedForDeletion=? WHERE id=?";
                SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    _stmt.bindLong(1, 1L);
                    _stmt.bindText(2, issueId);
                    // One step runs the UPDATE. An unknown id updates zero rows, and the affected
                    // row count is not read, so that case is silent.
                    _stmt.step();
                } finally {
                    _stmt.close();
                }
                // Writes return Kotlin's Unit so every arm still yields an Object.
                yield Unit.INSTANCE;
            }
            case 2 -> {  // bezugsArt of an Issue
                // Returns the bezugsArt column of the first matching row. Both "no such Issue" and
                // "column is NULL" give null, so callers cannot tell the two apart from the
                // result.
                final String _sql = "SELECT bezugsArt FROM Issue WHERE id=?";
                SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    if (issueId == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindText(1, issueId);
                    }
                    final String _result;
                    // The query selects a single column, so it is read at position 0 with no name
                    // lookup.
                    if (_stmt.step()) {
                        if (_stmt.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _stmt.getText(0);
                        }
                    } else {
                        _result = null;
                    }
                    yield _result;
                } finally {
                    _stmt.close();
                }
            }
            case 3 -> {  // statsId of an Issue
                // Works like kind 2 but reads statsId, with the same null result for a missing row
                // and for a NULL column.
                final String _sql = "SELECT statsId FROM Issue WHERE id=?";
                SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    if (issueId == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindText(1, issueId);
                    }
                    final String _result;
                    if (_stmt.step()) {
                        if (_stmt.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _stmt.getText(0);
                        }
                    } else {
                        _result = null;
                    }
                    yield _result;
                } finally {
                    _stmt.close();
                }
            }
            // Sets isFullyDownloaded on the one Issue whose id matches; it has no way to clear the
            // flag.
            case 4 -> {  // mark Issue as fully downloaded
                SQLiteStatement _stmt = _connection.prepare("UPDATE Issue SET isFullyDownloaded=? WHERE id=?");
                try {
                    // The flag is fixed to true here, so it is always bound as 1.
                    boolean _tmp = true;
                    _stmt.bindLong(1, (_tmp ? 1L : 0L));
                    if (issueId == null) {
                        _stmt.bindNull(2);
                    } else {
                        _stmt.bindText(2, issueId);
                    }
                    // An unknown or null id updates nothing, and the outcome is not checked.
                    _stmt.step();
                } finally {
                    _stmt.close();
                }
                yield Unit.INSTANCE;
            }
            case 5 -> {  // CalvitraRowConfig by key
                // key is quoted with backticks so SQLite reads it as a column name. The bound
                // value is the config key held in issueId.
                SQLiteStatement _stmt = _connection.prepare("SELECT * FROM CalvitraRowConfig WHERE `key` = ?");
                try {
                    _stmt.bindText(1, issueId);
                    final int _columnIndexOfCategoryId = SQLiteStatementUtil.getColumnIndex(_stmt, "categoryId");
                    final int _columnIndexOfKey = SQLiteStatementUtil.getColumnIndex(_stmt, "key");
                    // The order column is looked up by name like the others; its keyword name
                    // needs quoting only inside SQL text.
                    final int _columnIndexOfOrder = SQLiteStatementUtil.getColumnIndex(_stmt, "order");
                    final int _columnIndexOfPageSize = SQLiteStatementUtil.getColumnIndex(_stmt, "pageSize");
                    final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndex(_stmt, "title");
                    final int _columnIndexOfShowAllLabel = SQLiteStatementUtil.getColumnIndex(_stmt, "showAllLabel");
                    final int _columnIndexOfShowAll = SQLiteStatementUtil.getColumnIndex(_stmt, "showAll");
                    final CalvitraRowConfig _result;
                    // Only the first matching config is read. No match yields null.
                    if (_stmt.step()) {
                        final Integer _tmpCategoryId;
                        if (_stmt.isNull(_columnIndexOfCategoryId)) {
                            _tmpCategoryId = null;
                        } else {
                            // categoryId, order and pageSize go through the same int cast as the
                            // Issue counts, keeping only the low 32 bits of the stored long.
                            _tmpCategoryId = (int) (_stmt.getLong(_columnIndexOfCategoryId));
                        }
                        final String _tmpKey;
                        if (_stmt.isNull(_columnIndexOfKey)) {
                            _tmpKey = null;
                        } else {
                            _tmpKey = _stmt.getText(_columnIndexOfKey);
                        }
                        final Integer _tmpOrder;
                        if (_stmt.isNull(_columnIndexOfOrder)) {
                            _tmpOrder = null;
                        } else {
                            _tmpOrder = (int) (_stmt.getLong(_columnIndexOfOrder));
                        }
                        final Integer _tmpPageSize;
                        if (_stmt.isNull(_columnIndexOfPageSize)) {
                            _tmpPageSize = null;
                        } else {
                            _tmpPageSize = (int) (_stmt.getLong(_columnIndexOfPageSize));
                        }
                        final String _tmpTitle;
                        if (_stmt.isNull(_columnIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                        }
                        final String _tmpShowAllLabel;
                        if (_stmt.isNull(_columnIndexOfShowAllLabel)) {
                            _tmpShowAllLabel = null;
                        } else {
                            _tmpShowAllLabel = _stmt.getText(_columnIndexOfShowAllLabel);
                        }
                        // showAll follows the three-state rule: NULL gives null, 0 gives false,
                        // and for example 1 gives true.
                        final Boolean _tmpShowAll;
                        final Integer _tmp;
                        if (_stmt.isNull(_columnIndexOfShowAll)) {
                            _tmp = null;
                        } else {
                            _tmp = (int) (_stmt.getLong(_columnIndexOfShowAll));
                        }
                        if (_tmp == null) {
                            _tmpShowAll = null;
                        } else {
                            _tmpShowAll = _tmp != 0;
                        }
                        // The seven values are passed in the CalvitraRowConfig constructor's
                        // order.
                        _result = new CalvitraRowConfig(_tmpCategoryId, _tmpKey, _tmpOrder, _tmpPageSize, _tmpTitle, _tmpShowAllLabel, _tmpShowAll);
                    } else {
                        _result = null;
                    }
                    yield _result;
                } finally {
                    _stmt.close();
                }
            }
            case 6 -> {  // number of NewsItems of an Issue
                // count() always yields exactly one row, even when no NewsItem belongs to the
                // Issue, so an unknown or null id gives 0 rather than null. count(id) counts only
                // rows whose id is not NULL.
                final String _sql = "SELECT count(id) FROM NewsItem WHERE owningIssueId=?";
                SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    if (issueId == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindText(1, issueId);
                    }
                    // This count comes back as a Long, while the SubIssue count of kind 12 comes
                    // back as an Integer, so callers must cast each kind to its own type.
                    final Long _result;
                    if (_stmt.step()) {
                        if (_stmt.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _stmt.getLong(0);
                        }
                    } else {
                        _result = null;
                    }
                    yield _result;
                } finally {
                    _stmt.close();
                }
            }
            case 7 -> {  // NewsItems of an Issue
                // Returns every NewsItem of the Issue. Without ORDER BY, SQLite does not promise
                // any row order, so callers that need page or section order must sort the list
                // themselves.
                final String _sql = "SELECT * FROM NewsItem WHERE owningIssueId=?";
                SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    if (issueId == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindText(1, issueId);
                    }
                    // All nineteen NewsItem columns are found by name once. Kind 8 repeats the
                    // same lookup and row mapping, so a column added to NewsItem has to be read in
                    // both places.
                    final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndex(_stmt, "id");
                    final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndex(_stmt, "owningIssueId");
                    final int _columnIndexOfOwnerId = SQLiteStatementUtil.getColumnIndex(_stmt, "ownerId");
                    final int _columnIndexOfToolbartag = SQLiteStatementUtil.getColumnIndex(_stmt, "toolbartag");
                    final int _columnIndexOfCustomKey = SQLiteStatementUtil.getColumnIndex(_stmt, "customKey");
                    final int _columnIndexOfHtml = SQLiteStatementUtil.getColumnIndex(_stmt, "html");
                    final int _columnIndexOfMail = SQLiteStatementUtil.getColumnIndex(_stmt, "mail");
                    final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndex(_stmt, "text");
                    final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndex(_stmt, "title");
                    final int _columnIndexOfSharinglink = SQLiteStatementUtil.getColumnIndex(_stmt, "sharinglink");
                    final int _columnIndexOfPageNumber = SQLiteStatementUtil.getColumnIndex(_stmt, "pageNumber");
                    final int _columnIndexOfLead = SQLiteStatementUtil.getColumnIndex(_stmt, "lead");
                    final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndex(_stmt, "level");
                    final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndex(_stmt, "directory");
                    final int _columnIndexOfIsBookmarked = SQLiteStatementUtil.getColumnIndex(_stmt, "isBookmarked");
                    final int _columnIndexOfTextChars = SQLiteStatementUtil.getColumnIndex(_stmt, "textChars");
                    final int _columnIndexOfSectionId = SQLiteStatementUtil.getColumnIndex(_stmt, "sectionId");
                    final int _columnIndexOfPageId = SQLiteStatementUtil.getColumnIndex(_stmt, "pageId");
                    final int _columnIndexOfIsParsedFromSectionXml = SQLiteStatementUtil.getColumnIndex(_stmt, "isParsedFromSectionXml");
                    // The list starts empty and is returned as it is when no row matches, so
                    // callers get an empty list, never null.
                    final List<NewsItem> _result = new ArrayList<NewsItem>();
                    while (_stmt.step()) {
                        final NewsItem _item;
                        final String _tmpId;
                        if (_stmt.isNull(_columnIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _stmt.getText(_columnIndexOfId);
                        }
                        final String _tmpOwningIssueId;
                        if (_stmt.isNull(_columnIndexOfOwningIssueId)) {
                            _tmpOwningIssueId = null;
                        } else {
                            _tmpOwningIssueId = _stmt.getText(_columnIndexOfOwningIssueId);
                        }
                        final String _tmpOwnerId;
                        if (_stmt.isNull(_columnIndexOfOwnerId)) {
                            _tmpOwnerId = null;
                        } else {
                            _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId);
                        }
                        final String _tmpToolbartag;
                        if (_stmt.isNull(_columnIndexOfToolbartag)) {
                            _tmpToolbartag = null;
                        } else {
                            _tmpToolbartag = _stmt.getText(_columnIndexOfToolbartag);
                        }
                        final String _tmpCustomKey;
                        if (_stmt.isNull(_columnIndexOfCustomKey)) {
                            _tmpCustomKey = null;
                        } else {
                            _tmpCustomKey = _stmt.getText(_columnIndexOfCustomKey);
                        }
                        final String _tmpHtml;
                        if (_stmt.isNull(_columnIndexOfHtml)) {
                            _tmpHtml = null;
                        } else {
                            _tmpHtml = _stmt.getText(_columnIndexOfHtml);
                        }
                        final String _tmpMail;
                        if (_stmt.isNull(_columnIndexOfMail)) {
                            _tmpMail = null;
                        } else {
                            _tmpMail = _stmt.getText(_columnIndexOfMail);
                        }
                        final String _tmpText;
                        if (_stmt.isNull(_columnIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _stmt.getText(_columnIndexOfText);
                        }
                        final String _tmpTitle;
                        if (_stmt.isNull(_columnIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                        }
                        final String _tmpSharinglink;
                        if (_stmt.isNull(_columnIndexOfSharinglink)) {
                            _tmpSharinglink = null;
                        } else {
                            _tmpSharinglink = _stmt.getText(_columnIndexOfSharinglink);
                        }
                        // pageNumber is stored and read as text, not as a number, so it is passed
                        // on unchanged.
                        final String _tmpPageNumber;
                        if (_stmt.isNull(_columnIndexOfPageNumber)) {
                            _tmpPageNumber = null;
                        } else {
                            _tmpPageNumber = _stmt.getText(_columnIndexOfPageNumber);
                        }
                        final String _tmpLead;
                        if (_stmt.isNull(_columnIndexOfLead)) {
                            _tmpLead = null;
                        } else {
                            _tmpLead = _stmt.getText(_columnIndexOfLead);
                        }
                        // level and textChars are nullable Integers, narrowed from long with the
                        // same 32-bit cast.
                        final Integer _tmpLevel;
                        if (_stmt.isNull(_columnIndexOfLevel)) {
                            _tmpLevel = null;
                        } else {
                            _tmpLevel = (int) (_stmt.getLong(_columnIndexOfLevel));
                        }
                        final String _tmpDirectory;
                        if (_stmt.isNull(_columnIndexOfDirectory)) {
                            _tmpDirectory = null;
                        } else {
                            _tmpDirectory = _stmt.getText(_columnIndexOfDirectory);
                        }
                        // isBookmarked is read without a NULL check. A NULL reads as 0 and so
                        // becomes false, and any nonzero value is true.
                        final boolean _tmpIsBookmarked;
                        final int _tmp;
                        _tmp = (int) (_stmt.getLong(_columnIndexOfIsBookmarked));
                        _tmpIsBookmarked = _tmp != 0;
                        final Integer _tmpTextChars;
                        if (_stmt.isNull(_columnIndexOfTextChars)) {
                            _tmpTextChars = null;
                        } else {
                            _tmpTextChars = (int) (_stmt.getLong(_columnIndexOfTextChars));
                        }
                        final String _tmpSectionId;
                        if (_stmt.isNull(_columnIndexOfSectionId)) {
                            _tmpSectionId = null;
                        } else {
                            _tmpSectionId = _stmt.getText(_columnIndexOfSectionId);
                        }
                        final String _tmpPageId;
                        if (_stmt.isNull(_columnIndexOfPageId)) {
                            _tmpPageId = null;
                        } else {
                            _tmpPageId = _stmt.getText(_columnIndexOfPageId);
                        }
                        // isParsedFromSectionXml keeps NULL as null, so it stays three-state on
                        // the item.
                        final Boolean _tmpIsParsedFromSectionXml;
                        final Integer _tmp_1;
                        if (_stmt.isNull(_columnIndexOfIsParsedFromSectionXml)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsParsedFromSectionXml));
                        }
                        if (_tmp_1 == null) {
                            _tmpIsParsedFromSectionXml = null;
                        } else {
                            _tmpIsParsedFromSectionXml = _tmp_1 != 0;
                        }
                        // The nineteen values must follow the NewsItem constructor's order.
                        // Swapping two String arguments would still compile but would put the
                        // fields in the wrong places.
                        _item = new NewsItem(_tmpId, _tmpOwningIssueId, _tmpOwnerId, _tmpToolbartag, _tmpCustomKey, _tmpHtml, _tmpMail, _tmpText, _tmpTitle, _tmpSharinglink, _tmpPageNumber, _tmpLead, _tmpLevel, _tmpDirectory, _tmpIsBookmarked, _tmpTextChars, _tmpSectionId, _tmpPageId, _tmpIsParsedFromSectionXml);
                        _result.add(_item);
                    }
                    yield _result;
                } finally {
                    _stmt.close();
                }
            }
            case 8 -> {  // NewsItems of an Issue parsed from the section XML
                // The filter keeps only rows whose flag equals 1. A row storing 2 is skipped here
                // even though the read step would turn 2 into true, and rows with 0 or NULL are
                // skipped as well.
                final String _sql = "SELECT * FROM NewsItem WHERE isParsedFromSectionXml=1 AND owningIssueId=?";
                SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    if (issueId == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindText(1, issueId);
                    }
                    final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndex(_stmt, "id");
                    final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndex(_stmt, "owningIssueId");
                    final int _columnIndexOfOwnerId = SQLiteStatementUtil.getColumnIndex(_stmt, "ownerId");
                    final int _columnIndexOfToolbartag = SQLiteStatementUtil.getColumnIndex(_stmt, "toolbartag");
                    final int _columnIndexOfCustomKey = SQLiteStatementUtil.getColumnIndex(_stmt, "customKey");
                    final int _columnIndexOfHtml = SQLiteStatementUtil.getColumnIndex(_stmt, "html");
                    final int _columnIndexOfMail = SQLiteStatementUtil.getColumnIndex(_stmt, "mail");
                    final int _columnIndexOfText = SQLiteStatementUtil.getColumnIndex(_stmt, "text");
                    final int _columnIndexOfTitle = SQLiteStatementUtil.getColumnIndex(_stmt, "title");
                    final int _columnIndexOfSharinglink = SQLiteStatementUtil.getColumnIndex(_stmt, "sharinglink");
                    final int _columnIndexOfPageNumber = SQLiteStatementUtil.getColumnIndex(_stmt, "pageNumber");
                    final int _columnIndexOfLead = SQLiteStatementUtil.getColumnIndex(_stmt, "lead");
                    final int _columnIndexOfLevel = SQLiteStatementUtil.getColumnIndex(_stmt, "level");
                    final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndex(_stmt, "directory");
                    final int _columnIndexOfIsBookmarked = SQLiteStatementUtil.getColumnIndex(_stmt, "isBookmarked");
                    final int _columnIndexOfTextChars = SQLiteStatementUtil.getColumnIndex(_stmt, "textChars");
                    final int _columnIndexOfSectionId = SQLiteStatementUtil.getColumnIndex(_stmt, "sectionId");
                    final int _columnIndexOfPageId = SQLiteStatementUtil.getColumnIndex(_stmt, "pageId");
                    final int _columnIndexOfIsParsedFromSectionXml = SQLiteStatementUtil.getColumnIndex(_stmt, "isParsedFromSectionXml");
                    final List<NewsItem> _result = new ArrayList<NewsItem>();
                    // Each row is mapped exactly as in kind 7. Every returned item has a stored
                    // flag of 1, so its isParsedFromSectionXml reads as true.
                    while (_stmt.step()) {
                        final NewsItem _item;
                        final String _tmpId;
                        if (_stmt.isNull(_columnIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _stmt.getText(_columnIndexOfId);
                        }
                        final String _tmpOwningIssueId;
                        if (_stmt.isNull(_columnIndexOfOwningIssueId)) {
                            _tmpOwningIssueId = null;
                        } else {
                            _tmpOwningIssueId = _stmt.getText(_columnIndexOfOwningIssueId);
                        }
                        final String _tmpOwnerId;
                        if (_stmt.isNull(_columnIndexOfOwnerId)) {
                            _tmpOwnerId = null;
                        } else {
                            _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId);
                        }
                        final String _tmpToolbartag;
                        if (_stmt.isNull(_columnIndexOfToolbartag)) {
                            _tmpToolbartag = null;
                        } else {
                            _tmpToolbartag = _stmt.getText(_columnIndexOfToolbartag);
                        }
                        final String _tmpCustomKey;
                        if (_stmt.isNull(_columnIndexOfCustomKey)) {
                            _tmpCustomKey = null;
                        } else {
                            _tmpCustomKey = _stmt.getText(_columnIndexOfCustomKey);
                        }
                        final String _tmpHtml;
                        if (_stmt.isNull(_columnIndexOfHtml)) {
                            _tmpHtml = null;
                        } else {
                            _tmpHtml = _stmt.getText(_columnIndexOfHtml);
                        }
                        final String _tmpMail;
                        if (_stmt.isNull(_columnIndexOfMail)) {
                            _tmpMail = null;
                        } else {
                            _tmpMail = _stmt.getText(_columnIndexOfMail);
                        }
                        final String _tmpText;
                        if (_stmt.isNull(_columnIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _stmt.getText(_columnIndexOfText);
                        }
                        final String _tmpTitle;
                        if (_stmt.isNull(_columnIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _stmt.getText(_columnIndexOfTitle);
                        }
                        final String _tmpSharinglink;
                        if (_stmt.isNull(_columnIndexOfSharinglink)) {
                            _tmpSharinglink = null;
                        } else {
                            _tmpSharinglink = _stmt.getText(_columnIndexOfSharinglink);
                        }
                        final String _tmpPageNumber;
                        if (_stmt.isNull(_columnIndexOfPageNumber)) {
                            _tmpPageNumber = null;
                        } else {
                            _tmpPageNumber = _stmt.getText(_columnIndexOfPageNumber);
                        }
                        final String _tmpLead;
                        if (_stmt.isNull(_columnIndexOfLead)) {
                            _tmpLead = null;
                        } else {
                            _tmpLead = _stmt.getText(_columnIndexOfLead);
                        }
                        final Integer _tmpLevel;
                        if (_stmt.isNull(_columnIndexOfLevel)) {
                            _tmpLevel = null;
                        } else {
                            _tmpLevel = (int) (_stmt.getLong(_columnIndexOfLevel));
                        }
                        final String _tmpDirectory;
                        if (_stmt.isNull(_columnIndexOfDirectory)) {
                            _tmpDirectory = null;
                        } else {
                            _tmpDirectory = _stmt.getText(_columnIndexOfDirectory);
                        }
                        final boolean _tmpIsBookmarked;
                        final int _tmp;
                        _tmp = (int) (_stmt.getLong(_columnIndexOfIsBookmarked));
                        _tmpIsBookmarked = _tmp != 0;
                        final Integer _tmpTextChars;
                        if (_stmt.isNull(_columnIndexOfTextChars)) {
                            _tmpTextChars = null;
                        } else {
                            _tmpTextChars = (int) (_stmt.getLong(_columnIndexOfTextChars));
                        }
                        final String _tmpSectionId;
                        if (_stmt.isNull(_columnIndexOfSectionId)) {
                            _tmpSectionId = null;
                        } else {
                            _tmpSectionId = _stmt.getText(_columnIndexOfSectionId);
                        }
                        final String _tmpPageId;
                        if (_stmt.isNull(_columnIndexOfPageId)) {
                            _tmpPageId = null;
                        } else {
                            _tmpPageId = _stmt.getText(_columnIndexOfPageId);
                        }
                        final Boolean _tmpIsParsedFromSectionXml;
                        final Integer _tmp_1;
                        if (_stmt.isNull(_columnIndexOfIsParsedFromSectionXml)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = (int) (_stmt.getLong(_columnIndexOfIsParsedFromSectionXml));
                        }
                        if (_tmp_1 == null) {
                            _tmpIsParsedFromSectionXml = null;
                        } else {
                            _tmpIsParsedFromSectionXml = _tmp_1 != 0;
                        }
                        _item = new NewsItem(_tmpId, _tmpOwningIssueId, _tmpOwnerId, _tmpToolbartag, _tmpCustomKey, _tmpHtml, _tmpMail, _tmpText, _tmpTitle, _tmpSharinglink, _tmpPageNumber, _tmpLead, _tmpLevel, _tmpDirectory, _tmpIsBookmarked, _tmpTextChars, _tmpSectionId, _tmpPageId, _tmpIsParsedFromSectionXml);
                        _result.add(_item);
                    }
                    yield _result;
                } finally {
                    _stmt.close();
                }
            }
            case 9 -> {  // delete PodcastProgress by guid
                // issueId carries a PodcastProgress guid here. Every row with that guid is
                // removed. With no match, or with a null guid, the delete removes nothing and
                // still returns Unit.
                final String _sql = "DELETE FROM PodcastProgress WHERE guid = ?";
                SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    int _argIndex = 1;
                    if (issueId == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindText(_argIndex, issueId);
                    }
                    _stmt.step();
                } finally {
                    _stmt.close();
                }
                yield Unit.INSTANCE;
            }
            case 10 -> {  // PodcastProgress by guid
                // Loads the stored progress for the guid held in issueId. Only the first matching
                // row is read, and no match yields null.
                final String _sql = "SELECT * FROM PodcastProgress WHERE guid = ?";
                SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    int _argIndex = 1;
                    if (issueId == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindText(_argIndex, issueId);
                    }
                    final int _columnIndexOfGuid = SQLiteStatementUtil.getColumnIndex(_stmt, "guid");
                    final int _columnIndexOfProgress = SQLiteStatementUtil.getColumnIndex(_stmt, "progress");
                    final PodcastProgress _result;
                    if (_stmt.step()) {
                        final String _tmpGuid;
                        if (_stmt.isNull(_columnIndexOfGuid)) {
                            _tmpGuid = null;
                        } else {
                            _tmpGuid = _stmt.getText(_columnIndexOfGuid);
                        }
                        // progress is read without a NULL check, so a NULL column becomes 0. A
                        // value beyond the int range keeps only its low 32 bits.
                        final int _tmpProgress;
                        _tmpProgress = (int) (_stmt.getLong(_columnIndexOfProgress));
                        // The guid from the row and the narrowed progress build the result.
                        _result = new PodcastProgress(_tmpGuid, _tmpProgress);
                    } else {
                        _result = null;
                    }
                    yield _result;
                } finally {
                    _stmt.close();
                }
            }
            case 11 -> {  // mark region selected by shortCut
                // issueId carries a region shortCut. Only the matching rows get selected = 1. Rows
                // already selected are not reset, so several regions can end up selected unless
                // other code clears them.
                final String _sql = "UPDATE region SET selected = 1 WHERE shortCut = ?";
                SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    int _argIndex = 1;
                    if (issueId == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindText(_argIndex, issueId);
                    }
                    _stmt.step();
                } finally {
                    _stmt.close();
                }
                yield Unit.INSTANCE;
            }
            case 12 -> {  // number of SubIssues of an Issue
                // Like kind 6, count() always yields one row, so an unknown or null id gives 0.
                // The long result is cast to int and returned as an Integer, unlike the Long of
                // kind 6.
                final String _sql = "SELECT count(id) FROM SubIssue WHERE owningIssueId=?";
                SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    if (issueId == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindText(1, issueId);
                    }
                    final Integer _result;
                    if (_stmt.step()) {
                        if (_stmt.isNull(0)) {
                            _result = null;
                        } else {
                            _result = (int) (_stmt.getLong(0));
                        }
                    } else {
                        _result = null;
                    }
                    yield _result;
                } finally {
                    _stmt.close();
                }
            }
            default -> {  // SubIssues of an Issue
                // Runs for any kind not matched above and returns all SubIssues of the Issue. The
                // list is empty when none match, and its order is not fixed without ORDER BY.
                final String _sql = "SELECT * FROM SubIssue WHERE owningIssueId=?";
                SQLiteStatement _stmt = _connection.prepare(_sql);
                try {
                    if (issueId == null) {
                        _stmt.bindNull(1);
                    } else {
                        _stmt.bindText(1, issueId);
                    }
                    // The eleven SubIssue columns are found by name once, before the rows are
                    // stepped.
                    final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndex(_stmt, "id");
                    final int _columnIndexOfOwningIssueId = SQLiteStatementUtil.getColumnIndex(_stmt, "owningIssueId");
                    final int _columnIndexOfDirectory = SQLiteStatementUtil.getColumnIndex(_stmt, "directory");
                    final int _columnIndexOfIssueName = SQLiteStatementUtil.getColumnIndex(_stmt, "issueName");
                    final int _columnIndexOfMutationName = SQLiteStatementUtil.getColumnIndex(_stmt, "mutationName");
                    final int _columnIndexOfMutationShortcut = SQLiteStatementUtil.getColumnIndex(_stmt, "mutationShortcut");
                    final int _columnIndexOfContentType = SQLiteStatementUtil.getColumnIndex(_stmt, "contentType");
                    final int _columnIndexOfBytesOfAllZips = SQLiteStatementUtil.getColumnIndex(_stmt, "bytesOfAllZips");
                    final int _columnIndexOfIssueDate = SQLiteStatementUtil.getColumnIndex(_stmt, "issueDate");
                    final int _columnIndexOfThumbnailUrl = SQLiteStatementUtil.getColumnIndex(_stmt, "thumbnailUrl");
                    final int _columnIndexOfPathOfIssueXml = SQLiteStatementUtil.getColumnIndex(_stmt, "pathOfIssueXml");
                    final List<SubIssue> _result = new ArrayList<SubIssue>();
                    while (_stmt.step()) {
                        final SubIssue _item;
                        final String _tmpId;
                        if (_stmt.isNull(_columnIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _stmt.getText(_columnIndexOfId);
                        }
                        final String _tmpOwningIssueId;
                        if (_stmt.isNull(_columnIndexOfOwningIssueId)) {
                            _tmpOwningIssueId = null;
                        } else {
                            _tmpOwningIssueId = _stmt.getText(_columnIndexOfOwningIssueId);
                        }
                        final String _tmpDirectory;
                        if (_stmt.isNull(_columnIndexOfDirectory)) {
                            _tmpDirectory = null;
                        } else {
                            _tmpDirectory = _stmt.getText(_columnIndexOfDirectory);
                        }
                        final String _tmpIssueName;
                        if (_stmt.isNull(_columnIndexOfIssueName)) {
                            _tmpIssueName = null;
                        } else {
                            _tmpIssueName = _stmt.getText(_columnIndexOfIssueName);
                        }
                        final String _tmpMutationName;
                        if (_stmt.isNull(_columnIndexOfMutationName)) {
                            _tmpMutationName = null;
                        } else {
                            _tmpMutationName = _stmt.getText(_columnIndexOfMutationName);
                        }
                        final String _tmpMutationShortcut;
                        if (_stmt.isNull(_columnIndexOfMutationShortcut)) {
                            _tmpMutationShortcut = null;
                        } else {
                            _tmpMutationShortcut = _stmt.getText(_columnIndexOfMutationShortcut);
                        }
                        final String _tmpContentType;
                        if (_stmt.isNull(_columnIndexOfContentType)) {
                            _tmpContentType = null;
                        } else {
                            _tmpContentType = _stmt.getText(_columnIndexOfContentType);
                        }
                        // bytesOfAllZips stays a nullable Long, so NULL is kept apart from 0.
                        final Long _tmpBytesOfAllZips;
                        if (_stmt.isNull(_columnIndexOfBytesOfAllZips)) {
                            _tmpBytesOfAllZips = null;
                        } else {
                            _tmpBytesOfAllZips = _stmt.getLong(_columnIndexOfBytesOfAllZips);
                        }
                        // issueDate is read as a nullable long and turned into a LocalDate by
                        // Converters.toLocalDate, which receives null for a NULL column.
                        final LocalDate _tmpIssueDate;
                        final Long _tmp;
                        if (_stmt.isNull(_columnIndexOfIssueDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _stmt.getLong(_columnIndexOfIssueDate);
                        }
                        _tmpIssueDate = Converters.toLocalDate(_tmp);
                        final String _tmpThumbnailUrl;
                        if (_stmt.isNull(_columnIndexOfThumbnailUrl)) {
                            _tmpThumbnailUrl = null;
                        } else {
                            _tmpThumbnailUrl = _stmt.getText(_columnIndexOfThumbnailUrl);
                        }
                        final String _tmpPathOfIssueXml;
                        if (_stmt.isNull(_columnIndexOfPathOfIssueXml)) {
                            _tmpPathOfIssueXml = null;
                        } else {
                            _tmpPathOfIssueXml = _stmt.getText(_columnIndexOfPathOfIssueXml);
                        }
                        // The eleven values follow the SubIssue constructor's order, with the
                        // converted date in ninth place.
                        _item = new SubIssue(_tmpId, _tmpOwningIssueId, _tmpDirectory, _tmpIssueName, _tmpMutationName, _tmpMutationShortcut, _tmpContentType, _tmpBytesOfAllZips, _tmpIssueDate, _tmpThumbnailUrl, _tmpPathOfIssueXml);
                        _result.add(_item);
                    }
                    yield _result;
                } finally {
                    // The statement is closed after the list is built and also when any row read
                    // throws.
                    _stmt.close();
                }
            }
        };
    }
}
