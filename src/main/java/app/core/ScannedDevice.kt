package app.core

/**
 * The earbuds' scan pipeline works on their advertisements.
 */
typealias ScannedDevice = GaiaBlePresenter.Scanner.ScanResult
