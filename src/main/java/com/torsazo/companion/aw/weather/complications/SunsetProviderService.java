/*
 * Complication provider of the SUNSET type; everything else is inherited from its parent.
 */
package com.torsazo.companion.aw.weather.complications;

public class SunsetProviderService extends WeatherComplicationService {

  @Override
  public ComplicationType getComplicationType() {
    return ComplicationType.SUNSET;
  }
}
