/*
 * Steps through successive regex matches over one input as a chain. handle wraps the current
 * match, and next starts a fresh matcher past it or returns null once the search would start
 * beyond the input's end.
 */
package app.core

import java.util.regex.MatchResult
import java.util.regex.Matcher

class RegexMatchIterator(private val matcher: Matcher, private val input: CharSequence) : ChainNode {
    override val handle: HandleResult
        get() = toResult(matchResult)

    val matchResult: MatchResult
        get() = matcher

    override fun next(): ChainNode? {
        // An empty match moves one character further so the search cannot repeat at the same spot.
        // For example, an empty match at 3 resumes at 4, and a match from 2 to 5 resumes at 5.
        val nextSearchIndex = matchResult.end() + if (matchResult.end() == matchResult.start()) 1 else 0
        if (nextSearchIndex <= input.length) {
            val nextMatcher = matcher.pattern().matcher(input)
            return nextMatch(nextMatcher, nextSearchIndex, input)
        }

        return null
    }
}
