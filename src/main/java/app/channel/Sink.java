/*
 * Memberless marker type that StepFunction holds as its state.
 */
package app.channel;

public interface Sink {
}
