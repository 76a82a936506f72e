package com.syvevex.app.ui.event

/**
 * Posted when an order changed (refund applied, comment sent): order lists reload.
 */
class ApplyRefundEvent
