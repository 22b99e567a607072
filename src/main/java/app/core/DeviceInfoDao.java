/*
 * Room DAO over device_info, where rows are found by macAddress. Because that column has a unique
 * index, an insert for a MAC that already has a row removes the old row and writes the new one.
 */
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
    /**
     * Returns null when no row has this address.
     */
    @Query("select * from device_info where macAddress = ?")
    DeviceInfoEntity queryDevice(String macAddress);

    @Query("select * from device_info")
    List<DeviceInfoEntity> queryDevices();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertDeviceInfo(DeviceInfoEntity deviceInfo);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateDeviceInfo(DeviceInfoEntity deviceInfo);

    @Query("delete from device_info where macAddress = ?")
    void deleteDevice(String macAddress);
}
