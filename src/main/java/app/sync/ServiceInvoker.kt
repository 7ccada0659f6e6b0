/*
 * Turns an integer key into one fixed call on a remote service object, casting the service and
 * each positional argument to the types that call takes. The key is set once at construction and
 * picks the branch on every dispatch.
 */
package app.sync

import app.remote.RemoteService
import app.rpc.CallHandle
import app.rpc.ChannelHandle
import app.rpc.FlowHandle
import app.rpc.ResultHandle
import app.rpc.ServiceMethod
import app.rpc.StreamHandle
import kotlinx.serialization.KSerializer

class ServiceInvoker(qualifiedName: String, methodName: String, arguments: List<Any?>, retType: KSerializer<*>, key: Int) :
    ServiceMethod(qualifiedName, methodName, arguments, retType) {

    val key : Int = key

    /**
     * A service of the wrong class, or arguments of the wrong type or count, fail at the casts
     * with ClassCastException or IndexOutOfBoundsException. Keys 0 to 18 each have their own
     * branch, and any other key, negative ones included, closes a ChannelHandle.
     */
    override fun dispatch(service: RemoteService, args: List<Any?>): Any? =
            when (key) {
                // Goes straight to the driver with command 0 and an Int, the same call LaunchBlock
                // makes, rather than through a SqlConnection method.
                0 -> (service as SqlConnection).driver.call(service, 0, args[0] as Int) as Unit
                1 -> (service as SqlConnection).findEntry(args[0] as String)
                2 -> (service as SqlConnection).close()
                3 -> (service as SqlConnection).getKeys()
                4 -> (service as JobService).startJob(args[0] as Int, args[1] as Int)
                5 -> (service as JobService).stopJob(args[0] as Int)
                6 -> (service as JobService).logError(args[0] as String, args[1] as String, args[2] as Throwable?)
                7 -> (service as JobService).logWarning(args[0] as String)
                8 -> (service as JobService).findEntry(args[0] as String)
                9 -> (service as JobService).close()
                10 -> (service as JobService).getKeys()
                11 -> (service as CallHandle).cancel()
                12 -> (service as CallHandle).close()
                13 -> (service as StreamHandle).close()
                14 -> (service as FlowHandle).close()
                15 -> (service as ResultHandle).close()
                16 -> (service as ResultHandle).result()
                17 -> (service as ChannelHandle).send(args[0])
                18 -> (service as ChannelHandle).fail(args[0] as Throwable)
                else -> (service as ChannelHandle).close()
            }
}
