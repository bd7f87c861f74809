/*
 * Stand-in for Google Play services' ConnectionResult (outside code that cannot be had here). The
 * stand-in client never fails to connect, so none is ever made.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
}
