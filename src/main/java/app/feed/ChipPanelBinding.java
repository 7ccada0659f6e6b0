/*
 * Binding that holds the views of either of two layouts in one set of fields. The first
 * constructor sets variant 0 for a layout of Material buttons and chips. The second sets variant 1
 * for a layout of plain TextViews, ConstraintLayouts and a Button. Field types are supertypes
 * common to both layouts' views, and getRoot returns root whichever variant is set.
 */
package app.feed;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import androidx.viewbinding.ViewBinding;

public final class ChipPanelBinding implements ViewBinding {
    public final FrameLayout root;

    /**
     * buttonA is a MaterialButton in variant 0 and a plain View in variant 1, so code that treats
     * it as a button must check variant first.
     */
    public final View buttonA;
    public final TextView status;
    public final View slotA;
    public final FrameLayout container;
    public final RecyclerView list;

    public final TextView headerTitle;
    public final TextView subtitle;
    public final View slotB;
    public final TextView footer;

    /**
     * The chip fields are Chips in variant 0. In variant 1, chipA to chipC are TextViews, chipD is
     * a Button, chipE a ConstraintLayout and chipF a FrameLayout.
     */
    public final TextView chipA;
    public final TextView chipB;
    public final TextView chipC;
    public final Button chipD;
    public final View chipE;
    public final View chipF;

    public final int variant;

    public ChipPanelBinding(FrameLayout root, MaterialButton buttonA, MaterialButton status, MaterialButton slotA,
                            FrameLayout container, RecyclerView list, TextView headerTitle, TextView subtitle, ChipGroup slotB,
                            TextView footer, Chip chipA, Chip chipB, Chip chipC, Chip chipD, Chip chipE, Chip chipF) {
        this.variant = 0;
        this.root = root;
        this.buttonA = buttonA;
        this.status = status;
        this.slotA = slotA;
        this.container = container;
        this.list = list;
        this.headerTitle = headerTitle;
        this.subtitle = subtitle;
        this.slotB = slotB;
        this.footer = footer;
        this.chipA = chipA;
        this.chipB = chipB;
        this.chipC = chipC;
        this.chipD = chipD;
        this.chipE = chipE;
        this.chipF = chipF;
    }

    /**
     * Parameters arrive in a different order from the first constructor, for example headerTitle
     * second and list tenth, so callers must match this signature, not the field order.
     */
    public ChipPanelBinding(FrameLayout root, TextView headerTitle, TextView subtitle, View buttonA, TextView footer,
                            TextView status, ConstraintLayout slotA, TextView slotB, TextView chipA, RecyclerView list,
                            TextView chipB, TextView chipC, Button chipD, ConstraintLayout chipE, FrameLayout container,
                            FrameLayout chipF) {
        this.variant = 1;
        this.root = root;
        this.headerTitle = headerTitle;
        this.subtitle = subtitle;
        this.buttonA = buttonA;
        this.footer = footer;
        this.status = status;
        this.slotA = slotA;
        this.slotB = slotB;
        this.chipA = chipA;
        this.list = list;
        this.chipB = chipB;
        this.chipC = chipC;
        this.chipD = chipD;
        this.chipE = chipE;
        this.container = container;
        this.chipF = chipF;
    }

    @Override
    public final View getRoot() {
        switch (this.variant) {
            case 0:
                return this.root;
            default:
                return this.root;
        }
    }
}
