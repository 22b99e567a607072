/*
 * Names the R.id ids of the sleeping screen's views (the long-press area, the animation, the music
 * overlays, the list and its toggle, and the progress) and of the fragment container. Each field
 * holds only the id.
 */
package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class Ids {
  public static final int long_press_area = R.id.long_press_area;
  public static final int sleeping_animation = R.id.sleeping_animation;
  public static final int sleeping_music_overlay = R.id.sleeping_music_overlay;
  public static final int end_progress = R.id.end_progress;
  public static final int hide_list_area = R.id.hide_list_area;
  public static final int music_list = R.id.music_list;
  public static final int list_toggle = R.id.list_toggle;
  public static final int music_overlay = R.id.music_overlay;
  public static final int fragment_container = R.id.fragment_container;
}
