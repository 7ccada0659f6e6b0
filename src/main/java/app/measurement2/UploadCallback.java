/*
 * Forwards an upload result to the ComponentHolder together with the event name and entries
 * captured at construction. Both taskType branches make the same call with true. The eventName
 * passed into onResult is ignored in favour of the stored one.
 */
package app.measurement2;

import java.util.ArrayList;
import java.util.Map;

public final class UploadCallback implements EventCallback
{
    public final int taskType;
    public final String eventName;
    public final ArrayList entries;
    public final ComponentHolder service;

    public UploadCallback(ComponentHolder service, String eventName, ArrayList entries, int taskType)
    {
        this.taskType = taskType;
        this.eventName = eventName;
        this.entries = entries;
        this.service = service;
    }

    @Override
    public final void onResult(String eventName, int statusCode, Throwable error, byte[] body, Map headers)
    {
        switch(this.taskType)
        {
            case 0:
            {
                String eventName1 = this.eventName;
                ArrayList entries = this.entries;
                ComponentHolder service = this.service;
                // The first argument is always true, whatever the status code or error.
                service.onUploadResult(true, statusCode, error, body, eventName1, entries);
            }
            break;
            default:
            {
                String eventName1 = this.eventName;
                ArrayList entries = this.entries;
                ComponentHolder service = this.service;
                // Same call as type 0; taskType does not change the outcome.
                service.onUploadResult(true, statusCode, error, body, eventName1, entries);
            }
            break;
        }
    }
}
