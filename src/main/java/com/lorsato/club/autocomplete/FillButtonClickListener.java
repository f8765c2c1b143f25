/*
 * Handles the fill button of one dropdown row. It copies that row's suggestion into the text field
 * and puts the cursor at the end, leaving the dropdown open, unlike SuggestionClickListener.
 */
package com.lorsato.club.autocomplete;

import android.view.View;

class FillButtonClickListener implements View.OnClickListener {

    final SuggestionAdapter adapter;
    private final int position;

    FillButtonClickListener(SuggestionAdapter suggestionAdapter, int position) {
        adapter = suggestionAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.autoCompleteView.setText(adapter.getSuggestion(position).getText());

        adapter.autoCompleteView.setSelection(adapter.autoCompleteView.getText().length());
    }

}
