/*
 * Declares Data as an empty class with no fields or methods, so its instances carry no state.
 */
package tr.com.brisavo.hgs.model.payment

class Data
{
}
