/*
 * Four operation kinds: save, update, approve and delete.
 */
package evsanix.habesha_calendar.Enums;

public enum DatabaseOperationEnum {
    Save,
    Update,
    Approve,
    Delete
}
