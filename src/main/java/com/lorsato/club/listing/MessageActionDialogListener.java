/*
 * Relays a tap in the action picker dialog to the binder, which looks up the tapped action by its
 * row index.
 */
package com.lorsato.club.listing;

import android.content.DialogInterface;

import com.lorsato.club.model.Message2;

import java.util.ArrayList;

class MessageActionDialogListener implements DialogInterface.OnClickListener {
    final MessageItemBinder owner;
    private final ArrayList<Message2> actions;

    MessageActionDialogListener(final MessageItemBinder owner, final ArrayList<Message2> actions) {
        this.owner = owner;
        this.actions = actions;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes the same list the dialog adapter shows, so the tapped row and the action
        // match.
        owner.performAction(actions.get(which));
    }
}
