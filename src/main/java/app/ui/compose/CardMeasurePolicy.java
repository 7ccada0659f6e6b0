/*
 * Measures and places a card's children. Variant 0 reads payload as a ContentConfig and looks up
 * five children by what a_2.a returns for each, matching Version, Name, Author, Description and
 * Actions in that order. Version and Name share one row, the other three stack below it with the
 * configured spacing, and placement goes to a LayoutLambda. Any other variant takes the whole max
 * size and leaves placement to a LambdaDispatcher built from the children and this policy.
 */
package app.ui.compose;

import androidx.compose.ui.layout.a_2;

import app.api.hashing.LambdaDispatcher;

import app.core2.IllegalStateError;

import app.text.TextUtilsKt;

import app.placement.Placement;

import app.layout.Measurable;
import app.layout.MeasurePolicy;
import app.layout.MeasureResult;
import app.layout.MeasureScope;
import app.layout.SectionItem;

import app.unit.ConstraintsUtil;

import app.config.ContentConfig;

import java.util.List;

public final class CardMeasurePolicy implements MeasurePolicy {
    public final int variant;
    public final Object payload;

    /**
     * payload must be a ContentConfig when variant is 0, or the cast in measure fails.
     */
    public CardMeasurePolicy(int i, Object obj) {
        this.variant = i;
        this.payload = obj;
    }

