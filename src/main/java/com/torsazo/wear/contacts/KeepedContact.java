package com.torsazo.wear.contacts;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataMap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact kept on the watch: id, name, star, numbers and head photo. In a data item the photo
 * travels as an asset beside its version.
 */
public class KeepedContact {
  public int contactId;
  public int starred;
  public String displayName;
  public List<PhoneNumberInfo> phoneNumbers = new ArrayList<>();
  public HeadInfo headInfo = new HeadInfo();

  public static class HeadInfo {
    public Bitmap headBitmap;
    public int headVersion;
  }

  public static void encodeToDataMap(KeepedContact contact, DataMap map) {
    map.putInt("contact_id", contact.contactId);
    map.putInt("starred", contact.starred);
    map.putString("display_name", contact.displayName != null ? contact.displayName : "");
    ArrayList<String> numbers = new ArrayList<>();
    ArrayList<Integer> types = new ArrayList<>();
    for (PhoneNumberInfo info : contact.phoneNumbers) {
      numbers.add(info.number);
      types.add(info.type);
    }
    map.putStringArrayList("numbers", numbers);
    map.putIntegerArrayList("number_types", types);
    map.putInt("head_version", contact.headInfo.headVersion);
    if (contact.headInfo.headBitmap != null) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      contact.headInfo.headBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      map.putAsset("head", Asset.createFromBytes(out.toByteArray()));
    }
  }

  /**
   * Null when the map holds no contact. The photo asset is not read: withBitmap only tells whether
   * the caller wants it, and fetching an asset needs the data layer.
   */
  public static KeepedContact decodeFromDataMap(DataMap map, boolean withBitmap) {
    if (map == null || !map.containsKey("contact_id")) {
      return null;
    }
    KeepedContact contact = new KeepedContact();
    contact.contactId = map.getInt("contact_id");
    contact.starred = map.getInt("starred");
    contact.displayName = map.getString("display_name");
    ArrayList<String> numbers = map.getStringArrayList("numbers");
    ArrayList<Integer> types = map.getIntegerArrayList("number_types");
    if (numbers != null) {
      for (int i = 0; i < numbers.size(); i++) {
        PhoneNumberInfo info = new PhoneNumberInfo();
        info.number = numbers.get(i);
        info.type = types != null && i < types.size() ? types.get(i) : 0;
        contact.phoneNumbers.add(info);
      }
    }
    contact.headInfo.headVersion = map.getInt("head_version");
    return contact;
  }

  /**
   * True when the phone's contact differs from the watch's copy in name, star, numbers or photo
   * version.
   */
  public static boolean isContactChanged(KeepedContact watch, KeepedContact phone) {
    if (!TextUtils.equals(watch.displayName, phone.displayName) || watch.starred != phone.starred
        || watch.headInfo.headVersion != phone.headInfo.headVersion
        || watch.phoneNumbers.size() != phone.phoneNumbers.size()) {
      return true;
    }
    for (int i = 0; i < watch.phoneNumbers.size(); i++) {
      PhoneNumberInfo a = watch.phoneNumbers.get(i);
      PhoneNumberInfo b = phone.phoneNumbers.get(i);
      if (!TextUtils.equals(a.number, b.number) || a.type != b.type) {
        return true;
      }
    }
    return false;
  }
}
