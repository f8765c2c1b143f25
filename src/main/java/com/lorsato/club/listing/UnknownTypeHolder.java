/*
 * Holds the single update-prompt text view for a row bound by UnknownTypeView.
 */
package com.lorsato.club.listing;

import android.widget.TextView;

class UnknownTypeHolder {
    final UnknownTypeView owner;
    TextView updateText;

    UnknownTypeHolder(UnknownTypeView owner) {
        this.owner = owner;
        updateText = null;
    }
}
