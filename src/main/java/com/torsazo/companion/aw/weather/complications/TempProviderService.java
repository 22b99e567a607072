/*
 * Complication provider of the TEMP type; everything else is inherited.
 */
package com.torsazo.companion.aw.weather.complications;

public class TempProviderService extends WeatherComplicationService {

  @Override
  public ComplicationType getComplicationType() {
    return ComplicationType.TEMP;
  }
}
