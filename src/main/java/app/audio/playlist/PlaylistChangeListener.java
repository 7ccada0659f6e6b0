/*
 * Declares nothing beyond IssueSelectionListener, so implementing it means implementing only that
 * interface.
 */
package app.audio.playlist;

import app.mvp.IssueSelectionListener;

public interface PlaylistChangeListener extends IssueSelectionListener {
}
