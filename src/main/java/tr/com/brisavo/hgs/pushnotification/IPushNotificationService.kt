/*
 * Contract for a push notification backend: one setup call that takes an Android context.
 */
package tr.com.brisavo.hgs.pushnotification

import android.content.Context

interface IPushNotificationService
{
    fun init(context: Context)
}
