/*
 * Converts a JSON array of keyword objects into a list of ArticleInfo items, one parseKeyword call
 * per element.
 */
package com.lorsato.club.api;

import java.util.ArrayList;

import com.lorsato.club.model.ArticleInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public final class KeywordParser {

    /**
     * Always returns an item; a missing key or a failed conversion leaves the remaining fields at
     * their defaults.
     */
    public static final synchronized ArticleInfo parseKeyword(JSONObject obj) {
        ArticleInfo item = new ArticleInfo();
        try {
            if(obj.has("Id")) {
                item.setId(obj.getInt("Id"));
            }
            if(obj.has("Word")) {
                item.setWord(obj.getString("Word"));
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
        return(item);
    }

    public static final synchronized ArrayList parseKeywords(JSONArray array) {
        ArrayList list = new ArrayList();
        try {
            // A non-object element throws and ends the loop, so the list keeps only earlier items;
            // a null array gives an empty list.
            for(int i = 0; i < array.length(); i++) {
                ArticleInfo item = parseKeyword(array.getJSONObject(i));
                list.add(item);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return(list);
    }

}
