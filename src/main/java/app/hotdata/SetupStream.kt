/*
 * Wires the setup pipeline in its constructor, all on the given scheduler. The start task's result
 * passes through AppHelpers.initialStateMapper to the mode 0 consumer and handler, and values from
 * stateSubject are mapped by handler mode 1 to the mode 1 consumer and mode 2 handler. Events from
 * eventSubject are folded by StateReducers.reduce and AppHelpers.stateMapper into stateFlow.
 */
package app.hotdata

import streams.StateStreams

internal class SetupStream(taskWrapper: oc.L_2, scheduler: ec.j_2) {

    val stateSubject: yc.k_2

    /**
     * Volatile, so a state written on one thread is visible to reads on any other.
     */
    @Volatile
    var latestState: State? = null
    val eventSubject: yc.k_2

    val stateFlow: oc.p_2
    val scheduler: ec.j_2

    init {
        this.scheduler = scheduler
        stateSubject = yc.d_2().i()
        eventSubject = yc.b_2(null).i()

        pc.b_2(pc.e_2(taskWrapper.c(scheduler), scheduler, 0), AppHelpers.initialStateMapper, 0)
            .a(kc.d_2(0, SetupStreamConsumer(this, 0), SetupStreamHandler(this, 0)))

        val stateEvents = stateSubject.e(scheduler)
        val eventMapper = SetupStreamHandler(this, 1)
        jc.b_2.a(2, "bufferSize")
        // A scalar source is mapped directly, any other source goes through the buffered operator.
        val events: ec.e_2 = if ((stateEvents as Any) is vc.b_2) {
            val value = (stateEvents as vc.b_2).get()
            if (value == null) oc.k_2.a else nc.c_2(2, value, eventMapper)
        } else {
            oc.d_2(stateEvents, eventMapper)
        }
        events.a(kc.f_2(SetupStreamConsumer(this, 1), SetupStreamHandler(this, 2), jc.b_2.b))

        val reducedEvents = StreamOps.mapWith(eventSubject.e(scheduler), StateReducers.reduce)

        stateFlow = oc.p_2(StateStreams.create(oc.n_2(reducedEvents, AppHelpers.stateMapper, 1)), 1)

        eventSubject.e(scheduler)
    }
}
