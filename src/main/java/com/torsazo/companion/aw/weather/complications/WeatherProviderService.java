/*
 * Complication provider of the WEATHER type; everything else is inherited from its parent.
 */
package com.torsazo.companion.aw.weather.complications;

public class WeatherProviderService extends WeatherComplicationService {

  @Override
  public ComplicationType getComplicationType() {
    return ComplicationType.WEATHER;
  }

}
