/*
 * Ties each weather complication to the provider service class that serves it and turns a stored
 * weather record into that complication's one-line text. The service reads its type, looks up the
 * record and calls getText; a null or empty result makes the service show no data.
 */
package com.torsazo.companion.aw.weather.complications;

import android.content.Context;

import com.torsazo.companion.aw.weather.WeatherStore;
import com.torsazo.companion.aw.weather.model.WeatherRecord;

/**
 * The weather complications, each with its provider service and the text it shows.
 */
public enum ComplicationType {
  WEATHER(WeatherProviderService.class),
  TEMP(TempProviderService.class),
  WIND(WindProviderService.class),
  PM25(Pm25ProviderService.class),
  SUNRISE(SunriseProviderService.class),
  SUNSET(SunsetProviderService.class);

  /**
   * The component that refresh addresses when it asks watch faces to update this complication.
   */
  public final Class<? extends WeatherComplicationService> serviceClass;

  ComplicationType(Class<? extends WeatherComplicationService> serviceClass) {
    this.serviceClass = serviceClass;
  }

  /**
   * Picks one field per constant; WEATHER maps the background code through WeatherStore and takes
   * the first half of the pair. PM25 reads an int, so a value absent from the JSON shows as "0",
   * never null. SUNSET is reached through the default branch.
   */
  public String getText(Context context, WeatherRecord.WeatherData data) {
    switch (this) {
      case WEATHER:
        return WeatherStore.getWeatherPair(context, data.getWeatherBg()).first;
      case TEMP:
        return data.getTemp() == null ? null : data.getTemp() + "°";
      case WIND:
        return data.getWind();
      case PM25:
        return String.valueOf(data.getPm25());
      case SUNRISE:
        return data.getSunrise();
      default:
        return data.getSunset();
    }
  }
}
