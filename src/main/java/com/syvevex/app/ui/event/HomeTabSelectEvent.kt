package com.syvevex.app.ui.event

/**
 * A home list sort tab (0..3) was chosen; isTab is that tab's toggle state.
 */
class HomeTabSelectEvent(val tab: Int, val isTab: Boolean)
