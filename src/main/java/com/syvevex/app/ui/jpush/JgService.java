/*
 * Subclass of the push SDK's JCommonService that adds nothing, so every behaviour comes from the
 * parent class.
 */
package com.syvevex.app.ui.jpush;

import cn.jpush.android.service.JCommonService;

public class JgService extends JCommonService {
}
