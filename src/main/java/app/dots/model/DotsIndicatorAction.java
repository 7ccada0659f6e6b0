/*
 * Callback that advances a DotsIndicatorView and returns C_2.a. When relativePosition is past
 * k_2.E(dots), it zeroes scrollOffset, relativePosition and selectedPosition and then rebuilds the
 * dots. Otherwise it zeroes scrollOffsetX, appends an inactive SingleDot and updates the active
 * dots.
 */
package app.dots.model;

import Oc.a_2;

import Td.k_2;

import Ac.C_2;

import at.apa.pdfwlclient.views.DotsIndicatorView;

public final class DotsIndicatorAction implements a_2 {
	public final int kind;
	public final DotsIndicatorView view;

	/**
	 * kind only picks a switch branch, and every value runs the same steps.
	 */
	public DotsIndicatorAction(DotsIndicatorView view, int kind) {
		this.kind = kind;
		this.view = view;
	}
	@Override
  public final Object invoke() {
		switch (kind) {
			default -> {
				DotsIndicatorView dotsIndicatorView = this.view;
				// Each reset is assigned before rebuildDots or updateActiveDots runs, so those
				// calls see the zeroed values.
				if (dotsIndicatorView.relativePosition > k_2.E(dotsIndicatorView.dots)) {
					dotsIndicatorView.scrollOffset = 0;
					dotsIndicatorView.relativePosition = 0;
					dotsIndicatorView.selectedPosition = 0;
					dotsIndicatorView.rebuildDots();
				}
				else {
					dotsIndicatorView.scrollOffsetX = 0;
					dotsIndicatorView.dots.add(new SingleDot(DotState.INACTIVE));
					dotsIndicatorView.updateActiveDots();
				}
				return C_2.a;
			}
			case 0 -> {
				DotsIndicatorView dotsIndicatorView = this.view;
				if (dotsIndicatorView.relativePosition > k_2.E(dotsIndicatorView.dots)) {
					dotsIndicatorView.scrollOffset = 0;
					dotsIndicatorView.relativePosition = 0;
					dotsIndicatorView.selectedPosition = 0;
					dotsIndicatorView.rebuildDots();
				}
				else {
					dotsIndicatorView.scrollOffsetX = 0;
					dotsIndicatorView.dots.add(new SingleDot(DotState.INACTIVE));
					dotsIndicatorView.updateActiveDots();
				}
				return C_2.a;
			}
		}
	}
}
