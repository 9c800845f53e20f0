/*
 * IHGSLogger back end that forwards each message to Rollbar, using the level's name string as the
 * Rollbar level.
 */
package tr.com.brisavo.hgs.logger

import com.rollbar.android.Rollbar

class RollbarLogger : IHGSLogger {
    override fun sendLog(message: String, logLevel: IHGSLogger.LogLevel) {
        Rollbar.reportMessage(message, logLevel.value.second)
    }

    override fun sendLog(message: String, logLevel: IHGSLogger.LogLevel, params: Map<String, String>) {
        // params is passed on unchanged with the report.
        Rollbar.reportMessage(message, logLevel.value.second, params);
    }
}
