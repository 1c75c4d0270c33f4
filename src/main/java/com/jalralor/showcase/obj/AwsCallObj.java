/*
 * Describes one web service call as plain fields. The JSON body and parameters are stored as text,
 * so Gson can write and read the object without handling JSONObject. The getters parse a fresh
 * copy each time, so the stored text changes only through the setters.
 */
package com.jalralor.showcase.obj;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * One call to the AWS web service: the request type (AwsAuthentication.POST ...), the gaming
 * path code and parameters that GamingWebservice turns into a URL and body, the headers, and the
 * body. The JSON parts are kept as text, so that the object survives a Gson round trip (the feed
 * passes it between activities as JSON, and queued calls are kept as toString()).
 */
public class AwsCallObj {

    private int type;
    private int path;
    private String url;
    /**
     * Starts empty rather than null, and getHeaders re-creates it if Gson or setHeaders leaves it
     * null.
     */
    private HashMap<String, String> headers = new HashMap<>();
    /**
     * "{}" stands for no body, and the setters fall back to it on null.
     */
    private String bodyKeyValues = "{}";
    private String parameters = "{}";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPath() {
        return path;
    }

    public void setPath(int path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The live header map: a header put into it is sent with the call.
     */
    public HashMap<String, String> getHeaders() {
        if (headers == null) {
            headers = new HashMap<>();
        }
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    /**
     * A new JSONObject parsed from the stored body; changing it does not change the call.
     */
    public JSONObject getBodyKeyValues() {
        return parse(bodyKeyValues);
    }

    public void setBodyKeyValues(JSONObject bodyKeyValues) {
        // Stores the text form at the time of the call, so later changes to the passed object are
        // not seen.
        this.bodyKeyValues = bodyKeyValues == null ? "{}" : bodyKeyValues.toString();
    }

    /**
     * A new JSONObject parsed from the stored parameters; changing it does not change the call.
     */
    public JSONObject getParameters() {
        return parse(parameters);
    }

    public void setParameters(JSONObject parameters) {
        this.parameters = parameters == null ? "{}" : parameters.toString();
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json == null ? "{}" : json);
        } catch (JSONException e) {
            // Text that is not valid JSON gives an empty object instead of an error, so a damaged
            // stored call still yields a body.
            return new JSONObject();
        }
    }

    /**
     * The call as JSON; new Gson().fromJson(text, AwsCallObj.class) gives the call back.
     */
    @Override
    public String toString() {
        // Gson writes the private fields as they are, including the headers and the two JSON
        // strings.
        return new Gson().toJson(this);
    }
}
