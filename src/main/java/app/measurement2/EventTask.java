/*
 * Writes or deletes stored data for one app on a worker thread, driven by the Bundle in params.
 * The caller sets taskContext, params and appId after construction and before run. Type 0 deletes
 * everything when the bundle is empty and otherwise inserts both the event and the user property.
 * The other type only does the second insert after a backfill check of the raw_events table.
 */
package app.measurement2;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;

public final class EventTask implements Runnable
{
    public final int taskType;
    /**
     * These three fields are not final and must be assigned before run, or it fails on a null
     * dereference.
     */
    public TaskContext taskContext;
    public Bundle params;
    public String appId;

    public EventTask(int taskType)
    {
        this.taskType = taskType;
    }

    @Override
    public final void run()
    {
        switch(this.taskType)
        {
            case 0:
            {
                TaskContext taskContext = this.taskContext;
                Bundle params = this.params;
                String appId = this.appId;
                ComponentHolder holder = taskContext.holder;
                // An empty bundle means "delete all data for this app" rather than "write
                // nothing".
                if(params.isEmpty())
                {
                    DbHelper database = holder.database;
                    ComponentHolder.requireInitialized(database);
                    database.deleteAllData(appId);
                } else
                {
                    DbHelper database = holder.database;
                    ComponentHolder.requireInitialized(database);
                    database.insertEvent(appId, params);
                    DbHelper database2 = holder.database;
                    ComponentHolder.requireInitialized(database2);
                    database2.insertUserProperty(appId, params);
                }
            }
            break;
            default:
            {
                TaskContext taskContext = this.taskContext;
                Bundle params = this.params;
                String appId = this.appId;
                ComponentHolder holder = taskContext.holder;
                FeatureFlags featureFlags = holder.getFlags();
                ConfigFlag backfillFlag = Constants.BACKFILL_FLAG;
                boolean flag1 = featureFlags.getBoolean(null, backfillFlag);
                boolean flag2 = holder.getFlags().getBoolean(null, Constants.BACKFILL_CHECK_FLAG);
                // The delete happens only when params is empty and both flags are on; in every
                // other case the event is inserted.
                if(!params.isEmpty() || !flag1 || !flag2)
                {
                    DbHelper database = holder.database;
                    ComponentHolder.requireInitialized(database);
                    database.insertEvent(appId, params);
                    // The backfill check flag gates the user property insert below; with it off,
                    // only the event is written.
                    if(flag2)
                    {
                        database = holder.database;
                        ComponentHolder.requireInitialized(database);
                        Cursor cursor2 = null;
                        boolean flag3 = false;
                        boolean hasOtherEvents = false;
                        try
                        {
                            cursor2 = database.getWritableDatabase().rawQuery("select timestamp from raw_events where app_id=? and name = '_f' limit 1;", new String[]{
                                appId});
                            // With no '_f' row there is nothing to backfill against, so run ends
                            // here without inserting the user property.
                            if(!cursor2.moveToFirst())
                            {
                                return;
                            }
                            long j = cursor2.getLong(0);
                            ((AppRuntime) database.runtime).clock.getClass();
                            // The first open must have happened within the last 15 seconds
                            flag3 = System.currentTimeMillis() < 15000L + j;
                            // The LIKE pattern uses '!' as its escape, so '!_%' matches names that
                            // start with a literal underscore; the count is therefore of events
                            // whose names don't start with '_'.
                            hasOtherEvents = database.loadOpenSessionUsers("select count(*) from raw_events where app_id=? and name not like '!_%' escape '!' limit 1;",
                                new String[] {appId
                                }, 0L) > 0L;
                        }
                        catch(SQLiteException e)
                        {
                            // On a SQLite error flag3 stays false, so the user property is not
                            // inserted.
                            database.getLogger().error.logError(e, "Error checking backfill conditions");
                        }
                        finally
                        {
                            if(cursor2 != null)
                            {
                                cursor2.close();
                            }
                        }
                        // Example: with an '_f' timestamp of 1,000,000 and a current time of
                        // 1,010,000, 1,010,000 < 1,015,000 holds, so the insert runs if no other
                        // events exist.
                        if(flag3 && !hasOtherEvents)
                        {
                            database = holder.database;
                            ComponentHolder.requireInitialized(database);
                            database.insertUserProperty(appId, params);
                        }
                    }
                } else
                {
                    DbHelper database = holder.database;
                    ComponentHolder.requireInitialized(database);
                    database.deleteAllData(appId);
                }
            }
            break;
        }
    }
}
