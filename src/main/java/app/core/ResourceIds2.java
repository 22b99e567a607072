/*
 * Holds two layout resource ids, fixed in the static initializer.
 */
package app.core;

public final class ResourceIds2 {
  public static final int itemLayoutId;
	public static final int dropdownLayoutId;
	static {
		dropdownLayoutId = 2131034121;
		itemLayoutId = 2131034120;
	}

}
