package com.syvevex.app.ui.event

/**
 * Order counts changed: the order tab reloads them.
 */
class OrderNumEvent
