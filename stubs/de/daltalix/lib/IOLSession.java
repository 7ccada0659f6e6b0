package de.daltalix.lib;

import android.content.Context;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for de.infonline.lib.IOLSession (the older INFOnline session API, anonymised as
 * de.daltalix.lib, not served here). No network: logged events are kept in memory; sending moves
 * them from the logged list to the sent list of the session.
 */
public final class IOLSession {

    private static final Map<IOLSessionType, IOLSession> SESSIONS = new EnumMap<>(IOLSessionType.class);
    private static Context appContext;

    private String offerIdentifier;
    private IOLPrivacySetting privacySetting;
    private final List<IOLViewEvent> loggedEvents = new ArrayList<>();
    private final List<IOLViewEvent> sentEvents = new ArrayList<>();

    private IOLSession() {
    }

    /** Stand-in for IOLSession.init(context). */
    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** Stand-in for IOLSession.getSessionForType(type): one session per type. */
    public static synchronized IOLSession getSessionForType(IOLSessionType type) {
        IOLSession session = SESSIONS.get(type);
        if (session == null) {
            session = new IOLSession();
            SESSIONS.put(type, session);
        }
        return session;
    }

    /** Stand-in for initIOLSession(context, offerIdentifier, debug, privacySetting). */
    public synchronized void initIOLSession(Context context, String offerIdentifier, boolean debug, IOLPrivacySetting privacySetting) {
        this.offerIdentifier = offerIdentifier;
        this.privacySetting = privacySetting;
    }

    /** Stand-in for logEvent(event): the event is kept until sendLoggedEvents. */
    public synchronized void logEvent(IOLViewEvent event) {
        loggedEvents.add(event);
    }

    /** Stand-in for sendLoggedEvents(): no network here, the events move to the sent list. */
    public synchronized void sendLoggedEvents() {
        sentEvents.addAll(loggedEvents);
        loggedEvents.clear();
    }

    public synchronized List<IOLViewEvent> getSentEvents() {
        return new ArrayList<>(sentEvents);
    }
}
