/*
 * Robolectric tests of the directory listing screen, run against the test server that ServerRule
 * provides. Each test opens the screen through open() and reads the drawn row titles through
 * titles(), which always drops the last adapter position as the footer. One test pages through the
 * entries by bringing the footer into view. The other types into the search box, picks a server
 * suggestion and checks that the list reloads with only that suggestion's entries.
 */
package com.lorsato.starzclub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsato.testing.ServerRule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectoryListingScreenTest {
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * The screen is started with an empty Bundle under "extra_Bundle". The wait asks for more than
	 * one position because the footer alone counts as one, so a count of 1 means no entries have
	 * arrived yet.
	 */
	private ListView open() {
		DirectoryListingScreen screen = Robolectric.buildActivity(DirectoryListingScreen.class,
				new Intent().putExtra("extra_Bundle", new Bundle())).setup().get();
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		ServerRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	/** The titles of the rows, as the list draws them (the footer left out). */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// The last position is the footer, so 11 positions give 10 titles.
		for (int i = 0; i < adapter.getCount() - 1; i++) {
			titles.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.txt_Title)).getText().toString());
		}
		return titles;
	}

	@Test
	public void listsTheFirstPageAndLoadsTheNextAtTheEnd() {
		ListView list = open();
		List<String> first = titles(list);
		assertEquals(10, first.size());
		assertEquals("Plumbing and heating", first.get(0));

		// Selecting the last position brings the footer into view, which starts the next page. A
		// count of 13 is 12 entries plus the footer, so index 11 is the last entry.
		list.setSelection(list.getAdapter().getCount() - 1);
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals("Racket restringing", titles(list).get(11));
	}

	@Test
	public void aChosenSuggestionListsItsEntries() {
		ListView list = open();
		AutoCompleteTextView search = (AutoCompleteTextView) list.getRootView().findViewById(R.id.delayautocompletetextview);
		search.setText("spo");
		// Moves the main looper's clock on 500 ms so that work posted with a delay on the typed
		// text runs before the wait.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The typed text comes first, then the server's words.
		ServerRule.waitFor(() -> search.getAdapter().getCount() == 2);
		// Position 0 holds the typed text, so position 1 is the first word from the server.
		TextView suggestion = (TextView) search.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
		assertEquals("sports", suggestion.getText().toString());

		suggestion.performClick();
		assertEquals("sports", search.getText().toString());
		// Five positions are the four matching entries plus the footer.
		ServerRule.waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals(List.of("Tennis coaching", "Swimming lessons", "Golf coaching", "Racket restringing"), titles(list));
	}
}
