/*
 * Runs the startup configuration check from its constructor once the remote config fetch task has
 * finished. On a successful fetch, the config is activated and the environment's JSON is parsed
 * into InitParams. The parsed params are validated, saved to preferences and handed to the two
 * update checks. A failed fetch, bad JSON or a missing required section calls onError instead.
 * Results reach the caller only through the listener.
 */
package tr.com.brisavo.hgs.initconfigurations

import android.content.Context

import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonParseException

import tr.com.brisavo.hgs.BuildConfig
import tr.com.brisavo.hgs.PreferenceManager
import tr.com.brisavo.hgs.listener.VersionControlResultListener
import tr.com.brisavo.hgs.model.firebaseinit.InitParams

class InitConfigChecker(var versinControlListener: VersionControlResultListener,
                                                var context: Context, var firebaseConfig: FirebaseRemoteConfig, var task: Task<Void>) {

    private val TAG = "InitConfigChecker"

    companion object {
        const val KEY_APP_ENV_DEBUG = "debug"
        const val KEY_APP_ENV_PRODUCTION = "production"
        const val KEY_APP_ENV_DEVELOPMENT = "development"
    }

    /**
     * This and the two action fields stay uninitialized on every error path, so they can be read
     * only after a successful check.
     */
    lateinit var initParams: InitParams

    lateinit var needsUpdateControlAction: BaseVersionControlAction
    lateinit var shouldUpdateControlAction: BaseVersionControlAction

    init {
        if(task.isSuccessful) {
            firebaseConfig.activateFetched()

            // Remote config key is chosen by build flavor; anything but production reads the development config
            var currentEnv = KEY_APP_ENV_DEVELOPMENT
            when (BuildConfig.FLAVOR) {
                KEY_APP_ENV_DEBUG -> currentEnv = KEY_APP_ENV_DEVELOPMENT
                KEY_APP_ENV_PRODUCTION -> currentEnv = KEY_APP_ENV_PRODUCTION
            }

            // Malformed JSON is turned into null so that it takes the same onError route as a
            // missing section.
            val parsed: InitParams? = try {
                Gson().fromJson(firebaseConfig.getString(currentEnv), InitParams::class.java)
            } catch (e: JsonParseException) {
                null
            }

            if (parsed == null || checkInitParamsContainsNull(parsed)) {
                versinControlListener.onError()
            } else {
                initParams = parsed
                needsUpdateControlAction = ActionAppNeedsUpdate(versinControlListener, initParams.android.update)
                shouldUpdateControlAction = ActionAppShouldUpdate(versinControlListener, initParams.android.update)

                saveInitParams()

                // This runs after the params are saved, so they are stored even when a dialog then
                // holds up startup.
                processVersionChecker()
            }

        } else {
            versinControlListener.onError()
        }
    }

    private fun processVersionChecker() {

        // The mandatory check is tested first. With version 10, mandatory minimum 9 and optional
        // minimum 11, only the optional dialog appears; with a mandatory minimum of 10, only the
        // forced one does.
        if (needsUpdateControlAction.isUpdateAvailable(context))
            needsUpdateControlAction.initDialog(context)
        else if (shouldUpdateControlAction.isUpdateAvailable(context))
            shouldUpdateControlAction.initDialog(context)
        else
            versinControlListener.resumeApp(true)

    }

    private fun saveInitParams() {
        PreferenceManager.getInstance(context).setInitParams(initParams)
    }

    /**
     * Returns true at the first required section that is absent; safe calls let a missing parent
     * level count as absent too.
     */
    fun checkInitParamsContainsNull(initParams: InitParams) : Boolean {
        if(initParams.android?.update?.should == null)
            return true
        if(initParams.android?.update?.haveTo == null)
            return true
        if(initParams.link?.faq == null) {
            return true
        }
        if(initParams.module?.hgs?.data == null) {
            return true
        }
        if(initParams.module?.km?.data == null) {
            return true
        }
        return false
    }

}
