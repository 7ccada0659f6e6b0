/*
 * Immutable DelegateSource that holds the single DelegateHandle given to its constructor.
 */
package ui.emittable;

import app.flow2.DelegateSource;
import delegate.DelegateHandle;

public final class DelegateHolderA implements DelegateSource {
   public final DelegateHandle delegate;

   public DelegateHolderA(DelegateHandle delegate) {
      this.delegate = delegate;
   }
}
