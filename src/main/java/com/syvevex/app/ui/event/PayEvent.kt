package com.syvevex.app.ui.event

/**
 * Posted by PayActivity when a payment ends: payStyle is true when it was paid.
 */
class PayEvent(val payStyle: Boolean)
