package tr.com.brisavo.hgs.listener

/**
 * Outcomes of a version check: resume (optionally after waiting), update, exit or error.
 */
interface VersionControlResultListener {
    fun resumeApp(isNeedWait: Boolean)
    fun updateApp()
    fun exitApp()
    fun onError()
}
