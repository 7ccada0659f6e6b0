/*
 * Runs one of three main-thread jobs that share one set of loosely typed slots: owner plus
 * primary, secondary, tertiary and timestamp. Type 0 updates the current screen on a
 * ComponentHolder. Type 1 passes the slots to an EventDispatcher. Any other type turns a Bundle
 * into a "screen_view" event and sends it with the current and previous ScreenInfo. The meaning of
 * each slot depends on the type, so callers must fill them to match.
 */
package app.measurement2;

import android.os.Bundle;

public final class MultiArgTask implements Runnable
{
    public final int taskType;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final long timestamp;
    public final Object owner;

    /**
     * For type 0, owner is a TaskContext, primary the screen name, secondary the screen class and
     * tertiary the value stored first in ScreenInfo.
     */
    public MultiArgTask(Object owner, Object primary, Object secondary, Object tertiary, long timestamp, int taskType)
    {
        this.taskType = taskType;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.timestamp = timestamp;
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        switch(this.taskType)
        {
            case 0:
            {
                String screenClass = (String) this.secondary;
                ComponentHolder holder = ((TaskContext) this.owner).holder;
                String screenName = (String) this.primary;
                // Without a name, the class is stored only when no screen is current or the same
                // class is already current, and any stored ScreenInfo is cleared.
                if(screenName == null)
                {
                    Executor executor = holder.getExecutor();
                    executor.assertRunning();
                    String currentName = holder.currentScreenName;
                    if(currentName == null || currentName.equals(screenClass))
                    {
                        holder.currentScreenName = screenClass;
                        holder.currentScreen = null;
                    }
                } else
                {
                    ScreenInfo screenInfo = new ScreenInfo((String) this.tertiary, screenName, timestamp);
                    Executor executor = holder.getExecutor();
                    executor.assertRunning();
                    String currentName = holder.currentScreenName;
                    if(currentName != null)
                    {
                        currentName.equals(screenClass);
                    }
                    // With a name, the class and a new ScreenInfo always replace the current
                    // screen.
                    holder.currentScreenName = screenClass;
                    holder.currentScreen = screenInfo;
                }

            }
            break;
            case 1:
            {
                EventDispatcher dispatcher = (EventDispatcher) owner;
                String appId = (String) primary;
                String appName = (String) secondary;
                // Note the order: timestamp and tertiary come before appId and appName.
                dispatcher.dispatchEvent(timestamp, tertiary, appId, appName);
            }
            break;
            default:
            {
                ScreenEventSink controller = (ScreenEventSink) this.owner;
                Bundle bundle = (Bundle) primary;
                ScreenInfo current = (ScreenInfo) secondary;
                ScreenInfo previous = (ScreenInfo) tertiary;
                // The caller's bundle is changed in place; the screen keys are removed before the
                // event bundle is built, so they are not sent as ordinary params.
                bundle.remove("screen_name");
                bundle.remove("screen_class");
                bundle = controller.getEventBuilder().buildEventBundle("screen_view", bundle, null, false);
                // The true argument is passed on every call from this branch.
                controller.sendScreenEvent(current, previous, timestamp, true, bundle);
            }
            break;
        }
    }
}
