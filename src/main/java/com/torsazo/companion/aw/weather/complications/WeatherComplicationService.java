/*
 * Base of the complication provider services: each subclass names its ComplicationType, and on
 * every update request the service reads the stored weather record under that type's name, turns
 * it into text and hands it to the watch face. With no record, no data or empty text it sends a
 * no-data complication instead and starts a weather update. The static refresh lets code outside a
 * provider ask every watch face to re-request all six complications.
 */
package com.torsazo.companion.aw.weather.complications;

import android.content.ComponentName;
import android.content.Context;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationManager;
import android.support.wearable.complications.ComplicationProviderService;
import android.support.wearable.complications.ComplicationText;
import android.support.wearable.complications.ProviderUpdateRequester;
import android.text.TextUtils;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.companion.aw.weather.WeatherStore;
import com.torsazo.companion.aw.weather.WeatherUpdateService;
import com.torsazo.companion.aw.weather.model.WeatherRecord;

/**
 * A weather complication: shows its type's text of the stored weather. With no weather stored it
 * shows "no data" and asks for an update.
 */
public abstract class WeatherComplicationService extends ComplicationProviderService {
  private static final String TAG = "WeatherComplication";

  /**
   * Chosen by each subclass; it selects both the record key and the text getter.
   */
  public abstract ComplicationType getComplicationType();

  /**
   * Asks the watch faces to update every weather complication.
   */
  public static void refresh(Context context) {
    // One request per enum constant, each addressed to that constant's own service component, so
    // all six providers are asked.
    for (ComplicationType type : ComplicationType.values()) {
      new ProviderUpdateRequester(context, new ComponentName(context, type.serviceClass))
          .requestUpdateAll();
    }
  }

  @Override
  public void onComplicationUpdate(int complicationId, int dataType, ComplicationManager manager) {
    ComplicationType type = getComplicationType();
    WeatherRecord record = WeatherStore.getInstance(this).getRecord(type.name());
    // Either the record or its data can be missing; both give null text, which the empty check
    // below treats like an empty string.
    String text = record != null && record.data != null ? type.getText(this, record.data) : null;
    LogUtil.d(TAG, "update %s #%d: %s", type, complicationId, text);
    if (TextUtils.isEmpty(text)) {
      manager.updateComplicationData(complicationId,
          new ComplicationData.Builder(ComplicationData.TYPE_NO_DATA).build());
      // So a complication that has nothing to show also starts a weather fetch each time the watch
      // face asks for it.
      WeatherUpdateService.startUpdate(this, "Complication", false);
      return;
    }
    ComplicationData.Builder builder = new ComplicationData.Builder(dataType);
    // Only long-text slots get long text; every other requested data type gets the text as short
    // text.
    if (dataType == ComplicationData.TYPE_LONG_TEXT) {
      builder.setLongText(ComplicationText.plainText(text));
    } else {
      builder.setShortText(ComplicationText.plainText(text));
    }
    manager.updateComplicationData(complicationId, builder.build());
  }
}
