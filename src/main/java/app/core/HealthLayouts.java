/*
 * Gives layout resource ids constant names of their own. Each value is what LayoutInflater.inflate
 * takes.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class HealthLayouts {
  public static final int health_detail_item = R.layout.health_detail_item;
  public static final int sleep_header_item = R.layout.sleep_header_item;
  public static final int health_filter_item = R.layout.health_filter_item;
  public static final int sleep_record_item = R.layout.sleep_record_item;
  public static final int sport_header_item = R.layout.sport_header_item;
  public static final int sleep_group_item = R.layout.sleep_group_item;
  public static final int time_source_item = R.layout.time_source_item;
  /**
   * This constant's name is not the resource name: noiseContent refers to R.layout.noise_content.
   */
  public static final int noiseContent = R.layout.noise_content;
}
