/*
 * Complication provider of the PM25 type; everything else is inherited.
 */
package com.torsazo.companion.aw.weather.complications;

public class Pm25ProviderService extends WeatherComplicationService {

  @Override
  public ComplicationType getComplicationType() {
    return ComplicationType.PM25;
  }
}
