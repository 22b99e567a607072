package search

/**
 * The last search keywords, newest first (kept as JSON in prefs).
 */
class SearchHistory {
    var keywords: ArrayList<String>? = null
}
