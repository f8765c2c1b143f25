/*
 * Validates media JSON objects and converts them into Pager models. parseMedia returns null unless
 * the object has an Id, a Type accepted by isValidMediaType, and at least one of Url or
 * ThumbnailUrl. parseMediaList keeps only the non-null results.
 */
package com.lorsato.club.api;

import java.util.ArrayList;

import com.lorsato.club.model.Pager;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MediaParser {

    public static final synchronized Pager parseMedia(JSONObject jsonData) {
        Pager media = null;
        try {
            media = new Pager();
            // For example, {"Id":7,"Type":2,"ThumbnailUrl":"t"} gives start 7, count 2 and unit t
            // with no label, while the same object with Type 6 gives null.
            if (jsonData.has("Id")) {
                media.setStart(jsonData.getInt("Id"));
                if (jsonData.has("Type")) {
                    int type = jsonData.getInt("Type");
                    if (isValidMediaType(type)) {
                        media.setCount(type);
                        if (jsonData.has("Url") || jsonData.has("ThumbnailUrl")) {
                            if (jsonData.has("Url")) {
                                media.setLabel(jsonData.getString("Url"));
                            }
                            if (jsonData.has("ThumbnailUrl")) {
                                media.setUnit(jsonData.getString("ThumbnailUrl"));
                            }
                        } else {
                            media = null;
                        }
                    } else {
                        media = null;
                    }
                } else {
                    media = null;
                }
            } else {
                media = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A partially parsed media item is discarded
            media = null;
        }
        return media;
    }

    public static final synchronized ArrayList parseMediaList(JSONArray jsonData) {
        ArrayList<Pager> mediaList = new ArrayList<Pager>();
        try {
            // An element that is not an object throws and ends the loop. The items gathered before
            // it are still returned, because the list needs no final step after the loop.
            for (int index=0; index < jsonData.length(); index++) {
                Pager media = parseMedia(jsonData.getJSONObject(index));
                if (media != null) mediaList.add(media);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaList;
    }

    public static final synchronized boolean isValidMediaType(int mediaType) {
        // Only types 1 through 5 pass, and the initial true is always overwritten by the switch.
        boolean isValid = true;
        switch (mediaType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                isValid = true;
                break;
            default:
                isValid = false;
                break;
        }
        return isValid;
    }

}
