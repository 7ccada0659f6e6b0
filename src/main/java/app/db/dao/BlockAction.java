/*
 * Connection callback that applies one AboSettings value through an IssueStatementsHolder's
 * statements: kind 0 hands it to deleteStatement.handle, any other kind to insertStatement.upsert.
 * Either way it returns Unit, which lets it serve as the block for DBUtil.performSuspending;
 * IssueStatementsHolder.deleteThis passes kind 0.
 */
package app.db.dao;

import app.model.api.AboSettings;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.sqlite.SQLiteConnection;

public final class BlockAction implements Function1 {
    public final AboSettings subject;
    public final int kind;
    public final IssueStatementsHolder owner;

    public BlockAction(IssueStatementsHolder owner, AboSettings subject, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.subject = subject;
    }

    @Override
    public final Object invoke(Object param) {
        Unit unit;
        switch (kind) {
            case 0: {
                SQLiteConnection db = (SQLiteConnection) param;
                owner.deleteStatement.handle(db, subject);
                unit = Unit.INSTANCE;
                break;
            }
            // Every kind except 0 upserts, for example 1 or -1.
            default: {
                SQLiteConnection db = (SQLiteConnection) param;
                owner.insertStatement.upsert(db, subject);
                unit = Unit.INSTANCE;
                break;
            }
        }
        return unit;
    }
}
