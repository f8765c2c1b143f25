/*
 * Turns JSON business objects into Place models, either one at a time or as a Bucket holding a
 * list. parseBusinessList runs each array element through parseBusiness. Both methods are static
 * and synchronized on the class, so the nested call re-enters the same lock. Media entries are
 * handed to MediaParser, which drops invalid items.
 */
package com.lorsato.club.api;

import java.util.ArrayList;

import com.lorsato.club.model.Bucket;
import com.lorsato.club.model.Place;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BusinessParser extends ApiBase {

    public static final synchronized Place parseBusiness(JSONObject jsonData) {
        Place business = new Place();
        // Keys are read in order inside one try, so a bad value ends the copy at that key. For
        // example, with a non-numeric Latitude, Id through ShareText are kept, while Latitude,
        // Longitude, Location and Media stay unset.
        try {
            if (jsonData.has("Id")) {
                business.setLevel(jsonData.getInt("Id"));
            }
            if (jsonData.has("Title")) {
                business.setName(jsonData.getString("Title"));
            }
            if (jsonData.has("Description")) {
                business.setDescription(jsonData.getString("Description"));
            }
            if (jsonData.has("PhoneNo")) {
                business.setImageUrl(jsonData.getString("PhoneNo"));
            }
            if (jsonData.has("EmailId")) {
                business.setIconUrl(jsonData.getString("EmailId"));
            }
            if (jsonData.has("Url")) {
                business.setLinkUrl(jsonData.getString("Url"));
            }
            if (jsonData.has("ShareText")) {
                business.setColor(jsonData.getString("ShareText"));
            }
            if (jsonData.has("Latitude")) {
                business.setLatitude(jsonData.getDouble("Latitude"));
            }
            if (jsonData.has("Longitude")) {
                business.setLongitude(jsonData.getDouble("Longitude"));
            }
            if (jsonData.has("Location")) {
                business.setAddress(jsonData.getString("Location"));
            }
            if (jsonData.has("Media")) {
                business.setPhotos(MediaParser.parseMediaList(jsonData.getJSONArray("Media")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return business;
    }

    public static final synchronized Bucket parseBusinessList(JSONArray jsonData) {
        Bucket businesses = new Bucket();
        ArrayList<Place> businessItems = new ArrayList<Place>();
        try {
            for (int index=0; index < jsonData.length(); index++) {
                Place business = parseBusiness(jsonData.getJSONObject(index));
                businessItems.add(business);
            }
            // Entries are set only after the loop finishes. If element 2 of 5 is not an object,
            // getJSONObject throws and the returned Bucket gets no entries at all.
            businesses.setEntries(businessItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return businesses;
    }

}
