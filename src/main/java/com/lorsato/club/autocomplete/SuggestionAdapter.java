/*
 * Backs the autocomplete dropdown with the suggestion list that SuggestionFilter fetches and swaps
 * into items, and builds each row from a text view and a fill button. A tap on the text goes to
 * SuggestionClickListener and a tap on the button to FillButtonClickListener, and both write back
 * into autoCompleteView. The preferences are opened here only so the filter can read the saved
 * token.
 */
package com.lorsato.club.autocomplete;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorsato.club.model.Suggestion;
import com.lorsato.starzclub.R;

import java.util.ArrayList;

public class SuggestionAdapter extends BaseAdapter implements Filterable {

	SharedPreferences preferences = null;
    DelayAutoCompleteTextView autoCompleteView = null;
	Context context;
	/**
	 * Raw list that SuggestionFilter.publishResults replaces as a whole; every element is cast to
	 * Suggestion when read.
	 */
	ArrayList items = new ArrayList();

	public SuggestionAdapter(Context context, DelayAutoCompleteTextView autoCompleteView) {
		this.context = context;
		this.autoCompleteView = autoCompleteView;

		this.preferences = context.getSharedPreferences("ClubSharedpreferences", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public Suggestion getSuggestion(int index) {
		return (Suggestion) items.get(index);
	}

	@Override
	public Filter getFilter() {
		Filter suggestionFilter = new SuggestionFilter(this);
		return suggestionFilter;
	}

	@Override
	public Object getItem(int position) {
		return getSuggestion(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.autocomplete_listitem, parent,
					false);
		}

		TextView suggestedText = (TextView) view
				.findViewById(android.R.id.text1);
		suggestedText.setText(getSuggestion(position).getText());
		suggestedText
				.setOnClickListener(new SuggestionClickListener(this, suggestedText));

		ImageButton fillButton = (ImageButton) view
				.findViewById(android.R.id.button1);
		// Listeners are recreated on every call because a recycled row may now show a different
		// position.
		fillButton.setOnClickListener(new FillButtonClickListener(this, position));

        // Reset first, since a recycled row can still be INVISIBLE from its previous position.
        fillButton.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(autoCompleteView.getText()) && !TextUtils.isEmpty(getSuggestion(position).getText()))
		{
			// When both texts are non-empty, the first row never shows the button, and neither
			// does a row whose trimmed text equals the trimmed query, e.g. query " cafe " against
			// "cafe".
			if (position == 0) {
				fillButton.setVisibility(View.INVISIBLE);
			}

			if (autoCompleteView.getText().toString().trim().equals(getSuggestion(position).getText().trim())) {
				fillButton.setVisibility(View.INVISIBLE);
			}
		}

		return view;
	}

}
