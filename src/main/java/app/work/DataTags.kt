package app.work

/**
 * Tag used for debugging/logging
 */
val DATA_TAG: String = Logger.tagWithPrefix("Data")
