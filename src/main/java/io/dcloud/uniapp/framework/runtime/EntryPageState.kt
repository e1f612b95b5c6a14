package io.dcloud.uniapp.framework.runtime

/**
 * Whether the route calls queued before the entry page was ready have been replayed.
 */
class EntryPageState (
    var handledBeforeEntryPageRoutes: Boolean,
)
