/*
 * Carries lat, lon and city as plain strings, with no parsing or validation.
 */
package com.gartelin.ad.model.bid.request;

public class GeoBean {
    public String lat;
    public String lon;
    public String city;
}
