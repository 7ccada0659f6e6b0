package app.guidance;

import app.api.hashing.SharedUtils;

import builders.StringBuilderHelper;

import strings.Strings;

/**
 * Resource ids for one guidance dialog; an id of 0 means that part is absent.
 */
public final class UserGuidanceDialogData {
    public static final UserGuidanceDialogData PERMISSION_GUIDANCE = new UserGuidanceDialogData(2131231190, 2131952978, 2131952979, 2131952980, 48);
    public static final UserGuidanceDialogData LOCATION_GUIDANCE = new UserGuidanceDialogData(2131231191, 2131953004, 0, 2131953005, 32);
    public static final UserGuidanceDialogData CAMERA_GUIDANCE = new UserGuidanceDialogData(2131231175, 2131953007, 2131953008, 2131953009, 32);
    public static final UserGuidanceDialogData STORAGE_GUIDANCE = new UserGuidanceDialogData(2131231240, 2131953010, 2131953011, 2131953012, 48);
    public static final UserGuidanceDialogData NOTIFICATION_GUIDANCE = new UserGuidanceDialogData(2131231272, 2131953013, 2131953014, 2131953015, 48);
    public static final UserGuidanceDialogData CONTACTS_GUIDANCE = new UserGuidanceDialogData(2131231273, 2131953000, 2131953001, 2131953002, 48);
    /**
     * Mask 61 clears icon, subHeader and text and picks the alternate button label.
     */
    public static final UserGuidanceDialogData LOCK_GUIDANCE = new UserGuidanceDialogData(0, 2131952993, 0, 0, 61);
    public static final UserGuidanceDialogData BATTERY_GUIDANCE = new UserGuidanceDialogData(0, 2131953018, 0, 0, 61);
    public static final UserGuidanceDialogData BIOMETRIC_GUIDANCE = new UserGuidanceDialogData(0, 2131952981, 0, 0, 61);
    public final int icon;
    public final int header;
    public final int subHeader;
    public final int text;
    public final int positiveBtnText;

    // bits of mask select the default value for the matching argument
    public UserGuidanceDialogData(int icon, int header, int subHeader, int text, int mask) {
        int resolvedIcon = (mask & 1) != 0 ? 0 : icon;
        int resolvedSubHeader = (mask & 4) != 0 ? 0 : subHeader;
        int resolvedText = (mask & 8) != 0 ? 0 : text;
        // The button label never comes from the arguments, only from bit 16 of mask.
        int resolvedPositiveBtnText = (mask & 16) != 0 ? 2131953006 : 2131953059;
        this.icon = resolvedIcon;
        this.header = header;
        this.subHeader = resolvedSubHeader;
        this.text = resolvedText;
        this.positiveBtnText = resolvedPositiveBtnText;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UserGuidanceDialogData) {
                UserGuidanceDialogData userGuidanceDialogData = (UserGuidanceDialogData) other;
                // All five ids must match; the fixed negative button id is the same for all
                // instances.
                if (this.icon == userGuidanceDialogData.icon && this.header == userGuidanceDialogData.header && this.subHeader == userGuidanceDialogData.subHeader && this.text == userGuidanceDialogData.text && this.positiveBtnText == userGuidanceDialogData.positiveBtnText) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Adds the fixed negative button id to a 31-based hash over the five fields.
        return Integer.hashCode(2131951843) + SharedUtils.hashInt(this.positiveBtnText, SharedUtils.hashInt(this.text, SharedUtils.hashInt(this.subHeader, SharedUtils.hashInt(this.header, Integer.hashCode(this.icon) * 31, 31), 31), 31), 31);
    }

    @Override
    public final String toString() {
        StringBuilder strBuilder = StringBuilderHelper.startBuilder(this.icon, this.header, "UserGuidanceDialogData(icon=", ", header=", ", subHeader=");
        SharedUtils.appendAll(strBuilder, this.subHeader, ", text=", this.text, ", positiveBtnText=");
        // The negative button id is fixed in the text since every instance shares it.
        return Strings.buildString(strBuilder, this.positiveBtnText, ", negativeBtnText=2131951843)");
    }
}
