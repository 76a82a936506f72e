package com.syvevex.app.ui.event

/**
 * Posted by PayActivity when a payment ends, paid or not.
 */
class PayEvent(val paid: Boolean)
