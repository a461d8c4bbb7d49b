/*
 * Creates one model each for holiday greetings, notifications, Habesha events and iconic articles
 * from a single Context.
 */
package evsanix.habesha_calendar.Models;

import android.content.Context;

public class FreshContentSync {
    private HolidayGreetingModel holidayGreetingModel;
    private SimpleNotificationModel2 simpleNotificationModel;
    private HabeshaEventModel habeshaEventModel;
    private IconicArticleModel iconicArticleModel;

    public FreshContentSync(Context context)
    {
        // Each constructor gets null for the window and progress bar; HabeshaEventModel passes
        // these on to its data and cloud helpers.
        this.holidayGreetingModel = new HolidayGreetingModel(context, null, null);
        this.simpleNotificationModel = new SimpleNotificationModel2(context, null, null);
        this.habeshaEventModel = new HabeshaEventModel(context, null, null);
        this.iconicArticleModel = new IconicArticleModel(context, null, null);
    }
private void syncLatestHabeshaEvents()
{

}
private void syncLatestIconicArticles()
{

}
private void syncLatestNotifications()
{

}
private void syncLatestGreetings()
{

}
}
