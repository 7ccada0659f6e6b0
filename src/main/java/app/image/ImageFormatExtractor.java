/*
 * Image extractor whose constructor picks a B_2 delegate by imageType: 1 uses "image/avif", 2 uses
 * "image/heif", and any other value uses "image/webp". d checks the stream header with a four-byte
 * scratch buffer and returns whether it matched. f, g and l forward unchanged to the delegate, so
 * it does all the actual reading.
 */
package app.image;

import X2.B_2;
import X2.j_2;
import X2.m_2;
import X2.n_2;
import X2.q_2;

import z2.o_2;

public final class ImageFormatExtractor implements m_2 {
    public final B_2 delegate;
    public final int imageType;
    public final o_2 scratch;

    public ImageFormatExtractor(int imageType) {
        this.imageType = imageType;
        switch (imageType) {
            case 1: {
                this.scratch = new o_2(4);
                this.delegate = new B_2(-1, "image/avif", -1);
                break;
            }
            case 2: {
                this.scratch = new o_2(4);
                this.delegate = new B_2(-1, "image/heif", -1);
                break;
            }
            default: {
                this.scratch = new o_2(4);
                this.delegate = new B_2(-1, "image/webp", -1);
                break;
            }
        }
    }

    @Override
    public final void a() {
        // a and reset return without doing anything for every imageType.
        switch (imageType) {
            default: {
                return;
            }
            case 1: {
                return;
            }
            case 0: 
        }
        return;
    }

    private final void reset() {
        switch (imageType) {
            default: {
                return;
            }
            case 1: {
                return;
            }
            case 0: 
        }
        return;
    }

    @Override
    public final boolean d(n_2 input) {
        // d requires the input to be a j_2, and any other n_2 fails the cast.
        j_2 defaultExtractorInput = (j_2) input;
        switch (imageType) {
            default: {
                // For types other than 0, b(4, false) comes first. Then two D(4) and h(scratch.a,
                // 0, 4, false) pairs each precede a w() comparison with a constant. The result is
                // true only when both comparisons match, and a failed first comparison skips the
                // second pair.
                defaultExtractorInput.b(4, false);
                boolean bl = false;
                this.scratch.D(4);
                defaultExtractorInput.h(this.scratch.a, 0, 4, false);
                if (this.scratch.w() == 1718909296L) {
                    this.scratch.D(4);
                    defaultExtractorInput.h(this.scratch.a, 0, 4, false);
                    if (this.scratch.w() == 1751476579L) {
                        bl = true;
                    }
                }
                return bl;
            }
            case 1: {
                defaultExtractorInput.b(4, false);
                boolean bl = false;
                this.scratch.D(4);
                defaultExtractorInput.h(this.scratch.a, 0, 4, false);
                if (this.scratch.w() == 1718909296L) {
                    this.scratch.D(4);
                    defaultExtractorInput.h(this.scratch.a, 0, 4, false);
                    if (this.scratch.w() == 1635150182L) {
                        bl = true;
                    }
                }
                return bl;
            }
            case 0: 
        }
        // For type 0 the order differs: the first comparison comes before any b call, and b(4,
        // false) sits between the two checks.
        this.scratch.D(4);
        defaultExtractorInput.h(this.scratch.a, 0, 4, false);
        boolean bl = false;
        if (this.scratch.w() == 1380533830L) {
            defaultExtractorInput.b(4, false);
            this.scratch.D(4);
            defaultExtractorInput.h(this.scratch.a, 0, 4, false);
            if (this.scratch.w() == 1464156752L) {
                bl = true;
            }
        }
        return bl;
    }

    @Override
    public final int f(n_2 extractorInput, q_2 positionHolder) {
        switch (imageType) {
            default: {
                // Every imageType routes f, g and l to the same delegate call, so the switches do
                // not change behaviour.
                return this.delegate.f(extractorInput, positionHolder);
            }
            case 1: {
                return this.delegate.f(extractorInput, positionHolder);
            }
            case 0: 
        }
        return this.delegate.f(extractorInput, positionHolder);
    }

    @Override
    public final void g(long position, long time) {
        switch (imageType) {
            default: {
                this.delegate.g(position, time);
                return;
            }
            case 1: {
                this.delegate.g(position, time);
                return;
            }
            case 0: 
        }
        this.delegate.g(position, time);
    }

    @Override
    public final void l(X2.o_2 extractorOutput) {
        switch (imageType) {
            default: {
                this.delegate.l(extractorOutput);
                return;
            }
            case 1: {
                this.delegate.l(extractorOutput);
                return;
            }
            case 0: 
        }
        this.delegate.l(extractorOutput);
    }
}
