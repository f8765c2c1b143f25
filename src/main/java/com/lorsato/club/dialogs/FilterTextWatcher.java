package com.lorsato.club.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

/**
 * Watches the directory search box: shows its clear button only while it holds text, and lists
 * the entries matching the new text from the first page.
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
		fragment.filterQuery = s.toString();
		fragment.currentPage = 0;
		fragment.hasMore = true;
		fragment.directoryAdapter.setItems(new ArrayList());
		fragment.directoryAdapter.notifyDataSetChanged();
		fragment.cancelLoadTask();
		fragment.startLoading("0");
	}
}
