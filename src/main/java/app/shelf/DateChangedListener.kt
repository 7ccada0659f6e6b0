/*
 * DateChangedListener copies each date the DatePicker reports into three shared Ref.IntRef
 * holders, so other code can read the current year, zero-based month and day.
 */
package app.shelf

import android.widget.DatePicker
import kotlin.jvm.internal.Ref

class DateChangedListener(
    private val year: Ref.IntRef,
    private val month: Ref.IntRef,
    private val day: Ref.IntRef
) : DatePicker.OnDateChangedListener {

    override fun onDateChanged(view: DatePicker?, y: Int, m: Int, d: Int) {
        year.element = y
        month.element = m
        day.element = d
    }
}
