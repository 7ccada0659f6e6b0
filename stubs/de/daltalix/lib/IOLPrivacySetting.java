package de.daltalix.lib;

/**
 * Stand-in for de.infonline.lib.IOLPrivacySetting of the INFOnline measurement SDK (anonymised as
 * de.daltalix.lib, not served here): the privacy mode a session is opened with. Only LIN is used.
 */
public enum IOLPrivacySetting {
    LIN
}
