/*
 * Plain holder of public int, String and Date fields with no methods.
 */
package evsanix.habesha_calendar.Classes;

import java.util.Date;

public class TemplateDashboardMessage {
    public int src;
    public String msg;
    public String iUrl;
    public String tit;
    public Date frD;
    public Date toD;
    public int st;
}
