package le

/**
 * An open exchange with one watch about its watch faces.
 */
class WatchfaceSession(val nodeId: String)
