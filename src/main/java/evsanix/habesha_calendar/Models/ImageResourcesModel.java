/*
 * Declares ImageResourcesModel, an empty class with no members of its own.
 */
package evsanix.habesha_calendar.Models;

public class ImageResourcesModel {
}
