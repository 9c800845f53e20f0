/*
 * Builds analytics event hits and sends them through the shared tracker of HgsApplication; the
 * third method makes order ids.
 */
package tr.com.brisavo.hgs.application

import android.content.Context
import com.google.android.gms.analytics.HitBuilders
import tr.com.brisavo.hgs.util.DeviceUtil
import tr.com.brisavo.hgs.util.TimeUtil

/**
 * Analytics events of the app, sent through the application's tracker.
 */
object GoogleAnalytics {

    @JvmStatic
    fun sendFirebaseEvent(context: Context, itemName: String, itemId: String, contentType: String, event: String) {
        // The category is the content type, the action is the event and the label is "id: name";
        // for example, "42" and "Top up" give "42: Top up".
        HgsApplication.getTracker(context).send(HitBuilders.EventBuilder()
                .setCategory(contentType).setAction(event).setLabel("$itemId: $itemName").build())
    }

    @JvmStatic
    fun sendEcommerceToAnalytics(context: Context, productName: String, productId: String, price: Number,
                                 orderId: String, affiliation: String, category: String, brand: String) {
        // A purchase is sent as an event with action "purchase", with its details joined into the
        // label by spaces.
        HgsApplication.getTracker(context).send(HitBuilders.EventBuilder()
                .setCategory(category).setAction("purchase")
                .setLabel("$orderId: $productId $productName $brand $affiliation $price").build())
    }

    /**
     * An order id unique to this device and second.
     */
    @JvmStatic
    fun getOrderId(context: Context): String = DeviceUtil.getDeviceId(context) + "." + TimeUtil.getTimestamp()
}
