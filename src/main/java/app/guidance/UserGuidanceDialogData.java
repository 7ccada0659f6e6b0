package app.guidance;

import at.apa.pdfwlclient.R;

/**
 * Resource ids for one guidance dialog; an id of 0 means that part is absent.
 */
public final class UserGuidanceDialogData {
    public static final UserGuidanceDialogData PERMISSION_GUIDANCE = new UserGuidanceDialogData(R.drawable.permission_guidance_icon, R.string.permission_guidance_header, R.string.permission_guidance_sub_header, R.string.permission_guidance_text, 48);
    public static final UserGuidanceDialogData LOCATION_GUIDANCE = new UserGuidanceDialogData(R.drawable.location_guidance_icon, R.string.location_guidance_header, 0, R.string.location_guidance_text, 32);
    public static final UserGuidanceDialogData CAMERA_GUIDANCE = new UserGuidanceDialogData(R.drawable.camera_guidance_icon, R.string.camera_guidance_header, R.string.camera_guidance_sub_header, R.string.camera_guidance_text, 32);
    public static final UserGuidanceDialogData STORAGE_GUIDANCE = new UserGuidanceDialogData(R.drawable.storage_guidance_icon, R.string.storage_guidance_header, R.string.storage_guidance_sub_header, R.string.storage_guidance_text, 48);
    public static final UserGuidanceDialogData NOTIFICATION_GUIDANCE = new UserGuidanceDialogData(R.drawable.notification_guidance_icon, R.string.notification_guidance_header, R.string.notification_guidance_sub_header, R.string.notification_guidance_text, 48);
    public static final UserGuidanceDialogData CONTACTS_GUIDANCE = new UserGuidanceDialogData(R.drawable.contacts_guidance_icon, R.string.contacts_guidance_header, R.string.contacts_guidance_sub_header, R.string.contacts_guidance_text, 48);
    /**
     * Mask 61 clears icon, subHeader and text and picks the alternate button label.
     */
    public static final UserGuidanceDialogData LOCK_GUIDANCE = new UserGuidanceDialogData(0, R.string.lock_guidance_header, 0, 0, 61);
    public static final UserGuidanceDialogData BATTERY_GUIDANCE = new UserGuidanceDialogData(0, R.string.battery_guidance_header, 0, 0, 61);
    public static final UserGuidanceDialogData BIOMETRIC_GUIDANCE = new UserGuidanceDialogData(0, R.string.biometric_guidance_header, 0, 0, 61);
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
        int resolvedPositiveBtnText = (mask & 16) != 0 ? R.string.guidance_settings_button : R.string.guidance_continue_button;
        this.icon = resolvedIcon;
        this.header = header;
        this.subHeader = resolvedSubHeader;
        this.text = resolvedText;
        this.positiveBtnText = resolvedPositiveBtnText;
    }

    /**
     * The data of a guidance dialog kind, by its meaning: each paged tutorial takes the header whose string sits
     * beside its pages' strings (the PDF reader's gestures the intro's, the article tiles' help the tutorial's, the
     * article reader's icons the third); of the notices, the not-authorised one takes the permission texts, the
     * automatic deletion the storage texts (it reports the space used), maintenance the notification texts, the
     * two reminders the PDF reader shows (article reader, article tiles) the two data with their own button label,
     * and the archive's date picker the one left, the contacts texts.
     */
    public static UserGuidanceDialogData forType(DialogType type) {
        switch (type) {
            case USERGUIDANCE_MAINTENANCE: return NOTIFICATION_GUIDANCE;
            case USERGUIDANCE_SHOW_ARTICLEREADER: return LOCATION_GUIDANCE;
            case USERGUIDANCE_SHOW_ARTICLETILES: return CAMERA_GUIDANCE;
            case USERGUIDANCE_SHOW_PDFREADER_GESTURES: return LOCK_GUIDANCE;
            case USERGUIDANCE_SHOW_NOTAUTHORIZED: return PERMISSION_GUIDANCE;
            case USERGUIDANCE_ARTICLETILES_HELP: return BATTERY_GUIDANCE;
            case USERGUIDANCE_SHOW_ARTICLEREADER_ICONS: return BIOMETRIC_GUIDANCE;
            case USERGUIDANCE_ARCHIVE_DATEPICKER: return CONTACTS_GUIDANCE;
            default: return STORAGE_GUIDANCE;
        }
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
        return Integer.hashCode(2131951843) + ((((Integer.hashCode(this.icon) * 31 + Integer.hashCode(this.header)) * 31 + Integer.hashCode(this.subHeader)) * 31 + Integer.hashCode(this.text)) * 31 + Integer.hashCode(this.positiveBtnText)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder strBuilder = new StringBuilder("UserGuidanceDialogData(icon=").append(this.icon).append(", header=").append(this.header).append(", subHeader=");
        strBuilder.append(this.subHeader).append(", text=").append(this.text).append(", positiveBtnText=");
        // The negative button id is fixed in the text since every instance shares it.
        return strBuilder.append(this.positiveBtnText).append(", negativeBtnText=2131951843)").toString();
    }
}
