/*
 * Builds at class load a lookup array from each UserGuidanceType ordinal to a case number from 1
 * to 5, for use by a switch over that type.
 */
package app.guidance;

import android.os.Parcelable;

public abstract class GuidanceTypeMap {
    // maps UserGuidanceType ordinals to switch case indices
    public static final int[] $SwitchMap$app$guidance$UserGuidanceType;

    static {
        // The array is sized to the number of constants, and ordinals not set below stay 0. For
        // example, ordinal 5 gives case 2, while ordinal 1 gives 0, the default.
        int[] ordinals = new int[UserGuidanceType.values().length];
        try {
            // Each entry has its own try, so a NoSuchFieldError skips only that entry.
            Parcelable.Creator<UserGuidanceType> creator = UserGuidanceType.CREATOR;
            ordinals[3] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            Parcelable.Creator<UserGuidanceType> creator = UserGuidanceType.CREATOR;
            ordinals[5] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            Parcelable.Creator<UserGuidanceType> creator = UserGuidanceType.CREATOR;
            ordinals[6] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            Parcelable.Creator<UserGuidanceType> creator = UserGuidanceType.CREATOR;
            ordinals[8] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            Parcelable.Creator<UserGuidanceType> creator = UserGuidanceType.CREATOR;
            ordinals[0] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$guidance$UserGuidanceType = ordinals;
    }
}
