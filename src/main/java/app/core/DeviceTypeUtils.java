package app.core;

import android.text.TextUtils;

import com.torsazo.companion.aw.base.App;

/**
 * Icons and names of the smart-home device kinds. DISPLAY_TYPES are the icons a plug can be given
 * (what is plugged into it).
 */
public final class DeviceTypeUtils {
    public static final String[] DISPLAY_TYPES = {"outlet", "tv", "computer", "heater", "humidifier",
            "coffee_machine", "toaster", "table_lamp", "floor_lamp", "fan", "router", "air_conditioner",
            "camera", "light"};

    private DeviceTypeUtils() {
    }

    public static int getIconRes(String displayType) {
        if (displayType == null) {
            return R.drawable.ic_grid_plug;
        }
        switch (displayType) {
            case "tv": return R.drawable.ic_grid_tv;
            case "computer": return R.drawable.ic_grid_computer;
            case "heater": return R.drawable.ic_grid_heater;
            case "humidifier": return R.drawable.ic_grid_humidifier;
            case "coffee_machine": return R.drawable.ic_grid_coffee_machine;
            case "toaster": return R.drawable.ic_grid_toaster;
            case "table_lamp": return R.drawable.ic_grid_table_lamp;
            case "floor_lamp": return R.drawable.ic_grid_floor_lamp;
            case "fan": return R.drawable.ic_grid_fan;
            case "router": return R.drawable.ic_grid_router;
            case "air_conditioner": return R.drawable.ic_grid_air_conditioner;
            case "camera": return R.drawable.ic_grid_camera;
            case "light": return R.drawable.ic_grid_light;
            default: return R.drawable.ic_grid_plug;
        }
    }

    /**
     * The section title of a device type in the upgrade list; an unknown type shows as it is.
     */
    public static String getTypeName(String type) {
        if (TextUtils.equals(type, "outlet")) {
            return App.getContext().getString(R.string.device_type_outlet);
        } else if (TextUtils.equals(type, "light")) {
            return App.getContext().getString(R.string.device_type_light);
        } else if (TextUtils.equals(type, "camera")) {
            return App.getContext().getString(R.string.device_type_camera);
        }
        return type;
    }
}
