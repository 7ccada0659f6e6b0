/*
 * Adds no members to IssueSelectionListener, so implementers only supply that interface's methods.
 */
package app.audio.playlist;

import app.mvp.IssueSelectionListener;

public interface PlaylistCallback extends IssueSelectionListener {
}
