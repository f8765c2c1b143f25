/*
 * Turns a JSON reply string into a RangeFilter wrapper. Its "response" object carries a "status"
 * that decides what is filled. On "ok" the wrapper is enabled and an Ad built from "data" becomes
 * its start value; on "fail" it is disabled and the error message becomes its value. Exceptions
 * are printed and swallowed, so callers receive whatever was built before the failure.
 */
package com.lorsato.club.api;

import android.util.Log;

import com.lorsato.club.model.Ad;
import com.lorsato.club.model.RangeFilter;

import org.json.JSONObject;

public final class AdListingParser extends ApiBase {

    /**
     * Null comes back only for text that is not valid JSON, since the wrapper exists from the next
     * step on. A missing "response" or "status", or an unrecognised status, yields the wrapper in
     * its default state.
     */
    public static final synchronized Object parseAdListing(String str) {
        String error = null;
        RangeFilter action = null;
        try {
            JSONObject payload = new JSONObject(str);
            action = new RangeFilter();
            JSONObject response = payload.getJSONObject("response");
            if(response.getString("status").equals("ok")) {
                action.setEnabled(true);
                // Success with absent or JSON-null "data" leaves the start value unset.
                if(response.has("data") && !response.isNull("data")) {
                    JSONObject obj = response.getJSONObject("data");
                    Ad item = new Ad();
                    // Keys are read in the order below. The first value that cannot be converted,
                    // for example text in "ClubId" read by getInt, throws and skips both the
                    // remaining fields and setStartValue, so the wrapper stays enabled but empty.
                    if(obj.has("Id")) {
                        item.setId(obj.getInt("Id"));
                    }
                    if(obj.has("Title")) {
                        item.setTitle(obj.getString("Title"));
                    }
                    if(obj.has("Description")) {
                        item.setDescription(obj.getString("Description"));
                    }
                    if(obj.has("AdTypeId")) {
                        item.setAdTypeId(obj.getInt("AdTypeId"));
                    }
                    if(obj.has("PositionId")) {
                        item.setPositionId(obj.getInt("PositionId"));
                    }
                    if(obj.has("ClubId")) {
                        item.setClubId(obj.getInt("ClubId"));
                    }
                    if(obj.has("PhoneNo")) {
                        item.setPhoneNo(obj.getString("PhoneNo"));
                    }
                    if(obj.has("EmailId")) {
                        item.setEmailId(obj.getString("EmailId"));
                    }
                    if(obj.has("Url")) {
                        item.setUrl(obj.getString("Url"));
                    }
                    if(obj.has("ShareText")) {
                        item.setShareText(obj.getString("ShareText"));
                    }
                    if(obj.has("Latitude")) {
                        item.setLatitude(obj.getDouble("Latitude"));
                    }
                    if(obj.has("Longitude")) {
                        item.setLongitude(obj.getDouble("Longitude"));
                    }
                    if(obj.has("Location")) {
                        item.setLocation(obj.getString("Location"));
                    }
                    if(obj.has("EndDate")) {
                        item.setEndDate(obj.getString("EndDate"));
                    }
                    if(obj.has("Media")) {
                        item.setMedia(MediaParser.parseMediaList(obj.getJSONArray("Media")));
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
                // When no message was supplied this logs null.
                Log.d("Club", "ERROR = "+error);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return(action);
    }

}
