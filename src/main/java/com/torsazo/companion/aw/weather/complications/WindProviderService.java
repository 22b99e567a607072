/*
 * Complication provider of the WIND type; everything else is inherited.
 */
package com.torsazo.companion.aw.weather.complications;

public class WindProviderService extends WeatherComplicationService {

  @Override
  public ComplicationType getComplicationType() {
    return ComplicationType.WIND;
  }
}
