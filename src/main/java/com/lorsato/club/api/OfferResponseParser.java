/*
 * Parses an offer reply string into a RangeFilter. An "ok" status enables it and stores an Offer
 * holding only "EndDate" and "ImageUrl" from "data". A "fail" status disables it and stores the
 * error message. Exceptions are printed and swallowed.
 */
package com.lorsato.club.api;

import android.util.Log;

import com.lorsato.club.model.Offer;
import com.lorsato.club.model.RangeFilter;

import org.json.JSONObject;

public final class OfferResponseParser extends ApiBase {

    /**
     * Null is returned only for text that is not valid JSON. A missing "response" or an unknown
     * status returns the wrapper in its default state.
     */
    public static final synchronized Object parseOffer(String str) {
        String error = null;
        RangeFilter range = null;
        try {
            JSONObject payload = new JSONObject(str);
            range = new RangeFilter();
            JSONObject response = payload.getJSONObject("response");
            if(response.getString("status").equals("ok")) {
                range.setEnabled(true);
                // Absent or JSON-null "data" leaves the start value unset even though the wrapper
                // is enabled.
                if(response.has("data") && !response.isNull("data")) {
                    JSONObject obj = response.getJSONObject("data");
                    Offer item = new Offer();
                    if(obj.has("EndDate")) {
                        item.setEndDate(obj.getString("EndDate"));
                    }
                    if(obj.has("ImageUrl")) {
                        item.setImageUrl(obj.getString("ImageUrl"));
                    }
                    range.setStartValue(item);
                }
            } else if(response.getString("status").equals("fail")) {
                range.setEnabled(false);
                if(response.has("error")) {
                    JSONObject errorObj = response.getJSONObject("error");
                    if(errorObj.has("message")) {
                        error = errorObj.getString("message");
                        range.setValue(error);
                    }
                }
                // Logs null when no message was supplied.
                Log.d("Club", "ERROR = "+error);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return(range);
    }

}
