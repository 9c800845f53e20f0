/*
 * Follows the same flow as the mandatory update check but uses the optional threshold and message.
 * At or below that minimum version code, a dialog that cannot be dismissed offers the update, and
 * declining it lets the app continue.
 */
package tr.com.brisavo.hgs.initconfigurations

import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.view.View

import tr.com.brisavo.hgs.R
import tr.com.brisavo.hgs.listener.VersionControlResultListener
import tr.com.brisavo.hgs.model.firebaseinit.Update
import tr.com.brisavo.hgs.ui.dialogfragment.VersionControlDialog
import tr.com.brisavo.hgs.util.AppUtil

class ActionAppShouldUpdate(var resultListener: VersionControlResultListener, val update: Update) : BaseVersionControlAction() {

    override fun isUpdateAvailable(context: Context): Boolean {
        // With a minimum of 20, version code 20 shows the dialog and 21 skips it.
        return AppUtil.getAppVersionCode(context) <= update.should.minimumVersion
    }

    override fun initDialog(context: Context) {
        val title = context.resources.getString(R.string.dialog_title_information)

        dialog = VersionControlDialog.newInstance(title, update.shouldUpdateMessage)
        dialog.isCancelable = false

        dialog.positiveButtonClickListener = object : View.OnClickListener{
            override fun onClick(p0: View?) {
                resultListener.updateApp()
            }
        }

        dialog.negativeButtonClickListener = object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Declining lets the app continue; false is passed here, while the checker passes
                // true when no dialog is shown at all.
                resultListener.resumeApp(false)
            }
        }

        dialog.show((context as AppCompatActivity).supportFragmentManager , "")

    }

}
