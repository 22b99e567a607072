/*
 * Complication provider of the SUNRISE type; everything else is inherited from its parent.
 */
package com.torsazo.companion.aw.weather.complications;

public class SunriseProviderService extends WeatherComplicationService {

  @Override
  public ComplicationType getComplicationType() {
    return ComplicationType.SUNRISE;
  }
}
