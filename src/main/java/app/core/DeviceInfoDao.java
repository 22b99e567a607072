package app.core;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Reads and writes device_info rows (DeviceInfoDaoImpl is the generated body).
 */
@Dao
public interface DeviceInfoDao {
    @Query("select * from device_info where macAddress = ?")
    DeviceInfo2 queryDevice(String macAddress);

    @Query("select * from device_info")
    List<DeviceInfo2> queryDevices();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDeviceInfo(DeviceInfo2 deviceInfo);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateDeviceInfo(DeviceInfo2 deviceInfo);

    @Query("delete from device_info where macAddress = ?")
    void deleteDevice(String macAddress);
}
