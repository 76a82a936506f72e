// Stand-in for JPush's JCommonService (the JPush SDK needs JPush's push service, not available here):
// the service the app's JgService extends; nothing binds to it.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
