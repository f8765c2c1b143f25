/*
 * Receives the date chosen in a picker and stores the day, month and year on the edit-profile
 * screen. It then shows that date in the birth date field as day-month-year text; the update task
 * later sends the same stored parts.
 */
package com.lorsato.starzclub;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lorsato.club.utility.DateHelper;

class EditProfileDateListener implements DatePickerDialog.OnDateSetListener
{
	final EditProfileScreen screen;
	

	EditProfileDateListener(EditProfileScreen screen) {
		this.screen = screen;
	}

	public void onDateSet(DatePicker picker, int year, int month, int day) {
		this.screen.birthDay = day;
		this.screen.birthMonth = month;
		this.screen.birthYear = year;
		this.screen.birthDateField.setText(DateHelper.formatDate("dd-MM-yyyy", DateHelper.dateOf(this.screen.birthDay, this.screen.birthMonth, this.screen.birthYear)));
	}
}
