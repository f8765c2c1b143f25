/*
 * Checks how FeedParser.parseFeedResponse turns a JSON feed array, wrapped by ParserTest.ok, into
 * Envelope objects. The tests cover which FeedType values survive, how each FeedItem becomes a
 * typed payload, and that a mismatched item voids the whole list.
 */
package com.lorsato.club.api;

import static org.junit.Assert.*;

import com.lorsato.club.model.Bucket;
import com.lorsato.club.model.Cart;
import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.Product;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.model.Venue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {

	@Test
	public void feedEnvelopeKeepsKnownTypesAndSkipsTheRest() {
		// There are six entries. Types 1, 5, 10 and 11 are kept, while type 99 and a type 2 with
		// no FeedItem are dropped, which leaves four in input order.
		RangeFilter result = (RangeFilter) FeedParser.parseFeedResponse(ParserTest.ok("["
				+ "{\"FeedId\":9,\"PostedOn\":\"2024-05-01T18:30:00\",\"FeedType\":1,\"FeedItem\":{\"Id\":4,\"Title\":\"Gala\",\"Latitude\":12.5}},"
				+ "{\"FeedId\":8,\"FeedType\":5,\"FeedItem\":[{\"Id\":1,\"Title\":\"Shop\"},{\"Id\":2,\"Title\":\"Cafe\"}]},"
				+ "{\"FeedId\":7,\"FeedType\":10,\"FeedItem\":{\"Id\":31,\"Title\":\"Hello\",\"Status\":2}},"
				+ "{\"FeedId\":6,\"FeedType\":11,\"FeedItem\":[{\"Id\":32},{\"Id\":33}]},"
				+ "{\"FeedId\":5,\"FeedType\":99,\"FeedItem\":{}},"
				+ "{\"FeedId\":4,\"FeedType\":2}]"));
		ArrayList<Envelope> feed = (ArrayList<Envelope>) result.getStartValue();
		assertTrue(result.isEnabled());
		assertEquals(4, feed.size());
		assertEquals(1, feed.get(0).getType());
		assertEquals(9, feed.get(0).getSequence());
		// PostedOn is passed through unchanged as the label text.
		assertEquals("2024-05-01T18:30:00", feed.get(0).getLabel());
		Venue event = (Venue) feed.get(0).getData();
		assertEquals("Gala", event.getTitle());
		assertEquals(12.5, event.getLatitude(), 0);
		// Longitude is absent from the JSON and reads as -1.
		assertEquals(-1, event.getLongitude(), 0);
		assertEquals(2, ((Bucket) feed.get(1).getPayload()).getEntries().size());
		assertEquals(31, ((Product) feed.get(2).getPayload()).getId());
		assertEquals(33, ((Cart) feed.get(3).getPayload()).getProducts().get(1).getId());
	}

	@Test
	public void wrongKindOfFeedItemDiscardsTheList() {
		// The type 5 item is an object instead of an array. The result stays enabled but carries
		// no list at all, which loses the valid type 10 entry too.
		RangeFilter result = (RangeFilter) FeedParser.parseFeedResponse(ParserTest.ok("["
				+ "{\"FeedId\":2,\"FeedType\":10,\"FeedItem\":{\"Id\":31}},"
				+ "{\"FeedId\":1,\"FeedType\":5,\"FeedItem\":{\"Id\":1}}]"));
		assertTrue(result.isEnabled());
		assertNull(result.getStartValue());
	}
}
