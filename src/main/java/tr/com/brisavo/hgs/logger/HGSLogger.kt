/*
 * Process-wide fan-out for log messages: callers register IHGSLogger back ends, and each sendLog
 * first drops messages below the minimum level in the stored init params, then passes the rest to
 * every registered back end in insertion order.
 */
package tr.com.brisavo.hgs.logger

import android.content.Context

import tr.com.brisavo.hgs.PreferenceManager

object HGSLogger {

    private val loggerArray = ArrayList<IHGSLogger>()

    fun appendLogger(logger: IHGSLogger) {
        if (!checkLoggerExist(logger)) {
            loggerArray.add(logger)
        }
    }

    fun clearLoggers() {
        loggerArray.clear()
    }

    /**
     * Registration compares by runtime class, not by instance, so a second RollbarLogger instance
     * is ignored while the first stays registered.
     */
    private fun checkLoggerExist(logger: IHGSLogger): Boolean {
        loggerArray.forEach {
            if (logger::class == it::class) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun sendLog(context: Context, message: String, logLevel: IHGSLogger.LogLevel) {

        val levelVal = logLevel.value.first
        val minimumLogLevelVal = PreferenceManager.getInstance(context).getInitParams().settings.minimumLogLevel
        // The check is strict less-than, so with a minimum of 3, WARNING (2) is dropped and ERROR
        // (3) is sent; a null minimum makes !! throw NullPointerException.
        if (levelVal < minimumLogLevelVal!!) {
            return
        }

        loggerArray.forEach {
            it.sendLog(message, logLevel)
        }
    }

    @JvmStatic
    fun sendLog(context: Context, message: String, logLevel: IHGSLogger.LogLevel, params: Map<String, String>) {

        val levelVal = logLevel.value.first
        val minimumLogLevelVal = PreferenceManager.getInstance(context).getInitParams().settings.minimumLogLevel
        if (levelVal < minimumLogLevelVal!!) {
            return
        }

        loggerArray.forEach {
            it.sendLog(message, logLevel, params)
        }
    }
}
