/*
 * Constant names under which payment screens store and read their extras, grouped into card, MTV,
 * KM and HGS keys.
 */
package tr.com.brisavo.hgs.payment

/**
 * Extra key fields for payment operation.
 */
object PaymentExtraKeys {

    const val CREDIT_CARD = "c_card"

    /************************MTV******************/
    const val MTV_QUERY_ID = "query_id"

    /*************************KM*****************/
    const val KM_USER_ID = "user_id"
    const val KM_MAIL = "email"
    const val KM_LAT = "lat"
    const val KM_LONG = "lon"
    const val KM_QUERY_TYPE = "KgmKmQueryType"
    const val KM_QUERY_TEXT = "KgmKmQueryText"

    /*************************HGS*****************/
    const val HGS_PAYMENT = "hgs_payment"
    const val HGS_ID = "hgs_id"
    const val HGS_PRODUCTS = "products"
    /**
     * These four HGS keys share their string values with the four KM keys above, so a value stored
     * under either name is found under the other.
     */
    const val HGS_USER_ID = "user_id"
    const val HGS_MAIL = "email"
    const val HGS_LAT = "lat"
    const val HGS_LONG = "lon"
}
