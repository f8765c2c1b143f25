/*
 * Maps post JSON into Product objects and gathers an array of them into a Cart, with parsePosts
 * calling parsePost once per element. Two further helpers turn a numeric status into a display
 * label or a drawable resource id. Both helpers cover codes 0 to 5 and fall back to the draft
 * value for anything else.
 */
package com.lorsato.club.api;

import com.lorsato.starzclub.R;

import java.util.ArrayList;

import com.lorsato.club.model.Cart;
import com.lorsato.club.model.Product;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PostParser extends ApiBase {

    /**
     * Returns a Product even on failure. Keys are copied in order, and the first whose value has
     * the wrong type ends the copy, leaving later fields such as "Media" unset.
     */
    public static final synchronized Product parsePost(JSONObject obj) {
        Product item = new Product();
        try {
            if(obj.has("Id")) {
                item.setCode(obj.getInt("Id"));
            }
            if(obj.has("Title")) {
                item.setName(obj.getString("Title"));
            }
            if(obj.has("Description")) {
                item.setLabel(obj.getString("Description"));
            }
            if(obj.has("UserName")) {
                item.setDescription(obj.getString("UserName"));
            }
            if(obj.has("CategoryId")) {
                item.setWidth(obj.getInt("CategoryId"));
            }
            if(obj.has("ViewCount")) {
                item.setHeight(obj.getInt("ViewCount"));
            }
            if(obj.has("LikeCount")) {
                item.setDepth(obj.getInt("LikeCount"));
            }
            if(obj.has("CommentCount")) {
                item.setWeight(obj.getInt("CommentCount"));
            }
            if(obj.has("Status")) {
                item.setPriority(obj.getInt("Status"));
            }
            if(obj.has("PostedOn")) {
                item.setThumbUrl(obj.getString("PostedOn"));
            }
            if(obj.has("MobileNo")) {
                item.setImageUrl(obj.getString("MobileNo"));
            }
            if(obj.has("Media")) {
                item.setOptions(MediaParser.parseMediaList(obj.getJSONArray("Media")));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return(item);
    }

    /**
     * The list is attached only after the whole loop succeeds. A non-object element or a null
     * array skips setItems, so the returned Cart gets no items from this call.
     */
    public static final synchronized Cart parsePosts(JSONArray array) {
        Cart cart = new Cart();
        ArrayList list = new ArrayList();
        try {
            for(int i = 0; i < array.length(); i++) {
                Product item = parsePost(array.getJSONObject(i));
                list.add(item);
            }
            cart.setItems(list);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return(cart);
    }

    public static final String statusToString(int status) {
        // Any code outside 0 to 5 keeps this starting value, e.g. both 7 and -1 give "Draft".
        String value = "Draft";
        switch(status) {
            case 0:
                value = "Draft";
                break;
            case 1:
                value = "Pending";
                break;
            case 2:
                value = "Approved";
                break;
            case 3:
                value = "Rejected";
                break;
            case 4:
                value = "Blocked";
                break;
            case 5:
                value = "All";
                break;
        }
        return(value);
    }

    public static final int statusToIcon(int status) {
        // Code 0 has no case and relies on this default, as does any code outside 1 to 5.
        int value = R.drawable.ic_draft;
        switch(status) {
            case 1:
                value = R.drawable.ic_pending;
                break;
            case 2:
                value = R.drawable.ic_approved;
                break;
            case 3:
                value = R.drawable.ic_rejected;
                break;
            case 4:
                value = R.drawable.ic_block;
                break;
            case 5:
                value = R.drawable.ic_all;
                break;
        }
        return(value);
    }

}
