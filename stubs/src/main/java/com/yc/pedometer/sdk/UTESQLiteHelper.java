package com.yc.pedometer.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the yc pedometer SDK's (vendor SDK, not on Maven Central) database helper: the
 * SDK's record tables, as UTESQLOperate creates them again and reads and writes them.
 */
public class UTESQLiteHelper extends SQLiteOpenHelper {
    private static UTESQLiteHelper instance;

    static final String[] TABLES = {
            "create table if not exists step_total_table(id integer primary key,date TEXT,step integer,distance integer,sport_time integer,calories integer,hour_details_array TEXT,run_steps integer,run_calories integer,run_distance integer,run_duration integer,run_hour_details_array TEXT,walk_steps integer,walk_calories integer,walk_distance integer,walk_duration integer,walk_hour_details_array TEXT)",
            "create table if not exists sleep_total_table(id integer primary key,date TEXT,time integer,sleep_time_status_array TEXT,snooze_sleep_time_status_array TEXT,snoop_sleep_time integer)",
            "create table if not exists rate_all_data_table(id integer primary key,calendar TEXT,time integer,rate integer)",
            "create table if not exists blood_pressure_all_data_table(id integer primary key,calendar TEXT,time integer,blood_pressure_value_high integer,blood_pressure_value_low integer)",
            "create table if not exists swim_table_name(id integer primary key,calendar TEXT,start_time integer,end_time integer,use_time integer,count integer,calories integer)",
            "create table if not exists skip_table_name(id integer primary key,calendar TEXT,start_time integer,end_time integer,use_time integer,count integer,calories integer)",
            "create table if not exists air_pressure_temperature_table_name(id integer primary key,calendar TEXT,time integer,air_pressure integer,temperature integer)",
            "create table if not exists ride_table_name(id integer primary key,calendar TEXT,start_time integer,end_time integer,use_time integer,ver_speed integer,calories integer,distance integer)",
            "create table if not exists ball_sports_table_name(id integer primary key,calendar TEXT,start_time integer,end_time integer,use_time integer,calories integer,sports_type integer)",
            "create table if not exists rate_24_hour_table_name(id integer primary key,calendar TEXT,time integer,rate integer)",
            "create table if not exists sports_modes_table(id integer primary key,current_sports_modes integer,sports_modes_rate_count integer,calendar TEXT,start_date_time TEXT,end_date_time TEXT,duration integer,ble_step_count integer,ble_sports_count integer,ble_sports_calories integer,ble_sports_distance REAL,ble_average_rate integer,ble_max_rate integer,ble_min_rate integer,ble_average_pace integer,ble_time_interval integer,ble_all_rate TEXT)",
            "create table if not exists oxygen_table(id integer primary key,calendar TEXT,StartDate TEXT,time integer,oxygen_value integer)",
            "create table if not exists temperature_table(id integer primary key,type integer,calendar TEXT,StartDate TEXT,time integer,body_surface_temperature Float,body_temperature Float,ambient_temperature Float)",
            "create table if not exists dynamic_rate_table1(id integer primary key,date TEXT,dynamic_current_time TEXT,current_rate integer,test_time integer,average_rate integer,max_rate integer,min_rate integer)",
            "create table if not exists standing_time_table(id integer primary key,calendar TEXT,standing_time_start_date TEXT,standing_time_end_date TEXT,standing_time_duration integer)",
            "create table if not exists ecg_table(id integer primary key,ecg_label TEXT,ecg_person integer,calendar TEXT,time TEXT,start_time integer,average_rate integer,ecg_HRV integer,ecg_strength integer,ecg_risk_level integer,ecg_fatigue_index integer,ecg_sampling_data TEXT,ecg_total_count integer,ecg_real_value_array TEXT)",
            "create table if not exists custom_dial_table(id integer primary key,custom_dial_id TEXT,custom_dial_type TEXT,custom_dial_dpi TEXT,custom_dial_file TEXT,custom_dial_note TEXT,custom_dial_createtime TEXT,custom_dial_folderdial TEXT,custom_dial_pathstatus integer)",
            "create table if not exists body_fat_table(id integer primary key,calendar TEXT,time TEXT,month TEXT,start_time integer,body_fat REAL,body_water REAL,body_protein REAL,body_bmr integer,body_bone_salt REAL,body_muscle REAL,body_weight REAL,body_height integer,body_age integer,body_gender integer)",
            "create table if not exists breathe_table(id integer primary key,calendar TEXT,StartDate TEXT,time integer,breathe_value integer)"
    };

    private UTESQLiteHelper(Context context) {
        super(context, "ute_sdk.db", null, 1);
    }

    public static synchronized UTESQLiteHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UTESQLiteHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL(table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
