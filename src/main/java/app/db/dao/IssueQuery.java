/*
 * Runs one of fourteen read-only SELECT queries on a SQLite connection and maps the resulting rows
 * into app.article2 model objects. The integer kind, fixed when the object is built, chooses the
 * query. Every query takes the same two strings: itemId is bound to the first placeholder and
 * issueId to the second, and in all but one query the second placeholder filters owningIssueId.
 * invoke prepares a statement, binds both values, resolves column indexes by name, steps through
 * the rows and closes the statement in a finally block, so nothing is held between calls and one
 * instance can be invoked again. Single-row kinds return one object or null, list kinds return a
 * possibly empty ArrayList, and kind 8 returns a Long count.
 */
package app.db.dao;

import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import app.article2.AddOn;
import app.article2.ArticleTilesGroup;
import app.article2.ArticleTilesItem;
import app.article2.AudioTag;
import app.article2.Block;
import app.article2.IssueDetail;
import app.article2.NewsItem;
import app.article2.SubIssue;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function1;
import app.db.Converters;

/**
 * Implementing Kotlin's Function1 lets an instance be passed wherever a function from
 * SQLiteConnection to a value is expected. The declared result is Object, so the caller must cast
 * it according to the kind it built. For example, kind 8 yields a Long, kind 5 a List of NewsItem
 * and kind 11 an IssueDetail or null.
 */
public final class IssueQuery implements Function1<SQLiteConnection, Object> {
   // selects which query invoke() runs
   public final int $kind;
   // bound to the first query parameter
   public final String itemId;
   // bound to the second query parameter
   public final String issueId;

   /**
    * Fixes the kind at 13, which has no case of its own and so reaches the default branch. That
    * branch looks up a SubIssue whose id equals itemId and whose owningIssueId equals issueId.
    */
   public IssueQuery(SubIssueStatementsAlt dao, String itemId, String issueId) {
      this.$kind = 13;
      this.itemId = itemId;
      this.issueId = issueId;
   }

   /**
    * Accepts any int as the kind without checking it, so an out-of-range value silently becomes
    * the SubIssue lookup rather than an error. For example, new IssueQuery("p1", "i1", 10) later
    * looks up the Page with id p1 in issue i1.
    */
   public IssueQuery(String itemId, String issueId, int $kind) {
      this.$kind = $kind;
      this.itemId = itemId;
      this.issueId = issueId;
   }

