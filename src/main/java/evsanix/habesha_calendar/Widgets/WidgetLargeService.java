/*
 * Supplies the large widget's list view with a WidgetLargeListAdapter, passing the widget id
 * along.
 */
package evsanix.habesha_calendar.Widgets;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetLargeService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Copies the id under the key "EXTRA_APPWIDGET_ID", or INVALID_APPWIDGET_ID when absent,
        // before the intent is handed to the adapter.
        intent.putExtra("EXTRA_APPWIDGET_ID", intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID));

        return new WidgetLargeListAdapter(this.getApplicationContext(), intent);

    }
}
