/*
 * Wraps a child media source and exposes a placeholder timeline until the child reports a real
 * one, so periods can be requested before the child is ready. The timeline field pairs the current
 * timeline with the window and period uids it replaced. createPeriod maps the placeholder period
 * uid down to the replaced uid, and adjustMediaPeriodId maps it back up. A period requested before
 * the real timeline arrives is kept as pendingPeriod. onChildSourceInfoRefreshed creates that
 * period once its start position is resolved. releaseChildSource clears the preparation flags so
 * the next cycle starts over.
 */
package app.media.source;

import android.util.Pair;

import app.dispatch2.ForwardingTimeline;

public final class Session extends WrappingMediaSource {
    /**
     * This is true only when lazy preparation is requested and the child has a single window. In
     * that case prepareChildSource does nothing, and preparation waits for the first createPeriod.
     */
    public final boolean useLazyPreparation;
    /**
     * These are scratch window and period objects, overwritten by every lookup in this class.
     * Their contents are valid only until the next lookup.
     */
    public final media.TimelineWindow window;
    public final media.TimelinePeriod period;

    /**
     * This is a period requested before a real timeline existed. Only one is held, because a later
     * early request replaces it. releasePeriod clears it.
     */
    public ConfigApplier pendingPeriod;
    public boolean hasStartedPreparing;
    public ComponentHost timeline;
    /**
     * hasTimeline means the uids now in timeline must be kept by later updates. hasRealTimeline
     * means the child has reported a timeline since the last release.
     */
    public boolean hasTimeline;
    public boolean hasRealTimeline;

    public Session(ChildMediaSource childMediaSource, boolean lazyPreparation) {
        super(childMediaSource);
        this.useLazyPreparation = lazyPreparation && childMediaSource.isSingleWindow();
        this.window = new media.TimelineWindow();
        this.period = new media.TimelinePeriod();
        media.Timeline childTimeline = childMediaSource.getInitialTimeline();
        // An initial timeline from the child is wrapped with null replaced uids, so no placeholder
        // mapping happens. hasTimeline keeps those null uids through later refreshes.
        if (childTimeline != null) {
            timeline = new ComponentHost(childTimeline, null, null);
            hasTimeline = true;
            return;
        }
        media.MediaItem mediaItem = childMediaSource.getMediaItem();
        Object windowUid = media.TimelineWindow.SINGLE_WINDOW_UID;
        Object periodUid = ComponentHost.PLACEHOLDER_PERIOD_UID;
        NativeAuthPresenter initialTimeline = new NativeAuthPresenter(mediaItem);
        // Without an initial timeline, a placeholder is built from the media item. The
        // single-window and placeholder period uids are recorded as the uids to translate.
        timeline = new ComponentHost(initialTimeline, windowUid, periodUid);
    }

