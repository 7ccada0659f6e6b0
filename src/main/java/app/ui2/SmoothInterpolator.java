package app.ui2;

import animmath.Interpolation;
import transitions.ProgressMapping;

/**
 * Ignores value and passes fraction to Interpolation.lerp with fixed ends 0.4 and 1.0. mode goes
 * only to ProgressMapping.
 */
public final class SmoothInterpolator extends ProgressMapping {
    @Override
    public final float map(float fraction, float value) {
        return Interpolation.lerp(0.4f, 1.0f, fraction);
    }

    public SmoothInterpolator(int mode) {
        super(mode);
    }
}
