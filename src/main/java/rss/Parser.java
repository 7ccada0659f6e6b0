/*
 * Turns a JSON object plus AppServices into Params, throwing JSONException on failure.
 */
package rss;

import app.livecontent.AppServices;

import org.json.JSONException;
import org.json.JSONObject;

public interface Parser {
    public abstract Params parse(AppServices appServices, JSONObject jSONObject) throws JSONException;
}
