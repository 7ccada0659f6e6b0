package app.regions

import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.feed.SimpleRowBinding

/**
 * The views of layout fragment_regions that RegionsFragment and its jobs use (RegionsFragment's
 * onCreateView checks the layout's other required views before building it).
 */
class RegionsBinding(
    val root: ConstraintLayout,
    val errorLayout: SimpleRowBinding,
    val button: Button,
    val recycler: RecyclerView,
)
