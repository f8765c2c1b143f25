package com.lorsato.club.api;

import android.util.Log;

import com.lorsato.club.model.RangeFilter;

import org.json.JSONObject;

public final class ResponseParser extends ApiBase {

    /**
     * Used to parse generic API operation response
     * @param jsonData raw JSON response text
     * @return a RangeFilter holding the status and the data or error message, or null when the text cannot be parsed
     */
    public static final synchronized Object parseResponse(String jsonData) {
        // response stays null only when the text is not JSON at all. Once it parses, a missing
        // "response" or "status" still returns a RangeFilter, just with nothing set on it.
        Object response = null;
        try {
            JSONObject object = new JSONObject(jsonData);
            response = new RangeFilter();
            object = object.getJSONObject("response");
            String status = object.getString("status");
            // Any status other than "ok" or "fail" returns the RangeFilter without calling
            // setEnabled or setValue.
            if (status.equals("ok")) {
                ((RangeFilter)response).setEnabled(true);
                // has() is also true for an explicit JSON null, so the isNull check is what keeps
                // a null "data" from being stored.
                if (object.has("data") && !object.isNull("data")) {
                    ((RangeFilter)response).setValue(object.getString("data"));
                }
            } else if (status.equals("fail")) {
                ((RangeFilter)response).setEnabled(false);
                String error = null;
                if (object.has("error")) {
                    JSONObject responseError = object.getJSONObject("error");
                    if (responseError.has("message")) {
                        error = responseError.getString("message");
                        ((RangeFilter)response).setValue(error);
                    }
                }
                Log.d("Club", "ERROR = " + error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
