/*
 * Computes where a destination's content should appear and starts a coroutine that brings it into
 * view. bringIntoView wraps its inputs in a DialogAction and runs a SuspendAction inside a
 * coroutine scope. computeVisibleRect gives a result only once the inherited isAttached flag is
 * set and onPlaced has set attached to true.
 */
package app.layout2;

import app.core.BookmarkItemDecoration;

import app.lambda.Coordinator;
import app.lambda.DefinitionLoader;
import app.lambda.SearchView2;
import app.lambda.TraversalUtils;

import Ca.DialogAction;

import Fc.CoroutineSingletons;

import Gc.SuspendLambda;

import app.core2.Unit;

import fd.CoroutineLauncher;

import g0.BookmarksView;

import I0.BookmarksActionModeCallback;

import m0.Rect2;

public final class ScrollNode extends BookmarksView implements BookmarksActionModeCallback, SearchView2 {
    public boolean attached;
    public BookmarkItemDecoration scrollState;

    /**
     * Returns null when this node is unattached, the destination's node is unattached or
     * parentHandle yields no rectangle. Otherwise it shifts that rectangle by the top-left corner
     * of the destination's bounds, as measured by this node's coordinator.
     */
    public static final Rect2 computeVisibleRect(ScrollNode scrollNode, Coordinator destination, DefinitionLoader parentHandle) {
        if (!(scrollNode.isAttached && scrollNode.attached)) {
            return null;
        }
        Coordinator coordinator = TraversalUtils.requireCoordinator(scrollNode);
        if (!destination.getNode().isAttached) {
            destination = null;
        }
        if (destination == null) {
            return null;
        }
        Rect2 rect = (Rect2) parentHandle.invoke();
        if (rect == null) {
            return null;
        }
        Rect2 bounds = coordinator.boundsOf(destination, false);
        float left = bounds.left;
        float top = bounds.top;
        // The 32-bit mask on top matters when top is negative, e.g. -5f. Its raw int bits are
        // negative, so widening to long without the mask would fill the high half with ones and
        // wipe out leftBits.
        long leftBits = Float.floatToRawIntBits(left);
        // Packs the top-left corner into one offset: x in the high 32 bits, y in the low 32 bits
        return rect.translate((Float.floatToRawIntBits(top) & 4294967295L) | (leftBits << 32));
    }

    @Override
	public final boolean shouldAutoInvalidate() {
		return false;
	}

    @Override
    public final void onPlaced(app.layout.SearchView2 coordinator) {
        this.attached = true;
    }

    @Override
    public final Object bringIntoView(Coordinator destination, DefinitionLoader parentHandle, SuspendLambda sourceCoordinates) {
        Object obj = new DialogAction(this, destination, parentHandle, 3);
        Object j = CoroutineLauncher.coroutineScope(new SuspendAction(this, destination, parentHandle, (DialogAction) obj, null), sourceCoordinates);
        // Returning the suspension marker tells the caller to wait; otherwise the scope finished
        // at once and Unit is the result.
        if (j == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return j;
        }
        return Unit.INSTANCE;
    }
}
