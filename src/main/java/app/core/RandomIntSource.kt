/*
 * Supplies RandomBase's nextRandomInt from the nextInt of a subclass-provided java.util.Random.
 */
package app.core

import java.util.Random

abstract class RandomIntSource : RandomBase() {
    abstract val random: Random

    override fun nextRandomInt(): Int = random.nextInt()
}
