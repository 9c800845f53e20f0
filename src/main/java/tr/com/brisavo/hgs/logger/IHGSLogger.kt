/*
 * Contract for a log back end, with levels that pair a numeric rank for filtering with a name for
 * the back end.
 */
package tr.com.brisavo.hgs.logger

interface IHGSLogger {
    enum class LogLevel {
        INFO {
            override val value: Pair<Int, String>
                get() = Pair(1, "INFO")
        },
        WARNING {
            override val value: Pair<Int, String>
                get() = Pair(2, "WARNING")

        },
        ERROR {
            override val value: Pair<Int, String>
                get() = Pair(3, "ERROR")
        },

        CRITICAL {
            override val value: Pair<Int, String>
                get() = Pair(4, "CRITICAL")
        };

        /**
         * first ranks levels from INFO 1 to CRITICAL 4 for HGSLogger's filter; second is the level
         * name that RollbarLogger sends.
         */
        abstract val value: Pair<Int, String>
    }

    fun sendLog(message: String, logLevel: LogLevel)
    fun sendLog(message: String, logLevel: LogLevel, params: Map<String, String>)
}
