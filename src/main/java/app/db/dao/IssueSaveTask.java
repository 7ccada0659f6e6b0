/*
 * Wraps a write on one Issue as a function of a SQLite connection, so IssueRepository can hand it
 * to DBUtil.performSuspending. IssueRepository.deleteIssue builds it with kind 1, which reaches
 * the repository's IssueDeleter.
 */
package app.db.dao;

import app.article2.Issue;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.sqlite.SQLiteConnection;

public final class IssueSaveTask implements Function1<SQLiteConnection, Object> {

    public final int saveKind;
    public final IssueRepository repository;
    public final Issue issue;

    /** saveKind=0: write the issue with the repository's writer  --  any other: pass it to the repository's deleter */
    public IssueSaveTask(IssueRepository self, Issue issueParam, int saveKind) {
        this.saveKind = saveKind;
        this.repository = self;
        this.issue = issueParam;
    }

    @Override
    public Object invoke(SQLiteConnection _connection) {
        switch (saveKind) {
            case 0:
                // Returns whatever insertAndReturnId gives back, while the delete branch returns
                // Unit, so callers cast by kind.
                return repository.issueWriter.insertAndReturnId(_connection, issue);
            default:
                repository.issueDeleter.handle(_connection, issue);
                return Unit.INSTANCE;
        }
    }
}
