/*
 * Turns offer JSON into Post models, either one at a time or as a Group of members. parseOfferList
 * calls parseOffer for each array element and stores the list only after the loop completes, so a
 * non-object element leaves the Group with no members set. Offer media go through MediaParser and
 * end up in the Post's comments field.
 */
package com.lorsato.club.api;

import java.util.ArrayList;

import com.lorsato.club.model.Group;
import com.lorsato.club.model.Post;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OfferParser extends ApiBase {

    public static final synchronized Post parseOffer(JSONObject jsonData) {
        Post offer = new Post();
        try {
            if (jsonData.has("Id")) {
                offer.setRank(jsonData.getInt("Id"));
            }
            if (jsonData.has("Title")) {
                offer.setTitle(jsonData.getString("Title"));
            }
            if (jsonData.has("Description")) {
                offer.setSubtitle(jsonData.getString("Description"));
            }
            if (jsonData.has("ShareText")) {
                offer.setSummary(jsonData.getString("ShareText"));
            }
            // AdTypeId and PositionId are read as ints and stored as views and likes. A value of
            // another type throws and skips the remaining keys, including Media.
            if (jsonData.has("AdTypeId")) {
                offer.setViews(jsonData.getInt("AdTypeId"));
            }
            if (jsonData.has("PositionId")) {
                offer.setLikes(jsonData.getInt("PositionId"));
            }
            if (jsonData.has("SourceName")) {
                offer.setAuthor(jsonData.getString("SourceName"));
            }
            if (jsonData.has("SourceUrl")) {
                offer.setSource(jsonData.getString("SourceUrl"));
            }
            if (jsonData.has("Media")) {
                offer.setComments(MediaParser.parseMediaList(jsonData.getJSONArray("Media")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offer;
    }

    public static final synchronized Group parseOfferList(JSONArray jsonData) {
        Group offers = new Group();
        ArrayList<Post> offerPosts = new ArrayList<Post>();
        try {
            // Each element must be an object, since parseOffer catches its own errors and never
            // throws.
            for (int index=0; index < jsonData.length(); index++) {
                Post offer = parseOffer(jsonData.getJSONObject(index));
                offerPosts.add(offer);
            }
            offers.setMembers(offerPosts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offers;
    }

}
