/*
 * Builds a Link from one feed entry's JSON object by copying Id, Title and Description when
 * present, with Description stored through setUrl. If a value cannot be read, copying stops and
 * the Link keeps only the fields set before it.
 */
package com.lorsato.club.api;

import com.lorsato.club.model.Link;

import org.json.JSONObject;

public final class BriefParser extends ApiBase {

    public static final synchronized Link parseBrief(JSONObject jsonData) {
        Link brief = new Link();
        try {
            if (jsonData.has("Id")) {
                brief.setPosition(jsonData.getInt("Id"));
            }
            if (jsonData.has("Title")) {
                brief.setTitle(jsonData.getString("Title"));
            }
            if (jsonData.has("Description")) {
                brief.setUrl(jsonData.getString("Description"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return brief;
    }

}
