/*
 * Handles a tap on a row's text: copies the text shown in that row into the field, moves the
 * cursor to the end and closes the dropdown.
 */
package com.lorsato.club.autocomplete;

import android.view.View;
import android.widget.TextView;

class SuggestionClickListener implements View.OnClickListener {

    private final TextView textView;
    final SuggestionAdapter adapter;

    SuggestionClickListener(SuggestionAdapter suggestionAdapter, TextView view) {
        adapter = suggestionAdapter;
        textView = view;
    }

    @Override
    public void onClick(View v) {
        adapter.autoCompleteView.setText(textView.getText());

        // Selecting after setText keeps the cursor at the end of the new text rather than at its
        // start.
        adapter.autoCompleteView.setSelection(adapter.autoCompleteView.getText().length());
        adapter.autoCompleteView.dismissDropDown();
    }
}
