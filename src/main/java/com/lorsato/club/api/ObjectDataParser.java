/*
 * On "ok", stores the data field, read with getString, as the start value of a RangeFilter. A
 * "fail" reply puts error.message into the value instead, and enabled tells callers which field to
 * read. Invalid JSON gives null, and other exceptions are printed and return the partly filled
 * filter.
 */
package com.lorsato.club.api;

import android.util.Log;

import com.lorsato.club.model.RangeFilter;

import org.json.JSONObject;

public final class ObjectDataParser extends ApiBase {

    // Parsing of WebService Responses across various Webservices fall under this category


    public final synchronized static Object parseResponse(String json){
        Object rangeFilter = null;

        try{
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObjectResponse;
            rangeFilter = new RangeFilter();

            jsonObjectResponse = jsonObject.getJSONObject("response");

            if (jsonObjectResponse.getString("status").equals("ok")) {
                ((RangeFilter) rangeFilter).setEnabled(true);
                // The isNull check keeps a JSON null data from being read; in that case only
                // enabled is set.
                if (jsonObjectResponse.has("data") && !jsonObjectResponse.isNull("data"))
                    ((RangeFilter) rangeFilter).setStartValue(jsonObjectResponse.getString("data"));
            } else if (jsonObjectResponse.getString("status").equals("fail")) {
                ((RangeFilter) rangeFilter).setEnabled(false);
                String error = null;

                if (jsonObjectResponse.has("error")) {
                    JSONObject jsonObjectError = jsonObjectResponse.getJSONObject("error");

                    if (jsonObjectError.has("message")) {
                        error = jsonObjectError.getString("message");
                        ((RangeFilter) rangeFilter).setValue(error);
                    }
                }

                Log.d("Club", "ERROR = " + error);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return rangeFilter;
    }
}
