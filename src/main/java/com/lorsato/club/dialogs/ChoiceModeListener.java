/*
 * Contextual action mode for multi-select in MessageListFragment's list. Checking or unchecking
 * rows updates a running count shown as the mode title and mirrors each position into the
 * adapter's checkedItems map. Delete reads the checked positions from that map and removes each
 * matching row from the database for the current user. It then clears the selection, closes the
 * mode and reloads the list, while select-all checks every row. The listener works directly on the
 * fragment's package-private adapter, listView and prefs fields.
 */
package com.lorsato.club.dialogs;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.lorsato.club.model.Inventory;
import com.lorsato.club.utility.AppUtils;
import com.lorsato.club.utility.FontUtils;
import com.lorsato.starzclub.ClubApp;
import com.lorsato.starzclub.HomeScreen;
import com.lorsato.starzclub.R;

class ChoiceModeListener implements AbsListView.MultiChoiceModeListener {

    /**
     * Running number of checked rows shown in the title; zeroed when the mode starts or ends and
     * after a delete or select-all.
     */
    private int checkedCount = 0;
    final MessageListFragment fragment;

    ChoiceModeListener(MessageListFragment messagelistfragment) {
        super();
        fragment = messagelistfragment;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menuitem_delete:
            // Keys are list positions, copied out before clearSelection replaces the map, so the
            // loop and the toast count still see them.
            Object aobj[] = fragment.adapter.checkedItems.keySet().toArray();
            if (aobj != null) {
                int j = AppUtils.getUserId(fragment.prefs);
                for (int i = 0; i < aobj.length; i++) {
                    // Each position indexes the adapter's current list; the row's getKind() value
                    // and the user id j are what deleteNotification receives.
                    Inventory gainmoneynotification2 = (Inventory) fragment.adapter.getItems().get((Integer) aobj[i]);
                    if (gainmoneynotification2 != null) {
                        ClubApp gemsclubapp1 = (ClubApp) fragment.getActivity().getApplicationContext();
                        gemsclubapp1.getDatabaseHelper(fragment.getActivity().getApplicationContext())
                                .deleteNotification(gemsclubapp1.getDatabase(fragment.getActivity().getApplicationContext()),
                                        gainmoneynotification2.getKind(), j);
                    }
                }

                // Reset the selection before finishing and reloading, so the list rebuilt by
                // startLoading starts with nothing checked.
                checkedCount = 0;
                fragment.listView.clearChoices();
                fragment.adapter.clearSelection();
                mode.finish();
                fragment.startLoading();
                // The count is the number of checked positions, e.g. three checked rows give "3
                // Messages Deleted Successfully."
                AppUtils.showToast(
                        fragment.getActivity(),
                        (new StringBuilder(String.valueOf(aobj.length))).append(" Messages Deleted Successfully.")
                                .toString(), 0, 48, fragment.getResources().getDimension(R.dimen.yOffset));
                // Badges are refreshed only when the host activity is a HomeScreen.
                if (fragment.getActivity() instanceof HomeScreen) {
                    ((HomeScreen) fragment.getActivity()).refreshBadges();
                }
            }
            break;
        case R.id.menuitem_selectall:
            String s = null;
            checkedCount = 0;
            for (int k = 0; k < fragment.adapter.getItems().size(); k++) {
                fragment.listView.setItemChecked(k, true);
            }

            s = (new StringBuilder(String.valueOf(fragment.adapter.getItems().size()))).append(" Messages Selected.")
                    .toString();
            AppUtils.showToast(fragment.getActivity(), s, 0, 48, fragment.getResources().getDimension(R.dimen.yOffset));
            break;
        case R.id.menuitem_more:
            break;
        }
        // Returns false for every item, including the unhandled menuitem_more.
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        checkedCount = 0;
        // Each of the three menu items gets a plain condensed title plus a Roboto-styled full
        // title; returning true lets the mode start.
        fragment.getActivity().getMenuInflater().inflate(R.menu.contextual_menu, menu);
        MenuItem menuitem = menu.findItem(R.id.menuitem_delete);
        menuitem.setTitleCondensed(fragment.getString(R.string.delete));
        menuitem.setTitle(FontUtils.buildStyledText(fragment.getActivity(), fragment.getString(R.string.delete),
                "Roboto_Regular.ttf"));
        menuitem = menu.findItem(R.id.menuitem_more);
        menuitem.setTitleCondensed(fragment.getString(R.string.more));
        menuitem.setTitle(FontUtils.buildStyledText(fragment.getActivity(), fragment.getString(R.string.more),
                "Roboto_Regular.ttf"));
        menuitem = menu.findItem(R.id.menuitem_selectall);
        menuitem.setTitleCondensed(fragment.getString(R.string.select_all));
        menuitem.setTitle(FontUtils.buildStyledText(fragment.getActivity(), fragment.getString(R.string.select_all),
                "Roboto_Regular.ttf"));
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionmode) {
        checkedCount = 0;
        fragment.listView.clearChoices();
        fragment.adapter.clearSelection();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // The count moves by one per event, e.g. checking two rows then unchecking one titles the
        // mode "1 Selected".
        if (checked) {
            checkedCount++;
            fragment.adapter.setChecked(position, checked);
        } else {
            checkedCount--;
            fragment.adapter.uncheck(position);
        }
        String title = (new StringBuilder(String.valueOf(checkedCount))).append(" Selected").toString();
        mode.setTitle(FontUtils.buildStyledText(fragment.getActivity(), title, "Roboto_Regular.ttf"));
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionmode, Menu menu) {
        // false tells the framework the menu was not changed.
        return false;
    }
}
