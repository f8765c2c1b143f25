/*
 * Turns a suggestion reply into a RangeFilter whose start value is a list of Suggestion objects.
 * The list holds one entry per element of the data array, preceded by the text currently typed in
 * the given view. parseSuggestions stores the view in a static field, passes the data array to
 * parseWords, and clears the field afterwards; parseWords reads the field to insert the typed
 * text. All three public methods are synchronized on the class, so one thread cannot swap in its
 * view during another thread's parse.
 */
package com.lorsato.club.api;

import android.util.Log;

import com.lorsato.club.autocomplete.DelayAutoCompleteTextView;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.model.Suggestion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WordSuggestionParser extends ApiBase{

    // Parsing of WebService Responses across various Webservices fall under this category

    private static DelayAutoCompleteTextView autoCompleteView = null;

    /**
     * Copies Id and Word when present, so missing keys keep the Suggestion's defaults. A read
     * error is printed, and the partly filled Suggestion is returned.
     */
    public final synchronized static Suggestion parseWord(JSONObject jsonObject){
        Suggestion suggestion = new Suggestion();

        try{
            if(jsonObject.has("Id")) suggestion.setId(jsonObject.getInt("Id"));
            if(jsonObject.has("Word")) suggestion.setWord(jsonObject.getString("Word"));
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return suggestion;
    }

    public final synchronized static Object parseSuggestions(String json, DelayAutoCompleteTextView auto){
        Object rangeFilter = null;
        // Set before parsing so that parseWords, called below, can read the typed text.
        setAutoCompleteView(auto);

        try{
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObjectResponse;
            rangeFilter = new RangeFilter();

            jsonObjectResponse = jsonObject.getJSONObject("response");

            if (jsonObjectResponse.getString("status").equals("ok")) {
                ((RangeFilter) rangeFilter).setEnabled(true);

                if(jsonObjectResponse.has("data") && !jsonObjectResponse.isNull("data")) {
                    JSONArray jsonArrayData = jsonObjectResponse.getJSONArray("data");
                    ((RangeFilter) rangeFilter).setStartValue(parseWords(jsonArrayData));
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
            ex.printStackTrace();
        }

        // This line is reached after success and after any caught Exception, so the view is not
        // kept past this call. parseWords called on its own therefore sees null and adds no
        // typed-text entry.
        setAutoCompleteView(null);

        return rangeFilter;
    }

    /**
     * Returns a raw ArrayList of Suggestion. Example: with the view showing "ca" and data
     * [{"Id":4,"Word":"cat"}], the list is a Suggestion with the typed "ca" followed by the
     * Suggestion for id 4, "cat". An empty array gives an empty list, with no typed-text entry,
     * because the loop body never runs.
     */
    public final synchronized static ArrayList parseWords(JSONArray jsonArray){
        ArrayList list = new ArrayList();

        try{
            int i = 0;

            while (i < jsonArray.length()) {

                // The typed text is offered as the first suggestion
                if(i == 0 && autoCompleteView != null) {
                    Suggestion suggestion = new Suggestion();
                    suggestion.setWord(""+autoCompleteView.getText());

                    list.add(suggestion);
                }

                // The typed-text entry is added before this element is read. If the element is not
                // an object, the exception ends the loop, and the items gathered so far are
                // returned.
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                list.add(parseWord(jsonObject));

                i++;
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return list;
    }

    private static final void setAutoCompleteView(DelayAutoCompleteTextView view){
        autoCompleteView = view;
    }
}
