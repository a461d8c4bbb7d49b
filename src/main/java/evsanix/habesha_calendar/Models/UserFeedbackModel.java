/*
 * Declares an empty model class with no fields or methods.
 */
package evsanix.habesha_calendar.Models;

public class UserFeedbackModel
{
}
