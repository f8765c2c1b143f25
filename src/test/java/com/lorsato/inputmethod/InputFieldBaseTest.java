/*
 * Builds InputFieldBase from an attribute set: hint "Title", minimum 3, maximum 20, mark icon
 * visible. It then checks the title, counter, error text and colours as the text moves from empty
 * to too short to valid. Setting the text updates the counter and error by itself; validate() is
 * only called for its result.
 */
package com.lorsato.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lorsato.starzclub.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputFieldBaseTest {

	@Test
	public void showsTitleCounterAndErrorStateAsTheTextChanges() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InputFieldBase field = new InputFieldBase(activity, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.message_hinttext, "Title")
				.addAttribute(R.attr.message_minlength, "3")
				.addAttribute(R.attr.message_maxlength, "20")
				.addAttribute(R.attr.markiconimage_visible, "true")
				.build());
		field.setMarkIconList(new int[] { R.drawable.eventshow, R.drawable.triangle, R.drawable.ic_launcher });
		TextView title = (TextView) field.findViewById(IdResources.title);
		TextView counter = (TextView) field.findViewById(IdResources.counter);
		TextView error = (TextView) field.findViewById(IdResources.errorMsg);

		// The title joins the hint with the minimum length.
		assertEquals("Title (min. 3 chars)", title.getText().toString());
		// The title row stays hidden while the field is empty and shows once it has text.
		assertEquals(View.INVISIBLE, field.findViewById(IdResources.titleContainer).getVisibility());
		// An empty field fails with the required message, not the length message.
		assertFalse(field.validate());
		assertEquals("This field is required", error.getText().toString());

		field.setText("ab");
		// "ab" has 2 characters, below the minimum of 3: the length error shows and the counter
		// reads 2 / 20 in the error colour.
		assertEquals("Cannot be shorter than 3 chars", error.getText().toString());
		assertEquals("2 / 20", counter.getText().toString());
		assertEquals(activity.getResources().getColor(ColorResources.widgetfield_error), counter.getCurrentTextColor());
		assertEquals(View.VISIBLE, field.findViewById(IdResources.titleContainer).getVisibility());

		field.setText("abcd");
		// "abcd" has 4 characters, within 3 to 20, so the error clears and the counter turns
		// black.
		assertTrue(field.validate());
		assertEquals("", error.getText().toString());
		assertEquals("4 / 20", counter.getText().toString());
		assertEquals(activity.getResources().getColor(ColorResources.widgetblack), counter.getCurrentTextColor());
		assertEquals(View.VISIBLE, field.findViewById(IdResources.markIconImage).getVisibility());
	}
}