    @Override
    public final void onChildSourceInfoRefreshed(media.Timeline newTimeline) {
        MediaPeriodId idForPendingPeriod = null;
        // Later refreshes only swap in the new timeline and keep the existing uids. The pending
        // period's override position is then re-clamped against the new period duration.
        if (hasRealTimeline) {
            ComponentHost current = timeline;
            ComponentHost updated = new ComponentHost(newTimeline, current.replacedWindowUid, current.replacedPeriodUid);
            timeline = updated;
            ConfigApplier configApplier = pendingPeriod;
            if (configApplier != null) {
                maybeUpdatePeriodTimeUs(configApplier.preparePositionOverrideUs);
            }
        } else if (newTimeline.isEmpty()) {
            ComponentHost updated;
            if (hasTimeline) {
                ComponentHost current = timeline;
                updated = new ComponentHost(newTimeline, current.replacedWindowUid, current.replacedPeriodUid);
            } else {
                Object windowUid = media.TimelineWindow.SINGLE_WINDOW_UID;
                Object periodUid = ComponentHost.PLACEHOLDER_PERIOD_UID;
                updated = new ComponentHost(newTimeline, windowUid, periodUid);
            }
            timeline = updated;
        } else {
            media.TimelineWindow currentWindow = window;
            newTimeline.getWindow(0, currentWindow);
            // The default position and uid are copied out now, because getWindowWithProjection
            // below overwrites the shared window object.
            long windowStartPositionUs = currentWindow.defaultPositionUs;
            Object windowUid = currentWindow.uid;
            ConfigApplier configApplier = pendingPeriod;
            long requestedPositionUs;
            if (configApplier != null) {
                // At this point timeline still holds the previous timeline, so the pending
                // period's offset within its window is read from the old data.
                long preparePositionUs = configApplier.preparePositionUs;
                media.Timeline previousTimeline = timeline;
                MediaPeriodId mediaPeriodId = configApplier.id;
                Object pendingPeriodUid = mediaPeriodId.periodUid;
                media.TimelinePeriod currentPeriod = period;
                previousTimeline.getPeriodByUid(pendingPeriodUid, currentPeriod);
                requestedPositionUs = currentPeriod.positionInWindowUs + preparePositionUs;
                timeline.getWindowWithProjection(0, currentWindow, 0L);
                // A pending period that was simply at the old window's default position follows
                // the new window's default. For example, an old default of 0 with a period offset
                // of 0 and a prepare position of 0 gives a request of 0. That equals the old
                // default, so the new default, such as 5000000, is used. A prepare position of
                // 2000000 would be kept as is.
                if (requestedPositionUs == currentWindow.defaultPositionUs) {
                    requestedPositionUs = windowStartPositionUs;
                }
            } else {
                requestedPositionUs = windowStartPositionUs;
            }
            media.TimelinePeriod positionPeriod = period;
            // This converts the window position into the uid of the period containing it and the
            // position inside that period.
            Pair periodPosition = newTimeline.getPeriodPositionUs(window, positionPeriod, 0, requestedPositionUs);
            Object newPeriodUid = periodPosition.first;
            long periodPositionUs = (Long) periodPosition.second;
            ComponentHost updated;
            if (hasTimeline) {
                ComponentHost current = timeline;
                updated = new ComponentHost(newTimeline, current.replacedWindowUid, current.replacedPeriodUid);
            } else {
                // On the first timeline, the real window uid and resolved period uid become the
                // replaced uids, so placeholder ids map onto them from now on.
                updated = new ComponentHost(newTimeline, windowUid, newPeriodUid);
            }
            timeline = updated;
            if (configApplier != null) {
                // The pending period is created only if its uid is found in the new timeline. When
                // it is not found, idForPendingPeriod stays null and no period is created here.
                boolean positionUpdated = maybeUpdatePeriodTimeUs(periodPositionUs);
                if (positionUpdated) {
                    MediaPeriodId mediaPeriodId = configApplier.id;
                    Object mediaPeriodUid = mediaPeriodId.periodUid;
                    ComponentHost current = timeline;
                    if (current.replacedPeriodUid != null && mediaPeriodUid.equals(ComponentHost.PLACEHOLDER_PERIOD_UID)) {
                        // Map the placeholder period uid back to the period it replaced.
                        mediaPeriodUid = current.replacedPeriodUid;
                    }
                    idForPendingPeriod = mediaPeriodId.copyWithPeriodUid(mediaPeriodUid);
                }
            }
        }
        // Both flags are set and the timeline is published before the pending period is created.
        hasTimeline = true;
        hasRealTimeline = true;
        super.refreshSourceInfo(timeline);
        if (idForPendingPeriod != null) {
            ConfigApplier waitingPeriod = pendingPeriod;
            // getClass() throws NullPointerException if pendingPeriod is null.
            waitingPeriod.getClass();
            waitingPeriod.createPeriod(idForPendingPeriod);
        }
    }

    @Override
    public final void prepareChildSource() {
        // In eager mode, preparation starts here. In lazy mode, it is left to the first
        // createPeriod.
        if (!useLazyPreparation) {
            hasStartedPreparing = true;
            prepareChildSource(null, mediaSource);
        }
    }

