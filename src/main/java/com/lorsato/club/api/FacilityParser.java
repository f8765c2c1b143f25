/*
 * Parses facility data from the API envelope into a RangeFilter. parseFacilityResponse expects
 * data to be an array of groups, and turns each group into a Folder whose children are Gallery
 * items built by parseFacilityGroups, which calls parseFacility for each element.
 * parseSingleFacilityResponse expects a single facility object instead. Success sets enabled to
 * true and stores the parsed result as the start value, while failure sets enabled to false and
 * stores the error message as the value. All methods lock the class, so the nested calls re-enter
 * the same monitor.
 */
package com.lorsato.club.api;

import android.util.Log;

import java.util.ArrayList;

import com.lorsato.club.model.Folder;
import com.lorsato.club.model.Gallery;
import com.lorsato.club.model.RangeFilter;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FacilityParser extends ApiBase {

    public static final synchronized Gallery parseFacility(JSONObject jsonData) {
        Gallery facility = new Gallery();
        // Facility keys map onto Gallery setters by position. The facility type and club id go
        // into width and height, the description into url, and the image and website URLs into
        // caption and alt text. A value of the wrong type stops the copy, keeping the fields set
        // before it.
        try {
            if (jsonData.has("FacilityId")) {
                facility.setIndex(jsonData.getInt("FacilityId"));
            }
            if (jsonData.has("FacilityName")) {
                facility.setTitle(jsonData.getString("FacilityName"));
            }
            if (jsonData.has("FacilityType")) {
                facility.setWidth(jsonData.getInt("FacilityType"));
            }
            if (jsonData.has("ClubId")) {
                facility.setHeight(jsonData.getInt("ClubId"));
            }
            if (jsonData.has("Description")) {
                facility.setUrl(jsonData.getString("Description"));
            }
            if (jsonData.has("ThumbnailUrl")) {
                facility.setThumbnailUrl(jsonData.getString("ThumbnailUrl"));
            }
            if (jsonData.has("ImageUrl")) {
                facility.setCaption(jsonData.getString("ImageUrl"));
            }
            if (jsonData.has("WebsiteUrl")) {
                facility.setAltText(jsonData.getString("WebsiteUrl"));
            }
            if (jsonData.has("Media")) {
                facility.setImages(MediaParser.parseMediaList(jsonData.getJSONArray("Media")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return facility;
    }

    public static final synchronized Object parseFacilityResponse(String jsonData) {
        Object response = null;
        try {
            // Unparseable text throws before response is assigned, which is the only case where
            // null is returned.
            JSONObject object = new JSONObject(jsonData);
            response = new RangeFilter();
            object = object.getJSONObject("response");
            String status = object.getString("status");
            if (status.equals("ok")) {
                ((RangeFilter)response).setEnabled(true);
                if (object.has("data") && !object.isNull("data")) {
                    JSONArray responseList = object.getJSONArray("data");
                    ArrayList<Folder> directoryItems = new ArrayList<Folder>();
                    // A group that is not an object throws out of this loop into the outer catch.
                    // directoryItems is then never stored, and the result carries enabled set to
                    // true with no start value.
                    for (int i=0; i < responseList.length(); i++) {
                        JSONObject object1 = responseList.getJSONObject(i);
                        Folder directory = new Folder();
                        if (object1.has("Id")) {
                            directory.setIndex(object1.getInt("Id"));
                        }
                        if (object1.has("Name")) {
                            directory.setName(object1.getString("Name"));
                        }
                        // A group is kept only when FacilityList is present and yields at least
                        // one facility. A group with an empty list or no list is dropped. A group
                        // whose first facility is not an object is also dropped, because the
                        // partial list comes back empty.
                        if (object1.has("FacilityList")) {
                            ArrayList<Gallery> galleryItems = parseFacilityGroups(object1.getJSONArray("FacilityList"));
                            if (galleryItems.size() > 0) {
                                directory.setChildren(galleryItems);
                                directoryItems.add(directory);
                            }
                        }
                    }
                    ((RangeFilter)response).setStartValue(directoryItems);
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

    public static final synchronized ArrayList parseFacilityGroups(JSONArray jsonData) {
        // Returns a raw list. An element that is not an object ends the loop, so [obj, obj, 5,
        // obj] yields two Gallery items.
        ArrayList items = new ArrayList();
        try {
            for (int index=0; index < jsonData.length(); index++) {
                Gallery item = parseFacility(jsonData.getJSONObject(index));
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public static final synchronized Object parseSingleFacilityResponse(String jsonData) {
        Object response = null;
        try {
            JSONObject object = new JSONObject(jsonData);
            response = new RangeFilter();
            object = object.getJSONObject("response");
            String status = object.getString("status");
            if (status.equals("ok")) {
                ((RangeFilter)response).setEnabled(true);
                Gallery facility = new Gallery();
                JSONObject facilityObject = object.getJSONObject("data");
                ((RangeFilter)response).setStartValue(parseFacility(facilityObject));
            } else if (status.equals("fail")) {
                // Unlike the list variant, this method requires both error and message to be
                // present. Otherwise the lookup throws before setEnabled(false), and the
                // RangeFilter comes back with no flag or value set here.
                JSONObject responseError = object.getJSONObject("error");
                Log.d("Club", "ERROR = " + responseError.getString("message"));
                ((RangeFilter)response).setEnabled(false);
                ((RangeFilter)response).setValue(responseError.getString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
