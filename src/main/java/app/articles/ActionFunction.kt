package app.articles

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.statistics2.StatisticPayloadTable

/** Content of a text button showing the default article tiles title. */
val defaultTitleButtonContent: @Composable RowScope.() -> Unit = {
    Text(stringResource(R.string.articleTilesDefaultTitle))
}

/** Creates a statistic entry for the given payload. */
val statisticPayloadFactory: (Long, kotlinx.serialization.json.b_2, Long) -> StatisticPayloadTable =
    { id, payload, timestamp -> StatisticPayloadTable(id, payload, timestamp) }
