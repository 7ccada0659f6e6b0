package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import app.db.writer.IssueWriter;
import app.db.writer.IssueDeleter;
import app.db.Converters;
import androidx.room.util.DBUtil;
import kotlin.coroutines.Continuation;
import app.article2.Issue;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class IssueRepository implements IssueDao {

    public final MpsRoomDb database;
    /**
     * The constructor argument is passed through unchanged; its meaning is not defined here.
     */
    public final Converters converters = new Converters();
    public final IssueWriter issueWriter;
    public final IssueDeleter issueDeleter;

    public IssueRepository(MpsRoomDb database) {
        this.database = database;
        // The writer receives this repository while it is still being constructed.
        issueWriter = new IssueWriter(21, this);
        issueDeleter = new IssueDeleter(15);
    }

    /**
     * Loads the Issue with the given id, read-only and outside a transaction.
     */
    @Override
    public Object loadIssue(String issueId, Continuation continuation) {
        // Kind 0 selects the single-Issue load; the result is null when no Issue has this id.
        return DBUtil.performSuspending(this.database, true, false, new IssueQueryTask(this, issueId, 0), continuation);
    }

    /**
     * The issues marked for deletion (the start deletes their files and rows).
     */
    @Override
    public Object queryIssuesMarkedForDeletion(Continuation continuation) {
        return DaoCalls.query(database, "SELECT * FROM Issue WHERE markedForDeletion=1", new Object[0],
                IssueRepository::readIssues, continuation);
    }

    /** The issues not marked for deletion (the shelf of the issues stored on the device). */
    @Override
    public Object loadIssuesNotMarkedForDeletion(Continuation<? super List<Issue>> continuation) {
        return DaoCalls.query(database, "SELECT * FROM Issue WHERE markedForDeletion=null OR markedForDeletion=0", new Object[0],
                IssueRepository::readIssues, continuation);
    }

    /** Deletes the issue's row (DeleteIssuesJob); its sub issues and their content go with it. */
    @Override
    public Object deleteIssue(Issue issue, Continuation continuation) {
        return DBUtil.performSuspending(this.database, false, true, new IssueSaveTask(this, issue, 1), continuation);
    }

    /** The ids of all issues stored. */
    @Override
    public Object loadAllIssueIds(Continuation<? super List<String>> continuation) {
        return DaoCalls.query(database, "SELECT id FROM Issue", new Object[0], IssueRepository::readIds, continuation);
    }

    /** The ids of all issues stored, the oldest saved first (the automatic deletion takes the first ones). */
    @Override
    public Object loadIssueIdsOrderedBySaveDate(Continuation<? super List<String>> continuation) {
        return DaoCalls.query(database, "SELECT id FROM Issue ORDER BY saveDate ASC", new Object[0], IssueRepository::readIds, continuation);
    }

    private static List<String> readIds(androidx.sqlite.SQLiteStatement statement) {
        List<String> ids = new ArrayList<>();
        while (statement.step()) {
            ids.add(statement.getText(0));
        }
        return ids;
    }

    private static List<Issue> readIssues(androidx.sqlite.SQLiteStatement statement) {
        List<Issue> issues = new ArrayList<>();
        while (statement.step()) {
            Long saveDate = DaoCalls.number(statement, "saveDate");
            issues.add(new Issue(DaoCalls.text(statement, "id"), DaoCalls.number(statement, "bytesOfAllZips"),
                    DaoCalls.number(statement, "isFullyDownloaded") != 0, DaoCalls.number(statement, "isReadable") != 0,
                    saveDate == null ? null : new Date(saveDate), DaoCalls.number(statement, "markedForDeletion") != 0,
                    DaoCalls.text(statement, "bezugsArt"), DaoCalls.text(statement, "banderoleUrl"),
                    DaoCalls.text(statement, "statsId"), decimal(statement, "width"), decimal(statement, "height"),
                    DaoCalls.integer(statement, "newsItemCount"), DaoCalls.integer(statement, "pageCount"),
                    DaoCalls.flag(statement, "hasArticleTiles"), DaoCalls.text(statement, "logoUrl"),
                    Converters.toIssueInfoList(DaoCalls.text(statement, "issueInfo"))));
        }
        return issues;
    }

    /** The number of issues stored (the issues on the device). */
    @Override
    public Object countIssues(Continuation continuation) {
        return DaoCalls.query(database, "SELECT COUNT(*) FROM Issue", new Object[0],
                statement -> statement.step() ? statement.getLong(0) : 0L, continuation);
    }

    private static Double decimal(androidx.sqlite.SQLiteStatement statement, String column) {
        int i = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(statement, column);
        return statement.isNull(i) ? null : statement.getDouble(i);
    }

}
