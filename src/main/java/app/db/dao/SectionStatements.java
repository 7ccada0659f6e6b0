/*
 * NewsItemDao whose insertNewsItem upserts one NewsItem through DaoCalls.upsert with
 * updateSection, an adapter that inserts with IssueWriter(25) and falls back to IssueDeleter(18)
 * on conflict.
 */
package app.db.dao;

import kotlin.coroutines.Continuation;

import app.db.writer.IssueDeleter;
import app.db.writer.IssueWriter;
import androidx.room.EntityUpsertAdapter;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

public final class SectionStatements implements NewsItemDao {
    public final MpsRoomDb db;
    public final IssueWriter insertSection;
    public final EntityUpsertAdapter updateSection;

    public SectionStatements(MpsRoomDb db) {
        this.db = db;
        this.insertSection = new IssueWriter(24);
        this.updateSection = new EntityUpsertAdapter(new IssueWriter(25), new IssueDeleter(18));
    }

    @Override
    public Object insertNewsItem(app.article2.NewsItem newsItem, Continuation<? super kotlin.Unit> c) {
        return DaoCalls.upsert(db, updateSection, newsItem, c);
    }
}