    @Override
    public final ConfigApplier createPeriod(MediaPeriodId mediaPeriodId, upstream.Allocator allocator, long startPositionUs) {
        ConfigApplier configApplier = new ConfigApplier(mediaPeriodId, allocator, startPositionUs);
        // checkState throws if the newly built period already has a source attached.
        checks.Assertions.checkState(configApplier.mediaSource == null);
        ChildMediaSource childMediaSource = configApplier.mediaSource = mediaSource;
        // Once a real timeline is known, the child period is created at once, with the placeholder
        // uid translated to the uid it replaced.
        if (hasRealTimeline) {
            Object mediaPeriodUid = mediaPeriodId.periodUid;
            ComponentHost current = timeline;
            if (current.replacedPeriodUid != null && mediaPeriodUid.equals(ComponentHost.PLACEHOLDER_PERIOD_UID)) {
                // Map the placeholder period uid back to the period it replaced.
                mediaPeriodUid = current.replacedPeriodUid;
            }
            configApplier.createPeriod(mediaPeriodId.copyWithPeriodUid(mediaPeriodUid));
        } else {
            // Before a real timeline, creation of the child period is deferred to
            // onChildSourceInfoRefreshed. If preparation has not begun, this first request starts
            // it.
            pendingPeriod = configApplier;
            if (!hasStartedPreparing) {
                hasStartedPreparing = true;
                prepareChildSource(null, childMediaSource);
            }
        }
        return configApplier;
    }

    /**
     * This finds the pending period in the current timeline and stores its clamped start as the
     * override. It returns false, leaving the override unchanged, when the uid is absent.
     * pendingPeriod must be non-null.
     */
    public final boolean maybeUpdatePeriodTimeUs(long positionUs) {
        ConfigApplier configApplier = pendingPeriod;
        int periodIndex = timeline.getIndexOfPeriod(configApplier.id.periodUid);
        if (periodIndex != -1) {
            media.TimelinePeriod currentPeriod = period;
            timeline.getPeriod(periodIndex, currentPeriod, false);
            long durationUs = currentPeriod.durationUs;
            // Keep the position inside the period when its duration is known.
            configApplier.preparePositionOverrideUs = (durationUs == -9223372036854775807L || positionUs < durationUs) ? positionUs : Math.max(0L, durationUs - 1);
            return true;
        }
        return false;
    }

    @Override
    public final boolean canUpdateMediaItem(media.MediaItem mediaItem) {
        return mediaSource.canUpdateMediaItem(mediaItem);
    }

    @Override
    public final void maybeThrowSourceInfoRefreshError() {
    }

    @Override
    public final void releasePeriod(MediaPeriod mediaPeriod) {
        // The argument must be a ConfigApplier created by this source, or the cast throws. The
        // child is asked to release only a period that was actually created.
        ConfigApplier configApplier = (ConfigApplier) mediaPeriod;
        MediaPeriod childPeriod = configApplier.mediaPeriod;
        if (childPeriod != null) {
            ChildMediaSource childMediaSource = configApplier.mediaSource;
            childMediaSource.getClass();
            childMediaSource.releasePeriod(childPeriod);
        }
        if (mediaPeriod == pendingPeriod) {
            pendingPeriod = null;
        }
    }

    @Override
    public final void releaseChildSource() {
        // timeline and hasTimeline are kept, so the uid mapping survives release. Clearing these
        // two flags makes the next request or prepare start the child again and take the
        // first-timeline path.
        hasRealTimeline = false;
        hasStartedPreparing = false;
        super.releaseChildSource();
    }

    @Override
    public final void setTimeline(media.MediaItem mediaItem) {
        // This replaces the media item while keeping the uid mapping, or builds a new placeholder
        // if there is none yet. The child source is updated in either case.
        if (hasTimeline) {
            ComponentHost current = timeline;
            timeline = new ComponentHost(new ForwardingTimeline(current.timeline, mediaItem), current.replacedWindowUid, current.replacedPeriodUid);
        } else {
            Object windowUid = media.TimelineWindow.SINGLE_WINDOW_UID;
            Object periodUid = ComponentHost.PLACEHOLDER_PERIOD_UID;
            NativeAuthPresenter initialTimeline = new NativeAuthPresenter(mediaItem);
            timeline = new ComponentHost(initialTimeline, windowUid, periodUid);
        }
        mediaSource.setTimeline(mediaItem);
    }

    @Override
    public final MediaPeriodId adjustMediaPeriodId(MediaPeriodId mediaPeriodId) {
        Object mediaPeriodUid = mediaPeriodId.periodUid;
        Object replacedUid = timeline.replacedPeriodUid;
        if (replacedUid != null && replacedUid.equals(mediaPeriodUid)) {
            mediaPeriodId = mediaPeriodId.copyWithPeriodUid(ComponentHost.PLACEHOLDER_PERIOD_UID);
        } else {
            mediaPeriodId = mediaPeriodId.copyWithPeriodUid(mediaPeriodUid);
        }
        return mediaPeriodId;
    }
}
