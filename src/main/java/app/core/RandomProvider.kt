/*
 * Gives each thread its own java.util.Random, created through a ThreadLocal the first time that
 * thread reads random.
 */
package app.core

import java.util.Random

class RandomProvider : RandomIntSource() {

    private val randomHolder = RandomThreadLocal()

    override val random: Random
        get() = randomHolder.get()

    class RandomThreadLocal : ThreadLocal<Random>() {
        public override fun initialValue(): Random = Random()
    }
}
