/*
 * Implements each FrameHandler callback with an empty body, so any frame event sent here is
 * dropped. Being open, it serves as a base class: a subclass overrides only the callbacks it needs
 * and inherits silent no-ops for the rest.
 */
package app.core

open class EmptyFrameHandler : FrameHandler {

  override fun onPriority(clearPrevious: Boolean, streamId: Int, streamDependency: Int,
      weight: Int) {
  }

  override fun onRstStream(clearPrevious: Boolean, streamId: Int) {
  }

  override fun onHeaders(
    clearPrevious: Boolean,
    streamId: Int,
    associatedStreamId: Int,
    priority: Int,
    headers: HeaderBlock
  ) {
  }

  override fun onAlternateService(clearPrevious: Boolean, origin: String, streamId: Int,
      port: Int) {
  }

  override fun onWindowUpdate(increment: Int) {
  }

  override fun onGoAway(clearPrevious: Boolean, lastGoodStreamId: Int, errorCode: Int,
      debugData: String) {
  }

  override fun onData(clearPrevious: Boolean, streamId: Int,
      data: ByteArray) {
  }

  override fun onPing(clearPrevious: Boolean, unacked: Int, payload1: Int) {
  }
}
