// Stand-in for the Qualcomm voice-assistant library's message names (not on Maven Central), used only in logs: each
// name is the kind and the number.
package app.core

object MessageNames {

    private fun name(kind: String, value: Int) = "$kind($value)"

    fun actionName(type: Int) = name("action", type)

    fun assistantMessageName(type: Int) = name("assistant message", type)

    fun deviceMessageName(type: Int) = name("device message", type)

    fun errorTypeName(type: Int) = name("error type", type)

    fun assistantErrorName(code: Int) = name("assistant error", code)
}
