/*
 * Builds an Inventory from one notification JSON object. Each present key goes into a setter, and
 * the "Media" array passes through MediaParser into its items. Errors are printed and swallowed,
 * so a partly filled Inventory comes back.
 */
package com.lorsato.club.api;

import com.lorsato.club.model.Inventory;

import org.json.JSONObject;

public final class NotificationParser extends ApiBase {

    /**
     * "Id", "TypeId", "ClubId", "ContentType" and "AudienceType" are read with getInt. A value
     * there that cannot be read as an int throws and leaves every later field, including "Media",
     * unset.
     */
    public static final synchronized Inventory parseNotification(JSONObject obj) {
        Inventory item = new Inventory();
        try {
            if(obj.has("Id")) {
                item.setKind(obj.getInt("Id"));
            }
            if(obj.has("Title")) {
                item.setTitle(obj.getString("Title"));
            }
            if(obj.has("Text")) {
                item.setSubtitle(obj.getString("Text"));
            }
            if(obj.has("TypeId")) {
                item.setWidth(obj.getInt("TypeId"));
            }
            if(obj.has("ClubId")) {
                item.setDepth(obj.getInt("ClubId"));
            }
            if(obj.has("ClubName")) {
                item.setIconUrl(obj.getString("ClubName"));
            }
            if(obj.has("ShareText")) {
                item.setImageUrl(obj.getString("ShareText"));
            }
            if(obj.has("ContentType")) {
                item.setRank(obj.getInt("ContentType"));
            }
            if(obj.has("AudienceType")) {
                item.setScore(obj.getInt("AudienceType"));
            }
            if(obj.has("SentOn")) {
                item.setLink(obj.getString("SentOn"));
            }
            if(obj.has("Media")) {
                item.setItems(MediaParser.parseMediaList(obj.getJSONArray("Media")));
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return(item);
    }

}
