/*
 * Holds one event's day, month, day name, full date text, an ImageView and an image resource id in
 * public fields set by its constructor.
 */
package evsanix.habesha_calendar.Classes;

import android.widget.ImageView;

public class EventTemplate {
   public int day;
   public int month;
   public String dayName;
   public String fullDate;
   public ImageView image;
   public int imageId;

    public EventTemplate(int day, int month, String dayName, String fullDate, ImageView image, int imageId) {
        this.day = day;
        this.month = month;
        this.dayName = dayName;
        this.fullDate = fullDate;
        this.image = image;
        this.imageId = imageId;
    }
}
