/*
 * Static fixed table of two providers: primary first, then secondary.
 */
package app.core;

public final class ProviderTable {
  public static final Provider[] PROVIDERS = {
      new PrimaryProvider(Provider.decode("")),
      new SecondaryProvider(Provider.decode(""))};
}
