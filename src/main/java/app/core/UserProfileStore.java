package app.core;

import android.content.Context;

import com.torsazo.assistant.account.data.prefs.AccountPrefs;

/**
 * The user's health profile as the profile screens save it in AccountPrefs.
 */
public final class UserProfileStore {
  private static final UserProfileStore INSTANCE = new UserProfileStore();

  /** Height in cm, weight in kg, gender as AccountPrefs keeps it, birthday yyyy-MM-dd. */
  public static class Profile {
    public float height;
    public float weight;
    public int gender;
    public String birthday;
    public int stepGoal;
  }

  public static UserProfileStore getInstance() {
    return INSTANCE;
  }

  public Profile getProfile(Context context) {
    Profile profile = new Profile();
    profile.height = AccountPrefs.getHeight();
    try {
      profile.weight = Float.parseFloat(AccountPrefs.getWeight());
    } catch (RuntimeException e) {
      profile.weight = 0;
    }
    profile.gender = AccountPrefs.getGender();
    profile.birthday = AccountPrefs.getBirthday();
    profile.stepGoal = AccountPrefs.getStepGoal();
    return profile;
  }
}
