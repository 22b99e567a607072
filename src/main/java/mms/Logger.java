package mms;

import com.torsazo.android.common.utils.LogUtil;

/**
 * The same logger as LogUtil, under the name its callers in this package use.
 */
public class Logger extends LogUtil {
}
