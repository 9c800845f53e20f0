/*
 * Hands out the push service; every read of the property builds a new OneSignal-backed instance.
 */
package tr.com.brisavo.hgs.pushnotification

object NotificationServiceProvider
{
    val notificationService: IPushNotificationService
        get()
        {
            return OneSignalNotificationService()
        }
}
