/*
 * Parses article replies into a RangeFilter and maps numeric article categories to a label and to
 * two icon sets. On "ok", data.Message goes into the value, and the first entry of data.Article,
 * converted by PostParser.parsePost, goes into the start value. On "fail", error.message goes into
 * the value instead, so callers read enabled to tell the two apart. The three category methods
 * share one mapping, in which 1 and any unknown number fall back to General.
 */
package com.lorsato.club.api;

import android.util.Log;

import com.lorsato.club.model.RangeFilter;
import com.lorsato.starzclub.R;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ArticleParser extends ApiBase{

    // Parsing of WebService Responses across various Webservices fall under this category


    public final synchronized static Object parseArticle(String json){
        // A null result means the text was not valid JSON; any later failure still returns a
        // RangeFilter.
        Object rangeFilter = null;

        try{
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObjectResponse;
            rangeFilter = new RangeFilter();

            jsonObjectResponse = jsonObject.getJSONObject("response");

            if (jsonObjectResponse.getString("status").equals("ok")) {
                ((RangeFilter) rangeFilter).setEnabled(true);

                // Both has and isNull are checked, so a reply with "data": null leaves the filter
                // enabled with no value and no start value.
                if(jsonObjectResponse.has("data") && !jsonObjectResponse.isNull("data")) {
                    JSONObject jsonObjectData = jsonObjectResponse.getJSONObject("data");

                    if(jsonObjectData.has("Message")) ((RangeFilter) rangeFilter).setValue(jsonObjectData.getString("Message"));

                    JSONArray jsonArrayTab = jsonObjectData.has("Article") ? jsonObjectData.getJSONArray("Article") : null;

                    // A missing Article key and an empty Article array both leave the start value
                    // unset.
                    if (jsonArrayTab != null){

                        // Only the first article is used
                        if (0 < jsonArrayTab.length()) {
                            ((RangeFilter) rangeFilter).setStartValue(PostParser.parsePost(jsonArrayTab.getJSONObject(0)));
                        }
                    }

                }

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
            // Any exception, including a missing "response" or "status" key, is printed and
            // swallowed here. Fields set before the failure stay on the returned filter; for
            // example, enabled can already be true while the article is missing.
            ex.printStackTrace();
        }

        return rangeFilter;
    }

    public final static String categoryName(int category){
        String catName = "";

        switch (category){
            // Example: categoryName(3) returns "Obituary". Inputs of 0, 1 or 9 all return
            // "General", because default shares the case 1 branch.
            case 1: default: catName = "General"; break;
            case 2: catName = "Achievement"; break;
            case 3: catName = "Obituary"; break;
        }

        return catName;
    }

    public final static int categoryIcon(int category){
        int catIcon = 0;

        // This method must stay in step with categoryName and categoryIconWhite: each number
        // selects the same category in all three, and only the drawable set differs.
        switch (category){
            case 1: default: catIcon = R.drawable.ic_general; break;
            case 2: catIcon = R.drawable.ic_achievements; break;
            case 3: catIcon = R.drawable.ic_obituary; break;
        }

        return catIcon;
    }

    public final static int categoryIconWhite(int category){
        int catIcon = 0;

        switch (category){
            case 1: default: catIcon = R.drawable.ic_general_white; break;
            case 2: catIcon = R.drawable.ic_achievements_white; break;
            case 3: catIcon = R.drawable.ic_obituary_white; break;
        }

        return catIcon;
    }
}
