/*
 * Turns a JSON response envelope into a map from day of month to event count. The "response"
 * object's status picks the path: "ok" builds the map from the data array, and any other status
 * leaves the result null, logging the error message if there is one. Exceptions are printed and
 * swallowed, so invalid JSON gives null, while a failure partway through the data array returns
 * the entries parsed so far.
 */
package com.lorsato.club.api;

import android.util.Log;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventDatesParser extends ApiBase{

    // Parsing of GetEventDates: returns a SparseArray of day of month to event count, or null on "fail"

    public final synchronized static Object parse(String json){
        SparseArray<Integer> eventDates = null;

        try{
            JSONObject jsonObjectResponse = new JSONObject(json).getJSONObject("response");

            if (jsonObjectResponse.getString("status").equals("ok")) {
                eventDates = new SparseArray<Integer>();

                if(jsonObjectResponse.has("data") && !jsonObjectResponse.isNull("data")) {
                    JSONArray jsonArrayData = jsonObjectResponse.getJSONArray("data");

                    for (int i = 0; i < jsonArrayData.length(); i++) {
                        JSONObject jsonObject = jsonArrayData.getJSONObject(i);
                        // EventDate is "yyyy-MM-dd": characters 8-9 are the day of month
                        int day = Integer.parseInt(jsonObject.getString("EventDate").substring(8, 10));

                        // A repeated day overwrites the earlier count, so the last entry wins; an
                        // EventDate ending in "-07" gives key 7, since parseInt("07") is 7.
                        eventDates.put(day, jsonObject.getInt("EventCount"));
                    }
                }
            } else if (jsonObjectResponse.has("error")) {
                Log.d("Club", "ERROR = " + jsonObjectResponse.getJSONObject("error").optString("message"));
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return eventDates;
    }
}
