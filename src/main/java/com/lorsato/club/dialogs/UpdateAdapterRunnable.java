/*
 * Runnable posted by updateList that hands the fragment's loaded messages to the adapter and
 * reattaches it, skipped when messages is null or the activity is finishing.
 */
package com.lorsato.club.dialogs;

class UpdateAdapterRunnable implements Runnable {

    final MessageListFragment fragment;

    UpdateAdapterRunnable(MessageListFragment notificationListFragment) {
        super();
        fragment = notificationListFragment;
    }

    @Override
    public void run() {
        if (fragment.messages != null && !fragment.getActivity().isFinishing()) {
            fragment.adapter.setItems(fragment.messages);
            fragment.listView.setAdapter(fragment.adapter);
        }
    }
}
