/*
 * Supplies the calling thread's ThreadLocalRandom each time a() is called.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : Rc.a_2() {

    override fun a(): Random = ThreadLocalRandom.current()

}
