@file:JvmName("BleCommandsKt")

package app.core

/**
 * Turns the 24-hour rate monitoring on the device on or off.
 *
 * @param enable true to enable, false to disable
 */
fun BleDevice.open24HourRate(enable: Boolean) {
    commandSender().set24HourRateOpen(enable)
}

/**
 * Sends the off-screen time to the device; all other settings keep their defaults.
 *
 * @param offScreenTime the off-screen time to send
 */
fun BleDevice.sendOffScreenTimeToBLE(offScreenTime: Int) {
    // The whole settings block goes to the device in one command, so this call also sends
    // raiseHandBrightScreenOpen as true.
    sendStepLenAndWeightToBLE(offScreenTime = offScreenTime)
}

/**
 * Turns the raise-hand bright-screen switch on or off; all other settings keep their defaults.
 *
 * @param enable true to enable, false to disable
 */
fun BleDevice.sendRaiseHandBrightScreenSwitchOpenToBLE(enable: Boolean) {
    // Step length, weight and off-screen time come from UserSettings.instance, so only the switch
    // differs from the stored values.
    sendStepLenAndWeightToBLE(raiseHandBrightScreenOpen = enable)
}

/**
 * Sends the step length, weight and related settings to the device.
 * Arguments that are left out fall back to their defaults.
 */
fun BleDevice.sendStepLenAndWeightToBLE(
    stepLength: Int = UserSettings.instance.stepLength(),
    weight: Int = UserSettings.instance.weight(),
    offScreenTime: Int = UserSettings.instance.offScreenTime(),
    samp_ints3: Int = 10000,

    raiseHandBrightScreenOpen: Boolean = true,
    flag_06: Boolean = true,
    samp_int_150: Int = 150,

    flag_08: Boolean = true,
    samp_int_20: Int = 20,
    flag_11: Boolean = false,
    flag_15: Boolean = true,
    samp_int_50: Int = 50,
    samp_int_150_2: Int = 0,
    flag_12: Boolean = true
) {
    // Arguments are passed by position, and most share Int or Boolean types, so a reordered
    // argument would still compile.
    commandSender().sendStepLenAndWeight(
        stepLength,
        weight,
        offScreenTime,
        samp_ints3,
        raiseHandBrightScreenOpen,
        flag_06,
        samp_int_150,
        flag_08,
        samp_int_20,
        flag_11,
        flag_15,
        samp_int_50,
        samp_int_150_2,
        flag_12
    )
}
