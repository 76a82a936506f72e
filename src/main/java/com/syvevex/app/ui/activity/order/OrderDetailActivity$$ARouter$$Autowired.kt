/*
 * Fills `OrderDetailActivity.orderId` from the launching intent's "orderId" int extra and keeps
 * the current value when the extra is absent. Before that it fetches ARouter's
 * `SerializationService` into a field, and it casts `target`, so any other type throws.
 */
package com.syvevex.app.ui.activity.order

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `OrderDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as OrderDetailActivity
        substitute.orderId = substitute.intent.getIntExtra("orderId", substitute.orderId)
    }
}
