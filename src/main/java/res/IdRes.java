/*
 * Gives short field names to view ids whose resources are named id_res_ plus the same letters; for
 * example, w5 reads R.id.id_res_w5. Each field holds only the id.
 */
package res;

import com.torsazo.companion.aw.R;

/**
 * Resource ids under the names the code reads them by.
 */
public final class IdRes {
  public static final int w5 = R.id.id_res_w5;
  public static final int z5 = R.id.id_res_z5;
  public static final int l9 = R.id.id_res_l9;
  public static final int q5 = R.id.id_res_q5;
  public static final int b2 = R.id.id_res_b2;
  public static final int i9 = R.id.id_res_i9;
  /**
   * Resource names keep the case of the field, so G0 maps to id_res_G0, not id_res_g0.
   */
  public static final int G0 = R.id.id_res_G0;
  public static final int n2 = R.id.id_res_n2;
  public static final int a2 = R.id.id_res_a2;
  public static final int k9 = R.id.id_res_k9;
  public static final int W8 = R.id.id_res_W8;
  public static final int c9 = R.id.id_res_c9;
  public static final int d9 = R.id.id_res_d9;
  public static final int L6 = R.id.id_res_L6;
  public static final int G2 = R.id.id_res_G2;
  public static final int N2 = R.id.id_res_N2;
  public static final int y5 = R.id.id_res_y5;
  public static final int g9 = R.id.id_res_g9;
}
