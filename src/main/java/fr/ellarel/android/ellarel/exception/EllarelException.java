/*
 * Checked exception holding a message that toString returns; a non-null cause gets its stack trace
 * printed immediately.
 */
package fr.ellarel.android.ellarel.exception;

public class EllarelException extends Exception {
    private String message;

    public EllarelException(String message, Exception e) {
        this.message = message;
        if (e != null) {
            e.printStackTrace();
        }
    }

    public String toString() {
        return this.message;
    }
}
