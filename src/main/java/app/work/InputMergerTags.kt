package app.work

/**
 * Tag used for debugging/logging
 */
val INPUT_MERGER_TAG: String = Logger.tagWithPrefix("InputMerger")
