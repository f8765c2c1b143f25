/*
 * Copies one listing's JSON object onto a ProductDetails model, key by key, whenever each key is
 * present. The first unreadable value ends the copy, and the fields set before it are kept.
 */
package com.lorsato.club.api;

import com.lorsato.club.model.ProductDetails;

import org.json.JSONObject;

public class ListingParser extends ApiBase {

    public static final synchronized ProductDetails parseListing(JSONObject jsonData) {
        ProductDetails listing = new ProductDetails();
        try {
            if (jsonData.has("ListingId")) {
                listing.setQuantity(jsonData.getInt("ListingId"));
            }
            if (jsonData.has("Title")) {
                listing.setSku(jsonData.getString("Title"));
            }
            if (jsonData.has("Description")) {
                listing.setBrand(jsonData.getString("Description"));
            }
            // Rating is read as a double into price. The listing id, interest count and member id
            // are read as ints into quantity, stock and discount. The member name, the ThumnailUrl
            // value and the update time are stored as strings in color, size and material.
            if (jsonData.has("Rating")) {
                listing.setPrice(jsonData.getDouble("Rating"));
            }
            if (jsonData.has("InterestCount")) {
                listing.setStock(jsonData.getInt("InterestCount"));
            }
            if (jsonData.has("MemberId")) {
                listing.setDiscount(jsonData.getInt("MemberId"));
            }
            if (jsonData.has("MemberName")) {
                listing.setColor(jsonData.getString("MemberName"));
            }
            if (jsonData.has("ThumnailUrl")) {
                listing.setSize(jsonData.getString("ThumnailUrl"));
            }
            if (jsonData.has("UpdatedOn")) {
                listing.setMaterial(jsonData.getString("UpdatedOn"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listing;
    }

}
