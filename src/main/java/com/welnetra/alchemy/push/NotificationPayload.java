/*
 * Carries the fields of one push message and maps them to and from JSON. The body is stored under
 * "alert", notificationID under "push_id" and pushHash under "push_hash"; the other fields use
 * their own names as keys.
 */
package com.welnetra.alchemy.push;

import android.support.annotation.Keep;

import org.json.JSONObject;

/**************************************************************************
 *
 *   Encapsulates a push-notification.
 *
 *************************************************************************/
@Keep
public class NotificationPayload {
    public String notificationID;
    public String pushHash;
    public String title;
    public String body;
    public String uri;
    public String action;

    /**
     * optString turns a missing key into an empty string, so fields set here are never null. The
     * no-argument constructor instead leaves all of them null.
     */
    public NotificationPayload(JSONObject json) {
        this.notificationID = json.optString("push_id");
        this.pushHash = json.optString("push_hash");
        this.title = json.optString("title");
        this.body = json.optString("alert");
        this.uri = json.optString("uri");
        this.action = json.optString("action");
    }

    public NotificationPayload() {
    }

    /**
     * org.json drops a key whose value is null, so unset fields are left out; any error is printed
     * and the partly filled object is returned.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("push_id", this.notificationID);
            json.put("push_hash", this.pushHash);
            json.put("title", this.title);
            json.put("alert", this.body);
            json.put("uri", this.uri);
            json.put("action", this.action);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "NotificationPayload{" +
                "\"notificationID\":\"" + notificationID + "\"" +
                ",\"pushHash\":\"" + pushHash + "\"" +
                ",\"title\":\"" + title + "\"" +
                ",\"body\":\"" + body + "\"" +
                ",\"uri\":\"" + uri + "\"" +
                ",\"action\":\"" + action + "\"" +
                '}';
    }
}
