package le

/**
 * One watch face on a watch.
 */
class Watchface(val packageName: String, val name: String?)
