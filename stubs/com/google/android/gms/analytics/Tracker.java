// Stand-in for the Google Analytics Tracker (not served here): the app only declares a field of this type.
package com.google.android.gms.analytics;

/**
 * No members, unlike the real Tracker.
 */
public class Tracker {
}
