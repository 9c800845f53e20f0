/*
 * Marker interface with no members, implemented by KMModuleData.
 */
package tr.com.brisavo.hgs.model.pushnotification

interface INotificationData
