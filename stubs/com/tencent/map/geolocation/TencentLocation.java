// Stands in for com.tencent.map.geolocation.TencentLocation (Tencent location SDK, a device service): one answer of
// the stand-in TencentLocationManager. With no fix, city/province/district are null.
package com.tencent.map.geolocation;

public class TencentLocation {
    public static final int ERROR_OK = 0;

    private final String province, city, district;
    private final double latitude, longitude;

    TencentLocation(String province, String city, String district, double latitude, double longitude) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
