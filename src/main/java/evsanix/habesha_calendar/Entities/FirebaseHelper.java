/*
 * Empty class whose only member is a no-argument constructor doing nothing.
 */
package evsanix.habesha_calendar.Entities;

public class FirebaseHelper {

    public FirebaseHelper(){

    }
}
