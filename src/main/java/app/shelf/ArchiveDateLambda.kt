/*
 * Stores a received archive date on the grid fragment behind the presenter's view and redraws the
 * options menu. The date picker then opens only when the fragment's openDatePicker flag and the
 * SHOW_DATEPICKER_IN_GRIDSHELF_ARCHIVE property are both true. A null view does nothing.
 */
package app.shelf

internal suspend fun archiveDateLambda(
    viewRef: GridShelfPresenter,
    date: String
) {
    viewRef.view?.let {
        val fragment: GridShelfFragment = it as GridShelfFragment
        fragment.let {
            it.archiveDate = date
            it.requireActivity().invalidateOptionsMenu()
            if (it.openDatePicker) {
                val default = "false"
                if (it.assetsHelper.getPropertyAsBoolean(
                        "SHOW_DATEPICKER_IN_GRIDSHELF_ARCHIVE",
                        default
                    )
                ) {
                    it.openDatePicker()
                }
            }
        }

    }
}
