/*
 * Room insert adapter serving three statements picked by mode: 0 inserts a Section row with INSERT
 * OR IGNORE, 1 inserts a Section row with plain INSERT, and any other mode inserts a SubIssue row.
 * EntityInsertAdapter prepares the text from createQuery and then calls bind with the entity, so
 * for each mode the column list in the query and the parameter indices set in bind must line up.
 * Modes 0 and 1 expect an IssueDetail and bind it identically; the other modes expect a SubIssue.
 */
package app.db.dao;

import androidx.room.EntityInsertAdapter;
import app.article2.IssueDetail;
import app.article2.SubIssue;
import app.db.Converters;
import androidx.sqlite.SQLiteStatement;

public final class SubIssueInserter extends EntityInsertAdapter<Object> {
    /**
     * Fixed at construction and read by both bind and createQuery, so the query text and the
     * binding always use the same branch.
     */
    public final int mode;

    public SubIssueInserter(int mode) {
        super();
        this.mode = mode;
    }

    /**
     * Fixes mode 2, the SubIssue insert, for the upsert adapter that SubIssueStatementsAlt builds.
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
                // Parameters 1 to 9 follow the Section column list: id, owningIssueId, title,
                // sectionXml, urlOfSectionZip, bytesOfSectionZip, directory, isComplete,
                // subIssueId.
                if (detail.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, detail.getId());
                }
                if (detail.getOwningIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, detail.getOwningIssueId());
                }
                if (detail.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, detail.getTitle());
                }
                if (detail.getSectionXml() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, detail.getSectionXml());
                }
                if (detail.getUrlOfSectionZip() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, detail.getUrlOfSectionZip());
                }
                // Bound as a number with no null branch, widened to long.
                statement.bindLong(6, (long) detail.getBytesOfSectionZip());
                if (detail.getDirectory() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, detail.getDirectory());
                }
                // isComplete is stored as 1, 0 or NULL: true gives 1, false gives 0, and a null
                // Boolean binds NULL.
                Boolean isComplete = detail.isComplete();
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
                if (detail.getSubIssueId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, detail.getSubIssueId());
                }
                return;
            }
            // Binds exactly as mode 0; only the SQL text from createQuery differs.
            case 1: {
                IssueDetail detail = (IssueDetail) entity;
                if (detail.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, detail.getId());
                }
                if (detail.getOwningIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, detail.getOwningIssueId());
                }
                if (detail.getTitle() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, detail.getTitle());
                }
                if (detail.getSectionXml() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, detail.getSectionXml());
                }
                if (detail.getUrlOfSectionZip() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, detail.getUrlOfSectionZip());
                }
                statement.bindLong(6, (long) detail.getBytesOfSectionZip());
                if (detail.getDirectory() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, detail.getDirectory());
                }
                Boolean isComplete = detail.isComplete();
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
                if (detail.getSubIssueId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindText(9, detail.getSubIssueId());
                }
                return;
            }
            default: {
                // Parameters 1 to 11 follow the SubIssue column list: id, owningIssueId,
                // directory, issueName, mutationName, mutationShortcut, contentType,
                // bytesOfAllZips, issueDate, thumbnailUrl, pathOfIssueXml.
                SubIssue subIssue = (SubIssue) entity;
                if (subIssue.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindText(1, subIssue.getId());
                }
                if (subIssue.getOwningIssueId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindText(2, subIssue.getOwningIssueId());
                }
                if (subIssue.getDirectory() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindText(3, subIssue.getDirectory());
                }
                if (subIssue.getIssueName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindText(4, subIssue.getIssueName());
                }
                if (subIssue.getMutationName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindText(5, subIssue.getMutationName());
                }
                if (subIssue.getMutationShortcut() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindText(6, subIssue.getMutationShortcut());
                }
                if (subIssue.getContentType() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindText(7, subIssue.getContentType());
                }
                if (subIssue.getBytesOfAllZips() == null) {
                    statement.bindNull(8);
                } else {
                    // bytesOfAllZips has a null branch, so a missing size is stored as NULL rather
                    // than 0.
                    statement.bindLong(8, subIssue.getBytesOfAllZips());
                }
                // The issue date is stored as the number Converters.toEpochMillis returns; a null
                // result binds NULL.
                Long date = Converters.toEpochMillis(subIssue.getIssueDate());
                if (date == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, date);
                }
                if (subIssue.getThumbnailUrl() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindText(10, subIssue.getThumbnailUrl());
                }
                if (subIssue.getPathOfIssueXml() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindText(11, subIssue.getPathOfIssueXml());
                }
                return;
            }
        }
    }

    @Override
    protected final String createQuery() {
        // Each mode's column list must match the parameter order used in bind.
        switch (this.mode) {
            case 0:
                // OR IGNORE skips a row that would break a constraint, such as an existing primary
                // key, instead of failing.
                return "INSERT OR IGNORE INTO `Section` (`id`,`owningIssueId`,`title`,`sectionXml`,`urlOfSectionZip`,`bytesOfSectionZip`,`directory`,`isComplete`,`subIssueId`) VALUES (?,?,?,?,?,?,?,?,?)";
            case 1:
                // Plain INSERT fails on such a conflict, and EntityUpsertAdapter relies on that
                // unique-constraint failure to switch to its update adapter.
                return "INSERT INTO `Section` (`id`,`owningIssueId`,`title`,`sectionXml`,`urlOfSectionZip`,`bytesOfSectionZip`,`directory`,`isComplete`,`subIssueId`) VALUES (?,?,?,?,?,?,?,?,?)";
            default:
                // Eleven columns, one per bind parameter in the default branch of bind.
                return "INSERT INTO `SubIssue` (`id`,`owningIssueId`,`directory`,`issueName`,`mutationName`,`mutationShortcut`,`contentType`,`bytesOfAllZips`,`issueDate`,`thumbnailUrl`,`pathOfIssueXml`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
        }
    }
}
