/*
 * Builds a stream for its argument, with the branch picked by the kind fixed at construction. Kind
 * 0 takes a list of requests, wraps them in one Request and links several steps, including a
 * nested DispatchStep of kind 1 that reuses the same context and config. Any other kind takes a
 * single Request and builds a source followed by two mapping steps. Kind 0 therefore relies on the
 * other branch.
 */
package app.clientinfo

import app.completables.StreamWrapper
import app.configuration.ConfigHolder
import app.functions.Function
import app.hotdata.LogDispatcher
import app.hotdata.Request
import app.hotdata.RequestStep
import app.hotdata.ServiceContext
import app.operators.ChainedStream
import app.operators.MappedStream
import app.singles.SourceStream
import app.storage.TaskHolder
import app.tasks.RequestAction

/**
 * Kind 0 builds a request from a list and runs the whole dispatch chain for it;
 * any other kind sends a single request.
 */
class DispatchStep(
    val context: ServiceContext,
    val config: ConfigHolder,
    val kind: Int,
) : Function {

    override fun apply(arg: Any): Any {
        return when (kind) {
            0 -> {
                val requests = arg as List<Request>
                val logger = LogDispatcher.withTags(context.tag)
                logger.verbose("Preparing dispatch, using configuration: %s", config)

                val request = Request(requests)
                val prepared = SourceStream(3, request).runOn(context.processor.b)
                // Kind 1 sends this chain through the else branch below.
                val dispatched = ChainedStream(prepared, DispatchStep(context, config, 1), 0)
                val stored = ChainedStream(dispatched, TaskHolder(25, context, requests, false), 0)
                val handled = ChainedStream(stored, AudioSharedWrapperFragment(context, 5), 0)
                val finished = ChainedStream(handled, TtsEngine.INSTANCE, 1)
                val mapped = MappedStream(finished, AboUserInfo(context, 7), 0)
                // The chain is returned inside a StreamWrapper; the else branch returns its stream
                // unwrapped.
                StreamWrapper(mapped)
            }

            else -> {
                // Any kind other than 0, including negative values, expects a single Request here.
                val request = arg as Request
                LogDispatcher.withTags(context.tag).verbose("Dispatching request: %s", request)
                val dispatcher = context.dispatcher

                val source = SourceStream(2, RequestAction(4, dispatcher, request))
                val sent = MappedStream(source, RequestStep(dispatcher, request, 0), 0)
                // The scheduler is applied only to this last mapped stream.
                MappedStream(sent, RequestStep(dispatcher, request, 1), 2).runOn(context.scheduler)
            }
        }
    }
}
