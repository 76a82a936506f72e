package com.syvevex.app.ui.event

/**
 * Number of new messages to add to the message tab's badge.
 */
class MsgLEvent(val message: Int)
