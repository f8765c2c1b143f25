/*
 * Fetches suggestions from the server for the typed text and hands them to SuggestionAdapter.
 * performFiltering runs off the UI thread, as Filter does, and builds the request from the app id,
 * the saved token, the device id and the search text. publishResults then runs on the UI thread
 * and either replaces the adapter's items or invalidates it.
 */
package com.lorsato.club.autocomplete;

import android.widget.Filter;

import com.lorsato.club.api.WordSuggestionParser;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.utility.AppUtils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class SuggestionFilter extends Filter {

    final SuggestionAdapter adapter;

    SuggestionFilter(SuggestionAdapter suggestionAdapter) {
        super();
        adapter = suggestionAdapter;
    }

    @Override
    protected Filter.FilterResults performFiltering(CharSequence chars) {
        FilterResults filterResults = new FilterResults();
        // Null or empty text skips the request and returns count 0, which publishResults treats as
        // no results.
        if (chars != null && chars.toString().length() > 0) {
			ArrayList parameterlist = new ArrayList();

            parameterlist.add(new BasicNameValuePair("AppId", "6"));
            // Falls back to "0" when no token has been saved.
            parameterlist.add(new BasicNameValuePair("Token", adapter.preferences.getString("sp_token", "0")));
            parameterlist.add(new BasicNameValuePair("DeviceId", AppUtils.getDeviceId(adapter.context.getApplicationContext())));

            parameterlist.add(new BasicNameValuePair("SearchText", chars.toString()+""));

            RangeFilter rangeFilter = (RangeFilter) WordSuggestionParser.parseSuggestions(new AppUtils().request(WordSuggestionParser.buildUrl("/directory/suggest.ashx"), parameterlist), adapter.autoCompleteView);
            // Only an enabled result whose start value holds a list yields suggestions; anything
            // else leaves count at 0.
            if (rangeFilter != null && rangeFilter.isEnabled() && rangeFilter.getStartValue() != null) {
                ArrayList items = (ArrayList) rangeFilter.getStartValue();
                if (items != null) {
                    filterResults.values = items;
                    filterResults.count = items.size();
                }
            }
        }
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence contraint, FilterResults results) {
        if (results != null && results.count > 0) {
            adapter.items = (ArrayList) results.values;
            adapter.notifyDataSetChanged();
        } else {
            // The old items stay in place; the adapter is only told that its data is no longer
            // valid.
            adapter.notifyDataSetInvalidated();
        }
    }
}
