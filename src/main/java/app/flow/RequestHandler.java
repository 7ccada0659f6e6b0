/*
 * Handler contract: accepts tells whether a RequestSpec is handled, and handle turns Constraints
 * into a StateStream.
 */
package app.flow;

import app.work.Constraints;

import core.RequestSpec;

import id.StateStream;

public interface RequestHandler {
    boolean accepts(RequestSpec spec);

    StateStream handle(Constraints constraints);
}
