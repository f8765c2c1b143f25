/*
 * Parses the activity feed from the API envelope into a RangeFilter whose start value is a list of
 * Envelope items. Each feed entry is an object with FeedId, PostedOn, a numeric FeedType and a
 * FeedItem. The type number decides which parser reads FeedItem, and the result becomes the
 * envelope's payload. Failure sets enabled to false and stores the error message as the value, as
 * the other envelope parsers do.
 */
package com.lorsato.club.api;

import android.util.Log;

import java.util.ArrayList;

import com.lorsato.club.model.Envelope;
import com.lorsato.club.model.RangeFilter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FeedParser extends ApiBase {

    public static final synchronized Object parseFeedResponse(String jsonData) {
        Object response = null;
        try {
            // Only text that is not a JSON object yields null. A missing response or status still
            // returns the RangeFilter.
            JSONObject object = new JSONObject(jsonData);
            response = new RangeFilter();
            object = object.getJSONObject("response");
            String status = object.getString("status");
            if (status.equals("ok")) {
                ((RangeFilter)response).setEnabled(true);
                if (object.has("data") && !object.isNull("data")) {
                    // Null or absent data leaves the start value unset, which differs from the
                    // empty list produced for an empty array.
                    JSONArray feedList = object.getJSONArray("data");
                    ArrayList<Envelope> feedItems = new ArrayList<Envelope>();
                    for (int i=0; i < feedList.length(); i++) {
                        // An element that is not an object throws out of the loop, so no list is
                        // stored for the result.
                        JSONObject feedInfo = feedList.getJSONObject(i);
                        Envelope feedItem = new Envelope();
                        if (feedInfo.has("FeedId")) {
                            feedItem.setSequence(feedInfo.getInt("FeedId"));
                        }
                        if (feedInfo.has("PostedOn")) {
                            feedItem.setLabel(feedInfo.getString("PostedOn"));
                        }
                        // Entries lacking FeedType or FeedItem are skipped entirely, even though
                        // FeedId and PostedOn were already read into the discarded Envelope.
                        if (feedInfo.has("FeedType") && feedInfo.has("FeedItem")) {
                            feedItem.setCode(feedInfo.getInt("FeedType"));
                            // Types 5, 9 and 11 read FeedItem as an array, and the others read it
                            // as an object. A type outside 1 to 12 matches no case and sets no
                            // payload. A shape mismatch throws here, outside the item parsers' own
                            // catches, so it aborts the whole loop. For example, with three
                            // entries where the second is type 5 with an object FeedItem, the
                            // first envelope is lost too, and the result has enabled set to true
                            // but no start value.
                            switch (feedItem.getCode()) {
                                case 1:
                                    feedItem.setPayload(EventParser.parseEvent(feedInfo.getJSONObject("FeedItem")));
                                    break;
                                case 2:
                                    feedItem.setPayload(MessageParser.parseMessage(feedInfo.getJSONObject("FeedItem")));
                                    break;
                                case 3:
                                    feedItem.setPayload(NotificationParser.parseNotification(feedInfo.getJSONObject("FeedItem")));
                                    break;
                                case 4:
                                    feedItem.setPayload(BusinessParser.parseBusiness(feedInfo.getJSONObject("FeedItem")));
                                    break;
                                case 5:
                                    feedItem.setPayload(BusinessParser.parseBusinessList(feedInfo.getJSONArray("FeedItem")));
                                    break;
                                case 6:
                                    feedItem.setPayload(ProfileParser.parseProfile(feedInfo.getJSONObject("FeedItem")));
                                    break;
                                case 7:
                                    feedItem.setPayload(BriefParser.parseBrief(feedInfo.getJSONObject("FeedItem")));
                                    break;
                                case 8:
                                    feedItem.setPayload(OfferParser.parseOffer(feedInfo.getJSONObject("FeedItem")));
                                    break;
                                case 9:
                                    feedItem.setPayload(OfferParser.parseOfferList(feedInfo.getJSONArray("FeedItem")));
                                    break;
                                case 10:
                                    feedItem.setPayload(PostParser.parsePost(feedInfo.getJSONObject("FeedItem")));
                                    break;
                                case 11:
                                    feedItem.setPayload(PostParser.parsePosts(feedInfo.getJSONArray("FeedItem")));
                                    break;
                                case 12:
                                    feedItem.setPayload(ListingParser.parseListing(feedInfo.getJSONObject("FeedItem")));
                                    break;
                            }
                            if (feedItem.getPayload() != null) { // Add to list only if a payload was set
                                feedItems.add(feedItem);
                            }
                        }
                    }
                    ((RangeFilter)response).setStartValue(feedItems);
                }
            } else if (status.equals("fail")) {
                ((RangeFilter)response).setEnabled(false);
                String error = null;
                if (object.has("error")) {
                    JSONObject responseError = object.getJSONObject("error");
                    if (responseError.has("message")) {
                        error = responseError.getString("message");
                        ((RangeFilter)response).setValue(error);
                    }
                }
                Log.d("Club", "ERROR = " + error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
