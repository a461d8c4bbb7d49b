/*
 * Receives a broadcast and does nothing with it, because onReceive has an empty body.
 */
package evsanix.habesha_calendar.RemoteReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShutdownReceiver extends BroadcastReceiver {
    public ShutdownReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
