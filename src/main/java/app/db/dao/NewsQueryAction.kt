/*
 * Runs one of five fixed SQL statements on the SQLiteConnection passed in; the integer type chosen
 * at construction picks which one. Type 0 reads news items flagged as parsed from section XML into
 * a list of NewsItem. Type 1 reads the single selected Region, or null if there is none. Types 2
 * and 4 empty the Region and RegionGroup tables, and type 3 clears every selected flag. Each
 * branch prepares, steps and closes its own statement, and the instance holds no state beyond its
 * type.
 */
package app.db.dao

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.model.api.Region
import app.article2.NewsItem

// One function object for several small actions; [type] selects which one runs.
public class NewsQueryAction(@JvmField val type: Int) : (Any?) -> Any? {

  /**
   * The argument is a SQLiteConnection; a wrong type throws ClassCastException.
   */
  override fun invoke(o: Any?): Any? {
    // The result type depends on the branch, so callers must cast it: type 0 gives
    // MutableList<NewsItem>, type 1 gives Region?, and types 2 to 4 give Unit.
    return when (type) {
      0 -> {
        val _db = o as SQLiteConnection
        // SQLite stores booleans as integers, so the filter =1 keeps only rows whose
        // isParsedFromSectionXml is true.
        val _stmt: SQLiteStatement =
            _db.prepare("SELECT * FROM NewsItem WHERE isParsedFromSectionXml=1")
        try {
          // Column positions are looked up by name once, before any row is read;
          // getColumnIndexOrThrow throws if a named column is absent from the result, so the query
          // fails before stepping.
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfOwningIssueId: Int = getColumnIndexOrThrow(_stmt, "owningIssueId")
          val _columnIndexOfOwnerId: Int = getColumnIndexOrThrow(_stmt, "ownerId")
          val _columnIndexOfToolbartag: Int = getColumnIndexOrThrow(_stmt, "toolbartag")
          val _columnIndexOfCustomKey: Int = getColumnIndexOrThrow(_stmt, "customKey")
          val _columnIndexOfHtml: Int = getColumnIndexOrThrow(_stmt, "html")
          val _columnIndexOfMail: Int = getColumnIndexOrThrow(_stmt, "mail")
          val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
          val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
          val _columnIndexOfSharinglink: Int = getColumnIndexOrThrow(_stmt, "sharinglink")
          val _columnIndexOfPageNumber: Int = getColumnIndexOrThrow(_stmt, "pageNumber")
          val _columnIndexOfLead: Int = getColumnIndexOrThrow(_stmt, "lead")
          val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
          val _columnIndexOfDirectory: Int = getColumnIndexOrThrow(_stmt, "directory")
          val _columnIndexOfIsBookmarked: Int = getColumnIndexOrThrow(_stmt, "isBookmarked")
          val _columnIndexOfTextChars: Int = getColumnIndexOrThrow(_stmt, "textChars")
          val _columnIndexOfSectionId: Int = getColumnIndexOrThrow(_stmt, "sectionId")
          val _columnIndexOfPageId: Int = getColumnIndexOrThrow(_stmt, "pageId")
          val _columnIndexOfIsParsedFromSectionXml: Int =
              getColumnIndexOrThrow(_stmt, "isParsedFromSectionXml")
          // If no rows match, the list is returned empty rather than null.
          val _result: MutableList<NewsItem> = mutableListOf()
          // step() advances one row and returns false after the last, so the loop builds one
          // NewsItem per matching row.
          while (_stmt.step()) {
            val _item: NewsItem
            val _tmpId: String?
            if (_stmt.isNull(_columnIndexOfId)) {
              _tmpId = null
            } else {
              _tmpId = _stmt.getText(_columnIndexOfId)
            }
            val _tmpOwningIssueId: String?
            if (_stmt.isNull(_columnIndexOfOwningIssueId)) {
              _tmpOwningIssueId = null
            } else {
              _tmpOwningIssueId = _stmt.getText(_columnIndexOfOwningIssueId)
            }
            val _tmpOwnerId: String?
            if (_stmt.isNull(_columnIndexOfOwnerId)) {
              _tmpOwnerId = null
            } else {
              _tmpOwnerId = _stmt.getText(_columnIndexOfOwnerId)
            }
            val _tmpToolbartag: String?
            if (_stmt.isNull(_columnIndexOfToolbartag)) {
              _tmpToolbartag = null
            } else {
              _tmpToolbartag = _stmt.getText(_columnIndexOfToolbartag)
            }
            val _tmpCustomKey: String?
            if (_stmt.isNull(_columnIndexOfCustomKey)) {
              _tmpCustomKey = null
            } else {
              _tmpCustomKey = _stmt.getText(_columnIndexOfCustomKey)
            }
            val _tmpHtml: String?
            if (_stmt.isNull(_columnIndexOfHtml)) {
              _tmpHtml = null
            } else {
              _tmpHtml = _stmt.getText(_columnIndexOfHtml)
            }
            val _tmpMail: String?
            if (_stmt.isNull(_columnIndexOfMail)) {
              _tmpMail = null
            } else {
              _tmpMail = _stmt.getText(_columnIndexOfMail)
            }
            val _tmpText: String?
            if (_stmt.isNull(_columnIndexOfText)) {
              _tmpText = null
            } else {
              _tmpText = _stmt.getText(_columnIndexOfText)
            }
            val _tmpTitle: String?
            if (_stmt.isNull(_columnIndexOfTitle)) {
              _tmpTitle = null
            } else {
              _tmpTitle = _stmt.getText(_columnIndexOfTitle)
            }
            val _tmpSharinglink: String?
            if (_stmt.isNull(_columnIndexOfSharinglink)) {
              _tmpSharinglink = null
            } else {
              _tmpSharinglink = _stmt.getText(_columnIndexOfSharinglink)
            }
            val _tmpPageNumber: String?
            if (_stmt.isNull(_columnIndexOfPageNumber)) {
              _tmpPageNumber = null
            } else {
              _tmpPageNumber = _stmt.getText(_columnIndexOfPageNumber)
            }
            val _tmpLead: String?
            if (_stmt.isNull(_columnIndexOfLead)) {
              _tmpLead = null
            } else {
              _tmpLead = _stmt.getText(_columnIndexOfLead)
            }
            val _tmpLevel: Int?
            if (_stmt.isNull(_columnIndexOfLevel)) {
              _tmpLevel = null
            } else {
              // Integer columns come back as Long and are narrowed with toInt, which keeps only
              // the low 32 bits; for example, 4294967301 becomes 5.
              _tmpLevel = _stmt.getLong(_columnIndexOfLevel).toInt()
            }
            val _tmpDirectory: String?
            if (_stmt.isNull(_columnIndexOfDirectory)) {
              _tmpDirectory = null
            } else {
              _tmpDirectory = _stmt.getText(_columnIndexOfDirectory)
            }
            val _tmpIsBookmarked: Boolean
            // Any nonzero stored value counts as bookmarked, so 2 gives true and 0 gives false.
            val _tmp: Int = _stmt.getLong(_columnIndexOfIsBookmarked).toInt()
            _tmpIsBookmarked = _tmp != 0
            val _tmpTextChars: Int?
            if (_stmt.isNull(_columnIndexOfTextChars)) {
              _tmpTextChars = null
            } else {
              _tmpTextChars = _stmt.getLong(_columnIndexOfTextChars).toInt()
            }
            val _tmpSectionId: String?
            if (_stmt.isNull(_columnIndexOfSectionId)) {
              _tmpSectionId = null
            } else {
              _tmpSectionId = _stmt.getText(_columnIndexOfSectionId)
            }
            val _tmpPageId: String?
            if (_stmt.isNull(_columnIndexOfPageId)) {
              _tmpPageId = null
            } else {
              _tmpPageId = _stmt.getText(_columnIndexOfPageId)
            }
            val _tmpIsParsedFromSectionXml: Boolean?
            val _tmp_1: Int?
            if (_stmt.isNull(_columnIndexOfIsParsedFromSectionXml)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _stmt.getLong(_columnIndexOfIsParsedFromSectionXml).toInt()
            }
            // This keeps three states: NULL maps to null, 0 to false and any other number to true.
            // Because of the WHERE clause, every row returned here maps to true.
            _tmpIsParsedFromSectionXml = _tmp_1?.let { it != 0 }
            // id, owningIssueId and ownerId are asserted non-null. One row with NULL in any of
            // them throws NullPointerException and ends the whole read, and no partial list is
            // returned.
            _item =
                NewsItem(_tmpId!!,_tmpOwningIssueId!!,_tmpOwnerId!!,_tmpToolbartag,_tmpCustomKey,_tmpHtml,_tmpMail,_tmpText,_tmpTitle,_tmpSharinglink,_tmpPageNumber,_tmpLead,_tmpLevel,_tmpDirectory,_tmpIsBookmarked,_tmpTextChars,_tmpSectionId,_tmpPageId,_tmpIsParsedFromSectionXml)
            _result.add(_item)
          }
          _result
        } finally {
          // Closing in finally releases the statement even when a column lookup or a non-null
          // assertion throws.
          _stmt.close()
        }
      }
      1 -> {
        val _db = o as SQLiteConnection
        val _stmt: SQLiteStatement =
            _db.prepare("SELECT * FROM Region WHERE selected = 1 LIMIT 1")
        try {
          val _columnIndexOfShortCut: Int = getColumnIndexOrThrow(_stmt, "shortCut")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfDefaultRegion: Int = getColumnIndexOrThrow(_stmt, "defaultRegion")
          val _columnIndexOfSelected: Int = getColumnIndexOrThrow(_stmt, "selected")
          val _columnIndexOfRegionGroupShortcut: Int =
              getColumnIndexOrThrow(_stmt, "regionGroupShortcut")
          val _result: Region?
          if (_stmt.step()) {
            val _tmpShortCut: String?
            if (_stmt.isNull(_columnIndexOfShortCut)) {
              _tmpShortCut = null
            } else {
              _tmpShortCut = _stmt.getText(_columnIndexOfShortCut)
            }
            val _tmpName: String?
            if (_stmt.isNull(_columnIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _stmt.getText(_columnIndexOfName)
            }
            val _tmpDefaultRegion: Boolean
            // defaultRegion and selected are read without a null check, and any nonzero number
            // maps to true.
            val _tmp: Int = _stmt.getLong(_columnIndexOfDefaultRegion).toInt()
            _tmpDefaultRegion = _tmp != 0
            val _tmpSelected: Boolean
            val _tmp_1: Int = _stmt.getLong(_columnIndexOfSelected).toInt()
            _tmpSelected = _tmp_1 != 0
            val _tmpRegionGroupShortcut: String?
            if (_stmt.isNull(_columnIndexOfRegionGroupShortcut)) {
              _tmpRegionGroupShortcut = null
            } else {
              _tmpRegionGroupShortcut = _stmt.getText(_columnIndexOfRegionGroupShortcut)
            }
            // shortCut is asserted non-null, so a selected row with NULL shortCut throws instead
            // of returning a Region.
            _result =
                Region(_tmpShortCut!!,_tmpName,_tmpDefaultRegion,_tmpSelected,_tmpRegionGroupShortcut)
          } else {
            _result = null
          }
          _result
        } finally {
          _stmt.close()
        }
      }
      2 -> {
        // Without a WHERE clause this removes every Region row. One step runs the statement, and
        // its Boolean result is ignored.
        val _stmt: SQLiteStatement = (o as SQLiteConnection).prepare("DELETE FROM Region")
        try {
          _stmt.step()
        } finally {
          _stmt.close()
        }
        // Unit is returned so the write branches still give a value through the Any? signature.
        Unit
      }
      3 -> {
        val _stmt: SQLiteStatement =
            (o as SQLiteConnection).prepare("UPDATE region SET selected = 0 WHERE selected = 1")
        try {
          _stmt.step()
        } finally {
          _stmt.close()
        }
        Unit
      }
      4 -> {
        // This clears RegionGroup only and leaves Region alone, so emptying both tables takes a
        // type 2 call and a type 4 call.
        val _stmt: SQLiteStatement = (o as SQLiteConnection).prepare("DELETE FROM RegionGroup")
        try {
          _stmt.step()
        } finally {
          _stmt.close()
        }
        Unit
      }
      else -> throw IllegalArgumentException("NewsQueryAction: unknown type $type")
    }
  }
}
