/*
 * Shows the presenter's archive date picker on the host activity's fragment manager.
 */
package app.shelf

internal suspend fun GridShelfFragment.resume() {
    gridShelfPresenter.showArchiveDatePicker(requireActivity().supportFragmentManager)
}
