package app.core

/**
 * Per-screen helper of the earbuds settings host; the settings home makes a fresh one when it is
 * created. The pages call nothing on it.
 */
class ConfigHelper
