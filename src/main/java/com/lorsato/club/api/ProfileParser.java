/*
 * Maps a profile JSON object onto a Listing model, turning KeyWords into a list of strings with
 * the private parseKeywords helper. Keys are copied only when present, all inside one try, so a
 * bad value keeps the fields already set and skips the rest.
 */
package com.lorsato.club.api;

import java.util.ArrayList;

import com.lorsato.club.model.Listing;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProfileParser extends ApiBase {

    public static final synchronized Listing parseProfile(JSONObject jsonData) {
        Listing profile = new Listing();
        try {
            if (jsonData.has("Id")) {
                profile.setKind(jsonData.getInt("Id"));
            }
            if (jsonData.has("Title")) {
                profile.setTitle(jsonData.getString("Title"));
            }
            if (jsonData.has("Description")) {
                profile.setSubtitle(jsonData.getString("Description"));
            }
            // BirthDate is kept as the received string in url. Gender and AdSize are read as ints
            // into count and rank.
            if (jsonData.has("BirthDate")) {
                profile.setUrl(jsonData.getString("BirthDate"));
            }
            if (jsonData.has("Gender")) {
                profile.setCount(jsonData.getInt("Gender"));
            }
            if (jsonData.has("Latitude")) {
                profile.setLatitude(jsonData.getDouble("Latitude"));
            }
            if (jsonData.has("Longitude")) {
                profile.setLongitude(jsonData.getDouble("Longitude"));
            }
            if (jsonData.has("AdSize")) {
                profile.setRank(jsonData.getInt("AdSize"));
            }
            if (jsonData.has("KeyWords")) {
                profile.setTags(parseKeywords(jsonData.getJSONArray("KeyWords")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profile;
    }

    private static final synchronized ArrayList parseKeywords(JSONArray jsonData) {
        ArrayList keywords = new ArrayList();
        try {
            // Elements are read with getString. An element that cannot be read ends the loop, and
            // the strings gathered so far are returned.
            for (int index=0; index < jsonData.length(); index++) {
                keywords.add(jsonData.getString(index));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keywords;
    }

}
