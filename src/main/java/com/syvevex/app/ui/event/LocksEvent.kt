package com.syvevex.app.ui.event

/**
 * The app lock state should be checked again.
 */
class LocksEvent
