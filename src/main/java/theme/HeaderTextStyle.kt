package theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/** The text of the article tiles' issue header (its name and date). */
@Composable
fun headerTextStyle() = TextStyle(fontSize = 16.sp)
