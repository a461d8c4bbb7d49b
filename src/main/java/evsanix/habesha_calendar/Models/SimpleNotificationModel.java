/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package evsanix.habesha_calendar.Models;

public class SimpleNotificationModel {
}
