package com.syvevex.app.ui.activity.order

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

public class `OrderApplyRefundActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService?=null

  override fun inject(target: Any?) {
    serializationService =
        ARouter.getInstance().navigation(SerializationService::class.java)
    // The cast throws if inject gets anything but an OrderApplyRefundActivity, and a null target
    // throws as well.
    val substitute = target as OrderApplyRefundActivity
    // The current orderId (0 while still null) is the fallback when the extra is missing.
    substitute.orderId = substitute.getIntent().getIntExtra("orderId", substitute.orderId ?: 0)
  }
}
