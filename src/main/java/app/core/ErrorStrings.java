package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ErrorStrings {
  public static final int error0 = R.string.error0;
  public static final int error1 = R.string.error1;
  public static final int error2 = R.string.error2;
  public static final int error3 = R.string.error3;
  public static final int error4 = R.string.error4;
  public static final int error5 = R.string.error5;
  public static final int error6 = R.string.error6;
  public static final int error7 = R.string.error7;
}
