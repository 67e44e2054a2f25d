/*
 * Location for a request, with latitude and longitude carried as strings.
 */
package com.gartelin.sdk.model.bid.request;

public class GeoBean {

    public String lat;
    public String lon;
    public String city;
}
