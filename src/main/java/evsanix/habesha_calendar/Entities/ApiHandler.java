/*
 * Declares a class with no members, so it carries no state or behaviour.
 */
package evsanix.habesha_calendar.Entities;

public class ApiHandler {
}
