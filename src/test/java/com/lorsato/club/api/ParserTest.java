/*
 * Checks the JSON parsers of the api package against hand-built response envelopes. ok wraps a
 * data payload in a response object whose status is "ok", and FAIL is a failure envelope carrying
 * an error message. Each test feeds one envelope to a parser's static method and asserts on the
 * model objects it returns, so no server or screen is involved.
 */
package com.lorsato.club.api;

import static org.junit.Assert.*;

import android.util.SparseArray;

import com.lorsato.club.model.BookInfo;
import com.lorsato.club.model.Folder;
import com.lorsato.club.model.Gallery;
import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.model.RegistrationData;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	/**
	 * The data argument may be any JSON text, including an array or the literal null, and is
	 * inserted as the data field unchanged.
	 */
	static String ok(String data) {
		return "{\"response\":{\"status\":\"ok\",\"data\":" + data + "}}";
	}

	static final String FAIL = "{\"response\":{\"status\":\"fail\",\"error\":{\"message\":\"Invalid LoginId or Password\"}}}";

	@Test
	public void loginAndRegistrationSessions() {
		String session = ok("{\"Message\":\"Verify your e-mail\",\"Token\":\"t1\",\"StartDate\":\"2024-05-01T00:00:00\","
				+ "\"ExpiryDate\":\"2025-05-01T00:00:00\",\"UserStatus\":0,\"UserName\":\"Ann\"}");
		// The login result is a RangeFilter: isEnabled reports success, getValue holds the
		// server's Message, and getStartValue holds the parsed session.
		RangeFilter login = (RangeFilter) MembershipParser.parseResponse(session);
		BookInfo book = (BookInfo) login.getStartValue();
		assertTrue(login.isEnabled());
		assertEquals("Verify your e-mail", login.getValue());
		assertEquals("t1", book.getTitle());
		assertEquals("2025-05-01T00:00:00", book.getPublisher());
		assertEquals(0, book.getYear());
		assertEquals("Ann", book.getSummary());

		// UserSessionParser reads the same payload into a RegistrationData that holds the token
		// and the user name.
		RegistrationData reg = (RegistrationData) ((RangeFilter) UserSessionParser.parseResponse(session)).getStartValue();
		assertEquals("t1", reg.getToken());
		assertEquals("Ann", reg.getUsername());
		// RegisterUser: "ok" without data counts as a failure
		assertFalse(((RangeFilter) UserSessionParser.parseResponse(ok("null"))).isEnabled());
	}

	@Test
	public void failResponseCarriesItsMessage() {
		RangeFilter result = (RangeFilter) MembershipParser.parseResponse(FAIL);
		assertFalse(result.isEnabled());
		assertEquals("Invalid LoginId or Password", result.getMessage());
		assertNull(result.getStartValue());
	}

	@Test
	public void eventDatesBecomeDayCounts() {
		// Each date is reduced to its day of the month, which becomes the key, with the event
		// count as the value. For example, an entry on day 3 with count 2 is stored under key 3
		// with value 2, and a day missing from the list reads back as the default 0.
		SparseArray dates = (SparseArray) EventDatesParser.parse(ok("[{\"EventDate\":\"2024-05-03\",\"EventCount\":2},"
				+ "{\"EventDate\":\"2024-05-17\",\"EventCount\":1}]"));
		assertEquals(2, dates.size());
		assertEquals(2, dates.get(3, 0));
		assertEquals(1, dates.get(17, 0));
		assertEquals(0, dates.get(4, 0));
		// A failure envelope gives null, not an empty array.
		assertNull(EventDatesParser.parse(FAIL));
	}

	@Test
	public void facilityGroupsDropEmptyGroups() {
		// The second group's FacilityList is empty, so only the first group should come back.
		RangeFilter result = (RangeFilter) FacilityParser.parseFacilityResponse(ok("[{\"Id\":1,\"Name\":\"Sports\",\"FacilityList\":"
				+ "[{\"FacilityId\":7,\"FacilityName\":\"Pool\",\"Media\":[{\"Id\":3,\"Type\":1,\"Url\":\"http://x/p.jpg\"}]}]},"
				+ "{\"Id\":2,\"Name\":\"Empty\",\"FacilityList\":[]}]"));
		ArrayList<Folder> groups = (ArrayList<Folder>) result.getStartValue();
		assertEquals(1, groups.size());
		assertEquals("Sports", groups.get(0).getName());
		Gallery pool = groups.get(0).getChildren().get(0);
		assertEquals(7, pool.getIndex());
		assertEquals("Pool", pool.getTitle());
		assertEquals("http://x/p.jpg", pool.getImages().get(0).getUrl());
	}
}
