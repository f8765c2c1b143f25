/*
 * Copies the fields of one message JSON object into an Event, reading each key only when present.
 * The "Media" array is stored as MediaParser parses it. Failures are printed and swallowed, so a
 * partly filled Event is returned instead of an exception.
 */
package com.lorsato.club.api;

import com.lorsato.club.model.Event;

import org.json.JSONObject;

public final class MessageParser extends ApiBase {

    /**
     * Keys are read in the order shown. The first value of the wrong type, for instance a
     * non-numeric "MessageId" or "ClubId", stops the copy, so later keys such as "Media" stay
     * unset. A null obj fails at the first has call and returns an empty Event.
     */
    public static final synchronized Event parseMessage(JSONObject obj) {
        Event item = new Event();
        try {
            if(obj.has("MessageId")) {
                item.setType(obj.getInt("MessageId"));
            }
            if(obj.has("MessageText")) {
                item.setTitle(obj.getString("MessageText"));
            }
            if(obj.has("MessageTitle")) {
                item.setSubtitle(obj.getString("MessageTitle"));
            }
            if(obj.has("ClubId")) {
                item.setLevel(obj.getInt("ClubId"));
            }
            if(obj.has("ClubName")) {
                item.setStartDate(obj.getString("ClubName"));
            }
            if(obj.has("StartDate")) {
                item.setEndDate(obj.getString("StartDate"));
            }
            if(obj.has("EndDate")) {
                item.setLocation(obj.getString("EndDate"));
            }
            if(obj.has("PhoneNo")) {
                item.setOrganizer(obj.getString("PhoneNo"));
            }
            if(obj.has("EmailId")) {
                item.setContactName(obj.getString("EmailId"));
            }
            if(obj.has("Url")) {
                item.setContactEmail(obj.getString("Url"));
            }
            if(obj.has("Location")) {
                item.setContactPhone(obj.getString("Location"));
            }
            if(obj.has("ShareText")) {
                item.setWebsite(obj.getString("ShareText"));
            }
            if(obj.has("Media")) {
                item.setAttendees(MediaParser.parseMediaList(obj.getJSONArray("Media")));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return(item);
    }

}
