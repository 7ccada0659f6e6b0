package app.db.dao;

import androidx.room.EntityInsertAdapter;
import app.article2.IssueDetail;
import app.article2.SubIssue;
import app.db.Converters;
import androidx.sqlite.SQLiteStatement;

/**
 * Binds entities to insert statements. Modes 0 and 1 bind IssueDetail rows into Section. Any other
 * mode binds SubIssue rows.
 */
public final class SubIssueInserter extends EntityInsertAdapter<Object> {
    public final int mode;

    public SubIssueInserter(int mode) {
        super();
        this.mode = mode;
    }

    /**
     * This constructor always picks mode 2, the SubIssue insert. The argument is not used.
     */
    public SubIssueInserter(SubIssueStatementsAlt statements) {
        super();
        this.mode = 2;
    }

    @Override
    protected final void bind(SQLiteStatement statement, Object entity) {
        switch (this.mode) {
            case 0: {
                IssueDetail detail = (IssueDetail) entity;
                if (detail.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, detail.id);
                }
                if (detail.owningIssueId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, detail.owningIssueId);
                }
                if (detail.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, detail.title);
                }
                if (detail.sectionXml == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, detail.sectionXml);
                }
                if (detail.urlOfSectionZip == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, detail.urlOfSectionZip);
                }
                // bytesOfSectionZip is a primitive value, so it is always bound and never NULL.
                statement.bindLong(6, (long) detail.bytesOfSectionZip);
                if (detail.directory == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, detail.directory);
                }
                // A nullable Boolean maps to 1, 0 or NULL, so "unknown" stays apart from false.
                Boolean isComplete = detail.isComplete;
                Integer completeInt;
                if (isComplete == null) {
                    completeInt = null;
                } else {
                    completeInt = isComplete ? 1 : 0;
                }
                if (completeInt == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, (long) completeInt.intValue());
                }
                if (detail.subIssueId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, detail.subIssueId);
                }
                return;
            }
            case 1: {
                // Binds exactly the same fields as mode 0. Only the SQL conflict handling differs.
                IssueDetail detail = (IssueDetail) entity;
                if (detail.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, detail.id);
                }
                if (detail.owningIssueId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, detail.owningIssueId);
                }
                if (detail.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, detail.title);
                }
                if (detail.sectionXml == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, detail.sectionXml);
                }
                if (detail.urlOfSectionZip == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, detail.urlOfSectionZip);
                }
                statement.bindLong(6, (long) detail.bytesOfSectionZip);
                if (detail.directory == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, detail.directory);
                }
                Boolean isComplete = detail.isComplete;
                Integer completeInt;
                if (isComplete == null) {
                    completeInt = null;
                } else {
                    completeInt = isComplete ? 1 : 0;
                }
                if (completeInt == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, (long) completeInt.intValue());
                }
                if (detail.subIssueId == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, detail.subIssueId);
                }
                return;
            }
            default: {
                SubIssue subIssue = (SubIssue) entity;
                if (subIssue.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, subIssue.id);
                }
                if (subIssue.owningIssueId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, subIssue.owningIssueId);
                }
                if (subIssue.directory == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, subIssue.directory);
                }
                if (subIssue.issueName == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, subIssue.issueName);
                }
                if (subIssue.mutationName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, subIssue.mutationName);
                }
                if (subIssue.mutationShortcut == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, subIssue.mutationShortcut);
                }
                if (subIssue.contentType == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, subIssue.contentType);
                }
                // A null size is stored as NULL, not as 0.
                if (subIssue.bytesOfAllZips == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, subIssue.bytesOfAllZips);
                }
                // The date is stored as epoch millis. When conversion yields null, NULL is bound.
                Long date = Converters.toEpochMillis(subIssue.issueDate);
                if (date == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, date);
                }
                if (subIssue.thumbnailUrl == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, subIssue.thumbnailUrl);
                }
                if (subIssue.pathOfIssueXml == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, subIssue.pathOfIssueXml);
                }
                return;
            }
        }
    }

    @Override
    protected final String createQuery() {
        switch (this.mode) {
            case 0:
                // With OR IGNORE, a row that hits a constraint is skipped silently and raises no
                // error.
                return "INSERT OR IGNORE INTO `Section` (`id`,`owningIssueId`,`title`,`sectionXml`,`urlOfSectionZip`,`bytesOfSectionZip`,`directory`,`isComplete`,`subIssueId`) VALUES (?,?,?,?,?,?,?,?,?)";
            case 1:
                // Without OR IGNORE, a duplicate key makes the insert fail.
                return "INSERT INTO `Section` (`id`,`owningIssueId`,`title`,`sectionXml`,`urlOfSectionZip`,`bytesOfSectionZip`,`directory`,`isComplete`,`subIssueId`) VALUES (?,?,?,?,?,?,?,?,?)";
            default:
                return "INSERT INTO `SubIssue` (`id`,`owningIssueId`,`directory`,`issueName`,`mutationName`,`mutationShortcut`,`contentType`,`bytesOfAllZips`,`issueDate`,`thumbnailUrl`,`pathOfIssueXml`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
        }
    }
}
