package com.syvevex.app.ui.event

/**
 * Posted when the home list's filter bar asks for more filters.
 */
class HomeTabMoreEvent
