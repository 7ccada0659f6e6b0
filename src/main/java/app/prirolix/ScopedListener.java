/*
 * Adds nothing to IssueSelectionListener and inherits all of its methods unchanged.
 */
package app.prirolix;

import app.mvp.IssueSelectionListener;

public interface ScopedListener extends IssueSelectionListener {}
