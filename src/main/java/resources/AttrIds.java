package resources;

/**
 * Resource ids under the names the code reads them by.
 */
public final class AttrIds {
  public static final int select_item_text_color = R.attr.select_item_text_color;
}
