package com.syvevex.app.ui.event

/**
 * Posted when the selected city changed.
 */
class SwAddEvent
