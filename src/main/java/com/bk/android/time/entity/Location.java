/*
 * Holds a location as longitude and latitude strings, together with an address and a city.
 * Instances are built either from the map SDK's reverse-geocode result or from raw coordinate
 * strings. Both factories assemble a JsonObject with the four keys and let Gson turn it into a
 * Location, so the property names must match the SerializedName keys. Each factory returns null
 * when its input is rejected or parsing throws.
 */
package com.bk.android.time.entity;

import android.text.TextUtils;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 *地址信息
 */
public class Location extends BaseDataEntity {
    private static final long serialVersionUID = 5978839025116214734L;

    @SerializedName("longitude")
    private String longitude; //经度

    @SerializedName("latitude")
    private String latitude; //纬度

    @SerializedName("addr")
    private String addr;
    @SerializedName("city")
    private String city;//城市

    public static Location fromReverseGeoCode(ReverseGeoCodeResult result){
        Location location = null;
        // A null result, or any error code other than NO_ERROR, yields null. Numeric coordinates
        // are turned into text, so 116.404 becomes "116.404".
        if(result != null && result.error == SearchResult.ERRORNO.NO_ERROR){
            JsonObject json = new JsonObject();
            json.addProperty("longitude", String.valueOf(result.getLocation().longitude));
            json.addProperty("latitude", String.valueOf(result.getLocation().latitude));
            json.addProperty("addr", String.valueOf(result.getAddress()));
            json.addProperty("city", String.valueOf(result.getAddressDetail().city));
            // Any exception thrown while parsing is printed and swallowed, which leaves location
            // null.
            try{
                Gson gson = new Gson();
                location = gson.fromJson(json, Location.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return location;
    }

    public static Location fromCoordinates(String longitude, String latitude){
        Location location = null;
        // Both strings must be non-null and non-empty, and they are stored exactly as given. addr
        // and city become empty strings rather than null.
        if(!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)){
            JsonObject json = new JsonObject();
            json.addProperty("longitude", longitude);
            json.addProperty("latitude", latitude);
            json.addProperty("addr", "");
            json.addProperty("city", "");
            try{
                Gson gson = new Gson();
                location = gson.fromJson(json, Location.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getCity(){ return city;}

    public String getAddress() {
        return addr;
    }

}
