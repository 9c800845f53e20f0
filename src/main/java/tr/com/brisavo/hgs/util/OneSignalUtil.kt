/*
 * Sets OneSignal tags on the device by filling a JSONObject and passing it to OneSignal.sendTags.
 * For a member it sends the member's fields together with the guest and member flags; for a guest
 * it sends only the two flags.
 */
package tr.com.brisavo.hgs.util

import com.onesignal.OneSignal
import org.json.JSONObject

object OneSignalUtil {

    /**
     * Tags the device with the logged-in member, so notifications can be sent to them.
     */
    @JvmStatic
    fun sendUserParameters(userId: String, email: String, fullName: String, username: String, phone: String,
                           isGuest: Boolean) {
        val tags = JSONObject()
        tags.put("user_id", userId)
        tags.put("email", email)
        tags.put("fullname", fullName)
        tags.put("username", username)
        tags.put("phone", phone)
        tags.put("is_guest", isGuest)
        // is_member is always the negation of is_guest, so the two tags never disagree.
        tags.put("is_member", !isGuest)
        OneSignal.sendTags(tags)
    }

    @JvmStatic
    fun sendGuestParameters(isMember: Boolean) {
        val tags = JSONObject()
        // Here both flags are derived from isMember, the other way round from sendUserParameters.
        tags.put("is_guest", !isMember)
        tags.put("is_member", isMember)
        OneSignal.sendTags(tags)
    }
}
