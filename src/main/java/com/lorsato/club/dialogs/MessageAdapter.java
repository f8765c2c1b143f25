/*
 * Adapter backing the message list: it holds the loaded rows and a map of checked positions. Rows
 * of type Inventory are drawn by NotificationItemHelper and any other object by UnknownTypeView.
 * Every change to the checked map posts a notifyDataSetChanged runnable to the UI thread, so the
 * list redraws its rows.
 */
package com.lorsato.club.dialogs;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorsato.club.listing.NotificationItemHelper;
import com.lorsato.club.listing.UnknownTypeView;
import com.lorsato.club.model.Inventory;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageAdapter extends BaseAdapter {

    /**
     * Maps a row position (Integer) to its checked flag (Boolean); ChoiceModeListener reads its
     * keys to find the rows to delete.
     */
    public HashMap checkedItems;
    private LayoutInflater inflater;
    private ArrayList items;
    private NotificationItemHelper itemRenderer;
    private UnknownTypeView emptyRenderer;
    final MessageListFragment fragment;

    public MessageAdapter(MessageListFragment messagelistfragment) {
        super();
        checkedItems = new HashMap();
        inflater = null;
        items = new ArrayList();
        itemRenderer = null;
        emptyRenderer = null;
        fragment = messagelistfragment;
        inflater = LayoutInflater.from(messagelistfragment.getActivity());
        itemRenderer = new NotificationItemHelper(messagelistfragment.getActivity(), messagelistfragment,
                messagelistfragment.listView, this);
        emptyRenderer = new UnknownTypeView(messagelistfragment.getActivity(), messagelistfragment, this);
    }

    public ArrayList getItems() {
        return items;
    }

    public void setChecked(int i, boolean flag) {
        // Unchecking removes the key rather than storing false; see uncheck.
        checkedItems.put(Integer.valueOf(i), Boolean.valueOf(flag));
        fragment.getActivity().runOnUiThread(new NotifyCheckChangeRunnable(this));
    }

    public void setItems(ArrayList arraylist) {
        // The same list instance is handed to the item renderer, so both work from one set of
        // rows.
        items = arraylist;
        itemRenderer.setNotifications(arraylist);
    }

    public boolean isChecked(int i) {
        boolean hasKey = checkedItems.containsKey(Integer.valueOf(i));
        boolean checked = false;
        // An absent key or a null value both read as unchecked.
        if (!hasKey)
            return checked;
        Boolean value = (Boolean) checkedItems.get(Integer.valueOf(i));
        if (value == null) {
            checked = false;
        } else {
            checked = value.booleanValue();
        }
        return checked;
    }

    public void clearSelection() {
        // A new map replaces the old one, so key arrays already copied from the old map are
        // untouched.
        checkedItems = new HashMap();
        fragment.getActivity().runOnUiThread(new NotifyClearRunnable(this));
    }

    public void uncheck(int i) {
        if (checkedItems.containsKey(Integer.valueOf(i)))
            checkedItems.remove(Integer.valueOf(i));

        fragment.getActivity().runOnUiThread(new NotifyUncheckRunnable(this));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        Object item = items.get(position);
        // Only Inventory rows are returned, after setLimit stamps them with their position;
        // anything else yields null, which getView treats as an unknown type.
        if (item instanceof Inventory) {
            ((Inventory) item).setLimit(position);
            return item;
        } else {
            return null;
        }
    }
    
    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        View rowView = null;
        Object obj = getItem(i);
        if (obj != null) {
            rowView = itemRenderer.getView(inflater, view, viewgroup, (Inventory) obj);
        } else {
            rowView = emptyRenderer.getView(inflater, view, viewgroup);
            Log.d("Club", "Unknown Type Data");
        }

        Log.d("Club", (new StringBuilder("ListAdapter Position ")).append(i).append(" Class Name = ")
                .append(obj != null ? obj.getClass().getSimpleName() : "null").toString());

        return rowView;
    }
}
