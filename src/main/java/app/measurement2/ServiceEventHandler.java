/*
 * Receives event and upload callbacks and hands them to the ComponentHolder. The service field
 * must be set before any callback arrives. Events with no appId are logged and dropped, and all
 * others are posted to the executor as a ServiceEventTask. Upload results are forwarded unchanged.
 */
package app.measurement2;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

import events.ServiceEventTask;

public final class ServiceEventHandler implements EventCallback, ServiceListener
{
    public ComponentHolder service;

    public ServiceEventHandler()
    {
    }

    @Override
    public void onEvent(String appId, String eventName, Bundle params)
    {
        final ComponentHolder service = this.service;
        // TextUtils.isEmpty is true for both null and "", so both cases are dropped here.
        if(TextUtils.isEmpty(appId))
        { AppRuntime runtime = service.runtime;
            // With no runtime the event is dropped without any log.
            if (runtime != null)
            {
                AppLogger logger = runtime.logger;
                AppRuntime.requireLogger(logger);
                logger.error.logError(eventName, "AppId not known when logging event");
            }
        }  else
            {
            service.getExecutor().post(new ServiceEventTask(this, appId, eventName, params));
        }
    }

    @Override
    public void onResult(String url, int statusCode, Throwable error, byte[] body, Map header)
    {
        // Passes every argument straight through, including a null error or body.
        this.service.onUploadResponse(url, statusCode, error, body, header);
    }
}
