/*
 * Parses the API's response envelope for content pages into a RangeFilter, turning each data
 * object into a Category through parseContent. The envelope is an object whose "response" member
 * carries a "status" string of "ok" or "fail", followed by either "data" or an "error" object with
 * a "message". parseContentResponse expects data to be an array, and parseSingleContentResponse
 * expects a single object. In both, success sets enabled to true and stores the parsed result as
 * the start value, while failure sets enabled to false and stores the message as the value.
 */
package com.lorsato.club.api;

import android.util.Log;

import java.util.ArrayList;

import com.lorsato.club.model.Category;
import com.lorsato.club.model.RangeFilter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ContentParser extends ApiBase {

    public static final synchronized Category parseContent(JSONObject jsonData) {
        Category content = new Category();
        // Missing keys leave the Category's defaults in place. A value that cannot be read as the
        // requested type ends parsing, but fields already copied are kept.
        try {
            if (jsonData.has("ContentId")) {
                content.setCode(jsonData.getInt("ContentId"));
            }
            if (jsonData.has("ContentName")) {
                content.setName(jsonData.getString("ContentName"));
            }
            if (jsonData.has("ClubId")) {
                content.setVersion(jsonData.getInt("ClubId"));
            }
            if (jsonData.has("ContentHtml")) {
                content.setDescription(jsonData.getString("ContentHtml"));
            }
            if (jsonData.has("ImageUrl")) {
                content.setIconUrl(jsonData.getString("ImageUrl"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public static final synchronized Object parseContentResponse(String jsonData) {
        Object response = null;
        try {
            // Text that is not a JSON object throws here, before response is assigned, so the
            // caller gets null. Every later failure still returns the RangeFilter.
            JSONObject object = new JSONObject(jsonData);
            response = new RangeFilter();
            object = object.getJSONObject("response");
            String status = object.getString("status");
            // A status other than "ok" or "fail" returns the RangeFilter with nothing set.
            if (status.equals("ok")) {
                ((RangeFilter)response).setEnabled(true);
                // An absent or JSON-null data member leaves the start value unset rather than
                // storing an empty list.
                if (object.has("data") && !object.isNull("data")) {
                    JSONArray responseList = object.getJSONArray("data");
                    ArrayList<Category> responseItems = new ArrayList<Category>();
                    for (int i=0; i < responseList.length(); i++) {
                        responseItems.add(parseContent(responseList.getJSONObject(i)));
                    }
                    ((RangeFilter)response).setStartValue(responseItems);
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

    public static final synchronized Object parseSingleContentResponse(String jsonData) {
        Object response = null;
        try {
            JSONObject object = new JSONObject(jsonData);
            response = new RangeFilter();
            object = object.getJSONObject("response");
            String status = object.getString("status");
            if (status.equals("ok")) {
                ((RangeFilter)response).setEnabled(true);
                Category content = new Category();
                JSONObject contentObject = object.getJSONObject("data");
                ((RangeFilter)response).setStartValue(parseContent(contentObject));
            } else if (status.equals("fail")) {
                // In this method the error object and its message are both required. If either is
                // missing, the lookup throws before setEnabled(false), and the RangeFilter is
                // returned with neither the flag nor the value set here.
                JSONObject responseError = object.getJSONObject("error");
                Log.d("Club", "ERROR = " + responseError.getString("message"));
                ((RangeFilter)response).setEnabled(false);
                ((RangeFilter)response).setValue(responseError.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
