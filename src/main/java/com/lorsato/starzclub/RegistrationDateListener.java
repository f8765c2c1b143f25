/*
 * Copies a date picked in a DatePickerDialog into the screen's birthDay, birthMonth and birthYear
 * fields. It then shows that date in the birth date field as dd-MM-yyyy.
 */
package com.lorsato.starzclub;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lorsato.club.utility.DateHelper;

class RegistrationDateListener implements DatePickerDialog.OnDateSetListener {
    final RegistrationScreen screen;
    
    RegistrationDateListener(RegistrationScreen registrationScreen) {
        this.screen = registrationScreen;
    }
    
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        screen.birthDay = dayOfMonth;
        // DatePicker reports months from zero (January is 0), and the value is stored unchanged.
        screen.birthMonth = monthOfYear;
        screen.birthYear = year;
        
        screen.birthDateField.setText(DateHelper.formatDate("dd-MM-yyyy", 
        		DateHelper.dateOf(screen.birthDay, screen.birthMonth, screen.birthYear)));
    }
}