   /**
    * Each call prepares a fresh statement on the connection it is given and reads the rows. The
    * finally block closes the statement before the method returns or rethrows. The connection
    * itself is never closed here; it remains the caller's to manage.
    */
   @Override
   public Object invoke(SQLiteConnection db) {
      // Each branch returns from inside its own try block, so control never falls through from one
      // case to the next.
      switch (this.$kind) {
         // Looks up one AddOn by its addonId within an issue and returns that AddOn, or null when
         // no row matches.
         case 0: {
            // SELECT * returns every column of AddOn, so the code below finds each column by name
            // rather than assuming its position. If a column is renamed in the table, the lookup
            // fails before any row is read.
            SQLiteStatement stmt = db.prepare("SELECT * FROM AddOn WHERE addonId=? AND owningIssueId=?");

            // The try block opens right after prepare, so the finally block closes the statement
            // even when binding or reading throws.
            try {
               // Placeholder indexes start at 1: itemId fills the first ?, which is compared with
               // addonId in this query.
               String _argItemId = this.itemId;
               // The null branch binds SQL NULL instead of calling bindText with null. Since
               // addonId=NULL is never true, a null itemId simply yields a null result.
               if (_argItemId == null) {
                  stmt.bindNull(1);
               } else {
                  stmt.bindText(1, _argItemId);
               }

               // issueId fills the second ?, which is compared with owningIssueId here.
               String _argIssueId = this.issueId;
               if (_argIssueId == null) {
                  stmt.bindNull(2);
               } else {
                  stmt.bindText(2, _argIssueId);
               }

               // Column positions are resolved once, before stepping, and then reused for the row.
               // getColumnIndexOrThrow throws if a name is missing from the result, and the
               // finally block still runs.
               int _colId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "id");
               int _colAddonId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "addonId");
               int _colOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "owningIssueId");
               int _colType = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "type");
               int _colIconType = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "iconType");
               int _colFilename = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "filename");
               int _colCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "customKey");
               int _colIsOffline = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isOffline");
               int _colUrl = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "url");
               int _colBytesOfAddon = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "bytesOfAddon");
               int _colDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "directory");
               int _colIsExternal = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isExternal");
               int _colBlockId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "blockId");
               int _colBlockPageId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "blockPageId");
               int _colNewsItemId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "newsItemId");
               int _colNewItemOwnerId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "newItemOwnerId");
               int _colFocusPointX = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "focusPointX");
               int _colFocusPointY = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "focusPointY");
               // _result is decided by the single step below: it becomes either a mapped AddOn or
               // null.
               AddOn _result;
               // Only the first row is read. If several AddOns share the same addonId and
               // owningIssueId, the rest are ignored, and the query has no ORDER BY, so which row
               // counts as first is not fixed.
               if (stmt.step()) {
                  // The id is read with no null check and narrowed from long to int. A stored
                  // value beyond the int range wraps around; for example, 2147483648 becomes
                  // -2147483648.
                  int _tmpId = (int)stmt.getLong(_colId);
                  String _tmpAddonId;
                  // Each nullable text column is tested with isNull before getText, so a SQL NULL
                  // reaches the model as a Java null.
                  if (stmt.isNull(_colAddonId)) {
                     _tmpAddonId = null;
                  } else {
                     _tmpAddonId = stmt.getText(_colAddonId);
                  }

                  String _tmpOwningIssueId;
                  if (stmt.isNull(_colOwningIssueId)) {
                     _tmpOwningIssueId = null;
                  } else {
                     _tmpOwningIssueId = stmt.getText(_colOwningIssueId);
                  }

                  String _tmpType;
                  if (stmt.isNull(_colType)) {
                     _tmpType = null;
                  } else {
                     _tmpType = stmt.getText(_colType);
                  }

                  String _tmpIconType;
                  if (stmt.isNull(_colIconType)) {
                     _tmpIconType = null;
                  } else {
                     _tmpIconType = stmt.getText(_colIconType);
                  }

                  String _tmpFilename;
                  if (stmt.isNull(_colFilename)) {
                     _tmpFilename = null;
                  } else {
                     _tmpFilename = stmt.getText(_colFilename);
                  }

                  String _tmpCustomKey;
                  if (stmt.isNull(_colCustomKey)) {
                     _tmpCustomKey = null;
                  } else {
                     _tmpCustomKey = stmt.getText(_colCustomKey);
                  }

                  // isOffline is read in two steps. First the integer is read, with NULL kept as
                  // null; then it is turned into a Boolean. This preserves three states: NULL
                  // gives null, 0 gives false, and any other value, such as 1 or 5, gives true.
                  Integer _tmpIsOfflineValue;
                  if (stmt.isNull(_colIsOffline)) {
                     _tmpIsOfflineValue = null;
                  } else {
                     _tmpIsOfflineValue = (int)stmt.getLong(_colIsOffline);
                  }

                  // The comparison != 0 is what makes any nonzero integer true. A stored -1
                  // therefore maps to true, just as 1 does.
                  Boolean _tmpIsOffline;
                  if (_tmpIsOfflineValue == null) {
                     _tmpIsOffline = null;
                  } else {
                     _tmpIsOffline = _tmpIsOfflineValue != 0;
                  }

                  String _tmpUrl;
                  if (stmt.isNull(_colUrl)) {
                     _tmpUrl = null;
                  } else {
                     _tmpUrl = stmt.getText(_colUrl);
                  }

                  // This is a nullable size narrowed to int, like id. A stored 3000000000 would
                  // wrap to -1294967296, while NULL stays null.
                  Integer _tmpBytesOfAddon;
                  if (stmt.isNull(_colBytesOfAddon)) {
                     _tmpBytesOfAddon = null;
                  } else {
                     _tmpBytesOfAddon = (int)stmt.getLong(_colBytesOfAddon);
                  }

                  String _tmpDirectory;
                  if (stmt.isNull(_colDirectory)) {
                     _tmpDirectory = null;
                  } else {
                     _tmpDirectory = stmt.getText(_colDirectory);
                  }

                  // isExternal uses the same three-state mapping as isOffline: NULL gives null, 0
                  // gives false, and any other value gives true.
                  Integer _tmpIsExternalValue;
                  if (stmt.isNull(_colIsExternal)) {
                     _tmpIsExternalValue = null;
                  } else {
                     _tmpIsExternalValue = (int)stmt.getLong(_colIsExternal);
                  }

                  Boolean _tmpIsExternal;
                  if (_tmpIsExternalValue == null) {
                     _tmpIsExternal = null;
                  } else {
                     _tmpIsExternal = _tmpIsExternalValue != 0;
                  }

                  // The block, block page, news item and owner references are stored as plain text
                  // ids and copied through unchanged. Any of them may be null.
                  String _tmpBlockId;
                  if (stmt.isNull(_colBlockId)) {
                     _tmpBlockId = null;
                  } else {
                     _tmpBlockId = stmt.getText(_colBlockId);
                  }

                  String _tmpBlockPageId;
                  if (stmt.isNull(_colBlockPageId)) {
                     _tmpBlockPageId = null;
                  } else {
                     _tmpBlockPageId = stmt.getText(_colBlockPageId);
                  }

                  String _tmpNewsItemId;
                  if (stmt.isNull(_colNewsItemId)) {
                     _tmpNewsItemId = null;
                  } else {
                     _tmpNewsItemId = stmt.getText(_colNewsItemId);
                  }

                  String _tmpNewItemOwnerId;
                  if (stmt.isNull(_colNewItemOwnerId)) {
                     _tmpNewItemOwnerId = null;
                  } else {
                     _tmpNewItemOwnerId = stmt.getText(_colNewItemOwnerId);
                  }

                  // Focus coordinates are read as double and narrowed to Float, which keeps about
                  // seven significant digits. For example, 0.123456789 comes back close to
                  // 0.12345679.
                  Float _tmpFocusPointX;
                  if (stmt.isNull(_colFocusPointX)) {
                     _tmpFocusPointX = null;
                  } else {
                     _tmpFocusPointX = (float)stmt.getDouble(_colFocusPointX);
                  }

                  Float _tmpFocusPointY;
                  if (stmt.isNull(_colFocusPointY)) {
                     _tmpFocusPointY = null;
                  } else {
                     _tmpFocusPointY = (float)stmt.getDouble(_colFocusPointY);
                  }

                  // The arguments must follow the AddOn constructor's parameter order. Swapping
                  // two String locals here would still compile but would put values into the wrong
                  // fields.
                  _result = new AddOn(_tmpId, _tmpAddonId, _tmpOwningIssueId, _tmpType, _tmpIconType, _tmpFilename, _tmpCustomKey, _tmpIsOffline, _tmpUrl, _tmpBytesOfAddon, _tmpDirectory, _tmpIsExternal, _tmpBlockId, _tmpBlockPageId, _tmpNewsItemId, _tmpNewItemOwnerId, _tmpFocusPointX, _tmpFocusPointY);
               } else {
                  // When step finds no row, the result is null rather than an exception, so
                  // callers must check for null.
                  _result = null;
               }

               return _result;
            } finally {
               // Closing here releases the prepared statement whether the branch returned a value
               // or threw.
               stmt.close();
            }
         }
         // Lists the ArticleTilesGroups of one sub-issue within an issue, sorted by position. An
         // empty list is returned when none match.
         case 1: {
            // ORDER BY position sets the order of the returned list. The loop only appends rows in
            // the order SQLite delivers them and never sorts them again.
            SQLiteStatement stmt = db.prepare("SELECT * FROM ArticleTilesGroup WHERE subIssueId=? AND owningIssueId=? ORDER BY position");

            try {
               // In this query itemId is compared with subIssueId, not with an id column of the
               // group.
               String _argItemId = this.itemId;
               if (_argItemId == null) {
                  stmt.bindNull(1);
               } else {
                  stmt.bindText(1, _argItemId);
               }

               // issueId restricts the groups to those whose owningIssueId matches.
               String _argIssueId = this.issueId;
               if (_argIssueId == null) {
                  stmt.bindNull(2);
               } else {
                  stmt.bindText(2, _argIssueId);
               }

               // Only four columns are mapped. Any other column that SELECT * returns is ignored.
               int _colName = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "name");
               int _colOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "owningIssueId");
               int _colSubIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "subIssueId");
               int _colPosition = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "position");
               // The list is created before stepping, so a query with no matching rows returns an
               // empty list and never null.
               List<ArticleTilesGroup> _result = new ArrayList<>();

               // Each call to step moves to the next row and returns false once the last row has
               // been read, which ends the loop. Each pass builds one group.
               while(stmt.step()) {
                  String _tmpName;
                  if (stmt.isNull(_colName)) {
                     _tmpName = null;
                  } else {
                     _tmpName = stmt.getText(_colName);
                  }

                  String _tmpOwningIssueId;
                  if (stmt.isNull(_colOwningIssueId)) {
                     _tmpOwningIssueId = null;
                  } else {
                     _tmpOwningIssueId = stmt.getText(_colOwningIssueId);
                  }

                  String _tmpSubIssueId;
                  if (stmt.isNull(_colSubIssueId)) {
                     _tmpSubIssueId = null;
                  } else {
                     _tmpSubIssueId = stmt.getText(_colSubIssueId);
                  }

                  // position is read into a primitive int with no null check, unlike the nullable
                  // text columns around it.
                  int _tmpPosition = (int)stmt.getLong(_colPosition);
                  // Name, owning issue, sub-issue and position are passed in the order of the
                  // ArticleTilesGroup constructor.
                  ArticleTilesGroup _item = new ArticleTilesGroup(_tmpName, _tmpOwningIssueId, _tmpSubIssueId, _tmpPosition);
                  _result.add(_item);
               }

               // The returned list holds exactly one group per matching row, in position order.
               // For example, three rows with positions 2, 0 and 1 come back as 0, 1, 2.
               return _result;
            } finally {
               stmt.close();
            }
         }
         // Lists the ArticleTilesItems that have a given owning issue and name, sorted by
         // position.
         case 2: {
            // The placeholders here run owningIssueId first and name second. The itemId field
            // therefore supplies the issue id and the issueId field supplies the name, so a caller
            // building kind 2 must pass its strings in that order.
            SQLiteStatement stmt = db.prepare("SELECT * FROM ArticleTilesItem WHERE owningIssueId=? and name=? ORDER BY position");

            try {
               // First placeholder: owningIssueId in this query.
               String _argItemId = this.itemId;
               if (_argItemId == null) {
                  stmt.bindNull(1);
               } else {
                  stmt.bindText(1, _argItemId);
               }

               // Second placeholder: name in this query. A null here matches nothing and gives an
               // empty list.
               String _argIssueId = this.issueId;
               if (_argIssueId == null) {
                  stmt.bindNull(2);
               } else {
                  stmt.bindText(2, _argIssueId);
               }

               // The nine columns are looked up once and reused for every row in the loop.
               int _colNewsItemId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "newsItemId");
               int _colOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "owningIssueId");
               int _colName = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "name");
               int _colTextChars = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "textChars");
               int _colHasTitle = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "hasTitle");
               int _colImageCount = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "imageCount");
               int _colVideoCount = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "videoCount");
               int _colWebLinkCount = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "webLinkCount");
               int _colPosition = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "position");
               List<ArticleTilesItem> _result = new ArrayList<>();

               while(stmt.step()) {
                  String _tmpNewsItemId;
                  if (stmt.isNull(_colNewsItemId)) {
                     _tmpNewsItemId = null;
                  } else {
                     _tmpNewsItemId = stmt.getText(_colNewsItemId);
                  }

                  String _tmpOwningIssueId;
                  if (stmt.isNull(_colOwningIssueId)) {
                     _tmpOwningIssueId = null;
                  } else {
                     _tmpOwningIssueId = stmt.getText(_colOwningIssueId);
                  }

                  String _tmpName;
                  if (stmt.isNull(_colName)) {
                     _tmpName = null;
                  } else {
                     _tmpName = stmt.getText(_colName);
                  }

                  // textChars is nullable, so a missing count arrives as null rather than 0.
                  Integer _tmpTextChars;
                  if (stmt.isNull(_colTextChars)) {
                     _tmpTextChars = null;
                  } else {
                     _tmpTextChars = (int)stmt.getLong(_colTextChars);
                  }

                  // hasTitle follows the three-state mapping: NULL gives null, 0 gives false, and
                  // any other integer gives true.
                  Integer _tmpHasTitleValue;
                  if (stmt.isNull(_colHasTitle)) {
                     _tmpHasTitleValue = null;
                  } else {
                     _tmpHasTitleValue = (int)stmt.getLong(_colHasTitle);
                  }

                  Boolean _tmpHasTitle;
                  if (_tmpHasTitleValue == null) {
                     _tmpHasTitle = null;
                  } else {
                     _tmpHasTitle = _tmpHasTitleValue != 0;
                  }

                  // imageCount, videoCount and webLinkCount are each nullable and narrowed to int.
                  // A NULL count reaches ArticleTilesItem as null, not as zero.
                  Integer _tmpImageCount;
                  if (stmt.isNull(_colImageCount)) {
                     _tmpImageCount = null;
                  } else {
                     _tmpImageCount = (int)stmt.getLong(_colImageCount);
                  }

                  Integer _tmpVideoCount;
                  if (stmt.isNull(_colVideoCount)) {
                     _tmpVideoCount = null;
                  } else {
                     _tmpVideoCount = (int)stmt.getLong(_colVideoCount);
                  }

                  Integer _tmpWebLinkCount;
                  if (stmt.isNull(_colWebLinkCount)) {
                     _tmpWebLinkCount = null;
                  } else {
                     _tmpWebLinkCount = (int)stmt.getLong(_colWebLinkCount);
                  }

                  // position is read as a primitive int, and it is the same column the ORDER BY
                  // sorts on.
                  int _tmpPosition = (int)stmt.getLong(_colPosition);
                  // The nine values are passed in the order of the ArticleTilesItem constructor.
                  // Reordering the locals without reordering this call would mix up the three
                  // counts silently.
                  ArticleTilesItem _item = new ArticleTilesItem(_tmpNewsItemId, _tmpOwningIssueId, _tmpName, _tmpTextChars, _tmpHasTitle, _tmpImageCount, _tmpVideoCount, _tmpWebLinkCount, _tmpPosition);
                  _result.add(_item);
               }

               // Items come back in ascending position. Rows with equal position have no fixed
               // relative order.
               return _result;
            } finally {
               stmt.close();
            }
         }
         // Lists the Blocks on one page of an issue. itemId is compared with pageId. The query has
         // no ORDER BY, so the list order is whatever order SQLite yields.
         case 3: {
            // The two placeholders are pageId and owningIssueId. A null for either one yields an
            // empty list.
            SQLiteStatement stmt = db.prepare("SELECT * FROM Block WHERE pageId=? AND owningIssueId=?");

            try {
               String _argItemId = this.itemId;
               if (_argItemId == null) {
                  stmt.bindNull(1);
               } else {
                  stmt.bindText(1, _argItemId);
               }

               String _argIssueId = this.issueId;
               if (_argIssueId == null) {
                  stmt.bindNull(2);
               } else {
                  stmt.bindText(2, _argIssueId);
               }

               // Block's id is text, unlike AddOn's integer id, so it goes through the same null
               // check as the other string columns.
               int _colId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "id");
               int _colPageId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "pageId");
               int _colOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "owningIssueId");
               int _colType = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "type");
               int _colCoords = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "coords");
               int _colIsFirstBlock = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isFirstBlock");
               int _colAssignedNewsItem = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "assignedNewsItem");
               int _colPolygonSides = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "polygonSides");
               int _colBlockHeight = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "blockHeight");
               int _colBlockTopLeftX = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "blockTopLeftX");
               int _colBlockTopLeftY = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "blockTopLeftY");
               int _colBlockBottomRightX = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "blockBottomRightX");
               int _colBlockBottomRightY = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "blockBottomRightY");
               // The list starts empty, so a page with no blocks returns an empty list.
               List<Block> _result = new ArrayList<>();

               while(stmt.step()) {
                  String _tmpId;
                  if (stmt.isNull(_colId)) {
                     _tmpId = null;
                  } else {
                     _tmpId = stmt.getText(_colId);
                  }

                  String _tmpPageId;
                  if (stmt.isNull(_colPageId)) {
                     _tmpPageId = null;
                  } else {
                     _tmpPageId = stmt.getText(_colPageId);
                  }

                  String _tmpOwningIssueId;
                  if (stmt.isNull(_colOwningIssueId)) {
                     _tmpOwningIssueId = null;
                  } else {
                     _tmpOwningIssueId = stmt.getText(_colOwningIssueId);
                  }

                  String _tmpType;
                  if (stmt.isNull(_colType)) {
                     _tmpType = null;
                  } else {
                     _tmpType = stmt.getText(_colType);
                  }

                  // coords is passed on as raw text. Nothing here parses it.
                  String _tmpCoords;
                  if (stmt.isNull(_colCoords)) {
                     _tmpCoords = null;
                  } else {
                     _tmpCoords = stmt.getText(_colCoords);
                  }

                  // isFirstBlock is three-state: NULL gives null, 0 gives false, and any nonzero
                  // value gives true. Callers may therefore see null as well as false.
                  Integer _tmpIsFirstBlockValue;
                  if (stmt.isNull(_colIsFirstBlock)) {
                     _tmpIsFirstBlockValue = null;
                  } else {
                     _tmpIsFirstBlockValue = (int)stmt.getLong(_colIsFirstBlock);
                  }

                  Boolean _tmpIsFirstBlock;
                  if (_tmpIsFirstBlockValue == null) {
                     _tmpIsFirstBlock = null;
                  } else {
                     _tmpIsFirstBlock = _tmpIsFirstBlockValue != 0;
                  }

                  // assignedNewsItem is kept as a text reference, and it stays null when the block
                  // has no assignment.
                  String _tmpAssignedNewsItem;
                  if (stmt.isNull(_colAssignedNewsItem)) {
                     _tmpAssignedNewsItem = null;
                  } else {
                     _tmpAssignedNewsItem = stmt.getText(_colAssignedNewsItem);
                  }

                  // polygonSides is a nullable count narrowed to int.
                  Integer _tmpPolygonSides;
                  if (stmt.isNull(_colPolygonSides)) {
                     _tmpPolygonSides = null;
                  } else {
                     _tmpPolygonSides = (int)stmt.getLong(_colPolygonSides);
                  }

                  // Height and the two corner points are read as double and narrowed to Float. A
                  // corner at 10.5, 20.25 survives exactly, because both numbers are exact in
                  // binary; values such as 0.1 change slightly.
                  Float _tmpBlockHeight;
                  if (stmt.isNull(_colBlockHeight)) {
                     _tmpBlockHeight = null;
                  } else {
                     _tmpBlockHeight = (float)stmt.getDouble(_colBlockHeight);
                  }

                  Float _tmpBlockTopLeftX;
                  if (stmt.isNull(_colBlockTopLeftX)) {
                     _tmpBlockTopLeftX = null;
                  } else {
                     _tmpBlockTopLeftX = (float)stmt.getDouble(_colBlockTopLeftX);
                  }

                  Float _tmpBlockTopLeftY;
                  if (stmt.isNull(_colBlockTopLeftY)) {
                     _tmpBlockTopLeftY = null;
                  } else {
                     _tmpBlockTopLeftY = (float)stmt.getDouble(_colBlockTopLeftY);
                  }

                  Float _tmpBlockBottomRightX;
                  if (stmt.isNull(_colBlockBottomRightX)) {
                     _tmpBlockBottomRightX = null;
                  } else {
                     _tmpBlockBottomRightX = (float)stmt.getDouble(_colBlockBottomRightX);
                  }

                  Float _tmpBlockBottomRightY;
                  if (stmt.isNull(_colBlockBottomRightY)) {
                     _tmpBlockBottomRightY = null;
                  } else {
                     _tmpBlockBottomRightY = (float)stmt.getDouble(_colBlockBottomRightY);
                  }

                  // The thirteen values are passed in the order of the Block constructor, with the
                  // four corner coordinates last.
                  Block _item = new Block(_tmpId, _tmpPageId, _tmpOwningIssueId, _tmpType, _tmpCoords, _tmpIsFirstBlock, _tmpAssignedNewsItem, _tmpPolygonSides, _tmpBlockHeight, _tmpBlockTopLeftX, _tmpBlockTopLeftY, _tmpBlockBottomRightX, _tmpBlockBottomRightY);
                  _result.add(_item);
               }

               // One Block is returned for each matching row. A page with no blocks gives an empty
               // list.
               return _result;
            } finally {
               stmt.close();
            }
         }
         // Fetches one NewsItem by id within an issue, but only if its parsed-from-section-XML
         // flag equals 1. Otherwise the result is null.
         case 4: {
            // isParsedFromSectionXml=1 compares with the integer 1 exactly. A row holding 2 would
            // map to true below yet is not selected here, and a row holding NULL is never
            // selected.
            SQLiteStatement stmt = db.prepare("SELECT * FROM NewsItem WHERE id=? AND isParsedFromSectionXml=1 AND owningIssueId=?");

            try {
               // itemId is compared with the NewsItem id here.
               String _argItemId = this.itemId;
               if (_argItemId == null) {
                  stmt.bindNull(1);
               } else {
                  stmt.bindText(1, _argItemId);
               }

               // issueId fills the second placeholder, which follows the fixed flag test, and is
               // compared with owningIssueId.
               String _argIssueId = this.issueId;
               if (_argIssueId == null) {
                  stmt.bindNull(2);
               } else {
                  stmt.bindText(2, _argIssueId);
               }

               // Nineteen columns are resolved by name. The NewsItem mapping in kinds 5 and 6 uses
               // the same list, so a schema change affects all three.
               int _colId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "id");
               int _colOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "owningIssueId");
               int _colOwnerId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "ownerId");
               int _colToolbartag = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "toolbartag");
               int _colCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "customKey");
               int _colHtml = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "html");
               int _colMail = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "mail");
               int _colText = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "text");
               int _colTitle = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "title");
               int _colSharinglink = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "sharinglink");
               int _colPageNumber = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "pageNumber");
               int _colLead = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "lead");
               int _colLevel = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "level");
               int _colDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "directory");
               int _colIsBookmarked = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isBookmarked");
               int _colTextChars = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "textChars");
               int _colSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "sectionId");
               int _colPageId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "pageId");
               int _colIsParsedFromSectionXml = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isParsedFromSectionXml");
               // _result ends up holding either the first qualifying NewsItem or null.
               NewsItem _result;
               // Only the first row is read. Any further row with the same id and issue is
               // ignored.
               if (stmt.step()) {
                  String _tmpId;
                  if (stmt.isNull(_colId)) {
                     _tmpId = null;
                  } else {
                     _tmpId = stmt.getText(_colId);
                  }

                  String _tmpOwningIssueId;
                  if (stmt.isNull(_colOwningIssueId)) {
                     _tmpOwningIssueId = null;
                  } else {
                     _tmpOwningIssueId = stmt.getText(_colOwningIssueId);
                  }

                  String _tmpOwnerId;
                  if (stmt.isNull(_colOwnerId)) {
                     _tmpOwnerId = null;
                  } else {
                     _tmpOwnerId = stmt.getText(_colOwnerId);
                  }

                  String _tmpToolbartag;
                  if (stmt.isNull(_colToolbartag)) {
                     _tmpToolbartag = null;
                  } else {
                     _tmpToolbartag = stmt.getText(_colToolbartag);
                  }

                  String _tmpCustomKey;
                  if (stmt.isNull(_colCustomKey)) {
                     _tmpCustomKey = null;
                  } else {
                     _tmpCustomKey = stmt.getText(_colCustomKey);
                  }

                  String _tmpHtml;
                  if (stmt.isNull(_colHtml)) {
                     _tmpHtml = null;
                  } else {
                     _tmpHtml = stmt.getText(_colHtml);
                  }

                  String _tmpMail;
                  if (stmt.isNull(_colMail)) {
                     _tmpMail = null;
                  } else {
                     _tmpMail = stmt.getText(_colMail);
                  }

                  String _tmpText;
                  if (stmt.isNull(_colText)) {
                     _tmpText = null;
                  } else {
                     _tmpText = stmt.getText(_colText);
                  }

                  String _tmpTitle;
                  if (stmt.isNull(_colTitle)) {
                     _tmpTitle = null;
                  } else {
                     _tmpTitle = stmt.getText(_colTitle);
                  }

                  String _tmpSharinglink;
                  if (stmt.isNull(_colSharinglink)) {
                     _tmpSharinglink = null;
                  } else {
                     _tmpSharinglink = stmt.getText(_colSharinglink);
                  }

                  // pageNumber is read as text rather than as a number, so it reaches NewsItem as
                  // a String.
                  String _tmpPageNumber;
                  if (stmt.isNull(_colPageNumber)) {
                     _tmpPageNumber = null;
                  } else {
                     _tmpPageNumber = stmt.getText(_colPageNumber);
                  }

                  String _tmpLead;
                  if (stmt.isNull(_colLead)) {
                     _tmpLead = null;
                  } else {
                     _tmpLead = stmt.getText(_colLead);
                  }

                  // level is a nullable integer narrowed to int.
                  Integer _tmpLevel;
                  if (stmt.isNull(_colLevel)) {
                     _tmpLevel = null;
                  } else {
                     _tmpLevel = (int)stmt.getLong(_colLevel);
                  }

                  String _tmpDirectory;
                  if (stmt.isNull(_colDirectory)) {
                     _tmpDirectory = null;
                  } else {
                     _tmpDirectory = stmt.getText(_colDirectory);
                  }

                  // isBookmarked has no isNull check and ends up as a primitive boolean. Any
                  // nonzero value gives true and 0 gives false. A NULL goes through SQLite's
                  // conversion of NULL to integer, which is 0, so it gives false.
                  boolean _tmpIsBookmarked;
                  if ((int)stmt.getLong(_colIsBookmarked) != 0) {
                     _tmpIsBookmarked = true;
                  } else {
                     _tmpIsBookmarked = false;
                  }

                  Integer _tmpTextChars;
                  if (stmt.isNull(_colTextChars)) {
                     _tmpTextChars = null;
                  } else {
                     _tmpTextChars = (int)stmt.getLong(_colTextChars);
                  }

                  String _tmpSectionId;
                  if (stmt.isNull(_colSectionId)) {
                     _tmpSectionId = null;
                  } else {
                     _tmpSectionId = stmt.getText(_colSectionId);
                  }

                  String _tmpPageId;
                  if (stmt.isNull(_colPageId)) {
                     _tmpPageId = null;
                  } else {
                     _tmpPageId = stmt.getText(_colPageId);
                  }

                  // Given the WHERE clause, every row that reaches this point holds a value equal
                  // to 1. In this branch, therefore, the flag always maps to true.
                  Integer _tmpIsParsedFromSectionXmlValue;
                  if (stmt.isNull(_colIsParsedFromSectionXml)) {
                     _tmpIsParsedFromSectionXmlValue = null;
                  } else {
                     _tmpIsParsedFromSectionXmlValue = (int)stmt.getLong(_colIsParsedFromSectionXml);
                  }

                  Boolean _tmpIsParsedFromSectionXml;
                  if (_tmpIsParsedFromSectionXmlValue == null) {
                     _tmpIsParsedFromSectionXml = null;
                  } else {
                     _tmpIsParsedFromSectionXml = _tmpIsParsedFromSectionXmlValue != 0;
                  }

                  // All nineteen values are passed in the order of the NewsItem constructor, with
                  // isBookmarked as a plain boolean among the boxed types.
                  _result = new NewsItem(_tmpId, _tmpOwningIssueId, _tmpOwnerId, _tmpToolbartag, _tmpCustomKey, _tmpHtml, _tmpMail, _tmpText, _tmpTitle, _tmpSharinglink, _tmpPageNumber, _tmpLead, _tmpLevel, _tmpDirectory, _tmpIsBookmarked, _tmpTextChars, _tmpSectionId, _tmpPageId, _tmpIsParsedFromSectionXml);
               } else {
                  // The result is null when the id is absent from the issue or the flag is not 1;
                  // the caller cannot tell these two cases apart.
                  _result = null;
               }

               return _result;
            } finally {
               // The statement is closed on every exit path from this branch.
               stmt.close();
            }
         }
         // Lists every NewsItem of one section within an issue. Unlike kind 4, there is no filter
         // on the parsed flag.
         case 5: {
            // itemId is compared with sectionId and issueId with owningIssueId. The result has no
            // ORDER BY.
            SQLiteStatement stmt = db.prepare("SELECT * FROM NewsItem WHERE sectionId=? AND owningIssueId=?");

            try {
               // sectionId takes the first placeholder. A null section id returns an empty list.
               String _argItemId = this.itemId;
               if (_argItemId == null) {
                  stmt.bindNull(1);
               } else {
                  stmt.bindText(1, _argItemId);
               }

               String _argIssueId = this.issueId;
               if (_argIssueId == null) {
                  stmt.bindNull(2);
               } else {
                  stmt.bindText(2, _argIssueId);
               }

               // These are the same nineteen columns as in kind 4, resolved once for the whole
               // loop.
               int _colId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "id");
               int _colOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "owningIssueId");
               int _colOwnerId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "ownerId");
               int _colToolbartag = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "toolbartag");
               int _colCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "customKey");
               int _colHtml = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "html");
               int _colMail = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "mail");
               int _colText = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "text");
               int _colTitle = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "title");
               int _colSharinglink = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "sharinglink");
               int _colPageNumber = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "pageNumber");
               int _colLead = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "lead");
               int _colLevel = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "level");
               int _colDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "directory");
               int _colIsBookmarked = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isBookmarked");
               int _colTextChars = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "textChars");
               int _colSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "sectionId");
               int _colPageId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "pageId");
               int _colIsParsedFromSectionXml = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isParsedFromSectionXml");
               // The list starts empty, so a section with no items returns an empty list.
               List<NewsItem> _result = new ArrayList<>();

               // One NewsItem is built and appended for each row that step delivers.
               while(stmt.step()) {
                  String _tmpId;
                  if (stmt.isNull(_colId)) {
                     _tmpId = null;
                  } else {
                     _tmpId = stmt.getText(_colId);
                  }

                  String _tmpOwningIssueId;
                  if (stmt.isNull(_colOwningIssueId)) {
                     _tmpOwningIssueId = null;
                  } else {
                     _tmpOwningIssueId = stmt.getText(_colOwningIssueId);
                  }

                  String _tmpOwnerId;
                  if (stmt.isNull(_colOwnerId)) {
                     _tmpOwnerId = null;
                  } else {
                     _tmpOwnerId = stmt.getText(_colOwnerId);
                  }

                  String _tmpToolbartag;
                  if (stmt.isNull(_colToolbartag)) {
                     _tmpToolbartag = null;
                  } else {
                     _tmpToolbartag = stmt.getText(_colToolbartag);
                  }

                  String _tmpCustomKey;
                  if (stmt.isNull(_colCustomKey)) {
                     _tmpCustomKey = null;
                  } else {
                     _tmpCustomKey = stmt.getText(_colCustomKey);
                  }

                  String _tmpHtml;
                  if (stmt.isNull(_colHtml)) {
                     _tmpHtml = null;
                  } else {
                     _tmpHtml = stmt.getText(_colHtml);
                  }

                  String _tmpMail;
                  if (stmt.isNull(_colMail)) {
                     _tmpMail = null;
                  } else {
                     _tmpMail = stmt.getText(_colMail);
                  }

                  String _tmpText;
                  if (stmt.isNull(_colText)) {
                     _tmpText = null;
                  } else {
                     _tmpText = stmt.getText(_colText);
                  }

                  String _tmpTitle;
                  if (stmt.isNull(_colTitle)) {
                     _tmpTitle = null;
                  } else {
                     _tmpTitle = stmt.getText(_colTitle);
                  }

                  String _tmpSharinglink;
                  if (stmt.isNull(_colSharinglink)) {
                     _tmpSharinglink = null;
                  } else {
                     _tmpSharinglink = stmt.getText(_colSharinglink);
                  }

                  String _tmpPageNumber;
                  if (stmt.isNull(_colPageNumber)) {
                     _tmpPageNumber = null;
                  } else {
                     _tmpPageNumber = stmt.getText(_colPageNumber);
                  }

                  String _tmpLead;
                  if (stmt.isNull(_colLead)) {
                     _tmpLead = null;
                  } else {
                     _tmpLead = stmt.getText(_colLead);
                  }

                  Integer _tmpLevel;
                  if (stmt.isNull(_colLevel)) {
                     _tmpLevel = null;
                  } else {
                     _tmpLevel = (int)stmt.getLong(_colLevel);
                  }

                  String _tmpDirectory;
                  if (stmt.isNull(_colDirectory)) {
                     _tmpDirectory = null;
                  } else {
                     _tmpDirectory = stmt.getText(_colDirectory);
                  }

                  // As in kind 4, a NULL bookmark flag reads as 0 and so gives false.
                  boolean _tmpIsBookmarked;
                  if ((int)stmt.getLong(_colIsBookmarked) != 0) {
                     _tmpIsBookmarked = true;
                  } else {
                     _tmpIsBookmarked = false;
                  }

                  Integer _tmpTextChars;
                  if (stmt.isNull(_colTextChars)) {
                     _tmpTextChars = null;
                  } else {
                     _tmpTextChars = (int)stmt.getLong(_colTextChars);
                  }

                  String _tmpSectionId;
                  if (stmt.isNull(_colSectionId)) {
                     _tmpSectionId = null;
                  } else {
                     _tmpSectionId = stmt.getText(_colSectionId);
                  }

                  String _tmpPageId;
                  if (stmt.isNull(_colPageId)) {
                     _tmpPageId = null;
                  } else {
                     _tmpPageId = stmt.getText(_colPageId);
                  }

                  // Because this query does not filter on the flag, all three outcomes occur here:
                  // NULL gives null, 0 gives false, and nonzero gives true.
                  Integer _tmpIsParsedFromSectionXmlValue;
                  if (stmt.isNull(_colIsParsedFromSectionXml)) {
                     _tmpIsParsedFromSectionXmlValue = null;
                  } else {
                     _tmpIsParsedFromSectionXmlValue = (int)stmt.getLong(_colIsParsedFromSectionXml);
                  }

                  Boolean _tmpIsParsedFromSectionXml;
                  if (_tmpIsParsedFromSectionXmlValue == null) {
                     _tmpIsParsedFromSectionXml = null;
                  } else {
                     _tmpIsParsedFromSectionXml = _tmpIsParsedFromSectionXmlValue != 0;
                  }

                  // The constructor order is the same as in kinds 4 and 6.
                  NewsItem _item = new NewsItem(_tmpId, _tmpOwningIssueId, _tmpOwnerId, _tmpToolbartag, _tmpCustomKey, _tmpHtml, _tmpMail, _tmpText, _tmpTitle, _tmpSharinglink, _tmpPageNumber, _tmpLead, _tmpLevel, _tmpDirectory, _tmpIsBookmarked, _tmpTextChars, _tmpSectionId, _tmpPageId, _tmpIsParsedFromSectionXml);
                  _result.add(_item);
               }

               // The result holds all items of the section, including ones whose parsed flag is 0
               // or NULL.
               return _result;
            } finally {
               stmt.close();
            }
         }
         // Lists the NewsItems whose ownerId equals itemId within an issue. The row mapping is the
         // same as in kinds 4 and 5, so a column change in NewsItem has to be made in all three
         // places.
         case 6: {
            // There is no ORDER BY, so the order of the owned items is not fixed.
            SQLiteStatement stmt = db.prepare("SELECT * FROM NewsItem WHERE ownerId=? AND owningIssueId=?");

            try {
               // itemId is compared with ownerId here.
               String _argItemId = this.itemId;
               if (_argItemId == null) {
                  stmt.bindNull(1);
               } else {
                  stmt.bindText(1, _argItemId);
               }

               String _argIssueId = this.issueId;
               if (_argIssueId == null) {
                  stmt.bindNull(2);
               } else {
                  stmt.bindText(2, _argIssueId);
               }

               // The column lookups are repeated for this statement because the indexes belong to
               // each prepared result.
               int _colId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "id");
               int _colOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "owningIssueId");
               int _colOwnerId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "ownerId");
               int _colToolbartag = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "toolbartag");
               int _colCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "customKey");
               int _colHtml = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "html");
               int _colMail = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "mail");
               int _colText = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "text");
               int _colTitle = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "title");
               int _colSharinglink = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "sharinglink");
               int _colPageNumber = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "pageNumber");
               int _colLead = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "lead");
               int _colLevel = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "level");
               int _colDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "directory");
               int _colIsBookmarked = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isBookmarked");
               int _colTextChars = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "textChars");
               int _colSectionId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "sectionId");
               int _colPageId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "pageId");
               int _colIsParsedFromSectionXml = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isParsedFromSectionXml");
               // An owner with no items yields an empty list.
               List<NewsItem> _result = new ArrayList<>();

               // The loop ends when step reports that no rows remain.
               while(stmt.step()) {
                  String _tmpId;
                  if (stmt.isNull(_colId)) {
                     _tmpId = null;
                  } else {
                     _tmpId = stmt.getText(_colId);
                  }

                  String _tmpOwningIssueId;
                  if (stmt.isNull(_colOwningIssueId)) {
                     _tmpOwningIssueId = null;
                  } else {
                     _tmpOwningIssueId = stmt.getText(_colOwningIssueId);
                  }

                  String _tmpOwnerId;
                  if (stmt.isNull(_colOwnerId)) {
                     _tmpOwnerId = null;
                  } else {
                     _tmpOwnerId = stmt.getText(_colOwnerId);
                  }

                  String _tmpToolbartag;
                  if (stmt.isNull(_colToolbartag)) {
                     _tmpToolbartag = null;
                  } else {
                     _tmpToolbartag = stmt.getText(_colToolbartag);
                  }

                  String _tmpCustomKey;
                  if (stmt.isNull(_colCustomKey)) {
                     _tmpCustomKey = null;
                  } else {
                     _tmpCustomKey = stmt.getText(_colCustomKey);
                  }

                  String _tmpHtml;
                  if (stmt.isNull(_colHtml)) {
                     _tmpHtml = null;
                  } else {
                     _tmpHtml = stmt.getText(_colHtml);
                  }

                  String _tmpMail;
                  if (stmt.isNull(_colMail)) {
                     _tmpMail = null;
                  } else {
                     _tmpMail = stmt.getText(_colMail);
                  }

                  String _tmpText;
                  if (stmt.isNull(_colText)) {
                     _tmpText = null;
                  } else {
                     _tmpText = stmt.getText(_colText);
                  }

                  String _tmpTitle;
                  if (stmt.isNull(_colTitle)) {
                     _tmpTitle = null;
                  } else {
                     _tmpTitle = stmt.getText(_colTitle);
                  }

                  String _tmpSharinglink;
                  if (stmt.isNull(_colSharinglink)) {
                     _tmpSharinglink = null;
                  } else {
                     _tmpSharinglink = stmt.getText(_colSharinglink);
                  }

                  String _tmpPageNumber;
                  if (stmt.isNull(_colPageNumber)) {
                     _tmpPageNumber = null;
                  } else {
                     _tmpPageNumber = stmt.getText(_colPageNumber);
                  }

                  String _tmpLead;
                  if (stmt.isNull(_colLead)) {
                     _tmpLead = null;
                  } else {
                     _tmpLead = stmt.getText(_colLead);
                  }

                  // level stays null when the column is NULL.
                  Integer _tmpLevel;
                  if (stmt.isNull(_colLevel)) {
                     _tmpLevel = null;
                  } else {
                     _tmpLevel = (int)stmt.getLong(_colLevel);
                  }

                  String _tmpDirectory;
                  if (stmt.isNull(_colDirectory)) {
                     _tmpDirectory = null;
                  } else {
                     _tmpDirectory = stmt.getText(_colDirectory);
                  }

                  // The bookmark flag is read as a plain integer, and nonzero means true.
                  boolean _tmpIsBookmarked;
                  if ((int)stmt.getLong(_colIsBookmarked) != 0) {
                     _tmpIsBookmarked = true;
                  } else {
                     _tmpIsBookmarked = false;
                  }

                  Integer _tmpTextChars;
                  if (stmt.isNull(_colTextChars)) {
                     _tmpTextChars = null;
                  } else {
                     _tmpTextChars = (int)stmt.getLong(_colTextChars);
                  }

                  String _tmpSectionId;
                  if (stmt.isNull(_colSectionId)) {
                     _tmpSectionId = null;
                  } else {
                     _tmpSectionId = stmt.getText(_colSectionId);
                  }

                  String _tmpPageId;
                  if (stmt.isNull(_colPageId)) {
                     _tmpPageId = null;
                  } else {
                     _tmpPageId = stmt.getText(_colPageId);
                  }

                  // The parsed flag keeps all three states, because this query does not filter on
                  // it.
                  Integer _tmpIsParsedFromSectionXmlValue;
                  if (stmt.isNull(_colIsParsedFromSectionXml)) {
                     _tmpIsParsedFromSectionXmlValue = null;
                  } else {
                     _tmpIsParsedFromSectionXmlValue = (int)stmt.getLong(_colIsParsedFromSectionXml);
                  }

                  Boolean _tmpIsParsedFromSectionXml;
                  if (_tmpIsParsedFromSectionXmlValue == null) {
                     _tmpIsParsedFromSectionXml = null;
                  } else {
                     _tmpIsParsedFromSectionXml = _tmpIsParsedFromSectionXmlValue != 0;
                  }

                  // Each row becomes one NewsItem, built with the same argument order as the other
                  // NewsItem kinds.
                  NewsItem _item = new NewsItem(_tmpId, _tmpOwningIssueId, _tmpOwnerId, _tmpToolbartag, _tmpCustomKey, _tmpHtml, _tmpMail, _tmpText, _tmpTitle, _tmpSharinglink, _tmpPageNumber, _tmpLead, _tmpLevel, _tmpDirectory, _tmpIsBookmarked, _tmpTextChars, _tmpSectionId, _tmpPageId, _tmpIsParsedFromSectionXml);
                  _result.add(_item);
               }

               // Returns every matching item in the order SQLite delivered them.
               return _result;
            } finally {
               stmt.close();
            }
         }
         // Fetches one row of the Page table for a sub-issue and maps it into an AudioTag. The
         // result is null if the sub-issue has no pages.
         case 7: {
            // LIMIT 1 with no ORDER BY leaves SQLite free to choose which matching page is
            // returned. Kind 10 selects a page by its id instead.
            SQLiteStatement stmt = db.prepare("SELECT * FROM Page WHERE subIssueId=? AND owningIssueId=? LIMIT 1");

            try {
               // itemId is compared with subIssueId here.
               String _argItemId = this.itemId;
               if (_argItemId == null) {
                  stmt.bindNull(1);
               } else {
                  stmt.bindText(1, _argItemId);
               }

               String _argIssueId = this.issueId;
               if (_argIssueId == null) {
                  stmt.bindNull(2);
               } else {
                  stmt.bindText(2, _argIssueId);
               }

               // Eighteen Page columns are resolved by name. Kinds 9 and 10 map the same list into
               // AudioTag.
               int _colId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "id");
               int _colOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "owningIssueId");
               int _colNumber = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "number");
               int _colChapter = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "chapter");
               int _colPageXml = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "pageXml");
               int _colIsAdPage = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isAdPage");
               int _colIsDoublePage = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isDoublePage");
               int _colUrlOfPageZip = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "urlOfPageZip");
               int _colBytesOfPageZip = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "bytesOfPageZip");
               int _colThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "thumbnail");
               int _colWidth = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "width");
               int _colHeight = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "height");
               int _colPdf = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "pdf");
               int _colPopover = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "popover");
               int _colDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "directory");
               int _colIsComplete = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isComplete");
               int _colCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "customKey");
               int _colSubIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "subIssueId");
               // _result becomes an AudioTag built from the chosen page, or null.
               AudioTag _result;
               // LIMIT 1 means step can produce at most one row here.
               if (stmt.step()) {
                  String _tmpId;
                  if (stmt.isNull(_colId)) {
                     _tmpId = null;
                  } else {
                     _tmpId = stmt.getText(_colId);
                  }

                  String _tmpOwningIssueId;
                  if (stmt.isNull(_colOwningIssueId)) {
                     _tmpOwningIssueId = null;
                  } else {
                     _tmpOwningIssueId = stmt.getText(_colOwningIssueId);
                  }

                  // number and chapter are text columns and are read as Strings.
                  String _tmpNumber;
                  if (stmt.isNull(_colNumber)) {
                     _tmpNumber = null;
                  } else {
                     _tmpNumber = stmt.getText(_colNumber);
                  }

                  String _tmpChapter;
                  if (stmt.isNull(_colChapter)) {
                     _tmpChapter = null;
                  } else {
                     _tmpChapter = stmt.getText(_colChapter);
                  }

                  String _tmpPageXml;
                  if (stmt.isNull(_colPageXml)) {
                     _tmpPageXml = null;
                  } else {
                     _tmpPageXml = stmt.getText(_colPageXml);
                  }

                  // isAdPage is three-state: NULL gives null, 0 gives false, and any other value
                  // gives true.
                  Integer _tmpIsAdPageValue;
                  if (stmt.isNull(_colIsAdPage)) {
                     _tmpIsAdPageValue = null;
                  } else {
                     _tmpIsAdPageValue = (int)stmt.getLong(_colIsAdPage);
                  }

                  Boolean _tmpIsAdPage;
                  if (_tmpIsAdPageValue == null) {
                     _tmpIsAdPage = null;
                  } else {
                     _tmpIsAdPage = _tmpIsAdPageValue != 0;
                  }

                  // isDoublePage uses the same three-state mapping.
                  Integer _tmpIsDoublePageValue;
                  if (stmt.isNull(_colIsDoublePage)) {
                     _tmpIsDoublePageValue = null;
                  } else {
                     _tmpIsDoublePageValue = (int)stmt.getLong(_colIsDoublePage);
                  }

                  Boolean _tmpIsDoublePage;
                  if (_tmpIsDoublePageValue == null) {
                     _tmpIsDoublePage = null;
                  } else {
                     _tmpIsDoublePage = _tmpIsDoublePageValue != 0;
                  }

                  String _tmpUrlOfPageZip;
                  if (stmt.isNull(_colUrlOfPageZip)) {
                     _tmpUrlOfPageZip = null;
                  } else {
                     _tmpUrlOfPageZip = stmt.getText(_colUrlOfPageZip);
                  }

                  // bytesOfPageZip is read into a primitive int with no null check and narrowed
                  // from long. A size of 2147483648 bytes would wrap to -2147483648.
                  int _tmpBytesOfPageZip = (int)stmt.getLong(_colBytesOfPageZip);
                  String _tmpThumbnail;
                  if (stmt.isNull(_colThumbnail)) {
                     _tmpThumbnail = null;
                  } else {
                     _tmpThumbnail = stmt.getText(_colThumbnail);
                  }

                  // Width and height are kept as Double with full precision, unlike the Float
                  // coordinates of AddOn and Block.
                  Double _tmpWidth;
                  if (stmt.isNull(_colWidth)) {
                     _tmpWidth = null;
                  } else {
                     _tmpWidth = stmt.getDouble(_colWidth);
                  }

                  Double _tmpHeight;
                  if (stmt.isNull(_colHeight)) {
                     _tmpHeight = null;
                  } else {
                     _tmpHeight = stmt.getDouble(_colHeight);
                  }

                  String _tmpPdf;
                  if (stmt.isNull(_colPdf)) {
                     _tmpPdf = null;
                  } else {
                     _tmpPdf = stmt.getText(_colPdf);
                  }

                  String _tmpPopover;
                  if (stmt.isNull(_colPopover)) {
                     _tmpPopover = null;
                  } else {
                     _tmpPopover = stmt.getText(_colPopover);
                  }

                  String _tmpDirectory;
                  if (stmt.isNull(_colDirectory)) {
                     _tmpDirectory = null;
                  } else {
                     _tmpDirectory = stmt.getText(_colDirectory);
                  }

                  // isComplete is a primitive boolean here: nonzero gives true and 0 gives false,
                  // with no null state.
                  boolean _tmpIsComplete;
                  if ((int)stmt.getLong(_colIsComplete) != 0) {
                     _tmpIsComplete = true;
                  } else {
                     _tmpIsComplete = false;
                  }

                  String _tmpCustomKey;
                  if (stmt.isNull(_colCustomKey)) {
                     _tmpCustomKey = null;
                  } else {
                     _tmpCustomKey = stmt.getText(_colCustomKey);
                  }

                  String _tmpSubIssueId;
                  if (stmt.isNull(_colSubIssueId)) {
                     _tmpSubIssueId = null;
                  } else {
                     _tmpSubIssueId = stmt.getText(_colSubIssueId);
                  }

                  // The eighteen values are passed in the order of the AudioTag constructor,
                  // ending with customKey and subIssueId.
                  _result = new AudioTag(_tmpId, _tmpOwningIssueId, _tmpNumber, _tmpChapter, _tmpPageXml, _tmpIsAdPage, _tmpIsDoublePage, _tmpUrlOfPageZip, _tmpBytesOfPageZip, _tmpThumbnail, _tmpWidth, _tmpHeight, _tmpPdf, _tmpPopover, _tmpDirectory, _tmpIsComplete, _tmpCustomKey, _tmpSubIssueId);
               } else {
                  // A sub-issue with no pages produces null.
                  _result = null;
               }

               return _result;
            } finally {
               // The statement is closed after the single step, whether or not a row was found.
               stmt.close();
            }
         }
         // Counts the pages of one sub-issue within an issue and returns the count as a Long.
         case 8: {
            // COUNT(*) without GROUP BY always yields exactly one row. A sub-issue with no pages
            // therefore gives 0, not null.
            SQLiteStatement stmt = db.prepare("SELECT COUNT(*) FROM Page WHERE subIssueId=? AND owningIssueId=?");

            try {
               // subIssueId takes the first placeholder. A null id counts no rows and gives 0.
               String _argItemId = this.itemId;
               if (_argItemId == null) {
                  stmt.bindNull(1);
               } else {
                  stmt.bindText(1, _argItemId);
               }

               String _argIssueId = this.issueId;
               if (_argIssueId == null) {
                  stmt.bindNull(2);
               } else {
                  stmt.bindText(2, _argIssueId);
               }

               // _result starts as null and is set only when a row exists and its column 0 is not
               // NULL.
               Long _result = null;
               // Column 0 is read by position, because the query returns a single unnamed column
               // and so no name lookup is needed.
               if (stmt.step() && !stmt.isNull(0)) {
                  // getLong keeps the full 64-bit count, without the int narrowing used elsewhere
                  // in this class.
                  _result = stmt.getLong(0);
               }

               // In practice this is a non-null Long, such as 0 for an empty sub-issue or 24 for
               // one with 24 pages.
               return _result;
            } finally {
               stmt.close();
            }
         }
         // Lists every page of a sub-issue within an issue as AudioTags. The mapping is the same
         // as in kinds 7 and 10, but it covers all rows and has no ORDER BY.
         case 9: {
            // This is the same filter as the count in kind 8, so the size of this list equals the
            // count kind 8 returns for the same two ids.
            SQLiteStatement stmt = db.prepare("SELECT * FROM Page WHERE subIssueId=? AND owningIssueId=?");

            try {
               // itemId is compared with subIssueId.
               String _argItemId = this.itemId;
               if (_argItemId == null) {
                  stmt.bindNull(1);
               } else {
                  stmt.bindText(1, _argItemId);
               }

               String _argIssueId = this.issueId;
               if (_argIssueId == null) {
                  stmt.bindNull(2);
               } else {
                  stmt.bindText(2, _argIssueId);
               }

               // The page columns are resolved once before the loop and reused for every row.
               int _colId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "id");
               int _colOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "owningIssueId");
               int _colNumber = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "number");
               int _colChapter = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "chapter");
               int _colPageXml = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "pageXml");
               int _colIsAdPage = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isAdPage");
               int _colIsDoublePage = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isDoublePage");
               int _colUrlOfPageZip = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "urlOfPageZip");
               int _colBytesOfPageZip = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "bytesOfPageZip");
               int _colThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "thumbnail");
               int _colWidth = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "width");
               int _colHeight = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "height");
               int _colPdf = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "pdf");
               int _colPopover = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "popover");
               int _colDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "directory");
               int _colIsComplete = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isComplete");
               int _colCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "customKey");
               int _colSubIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "subIssueId");
               // The list starts empty, so a sub-issue without pages returns an empty list.
               List<AudioTag> _result = new ArrayList<>();

               // Each pass maps one page row into one AudioTag.
               while(stmt.step()) {
                  String _tmpId;
                  if (stmt.isNull(_colId)) {
                     _tmpId = null;
                  } else {
                     _tmpId = stmt.getText(_colId);
                  }

                  String _tmpOwningIssueId;
                  if (stmt.isNull(_colOwningIssueId)) {
                     _tmpOwningIssueId = null;
                  } else {
                     _tmpOwningIssueId = stmt.getText(_colOwningIssueId);
                  }

                  String _tmpNumber;
                  if (stmt.isNull(_colNumber)) {
                     _tmpNumber = null;
                  } else {
                     _tmpNumber = stmt.getText(_colNumber);
                  }

                  String _tmpChapter;
                  if (stmt.isNull(_colChapter)) {
                     _tmpChapter = null;
                  } else {
                     _tmpChapter = stmt.getText(_colChapter);
                  }

                  String _tmpPageXml;
                  if (stmt.isNull(_colPageXml)) {
                     _tmpPageXml = null;
                  } else {
                     _tmpPageXml = stmt.getText(_colPageXml);
                  }

                  Integer _tmpIsAdPageValue;
                  if (stmt.isNull(_colIsAdPage)) {
                     _tmpIsAdPageValue = null;
                  } else {
                     _tmpIsAdPageValue = (int)stmt.getLong(_colIsAdPage);
                  }

                  Boolean _tmpIsAdPage;
                  if (_tmpIsAdPageValue == null) {
                     _tmpIsAdPage = null;
                  } else {
                     _tmpIsAdPage = _tmpIsAdPageValue != 0;
                  }

                  Integer _tmpIsDoublePageValue;
                  if (stmt.isNull(_colIsDoublePage)) {
                     _tmpIsDoublePageValue = null;
                  } else {
                     _tmpIsDoublePageValue = (int)stmt.getLong(_colIsDoublePage);
                  }

                  Boolean _tmpIsDoublePage;
                  if (_tmpIsDoublePageValue == null) {
                     _tmpIsDoublePage = null;
                  } else {
                     _tmpIsDoublePage = _tmpIsDoublePageValue != 0;
                  }

                  String _tmpUrlOfPageZip;
                  if (stmt.isNull(_colUrlOfPageZip)) {
                     _tmpUrlOfPageZip = null;
                  } else {
                     _tmpUrlOfPageZip = stmt.getText(_colUrlOfPageZip);
                  }

                  // The zip size is narrowed to int with no null check, the same as in kind 7.
                  int _tmpBytesOfPageZip = (int)stmt.getLong(_colBytesOfPageZip);
                  String _tmpThumbnail;
                  if (stmt.isNull(_colThumbnail)) {
                     _tmpThumbnail = null;
                  } else {
                     _tmpThumbnail = stmt.getText(_colThumbnail);
                  }

                  // Width stays a nullable Double, so a page without a stored width carries null.
                  Double _tmpWidth;
                  if (stmt.isNull(_colWidth)) {
                     _tmpWidth = null;
                  } else {
                     _tmpWidth = stmt.getDouble(_colWidth);
                  }

                  Double _tmpHeight;
                  if (stmt.isNull(_colHeight)) {
                     _tmpHeight = null;
                  } else {
                     _tmpHeight = stmt.getDouble(_colHeight);
                  }

                  String _tmpPdf;
                  if (stmt.isNull(_colPdf)) {
                     _tmpPdf = null;
                  } else {
                     _tmpPdf = stmt.getText(_colPdf);
                  }

                  String _tmpPopover;
                  if (stmt.isNull(_colPopover)) {
                     _tmpPopover = null;
                  } else {
                     _tmpPopover = stmt.getText(_colPopover);
                  }

                  String _tmpDirectory;
                  if (stmt.isNull(_colDirectory)) {
                     _tmpDirectory = null;
                  } else {
                     _tmpDirectory = stmt.getText(_colDirectory);
                  }

                  // The completion flag gives false for 0 and true for any other value.
                  boolean _tmpIsComplete;
                  if ((int)stmt.getLong(_colIsComplete) != 0) {
                     _tmpIsComplete = true;
                  } else {
                     _tmpIsComplete = false;
                  }

                  String _tmpCustomKey;
                  if (stmt.isNull(_colCustomKey)) {
                     _tmpCustomKey = null;
                  } else {
                     _tmpCustomKey = stmt.getText(_colCustomKey);
                  }

                  String _tmpSubIssueId;
                  if (stmt.isNull(_colSubIssueId)) {
                     _tmpSubIssueId = null;
                  } else {
                     _tmpSubIssueId = stmt.getText(_colSubIssueId);
                  }

                  // The constructor order is the same as for the single-page kinds.
                  AudioTag _item = new AudioTag(_tmpId, _tmpOwningIssueId, _tmpNumber, _tmpChapter, _tmpPageXml, _tmpIsAdPage, _tmpIsDoublePage, _tmpUrlOfPageZip, _tmpBytesOfPageZip, _tmpThumbnail, _tmpWidth, _tmpHeight, _tmpPdf, _tmpPopover, _tmpDirectory, _tmpIsComplete, _tmpCustomKey, _tmpSubIssueId);
                  _result.add(_item);
               }

               // Returns the pages in whatever order SQLite delivered them.
               return _result;
            } finally {
               stmt.close();
            }
         }
         // Fetches one page by its id within an issue, maps it to an AudioTag, and returns it, or
         // null if there is none.
         case 10: {
            // Filtering on both id and owningIssueId means the same page id in another issue is
            // not returned.
            SQLiteStatement stmt = db.prepare("SELECT * FROM Page WHERE id=? AND owningIssueId=?");

            try {
               // itemId is compared with the Page id here.
               String _argItemId = this.itemId;
               if (_argItemId == null) {
                  stmt.bindNull(1);
               } else {
                  stmt.bindText(1, _argItemId);
               }

               String _argIssueId = this.issueId;
               if (_argIssueId == null) {
                  stmt.bindNull(2);
               } else {
                  stmt.bindText(2, _argIssueId);
               }

               // These are the same eighteen columns as in kinds 7 and 9.
               int _colId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "id");
               int _colOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "owningIssueId");
               int _colNumber = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "number");
               int _colChapter = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "chapter");
               int _colPageXml = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "pageXml");
               int _colIsAdPage = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isAdPage");
               int _colIsDoublePage = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isDoublePage");
               int _colUrlOfPageZip = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "urlOfPageZip");
               int _colBytesOfPageZip = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "bytesOfPageZip");
               int _colThumbnail = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "thumbnail");
               int _colWidth = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "width");
               int _colHeight = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "height");
               int _colPdf = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "pdf");
               int _colPopover = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "popover");
               int _colDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "directory");
               int _colIsComplete = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isComplete");
               int _colCustomKey = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "customKey");
               int _colSubIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "subIssueId");
               // _result holds either the mapped page or null.
               AudioTag _result;
               // Only one row is read, even if more than one row shares this id and issue.
               if (stmt.step()) {
                  String _tmpId;
                  if (stmt.isNull(_colId)) {
                     _tmpId = null;
                  } else {
                     _tmpId = stmt.getText(_colId);
                  }

                  String _tmpOwningIssueId;
                  if (stmt.isNull(_colOwningIssueId)) {
                     _tmpOwningIssueId = null;
                  } else {
                     _tmpOwningIssueId = stmt.getText(_colOwningIssueId);
                  }

                  String _tmpNumber;
                  if (stmt.isNull(_colNumber)) {
                     _tmpNumber = null;
                  } else {
                     _tmpNumber = stmt.getText(_colNumber);
                  }

                  String _tmpChapter;
                  if (stmt.isNull(_colChapter)) {
                     _tmpChapter = null;
                  } else {
                     _tmpChapter = stmt.getText(_colChapter);
                  }

                  String _tmpPageXml;
                  if (stmt.isNull(_colPageXml)) {
                     _tmpPageXml = null;
                  } else {
                     _tmpPageXml = stmt.getText(_colPageXml);
                  }

                  Integer _tmpIsAdPageValue;
                  if (stmt.isNull(_colIsAdPage)) {
                     _tmpIsAdPageValue = null;
                  } else {
                     _tmpIsAdPageValue = (int)stmt.getLong(_colIsAdPage);
                  }

                  Boolean _tmpIsAdPage;
                  if (_tmpIsAdPageValue == null) {
                     _tmpIsAdPage = null;
                  } else {
                     _tmpIsAdPage = _tmpIsAdPageValue != 0;
                  }

                  Integer _tmpIsDoublePageValue;
                  if (stmt.isNull(_colIsDoublePage)) {
                     _tmpIsDoublePageValue = null;
                  } else {
                     _tmpIsDoublePageValue = (int)stmt.getLong(_colIsDoublePage);
                  }

                  Boolean _tmpIsDoublePage;
                  if (_tmpIsDoublePageValue == null) {
                     _tmpIsDoublePage = null;
                  } else {
                     _tmpIsDoublePage = _tmpIsDoublePageValue != 0;
                  }

                  String _tmpUrlOfPageZip;
                  if (stmt.isNull(_colUrlOfPageZip)) {
                     _tmpUrlOfPageZip = null;
                  } else {
                     _tmpUrlOfPageZip = stmt.getText(_colUrlOfPageZip);
                  }

                  // The zip size narrows from long to int, so sizes above 2147483647 wrap to
                  // negative values.
                  int _tmpBytesOfPageZip = (int)stmt.getLong(_colBytesOfPageZip);
                  String _tmpThumbnail;
                  if (stmt.isNull(_colThumbnail)) {
                     _tmpThumbnail = null;
                  } else {
                     _tmpThumbnail = stmt.getText(_colThumbnail);
                  }

                  Double _tmpWidth;
                  if (stmt.isNull(_colWidth)) {
                     _tmpWidth = null;
                  } else {
                     _tmpWidth = stmt.getDouble(_colWidth);
                  }

                  Double _tmpHeight;
                  if (stmt.isNull(_colHeight)) {
                     _tmpHeight = null;
                  } else {
                     _tmpHeight = stmt.getDouble(_colHeight);
                  }

                  String _tmpPdf;
                  if (stmt.isNull(_colPdf)) {
                     _tmpPdf = null;
                  } else {
                     _tmpPdf = stmt.getText(_colPdf);
                  }

                  String _tmpPopover;
                  if (stmt.isNull(_colPopover)) {
                     _tmpPopover = null;
                  } else {
                     _tmpPopover = stmt.getText(_colPopover);
                  }

                  String _tmpDirectory;
                  if (stmt.isNull(_colDirectory)) {
                     _tmpDirectory = null;
                  } else {
                     _tmpDirectory = stmt.getText(_colDirectory);
                  }

                  // isComplete is a plain boolean with no null state.
                  boolean _tmpIsComplete;
                  if ((int)stmt.getLong(_colIsComplete) != 0) {
                     _tmpIsComplete = true;
                  } else {
                     _tmpIsComplete = false;
                  }

                  String _tmpCustomKey;
                  if (stmt.isNull(_colCustomKey)) {
                     _tmpCustomKey = null;
                  } else {
                     _tmpCustomKey = stmt.getText(_colCustomKey);
                  }

                  String _tmpSubIssueId;
                  if (stmt.isNull(_colSubIssueId)) {
                     _tmpSubIssueId = null;
                  } else {
                     _tmpSubIssueId = stmt.getText(_colSubIssueId);
                  }

                  // The page is mapped field for field into AudioTag, in the same order as the
                  // other page kinds.
                  _result = new AudioTag(_tmpId, _tmpOwningIssueId, _tmpNumber, _tmpChapter, _tmpPageXml, _tmpIsAdPage, _tmpIsDoublePage, _tmpUrlOfPageZip, _tmpBytesOfPageZip, _tmpThumbnail, _tmpWidth, _tmpHeight, _tmpPdf, _tmpPopover, _tmpDirectory, _tmpIsComplete, _tmpCustomKey, _tmpSubIssueId);
               } else {
                  // The result is null when no page has this id in this issue.
                  _result = null;
               }

               return _result;
            } finally {
               // The statement is closed before the result goes back to the caller.
               stmt.close();
            }
         }
         // Fetches one Section by its id within an issue as an IssueDetail, or null.
         case 11: {
            // The filter on owningIssueId keeps a section id from matching in another issue.
            SQLiteStatement stmt = db.prepare("SELECT * FROM Section WHERE id=? AND owningIssueId=?");

            try {
               // itemId is compared with the Section id.
               String _argItemId = this.itemId;
               if (_argItemId == null) {
                  stmt.bindNull(1);
               } else {
                  stmt.bindText(1, _argItemId);
               }

               String _argIssueId = this.issueId;
               if (_argIssueId == null) {
                  stmt.bindNull(2);
               } else {
                  stmt.bindText(2, _argIssueId);
               }

               // Nine Section columns are resolved by name. Kind 12 uses the same list.
               int _colId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "id");
               int _colOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "owningIssueId");
               int _colTitle = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "title");
               int _colSectionXml = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "sectionXml");
               int _colUrlOfSectionZip = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "urlOfSectionZip");
               int _colBytesOfSectionZip = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "bytesOfSectionZip");
               int _colDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "directory");
               int _colIsComplete = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isComplete");
               int _colSubIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "subIssueId");
               // _result ends as an IssueDetail or null.
               IssueDetail _result;
               // The first matching row, if any, is mapped.
               if (stmt.step()) {
                  String _tmpId;
                  if (stmt.isNull(_colId)) {
                     _tmpId = null;
                  } else {
                     _tmpId = stmt.getText(_colId);
                  }

                  String _tmpOwningIssueId;
                  if (stmt.isNull(_colOwningIssueId)) {
                     _tmpOwningIssueId = null;
                  } else {
                     _tmpOwningIssueId = stmt.getText(_colOwningIssueId);
                  }

                  String _tmpTitle;
                  if (stmt.isNull(_colTitle)) {
                     _tmpTitle = null;
                  } else {
                     _tmpTitle = stmt.getText(_colTitle);
                  }

                  String _tmpSectionXml;
                  if (stmt.isNull(_colSectionXml)) {
                     _tmpSectionXml = null;
                  } else {
                     _tmpSectionXml = stmt.getText(_colSectionXml);
                  }

                  String _tmpUrlOfSectionZip;
                  if (stmt.isNull(_colUrlOfSectionZip)) {
                     _tmpUrlOfSectionZip = null;
                  } else {
                     _tmpUrlOfSectionZip = stmt.getText(_colUrlOfSectionZip);
                  }

                  // bytesOfSectionZip is read into a primitive int with no null check. A value
                  // past 2147483647 wraps to a negative number.
                  int _tmpBytesOfSectionZip = (int)stmt.getLong(_colBytesOfSectionZip);
                  String _tmpDirectory;
                  if (stmt.isNull(_colDirectory)) {
                     _tmpDirectory = null;
                  } else {
                     _tmpDirectory = stmt.getText(_colDirectory);
                  }

                  // Unlike the Page mapping, a Section's isComplete keeps NULL as null, so
                  // IssueDetail can hold three states.
                  Integer _tmpIsCompleteValue;
                  if (stmt.isNull(_colIsComplete)) {
                     _tmpIsCompleteValue = null;
                  } else {
                     _tmpIsCompleteValue = (int)stmt.getLong(_colIsComplete);
                  }

                  // Nonzero gives true, 0 gives false, and NULL gives null.
                  Boolean _tmpIsComplete;
                  if (_tmpIsCompleteValue == null) {
                     _tmpIsComplete = null;
                  } else {
                     _tmpIsComplete = _tmpIsCompleteValue != 0;
                  }

                  String _tmpSubIssueId;
                  if (stmt.isNull(_colSubIssueId)) {
                     _tmpSubIssueId = null;
                  } else {
                     _tmpSubIssueId = stmt.getText(_colSubIssueId);
                  }

                  // The nine values are passed in the order of the IssueDetail constructor.
                  _result = new IssueDetail(_tmpId, _tmpOwningIssueId, _tmpTitle, _tmpSectionXml, _tmpUrlOfSectionZip, _tmpBytesOfSectionZip, _tmpDirectory, _tmpIsComplete, _tmpSubIssueId);
               } else {
                  // A missing section yields null.
                  _result = null;
               }

               return _result;
            } finally {
               // The statement is closed on every exit path.
               stmt.close();
            }
         }
         // Lists the Sections of one sub-issue within an issue as IssueDetails, with no ORDER BY.
         case 12: {
            // subIssueId and owningIssueId are the two filters. A null for either one yields an
            // empty list.
            SQLiteStatement stmt = db.prepare("SELECT * FROM Section WHERE subIssueId=? AND owningIssueId=?");

            try {
               // itemId is compared with subIssueId here.
               String _argItemId = this.itemId;
               if (_argItemId == null) {
                  stmt.bindNull(1);
               } else {
                  stmt.bindText(1, _argItemId);
               }

               String _argIssueId = this.issueId;
               if (_argIssueId == null) {
                  stmt.bindNull(2);
               } else {
                  stmt.bindText(2, _argIssueId);
               }

               // The columns are resolved once before looping.
               int _colId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "id");
               int _colOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "owningIssueId");
               int _colTitle = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "title");
               int _colSectionXml = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "sectionXml");
               int _colUrlOfSectionZip = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "urlOfSectionZip");
               int _colBytesOfSectionZip = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "bytesOfSectionZip");
               int _colDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "directory");
               int _colIsComplete = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "isComplete");
               int _colSubIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "subIssueId");
               // The list starts empty, so a sub-issue with no sections returns an empty list.
               List<IssueDetail> _result = new ArrayList<>();

               // One IssueDetail is built for each row that step returns.
               while(stmt.step()) {
                  String _tmpId;
                  if (stmt.isNull(_colId)) {
                     _tmpId = null;
                  } else {
                     _tmpId = stmt.getText(_colId);
                  }

                  String _tmpOwningIssueId;
                  if (stmt.isNull(_colOwningIssueId)) {
                     _tmpOwningIssueId = null;
                  } else {
                     _tmpOwningIssueId = stmt.getText(_colOwningIssueId);
                  }

                  String _tmpTitle;
                  if (stmt.isNull(_colTitle)) {
                     _tmpTitle = null;
                  } else {
                     _tmpTitle = stmt.getText(_colTitle);
                  }

                  String _tmpSectionXml;
                  if (stmt.isNull(_colSectionXml)) {
                     _tmpSectionXml = null;
                  } else {
                     _tmpSectionXml = stmt.getText(_colSectionXml);
                  }

                  String _tmpUrlOfSectionZip;
                  if (stmt.isNull(_colUrlOfSectionZip)) {
                     _tmpUrlOfSectionZip = null;
                  } else {
                     _tmpUrlOfSectionZip = stmt.getText(_colUrlOfSectionZip);
                  }

                  // The zip size is narrowed to int, as in kind 11.
                  int _tmpBytesOfSectionZip = (int)stmt.getLong(_colBytesOfSectionZip);
                  String _tmpDirectory;
                  if (stmt.isNull(_colDirectory)) {
                     _tmpDirectory = null;
                  } else {
                     _tmpDirectory = stmt.getText(_colDirectory);
                  }

                  // isComplete stays three-state, so NULL comes through as null.
                  Integer _tmpIsCompleteValue;
                  if (stmt.isNull(_colIsComplete)) {
                     _tmpIsCompleteValue = null;
                  } else {
                     _tmpIsCompleteValue = (int)stmt.getLong(_colIsComplete);
                  }

                  Boolean _tmpIsComplete;
                  if (_tmpIsCompleteValue == null) {
                     _tmpIsComplete = null;
                  } else {
                     _tmpIsComplete = _tmpIsCompleteValue != 0;
                  }

                  String _tmpSubIssueId;
                  if (stmt.isNull(_colSubIssueId)) {
                     _tmpSubIssueId = null;
                  } else {
                     _tmpSubIssueId = stmt.getText(_colSubIssueId);
                  }

                  // The constructor order is the same as in kind 11.
                  IssueDetail _item = new IssueDetail(_tmpId, _tmpOwningIssueId, _tmpTitle, _tmpSectionXml, _tmpUrlOfSectionZip, _tmpBytesOfSectionZip, _tmpDirectory, _tmpIsComplete, _tmpSubIssueId);
                  _result.add(_item);
               }

               // Returns all sections of the sub-issue in the order SQLite delivered them.
               return _result;
            } finally {
               stmt.close();
            }
         }
         // Reached by kind 13 from the first constructor and by any kind outside 0 to 12. It
         // fetches one SubIssue by its id within an issue, or null.
         default: {
            // The two placeholders are compared with id and owningIssueId.
            SQLiteStatement stmt = db.prepare("SELECT * FROM SubIssue WHERE id=? AND owningIssueId=?");

            try {
               // itemId is compared with the SubIssue id.
               String _argItemId = this.itemId;
               if (_argItemId == null) {
                  stmt.bindNull(1);
               } else {
                  stmt.bindText(1, _argItemId);
               }

               String _argIssueId = this.issueId;
               if (_argIssueId == null) {
                  stmt.bindNull(2);
               } else {
                  stmt.bindText(2, _argIssueId);
               }

               // Eleven SubIssue columns are resolved by name.
               int _colId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "id");
               int _colOwningIssueId = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "owningIssueId");
               int _colDirectory = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "directory");
               int _colIssueName = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "issueName");
               int _colMutationName = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "mutationName");
               int _colMutationShortcut = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "mutationShortcut");
               int _colContentType = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "contentType");
               int _colBytesOfAllZips = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "bytesOfAllZips");
               int _colIssueDate = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "issueDate");
               int _colThumbnailUrl = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "thumbnailUrl");
               int _colPathOfIssueXml = SQLiteStatementUtil.getColumnIndexOrThrow(stmt, "pathOfIssueXml");
               // _result becomes either the mapped SubIssue or null.
               SubIssue _result;
               // At most the first matching row is read.
               if (stmt.step()) {
                  String _tmpId;
                  if (stmt.isNull(_colId)) {
                     _tmpId = null;
                  } else {
                     _tmpId = stmt.getText(_colId);
                  }

                  String _tmpOwningIssueId;
                  if (stmt.isNull(_colOwningIssueId)) {
                     _tmpOwningIssueId = null;
                  } else {
                     _tmpOwningIssueId = stmt.getText(_colOwningIssueId);
                  }

                  String _tmpDirectory;
                  if (stmt.isNull(_colDirectory)) {
                     _tmpDirectory = null;
                  } else {
                     _tmpDirectory = stmt.getText(_colDirectory);
                  }

                  String _tmpIssueName;
                  if (stmt.isNull(_colIssueName)) {
                     _tmpIssueName = null;
                  } else {
                     _tmpIssueName = stmt.getText(_colIssueName);
                  }

                  String _tmpMutationName;
                  if (stmt.isNull(_colMutationName)) {
                     _tmpMutationName = null;
                  } else {
                     _tmpMutationName = stmt.getText(_colMutationName);
                  }

                  String _tmpMutationShortcut;
                  if (stmt.isNull(_colMutationShortcut)) {
                     _tmpMutationShortcut = null;
                  } else {
                     _tmpMutationShortcut = stmt.getText(_colMutationShortcut);
                  }

                  String _tmpContentType;
                  if (stmt.isNull(_colContentType)) {
                     _tmpContentType = null;
                  } else {
                     _tmpContentType = stmt.getText(_colContentType);
                  }

                  // bytesOfAllZips is kept as a nullable Long with no narrowing, so a total such
                  // as 5000000000 bytes survives intact.
                  Long _tmpBytesOfAllZips;
                  if (stmt.isNull(_colBytesOfAllZips)) {
                     _tmpBytesOfAllZips = null;
                  } else {
                     _tmpBytesOfAllZips = stmt.getLong(_colBytesOfAllZips);
                  }

                  // The issue date is first read as a nullable Long, so a NULL column stays null
                  // here instead of becoming 0.
                  Long _tmpIssueDateValue;
                  if (stmt.isNull(_colIssueDate)) {
                     _tmpIssueDateValue = null;
                  } else {
                     _tmpIssueDateValue = stmt.getLong(_colIssueDate);
                  }

                  // The raw value is handed to Converters.toLocalDate as is, null included. How a
                  // null or a particular number becomes a date is decided there.
                  LocalDate _tmpIssueDate = Converters.toLocalDate(_tmpIssueDateValue);
                  String _tmpThumbnailUrl;
                  if (stmt.isNull(_colThumbnailUrl)) {
                     _tmpThumbnailUrl = null;
                  } else {
                     _tmpThumbnailUrl = stmt.getText(_colThumbnailUrl);
                  }

                  String _tmpPathOfIssueXml;
                  if (stmt.isNull(_colPathOfIssueXml)) {
                     _tmpPathOfIssueXml = null;
                  } else {
                     _tmpPathOfIssueXml = stmt.getText(_colPathOfIssueXml);
                  }

                  // The eleven values are passed in the order of the SubIssue constructor, with
                  // the converted date in ninth place.
                  _result = new SubIssue(_tmpId, _tmpOwningIssueId, _tmpDirectory, _tmpIssueName, _tmpMutationName, _tmpMutationShortcut, _tmpContentType, _tmpBytesOfAllZips, _tmpIssueDate, _tmpThumbnailUrl, _tmpPathOfIssueXml);
               } else {
                  // No SubIssue with this id in this issue gives null.
                  _result = null;
               }

               return _result;
            } finally {
               // The statement is closed whether the lookup returned a SubIssue, returned null or
               // threw.
               stmt.close();
            }
         }
      }
   }
}
