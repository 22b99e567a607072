package app.core

/**
 * Marks a function that gives the analytics event (action, label) of a settings change.
 */
annotation class TrackEvent
