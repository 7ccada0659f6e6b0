/*
 * Presenter subclass that maps an item position to 6, 3 or 2 according to which positions the
 * owning ContentFragment's typeFilter contains.
 */
package newsticker2;

import app.mvp.BasePresenter;

public final class ControlModeResolver extends BasePresenter {
    public final ContentFragment owner;

    public ControlModeResolver(ContentFragment owner) {
        super(4);
        this.owner = owner;
    }

    @Override
    public final int measureItem(int position) {
        // Any position the filter contains gives 6 first. With a null filter, the final branch
        // gives 6 for position 0, 3 for positions 1 and 2, and 2 for later positions.
        if (this.owner.typeFilter != null && this.owner.typeFilter.contains(position)) {
            return 6;
        }
        if (this.owner.typeFilter != null && this.owner.typeFilter.contains(0) && this.owner.typeFilter != null && this.owner.typeFilter.contains(2)) {
            // With both 0 and 2 in the filter, positions 0, 1 and 2 give 6, positions 3 and 4 give
            // 3, and anything else gives 2.
            return position != 1 ? (position == 3 || position == 4 ? 3 : 2) : 6;
        }
        // With 0 but not 2 in the filter, position 1 gives 6 and positions 2 and 3 fall through to
        // the final 3. The branch for 1 mirrors this, with 0 as the extra 6.
        if (this.owner.typeFilter != null && this.owner.typeFilter.contains(0)) {
            if (position == 1) {
                return 6;
            }
            if (position != 2 && position != 3) {
                return 2;
            }
        } else if (this.owner.typeFilter != null && this.owner.typeFilter.contains(1)) {
            if (position == 0) {
                return 6;
            }
            if (position != 2 && position != 3) {
                return 2;
            }
        } else if (position == 0) {
            return 6;
        } else {
            if (position != 1 && position != 2) {
                return 2;
            }
        }
        return 3;
    }
}