    @Override // app.layout.MeasurePolicy
    public final MeasureResult measure(MeasureScope measureScope, List list, long j) {
        LambdaDispatcher lambdaDispatcher;
        switch (this.variant) {
            case 0:
                ContentConfig contentConfig = (ContentConfig) this.payload;
                float f = contentConfig.spacing;
                // Version may use at most 30% of the max width; for example, 1000 gives 300,
                // truncated by the int cast. An unbounded width (Integer.MAX_VALUE) is passed on
                // unchanged.
                int iMaxWidth = ConstraintsUtil.maxWidth(j) == Integer.MAX_VALUE ? ConstraintsUtil.maxWidth(j) : (int) (ConstraintsUtil.maxWidth(j) * 0.3f);
                int i = 0;
                while (true) {
                    // Each of the five lookups scans the whole list from index 0 and takes the
                    // first match, so later duplicates are ignored. A missing child is reported
                    // and then IllegalStateError(0) is thrown.
                    if (i >= list.size()) {
                        TextUtilsKt.report("Collection contains no element matching the predicate.");
                        throw new IllegalStateError(0);
                    }
                    Measurable measurable = (Measurable) list.get(i);
                    if (a_2.a(measurable) == BookmarksActionModeCallback.Version) {
                        SectionItem sectionItemMeasure = measurable.measure(ConstraintsUtil.copyWith$default(j, 0, iMaxWidth, 0, 0, 12));
                        // Name gets the width Version leaves, clamped at 0. For example, max 1000
                        // with Version 240 wide gives 760; an unbounded width stays unbounded.
                        int iMaxWidth2 = ConstraintsUtil.maxWidth(j) == Integer.MAX_VALUE ? ConstraintsUtil.maxWidth(j) : ConstraintsUtil.maxWidth(j) - sectionItemMeasure.width;
                        if (iMaxWidth2 < 0) {
                            iMaxWidth2 = 0;
                        }
                        int i2 = 0;
                        while (true) {
                            if (i2 >= list.size()) {
                                TextUtilsKt.report("Collection contains no element matching the predicate.");
                                throw new IllegalStateError(0);
                            }
                            Measurable measurable2 = (Measurable) list.get(i2);
                            if (a_2.a(measurable2) == BookmarksActionModeCallback.Name) {
                                SectionItem sectionItemMeasure2 = measurable2.measure(ConstraintsUtil.copyWith$default(j, 0, iMaxWidth2, 0, 0, 12));
                                int i3 = sectionItemMeasure.height;
                                int i4 = sectionItemMeasure2.height;
                                int i5 = 0;
                                // Both row items are centred on the taller one: i6 offsets Name,
                                // i5 offsets Version, and i3 becomes the row height. For example,
                                // Version 40 and Name 24 give i6 = 8, i5 = 0 and a row of 40.
                                int i6 = i3 > i4 ? (i3 - i4) / 2 : 0;
                                if (i3 < i4) {
                                    i5 = (i4 - i3) / 2;
                                    i3 = i4;
                                }
                                // iPx, the y where Author starts, is the row height plus one
                                // spacing converted to pixels and truncated to int.
                                int iPx = ((int) measureScope.toPx(f)) + i3;
                                int i7 = 0;
                                while (true) {
                                    if (i7 >= list.size()) {
                                        TextUtilsKt.report("Collection contains no element matching the predicate.");
                                        throw new IllegalStateError(0);
                                    }
                                    Measurable measurable3 = (Measurable) list.get(i7);
                                    if (a_2.a(measurable3) == BookmarksActionModeCallback.Author) {
                                        SectionItem sectionItemMeasure3 = measurable3.measure(ConstraintsUtil.copyWith$default(j, 0, 0, 0, 0, 14));
                                        // iPx2, the y for Description, adds Author's height and
                                        // another spacing. For example, a row of 40, spacing 8 px
                                        // and Author 20 give iPx 48 and iPx2 76.
                                        int iPx2 = iPx + sectionItemMeasure3.height + ((int) measureScope.toPx(f));
                                        int i8 = 0;
                                        while (true) {
                                            if (i8 >= list.size()) {
                                                TextUtilsKt.report("Collection contains no element matching the predicate.");
                                                throw new IllegalStateError(0);
                                            }
                                            Measurable measurable4 = (Measurable) list.get(i8);
                                            if (a_2.a(measurable4) == BookmarksActionModeCallback.Description) {
                                                SectionItem sectionItemMeasure4 = measurable4.measure(ConstraintsUtil.copyWith$default(j, 0, 0, 0, 0, 14));
                                                // iPx3, the y for Actions, adds Description's height
                                                // and spacing; Description 60 makes it 144.
                                                int iPx3 = iPx2 + sectionItemMeasure4.height + ((int) measureScope.toPx(f));
                                                int i9 = 0;
                                                while (true) {
                                                    if (i9 >= list.size()) {
                                                        TextUtilsKt.report("Collection contains no element matching the predicate.");
                                                        throw new IllegalStateError(0);
                                                    }
                                                    Measurable measurable5 = (Measurable) list.get(i9);
                                                    if (a_2.a(measurable5) == BookmarksActionModeCallback.Actions) {
                                                        SectionItem sectionItemMeasure5 = measurable5.measure(ConstraintsUtil.copyWith$default(j, 0, 0, 0, 0, 14));
                                                        // No spacing follows Actions, so the total height is
                                                        // its bottom edge; Actions 48 gives 192. The width
                                                        // is j's max width, which is Integer.MAX_VALUE when
                                                        // unbounded.
                                                        int i10 = iPx3 + sectionItemMeasure5.height;
                                                        return measureScope.layout(ConstraintsUtil.maxWidth(j), i10, Placement.DEFAULT, new LayoutLambda(sectionItemMeasure2, i6, sectionItemMeasure, i5, sectionItemMeasure3, iPx, sectionItemMeasure4, iPx2, sectionItemMeasure5, iPx3));
                                                    }
                                                    i9++;
                                                }
                                            } else {
                                                i8++;
                                            }
                                        }
                                    } else {
                                        i7++;
                                    }
                                }
                            } else {
                                i2++;
                            }
                        }
                    } else {
                        i++;
                    }
                }
            // Reached only when variant is not 0, since the case 0 branch always returns or
            // throws.
            default:
                int iMaxWidth3 = ConstraintsUtil.maxWidth(j);
                int iMaxHeight = ConstraintsUtil.maxHeight(j);
                lambdaDispatcher = new LambdaDispatcher(21, list, this);
                return measureScope.layout(iMaxWidth3, iMaxHeight, Placement.DEFAULT, lambdaDispatcher);
        }
    }
}
