/*
 * Callback that, when invoked with a Composer and an int, hands its eight stored values, the
 * composer and ComposerUtils.computeKey(224695) to StatsStore.record. It then returns
 * Unit.INSTANCE; the stored values are fixed at construction.
 */
package app.ui.compose;

import app.functions.Function2;

import app.runtime.Composer;
import app.runtime.ComposerUtils;

import app.core2.Unit;

import app.tts.ui.StatsStore;

import app.style.Style;

import app.modifier.Modifier;

import app.config.ContentConfig;

public final class ContentInvoker implements Function2 {
    public final Style titleStyle;
    public final Style subtitleStyle;
    public final Style tertiaryStyle;
    public final Style leadingIcon;
    public final Style trailingIcon;
    public final Style spacing;
    public final Modifier shape;
    public final ContentConfig layoutConfig;

    /**
     * iMask is accepted but not stored.
     */
    public ContentInvoker(Style style, Style style2, Style style3, Style style4, Style style5, Style style6, Modifier modifier, ContentConfig contentConfig, int iMask) {
        this.titleStyle = style;
        this.subtitleStyle = style2;
        this.tertiaryStyle = style3;
        this.leadingIcon = style4;
        this.trailingIcon = style5;
        this.spacing = style6;
        this.shape = modifier;
        this.layoutConfig = contentConfig;
    }

    @Override // app.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        StatsStore.record(this.titleStyle, this.subtitleStyle, this.tertiaryStyle, this.leadingIcon, this.trailingIcon, this.spacing, this.shape, this.layoutConfig, composer, ComposerUtils.computeKey(224695));
        return Unit.INSTANCE;
    }
}
