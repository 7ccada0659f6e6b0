package activityresult

import kotlin.random.Random

object RequestCodeGenerator : Function0<Int> {

    // request codes start above the 16-bit range
    public override fun invoke(): Int {
        // The range is 0..2147418111 plus 65536, which gives 65536..Int.MAX_VALUE with no
        // overflow.
        return Random.nextInt(until = 2147418112) + 65536
    }
}
