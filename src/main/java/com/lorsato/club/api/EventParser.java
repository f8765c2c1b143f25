/*
 * Maps one event's JSON object onto a Venue model, field by field, for callers such as the feed
 * parser. Each key is copied only when present. Nested Media is parsed by
 * MediaParser.parseMediaList and Tag by KeywordParser.parseKeywords. Everything runs in a single
 * try, so the first unreadable value stops the copy and the Venue is returned with only the
 * earlier fields filled.
 */
package com.lorsato.club.api;

import com.lorsato.club.model.Venue;

import org.json.JSONObject;

public final class EventParser extends ApiBase {

    public static final synchronized Venue parseEvent(JSONObject jsonData) {
        Venue event = new Venue();
        try {
            if (jsonData.has("Id")) {
                event.setStatus(jsonData.getInt("Id"));
            }
            if (jsonData.has("Title")) {
                event.setTitle(jsonData.getString("Title"));
            }
            if (jsonData.has("Description")) {
                event.setSubtitle(jsonData.getString("Description"));
            }
            if (jsonData.has("ClubId")) {
                event.setPageCount(jsonData.getInt("ClubId"));
            }
            if (jsonData.has("ClubName")) {
                event.setLocation(jsonData.getString("ClubName"));
            }
            if (jsonData.has("EventTypeId")) {
                event.setYear(jsonData.getInt("EventTypeId"));
            }
            // Start and end dates and times are kept as the raw strings received and stored in the
            // city, region, country and postal code fields. No date parsing happens here.
            if (jsonData.has("StartDate")) {
                event.setCity(jsonData.getString("StartDate"));
            }
            if (jsonData.has("EndDate")) {
                event.setRegion(jsonData.getString("EndDate"));
            }
            if (jsonData.has("StartTime")) {
                event.setCountry(jsonData.getString("StartTime"));
            }
            if (jsonData.has("EndTime")) {
                event.setPostalCode(jsonData.getString("EndTime"));
            }
            if (jsonData.has("PhoneNo")) {
                event.setPhone(jsonData.getString("PhoneNo"));
            }
            if (jsonData.has("EmailId")) {
                event.setEmail(jsonData.getString("EmailId"));
            }
            if (jsonData.has("Url")) {
                event.setWebsite(jsonData.getString("Url"));
            }
            if (jsonData.has("Location")) {
                event.setFax(jsonData.getString("Location"));
            }
            if (jsonData.has("ShareText")) {
                event.setNotes(jsonData.getString("ShareText"));
            }
            if (jsonData.has("Latitude")) {
                event.setLatitude(jsonData.getDouble("Latitude"));
            }
            if (jsonData.has("Longitude")) {
                event.setLongitude(jsonData.getDouble("Longitude"));
            }
            // The three flags are read with getBoolean. A value that cannot be read as a boolean
            // throws, which also skips Media and Tag.
            if (jsonData.has("AllowGoing")) {
                event.setOpen(jsonData.getBoolean("AllowGoing"));
            }
            if (jsonData.has("AllowRemainder")) {
                event.setVerified(jsonData.getBoolean("AllowRemainder"));
            }
            if (jsonData.has("AllowPosting")) {
                event.setDeleted(jsonData.getBoolean("AllowPosting"));
            }
            // getJSONArray throws when Media or Tag is not an array, which leaves that list unset.
            // Because these two keys come last, every scalar field above is already copied by
            // then.
            if (jsonData.has("Media")) {
                event.setPhotos(MediaParser.parseMediaList(jsonData.getJSONArray("Media")));
            }
            if (jsonData.has("Tag")) {
                event.setReviews(KeywordParser.parseKeywords(jsonData.getJSONArray("Tag")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

}
