/*
 * Implements Registry and RemoteService by passing each call to the driver with itself and a fixed
 * command number (1 lookup, 2 close, 3 keys), then casting the result.
 */
package app.sync

import app.remote.RemoteService
import app.rpc.PeriodOption
import app.rpc.ServiceDriver

class SqlConnection public constructor(driver: ServiceDriver) : Registry, RemoteService {

    public val driver : ServiceDriver = driver

    public override fun findEntry(s: String?): PeriodOption? =
        (driver.call(this, 1, s)) as PeriodOption?

    public override fun close(): Unit =
        driver.call(this, 2) as Unit

    public override fun getKeys(): Set<String> =
        (driver.call(this, 3)) as Set<String>

}
