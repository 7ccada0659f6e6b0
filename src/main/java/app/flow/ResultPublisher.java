/*
 * Maps a request to a ConfigState and sends it to the sink: a new BlockedState with the source's
 * reason when the source blocks the request, otherwise the shared OpenState instance, so each
 * publish call sends one state.
 */
package app.flow;

import sink.FlowHolder;
import sink.FlowHolderImpl;

import state.BlockedState;
import state.ConfigState;
import state.OpenState;

public final class ResultPublisher {
    public final StateSource source;
    public final FlowHolderImpl sink;

    public ResultPublisher(StateSource source, FlowHolderImpl sink) {
        this.source = source;
        this.sink = sink;
    }

    public final void publish(Object request) {
        StateSource key = this.source;
        ConfigState state = key.blocks(request) ? new BlockedState(key.reason()) : OpenState.INSTANCE;
        ((FlowHolder) this.sink).send(state);
    }
}
