/*
 * Parses a session reply into a RangeFilter whose start value is a RegistrationData holding Token,
 * StartDate, ExpiryDate, UserStatus and UserName. Message goes into the value on success, and
 * error.message on "fail". Invalid JSON yields null, and any other exception is printed before the
 * partly filled filter is returned.
 */
package com.lorsato.club.api;

import android.util.Log;

import com.lorsato.club.model.RangeFilter;
import com.lorsato.club.model.RegistrationData;

import org.json.JSONObject;

public final class UserSessionParser extends ApiBase{

    // Parsing of WebService Responses across various Webservices fall under this category


    public final synchronized static Object parseResponse(String json){
        Object rangeFilter = null;

        try{
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObjectResponse;
            rangeFilter = new RangeFilter();

            jsonObjectResponse = jsonObject.getJSONObject("response");

            // Unlike the sibling parsers, enabled is set to true only inside the data check. An
            // "ok" reply with missing or null data therefore returns a filter whose enabled flag
            // this method never set.
            if (jsonObjectResponse.getString("status").equals("ok")) {

                if(jsonObjectResponse.has("data") && !jsonObjectResponse.isNull("data")) {
                    JSONObject jsonObjectData = jsonObjectResponse.getJSONObject("data");

                    ((RangeFilter) rangeFilter).setEnabled(true);
                    if(jsonObjectData.has("Message")) ((RangeFilter) rangeFilter).setValue(jsonObjectData.getString("Message"));

                    // Each field is copied only if its key is present, so missing keys keep
                    // RegistrationData's own defaults. The object is attached after all copies, so
                    // an exception on any one of them, such as a UserStatus that is not an int,
                    // leaves the start value unset.
                    RegistrationData registrationData = new RegistrationData();

                    if(jsonObjectData.has("Token"))
                        registrationData.setToken(jsonObjectData.getString("Token"));
                    if(jsonObjectData.has("StartDate"))
                        registrationData.setStartDate(jsonObjectData.getString("StartDate"));
                    if(jsonObjectData.has("ExpiryDate"))
                        registrationData.setExpiryDate(jsonObjectData.getString("ExpiryDate"));
                    if(jsonObjectData.has("UserStatus"))
                        registrationData.setUserStatus(jsonObjectData.getInt("UserStatus"));
                    if(jsonObjectData.has("UserName"))
                        registrationData.setUserName(jsonObjectData.getString("UserName"));

                    ((RangeFilter) rangeFilter).setStartValue(registrationData);

                }

            } else if (jsonObjectResponse.getString("status").equals("fail")) {
                ((RangeFilter) rangeFilter).setEnabled(false);
                String error = null;

                if (jsonObjectResponse.has("error")) {
                    JSONObject jsonObjectError = jsonObjectResponse.getJSONObject("error");

                    if (jsonObjectError.has("message")) {
                        error = jsonObjectError.getString("message");
                        ((RangeFilter) rangeFilter).setValue(error);
                    }
                }

                Log.d("Club", "ERROR = " + error);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return rangeFilter;
    }
}
