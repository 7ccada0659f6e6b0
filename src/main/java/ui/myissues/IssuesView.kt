package ui.myissues

/**
 * The my-issues page as MyIssuesPresenter sees it (declared nowhere else); MyIssuesFragment is the
 * only one, and the presenter reaches its list through it.
 */
interface IssuesView
