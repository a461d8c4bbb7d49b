/*
 * Sets the pending alarms again after the device boots: on BOOT_COMPLETED it asks AlarmManagement
 * to reschedule the notifications that have not fired yet, and it ignores every other action.
 */
package evsanix.habesha_calendar.RemoteReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import evsanix.habesha_calendar.Classes.AlarmManagement;

public class BootReceiver extends BroadcastReceiver {

    public BootReceiver() { }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the literal returns false for a null action instead of throwing.
        if("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())){
            // re-set the alarms that have not been triggered yet
            new AlarmManagement(context).reSetNoneTriggeredNotifications(context);
        }
    }

    /**
     * Maps an hour and a code to a 24-hour value. Code 0 gives hour+6 (12→6), code 2 gives hour+18
     * (12→18), code 1 gives hour+6, code 3 gives hour−6 (9→3), and any other code gives 0.
     */
    private int get24HourFormat(int am_or_pm_local, int hour) {
        if (am_or_pm_local == 0 || am_or_pm_local == 2)
            // am
            if (am_or_pm_local == 0)
                // 0 is for amharic
                return hour == 12 ? 6 : hour + 6;
            else
                // 2 is for english
                return hour == 12 ? 18 : hour + 18;
        else if (am_or_pm_local == 1 || am_or_pm_local == 3)
            // pm
            if (am_or_pm_local == 1)
                // amharic
                return hour + 6;
            else
                // english
                return hour - 6;
        return 0;
    }
}
