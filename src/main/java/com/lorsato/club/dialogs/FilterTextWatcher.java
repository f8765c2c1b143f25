package com.lorsato.club.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the directory search box and shows its clear button only while it holds text.
 */
class FilterTextWatcher implements TextWatcher {

	final DirectoryFragment fragment;

	FilterTextWatcher(DirectoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.updateClearButtonVisibility();
	}
}
