/*
 * Declares an empty class with no fields or methods.
 */
package tr.com.brisavo.hgs;

public class LocationTracker {}
