package app.core

/**
 * Commands written to the second-generation earbuds.
 */
object CsrCommands {

    /**
     * Restores the factory settings (written to the recover characteristic 8881).
     */
    @JvmField
    val CMD_RECOVER = byteArrayOf(0x01)
}
