package com.lorsato.club.api;

import android.util.Log;
import android.util.SparseArray;

import com.lorsato.club.utility.DateHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EventDatesParser {

    /**
     * Reads {"response":{"status":"ok","data":[{"EventDate":"yyyy-MM-dd","EventCount":n},...]}}
     * into a SparseArray of day of month to Integer count, the form the calendar reads. Gives null
     * for a failed status or text that cannot be read.
     */
    public static final synchronized Object parse(String json) {
        try {
            JSONObject response = new JSONObject(json).getJSONObject("response");
            if (!response.getString("status").equals("ok")) {
                Log.d("Club", "GetEventDates status " + response.getString("status"));
                return null;
            }
            SparseArray<Integer> counts = new SparseArray<Integer>();
            JSONArray data = response.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject day = data.getJSONObject(i);
                int dayOfMonth = DateHelper.getDayOfMonth(DateHelper.parseDate("yyyy-MM-dd", day.getString("EventDate")));
                counts.put(dayOfMonth, day.getInt("EventCount"));
            }
            return counts;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
