/*
 * Holds the custom permission name string for cloud-to-device messaging.
 */
package fr.ellarel.android.ellarel;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.nabocorp.ellarel.android.chamonix.permission.C2D_MESSAGE";
    }
}
