/*
 * Holds three unrelated callbacks chosen by kind: kind 0 draws a library row, kind 1 resolves a
 * typeface, and any other kind builds an SQLiteCursor after passing the query to program.e.
 * Argument types depend on kind and are cast without checks.
 */
package app.ui.content

import R0.u_2
import U.s_2
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteQuery
import android.graphics.Typeface
import android.support.v4.media.session.o_2
import model.Library
import rows.LibraryRows
import style.ItemColors

class ResourceLoaderLambda(
    val kind: Int,
    val payload: Any?,
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        return when (kind) {
            0 -> {
                val colors = payload as ItemColors
                val library = p1 as Library
                val modifier = p2 as g0.q_2
                val composer = p3 as s_2
                val changed = p4 as Int
                // Bits 0xe of changed stay in place and bits 0x70 move up to 0x380; changed = 0x36
                // gives 0x186.
                LibraryRows.libraryRow(
                    library, colors, modifier, composer,
                    ((changed shl 3) and 0x380) or (changed and 0xe),
                )
                Unit
            }

            1 -> {
                val intrinsics = payload as V0.c_2
                val family = p1 as R0.e_2
                val weight = p2 as R0.l
                val style = p3 as R0.j_2
                val synthesis = p4 as R0.k_2
                val result = (intrinsics.e as R0.f_2).b(family, weight, style.a, synthesis.a)
                // A u_2 result gives its a as the typeface directly; anything else is wrapped with
                // the previous intrinsics.j into a new o_2 that replaces j, and that object's d is
                // returned.
                if (result !is u_2) {
                    // Track the still-loading result and use its current typeface
                    val tracker = o_2(result, intrinsics.j)
                    intrinsics.j = tracker
                    tracker.d as Typeface
                } else {
                    result.a as Typeface
                }
            }

            else -> {
                val program = payload as f4.e_2
                val driver = p2 as SQLiteCursorDriver
                // query must be non-null because it is unwrapped with !! for program.e before the
                // cursor is built; p1 is not read.
                val editTable = p3 as String?
                val query = p4 as SQLiteQuery?
                program.e(g4.h_2(query!!))
                SQLiteCursor(driver, editTable, query)
            }
        }
    }
}
