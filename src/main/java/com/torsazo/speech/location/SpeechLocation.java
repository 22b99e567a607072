/*
 * Holds an address as public string fields plus a GeoPoint and renders it in two ways: getAddress
 * concatenates the parts from country downward, and toCsv writes every field in a fixed order.
 * Every field starts as an empty string or a fresh GeoPoint, so both renderings work on a new
 * instance before any setter is called.
 */
package com.torsazo.speech.location;

import app.core.GeoPoint;
import app.core.StringUtils;

public class SpeechLocation {

  public enum Type {
    BAIDU,
    GCJ
  }

  public String country = "";
  public String province = "";
  public String city = "";
  public String district = "";
  public String street = "";
  public String streetNumber = "";
  public GeoPoint point = new GeoPoint();

  public SpeechLocation() {
    Type type = Type.BAIDU;
  }

  /**
   * Appends country, then province, then getDetailAddress, with no separators. It stops at the
   * first part that StringUtils.isNotEmpty rejects: for example, country "A", province "" and city
   * "X" gives "A", because the city is never reached.
   */
  public String getAddress() {
    StringBuffer buffer = new StringBuffer();
    if (StringUtils.isNotEmpty(country)) {
      buffer.append(country);
    } else {
      return buffer.toString();
    }

    if (StringUtils.isNotEmpty(province)) {
      buffer.append(province);
    } else {
      return buffer.toString();
    }

    return buffer.append(getDetailAddress()).toString();
  }

  public String getCity() {
    return city;
  }

  /**
   * Joins country, province, city, district, street, streetNumber, latitude and longitude with
   * commas and no quoting, so an empty field leaves an empty slot and a comma inside a field
   * shifts the later columns.
   */
  public String toCsv() {
    StringBuffer buffer = new StringBuffer();
    buffer
        .append(country)
        .append(",")
        .append(province)
        .append(",")
        .append(city)
        .append(",")
        .append(district)
        .append(",")
        .append(street)
        .append(",")
        .append(streetNumber)
        .append(",")
        .append(point.getLatitude())
        .append(",")
        .append(point.getLongitude());
    return buffer.toString();
  }

  public GeoPoint getPoint() {
    return point;
  }

  /**
   * Uses the same cut-off rule as getAddress for city, district, street and streetNumber: city
   * "X", district "" and street "S" gives "X", and the street is dropped.
   */
  public String getDetailAddress() {
    StringBuffer buffer = new StringBuffer();
    if (StringUtils.isNotEmpty(city)) {
      buffer.append(city);
    } else {
      return buffer.toString();
    }

    if (StringUtils.isNotEmpty(district)) {
      buffer.append(district);
    } else {
      return buffer.toString();
    }

    if (StringUtils.isNotEmpty(street)) {
      buffer.append(street);
    } else {
      return buffer.toString();
    }

    if (StringUtils.isNotEmpty(streetNumber)) {
      buffer.append(streetNumber);
    } else {
      return buffer.toString();
    }
    return buffer.toString();
  }

  public String getStreet() {
    return street;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public void setPoint(GeoPoint point) {
    this.point = point;
  }

  public void setProvince(String province) {
    this.province = province;
  }

  public void setStreet(String street) {
    this.street = street;
  }

  public void setDistrict(String district) {
    this.district = district;
  }
}
