package de.daltalix.lib;

/**
 * Stand-in for de.infonline.lib.IOLSessionType of the INFOnline measurement SDK (anonymised as
 * de.daltalix.lib, not served here): the kind of measurement session. Only OEWA is used.
 */
public enum IOLSessionType {
    OEWA
}
