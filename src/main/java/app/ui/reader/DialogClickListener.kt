/*
 * Handles a click in one of two ways chosen by key, casting its four untyped values to the objects
 * that branch needs. Key 0 adds a selection override to the bottom nav's current parameters, may
 * write the chosen label into the dialog items, and dismisses the popup. Any other key builds a
 * date from three IntRefs, formats it, passes it to the picker's callback when one is set, sends a
 * statistic and dismisses the picker.
 */
package app.ui.reader

import android.view.View
import app.collect.Lists
import app.nav.BottomNavUtils
import app.nav.SelectionGroup
import app.nav.SelectionOverride
import app.shelf.DatePickerFragment
import app.stats.DefaultStatsWrapper
import app.util.toZonedDateTime
import java.util.Calendar
import java.util.GregorianCalendar
import kotlin.jvm.internal.Ref
import stats.StatsEventType

/**
 * Each value is cast inside onClick, so it must match the type that its key's branch expects, or
 * the click throws ClassCastException.
 */
class DialogClickListener(
    val target: Any?,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val key : Int
) : View.OnClickListener {


    override fun onClick(v: View?) {
        when(key)
        {
            0 -> {
                val response = target as AboPremiumContentResponse
                val bottomNav = first as BottomNavUtils

                val dialogHost : SelectionGroup = second as SelectionGroup
                val context = third as AppComponent

                // When command 29 is not available, nothing changes and the popup stays open.
                if (bottomNav!!.isCommandAvailable(29)) {
                    // Starts from the current parameters, so the new override and enabled type are
                    // added on top of whatever is already applied.
                    val query = bottomNav.currentParameters().buildUpon()
                    bottomNav.applyParameters(
                        query.addOverride(
                            SelectionOverride(
                                dialogHost,
                                Lists.of(context.index)
                            )
                        ).enableType(context.group!!.source!!.type).build()
                    )

                    val dialogResultString = context.label

                    // Only kind 0 writes the label, into index 1 of the dialog items array; other
                    // kinds just dismiss.
                    when(response.kind) {
                        0 -> (response.config.dialog.items as Array<String?>)[1] = dialogResultString
                    }

                    response.host.popupWindow.dismiss()
                }
            }
            else -> {
                val pickerCtx = target as DatePickerFragment

                val localDateYear : Ref.IntRef = first as Ref.IntRef
                val localDateMonth: Ref.IntRef = second as Ref.IntRef
                val localDateDay: Ref.IntRef = third as Ref.IntRef

                // listener has not been attached to DatePickerFragment
                if (pickerCtx.dateSetCallback == null) {
                    // do nothing

                } else {
                    // GregorianCalendar starts at the current moment, so only year, month and day
                    // are replaced and the time of day stays as it is now.
                    val calendar : Calendar = GregorianCalendar()
                    calendar.set(Calendar.YEAR, localDateYear.element)
                    // Calendar months are zero-based, so the month ref must hold 0 to 11; for
                    // example, 0 means January.
                    calendar.set(Calendar.MONTH, localDateMonth.element)
                    calendar.set(Calendar.DAY_OF_MONTH, localDateDay!!.element)

                    val pickerOutputString = pickerCtx.dateUtil.defaultFormatter.format(calendar.time.toZonedDateTime())
                    pickerCtx.dateSetCallback!!.invoke(pickerOutputString)
                }

                // Runs whether or not a callback was set, so every confirm is counted and closes
                // the picker.
                pickerCtx.statsManager.sendStatistic(
                    DefaultStatsWrapper(
                        StatsEventType.GridShelfChooseDate
                    )
                )

                pickerCtx.dismiss()
            }
        }

    }

}
