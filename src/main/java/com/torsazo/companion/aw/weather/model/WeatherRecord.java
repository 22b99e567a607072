/*
 * Holds the weather parsed from a server JSON object. parse lets Gson fill WeatherData's fields by
 * their names and rejects an object without weatherBg, so every record it returns has non-null
 * data with a background code, while the other strings may still be null and pm25 may be 0.
 */
package com.torsazo.companion.aw.weather.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * The weather of the current place, as the weather server's "queryDate" object holds it.
 */
public class WeatherRecord {
  public WeatherData data;

  /**
   * Throws JsonParseException when the object holds no weather.
   */
  public static WeatherRecord parse(Gson gson, JsonObject json) {
    WeatherRecord record = new WeatherRecord();
    record.data = gson.fromJson(json, WeatherData.class);
    // Only weatherBg is required: {"temp":"20"} parses to data whose weatherBg is null and is
    // thrown out here.
    if (record.data == null || record.data.weatherBg == null) {
      throw new JsonParseException("no weather in " + json);
    }
    return record;
  }

  /**
   * Gson matches these field names against the JSON keys; there are only getters, so the values
   * stay as parsed.
   */
  public static class WeatherData {
    private String temp;
    private String location;
    private String maxTemp;
    private String minTemp;
    /**
     * An int, so a key absent from the JSON leaves 0 rather than null.
     */
    private int pm25;
    private String sunrise;
    private String sunset;
    private String unit;
    private String wind;
    private String weatherBg;

    public String getTemp() {
      return temp;
    }

    public String getLocation() {
      return location;
    }

    public String getMaxTemp() {
      return maxTemp;
    }

    public String getMinTemp() {
      return minTemp;
    }

    public int getPm25() {
      return pm25;
    }

    public String getSunrise() {
      return sunrise;
    }

    public String getSunset() {
      return sunset;
    }

    public String getUnit() {
      return unit;
    }

    public String getWind() {
      return wind;
    }

    public String getWeatherBg() {
      return weatherBg;
    }
  }
}
