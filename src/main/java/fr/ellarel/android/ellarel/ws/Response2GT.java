package fr.ellarel.android.ellarel.ws;

/**
 * Body that cancel.php returns when a cancel fails; a successful cancel returns no body, so
 * Client2GT only checks whether one came back.
 */
public class Response2GT {
}
