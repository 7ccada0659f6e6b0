/*
 * Connection callback for SubIssueStatements that writes one IssueDetail: kind 0 inserts it with
 * the owner's inserter and returns what insertAndReturnId gives, and any other kind upserts it
 * through insertStatement and returns Unit. SubIssueStatements.insertSection passes kind 1.
 */
package app.db.dao;

import app.article2.IssueDetail;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.sqlite.SQLiteConnection;

public final class SubIssueAction implements Function1 {
    public final int kind;
    public final SubIssueStatements owner;
    public final IssueDetail subIssue;

    public SubIssueAction(SubIssueStatements owner, IssueDetail subIssue, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.subIssue = subIssue;
    }

    @Override
    public final Object invoke(Object o) {
        switch (kind) {
            case 0: {
                SQLiteConnection connection = (SQLiteConnection) o;
                return owner.inserter.insertAndReturnId(connection, subIssue);
            }
            default: {
                owner.insertStatement.upsert((SQLiteConnection) o, subIssue);
                return Unit.INSTANCE;
            }
        }
    }
}
