package app.core

// (a - b) mod c, always in the range [0, c)
fun differenceModulo(a: Int, b: Int, c: Int): Int {
    return mod(mod(a, c) - mod(b, c), c)
}

/**
 * Calculate the last element of a range defined by a progression.
 */
fun progressionLastElement(start: Int, end: Int, step: Int): Int = when {
    // Steps back from end to the last value the progression reaches. For example, start 1, end 10
    // and step 4 give 10 - 1 = 9.
    step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
    step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
    else -> throw kotlin.IllegalArgumentException("Step is zero.")
}

/**
 * For positive m the result is always in [0, m). For example, -7 % 3 is -1, and adding 3 gives 2.
 */
fun mod(x: Int, m: Int): Int {
    val r = x % m
    return if (r < 0) r + m else r
}
