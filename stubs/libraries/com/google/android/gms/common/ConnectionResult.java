/*
 * Plain stand-in for Google Play services (com.google.android.gms), which no package registry
 * serves: only the constant the app reads.
 */
package com.google.android.gms.common;

/**
 * Only SUCCESS here; the real class defines many more codes.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
