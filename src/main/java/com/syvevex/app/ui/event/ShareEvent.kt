package com.syvevex.app.ui.event

/**
 * Posted when a post has been shared.
 */
class ShareEvent
