/*
 * Turns a JSON reply string into a RangeFilter wrapper. Its "response" object carries a "status"
 * that decides what is filled. On "ok" the wrapper is enabled and a Store built from "data"
 * becomes its start value; on "fail" it is disabled and the error message becomes its value. Any
 * exception is printed and swallowed, so callers get back whatever had been built when it was
 * thrown.
 */
package com.lorsato.club.api;

import android.util.Log;

import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.model.Store;

import org.json.JSONObject;

public final class AdDetailParser extends ApiBase {

    /**
     * Returns null only when the string is not valid JSON, because the wrapper is created right
     * after parsing. A missing "response" or "status", or a status other than "ok" or "fail",
     * returns the wrapper with its default fields.
     */
    public static final synchronized Object parseAdDetail(String str) {
        String error = null;
        RangeFilter action = null;
        try {
            JSONObject payload = new JSONObject(str);
            action = new RangeFilter();
            JSONObject response = payload.getJSONObject("response");
            if(response.getString("status").equals("ok")) {
                action.setEnabled(true);
                // An "ok" reply whose "data" is absent or JSON null still counts as success, just
                // with no start value.
                if(response.has("data") && !response.isNull("data")) {
                    JSONObject obj = response.getJSONObject("data");
                    Store item = new Store();
                    // Each key is copied only when present. A present key whose value cannot be
                    // converted, such as a non-numeric "Id", throws; that skips every later field
                    // and the setStartValue call, leaving an enabled wrapper with no Store.
                    if(obj.has("Id")) {
                        item.setKind(obj.getInt("Id"));
                    }
                    if(obj.has("Title")) {
                        item.setTitle(obj.getString("Title"));
                    }
                    if(obj.has("Description")) {
                        item.setSubtitle(obj.getString("Description"));
                    }
                    if(obj.has("AdTypeId")) {
                        item.setWidth(obj.getInt("AdTypeId"));
                    }
                    if(obj.has("PositionId")) {
                        item.setHeight(obj.getInt("PositionId"));
                    }
                    if(obj.has("ClubId")) {
                        item.setDepth(obj.getInt("ClubId"));
                    }
                    if(obj.has("PhoneNo")) {
                        item.setIconUrl(obj.getString("PhoneNo"));
                    }
                    if(obj.has("EmailId")) {
                        item.setImageUrl(obj.getString("EmailId"));
                    }
                    if(obj.has("Url")) {
                        item.setThumbUrl(obj.getString("Url"));
                    }
                    if(obj.has("ShareText")) {
                        item.setLink(obj.getString("ShareText"));
                    }
                    if(obj.has("Latitude")) {
                        item.setLatitude(obj.getDouble("Latitude"));
                    }
                    if(obj.has("Longitude")) {
                        item.setLongitude(obj.getDouble("Longitude"));
                    }
                    if(obj.has("Location")) {
                        item.setAddress(obj.getString("Location"));
                    }
                    if(obj.has("EndDate")) {
                        item.setPhone(obj.getString("EndDate"));
                    }
                    if(obj.has("Media")) {
                        item.setTags(MediaParser.parseMediaList(obj.getJSONArray("Media")));
                    }
                    action.setStartValue(item);
                }
            } else if(response.getString("status").equals("fail")) {
                action.setEnabled(false);
                if(response.has("error")) {
                    JSONObject errorObj = response.getJSONObject("error");
                    if(errorObj.has("message")) {
                        error = errorObj.getString("message");
                        action.setValue(error);
                    }
                }
                // Logged even when "error" or "message" is absent, in which case the text ends in
                // null.
                Log.d("Club", "ERROR = "+error);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return(action);
    }

}
