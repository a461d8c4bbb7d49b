/*
 * Declares an empty class with no members.
 */
package evsanix.habesha_calendar.Classes;

public class AppActivation {
}
