package app.util

import kotlinx.serialization.json.Json

/**
 * The app's shared Json for the settings and values it stores as JSON strings; fields it does not
 * know are skipped.
 */
val JsonConfig: Json = Json { ignoreUnknownKeys = true }
