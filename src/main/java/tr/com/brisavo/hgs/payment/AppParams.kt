package tr.com.brisavo.hgs.payment

import java.util.ArrayList

/**
 * This is a global application class that stores the parameters of the application and its states which are used by the application.
 * Written with singleton pattern. NO INSTANCE needed, you can use anywhere directly.
 *
 * paymentUrlHistory : is used to keep track of the completed operations in the WebView during the payment progress. Used for logging.
 *
 */
object AppParams {

    lateinit var paymentUrlHistory: ArrayList<String>
}
