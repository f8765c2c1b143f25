package com.lorsato.club.listing;

import android.content.DialogInterface;

/**
 * Implements an on Dismiss listener for the Article Feed loading dialog. When the dialog is
 * dismissed before the task has finished, the parent item is notified.
 */
class ArticleFeedDismissListener implements DialogInterface.OnDismissListener {

    //Declare local objects.
    final ArticleFeedTask task;

    //Constructor.
    ArticleFeedDismissListener(ArticleFeedTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only a dismissal while the task is still running, such as a back press, cancels the
        // feed. onPostExecute clears this flag before its own dismiss.
        if (task.dialogActive) {
            task.parent.cancelFeed();
        }
    }
}
