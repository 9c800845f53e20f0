/*
 * Names the operations passed to LabelProcess; its constructors act only on DELETE and UPDATE.
 */
package tr.com.brisavo.core;

public enum LabelMethod
{
    DELETE,
    UPDATE,
    BALANCE
}
