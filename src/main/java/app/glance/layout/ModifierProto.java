/*
 * Message class whose constructor only hands its unknown-fields value to the base.
 */
package app.glance.layout;

import androidx.glance.appwidget.protobuf.s_2;
import androidx.glance.appwidget.protobuf.u_2;

public final class ModifierProto extends s_2 {
    public ModifierProto(u_2 unknownFields) {
        super(unknownFields);
    }
}
