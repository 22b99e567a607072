package com.torsazo.soltavo.wristband.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.torsazo.companion.aw.base.App;

import app.core.DeviceInfoDao;
import app.core.RecordDao;

/**
 * The band's local database "wristband.db": device settings (device_info) and usage records.
 * Room builds it from the generated AppDataBase_Impl.
 */
public abstract class AppDataBase extends RoomDatabase {
  public static final String NAME = "wristband.db";
  private static volatile AppDataBase instance;

  public static AppDataBase getInstance() {
    if (instance == null) {
      synchronized (AppDataBase.class) {
        if (instance == null) {
          instance = Room.databaseBuilder(App.getContext(), AppDataBase.class, NAME).build();
        }
      }
    }
    return instance;
  }

  public abstract DeviceInfoDao deviceInfoDao();

  public abstract RecordDao recordDao();
}
