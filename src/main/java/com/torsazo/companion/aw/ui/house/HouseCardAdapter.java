/*
 * Binds a mixed list of section headers (item type 0) and device cells (item type 1) into grid
 * cells. For a device cell, convert picks an asset folder and a Lottie JSON file from the device's
 * displayType string, sets a matching static icon, and then sets the power text and the icon's
 * selected state from the device state. loadAnimation reads the JSON from the app's assets and,
 * once it is parsed, shows the animation's final frame. Taps on two areas of each device cell are
 * passed to the owning fragment's child-click listener.
 */
package com.torsazo.companion.aw.ui.house;

import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.List;

import com.airbnb.lottie.LottieComposition;
import app.core.DeviceSection;

public class HouseCardAdapter
    extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

  /**
   * Item type 0 uses the section layout and type 1 uses the device layout. The fragment's span
   * lookup also treats type 0 as a full-width header, so these numbers must stay in step with it.
   */
  public HouseCardAdapter(List<MultiItemEntity> data) {
    super(data);
    addItemType(0, R.layout.item_grid_section);
    addItemType(1, R.layout.item_grid_device);
  }

  /**
   * A type 0 item must be a DeviceSection and a type 1 item a DeviceItem, or the casts throw
   * ClassCastException. Items of any other type are left unbound.
   */
  @Override public void convert(BaseViewHolder helper, MultiItemEntity item) {
    if (item.getItemType() == 0) {
      DeviceSection dt = (DeviceSection) item;
      helper.setText(R.id.tv_grid_section, dt.title);
    } else if (item.getItemType() == 1) {

      DeviceItem device = (DeviceItem) item;
      helper.setText(R.id.tv_display_name, device.name);
      ImageView displayImageView = helper.getView(R.id.iv_display_type);
      LottieAnimationView lottieAnimationView = helper.getView(R.id.lottie_display_type);
      // This is a switch on a String, so displayType must not be null or it throws
      // NullPointerException. Each case pairs an images folder with the data.json beside it, so
      // the composition finds its image assets.
      switch (device.displayType) {
        case "tv":
          lottieAnimationView.setImageAssetsFolder("tv/images");
          loadAnimation(lottieAnimationView, "tv/data.json");
          displayImageView.setImageResource(R.drawable.ic_grid_tv);
          break;
        case "computer":
          lottieAnimationView.setImageAssetsFolder("computer/images");
          loadAnimation(lottieAnimationView, "computer/data.json");
          displayImageView.setImageResource(R.drawable.ic_grid_computer);
          break;
        case "heater":
          lottieAnimationView.setImageAssetsFolder("heater/images");
          loadAnimation(lottieAnimationView, "heater/data.json");
          displayImageView.setImageResource(R.drawable.ic_grid_heater);
          break;
        case "humidifier":
          lottieAnimationView.setImageAssetsFolder("humidifier/images");
          loadAnimation(lottieAnimationView, "humidifier/data.json");
          displayImageView.setImageResource(R.drawable.ic_grid_humidifier);
          break;
        case "coffee_machine":
          lottieAnimationView.setImageAssetsFolder("coffee_machine/images");
          loadAnimation(lottieAnimationView, "coffee_machine/data.json");
          displayImageView.setImageResource(R.drawable.ic_grid_coffee_machine);
          break;
        case "toaster":
          lottieAnimationView.setImageAssetsFolder("toaster/images");
          loadAnimation(lottieAnimationView, "toaster/data.json");
          displayImageView.setImageResource(R.drawable.ic_grid_toaster);
          break;
        case "table_lamp":
          lottieAnimationView.setImageAssetsFolder("table_lamp/images");
          loadAnimation(lottieAnimationView, "table_lamp/data.json");
          displayImageView.setImageResource(R.drawable.ic_grid_table_lamp);
          break;
        case "floor_lamp":
          lottieAnimationView.setImageAssetsFolder("floor_lamp/images");
          loadAnimation(lottieAnimationView, "floor_lamp/data.json");
          displayImageView.setImageResource(R.drawable.ic_grid_floor_lamp);
          break;
        case "fan":
          lottieAnimationView.setImageAssetsFolder("fan/images");
          loadAnimation(lottieAnimationView, "fan/data.json");
          displayImageView.setImageResource(R.drawable.ic_grid_fan);
          break;
        case "router":
          lottieAnimationView.setImageAssetsFolder("router/images");
          loadAnimation(lottieAnimationView, "router/data.json");
          displayImageView.setImageResource(R.drawable.ic_grid_router);
          break;
        case "air_conditioner":
          lottieAnimationView.setImageAssetsFolder("air_conditioner/images");
          loadAnimation(lottieAnimationView, "air_conditioner/data.json");
          displayImageView.setImageResource(R.drawable.ic_grid_air_conditioner);
          break;
        case "camera":
          lottieAnimationView.setImageAssetsFolder("camera/images");
          loadAnimation(lottieAnimationView, "camera/data.json");
          displayImageView.setImageResource(R.drawable.ic_grid_camera);
          break;
        case "light":
          lottieAnimationView.setImageAssetsFolder("light/images");
          loadAnimation(lottieAnimationView, "light/data.json");
          displayImageView.setImageResource(R.drawable.ic_grid_light);
          break;
        // Any displayType not listed above uses the plug assets and icon.
        default:
          lottieAnimationView.setImageAssetsFolder("plug/images");
          loadAnimation(lottieAnimationView, "plug/data.json");
          displayImageView.setImageResource(R.drawable.ic_grid_plug);
          break;
      }
      // Any nonzero status counts as offline, whatever the powerState is. When status is 0, only
      // powerState 1 reads as on. For example, status 0 with powerState 2 shows "off" with an
      // unselected icon.
      if (device.state.status != 0) {
        displayImageView.setSelected(false);
        helper.setText(R.id.tv_power_state, mContext.getString(R.string.offline));
      } else {
        if (device.state.powerState == 1) {
          displayImageView.setSelected(true);
          helper.setText(R.id.tv_power_state, mContext.getString(R.string.on));
        } else {
          displayImageView.setSelected(false);
          helper.setText(R.id.tv_power_state, mContext.getString(R.string.off));
        }
      }

      // Registering these child views routes taps on the top and bottom areas to the fragment's
      // onItemChildClick, with the adapter position.
      helper.addOnClickListener(R.id.rl_grid_top);
      helper.addOnClickListener(R.id.ll_grid_bottom);
    }
  }

  /**
   * Parsing runs through a callback, so the composition may be set after convert returns.
   * setProgress(1.0f) shows the last frame as a still image. Any exception, such as a missing
   * asset file, is printed and the view keeps whatever composition it had.
   */
  public final void loadAnimation(LottieAnimationView lottieAnimationView, String path) {
    try {
      LottieComposition.Factory.fromInputStream(App.getInstance().getAssets().open(path), composition -> {
        if (composition != null) {
          lottieAnimationView.setComposition(composition);
          lottieAnimationView.setProgress(1.0f);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
