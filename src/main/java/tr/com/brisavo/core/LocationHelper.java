/*
 * Declares an empty public class with no fields or methods.
 */
package tr.com.brisavo.core;

public class LocationHelper {
}
