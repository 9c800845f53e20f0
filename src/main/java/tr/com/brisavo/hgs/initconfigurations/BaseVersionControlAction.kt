/*
 * Defines the contract for the update checks: a version test, plus initDialog, which assigns
 * dialog and shows it.
 */
package tr.com.brisavo.hgs.initconfigurations

import android.content.Context

import tr.com.brisavo.hgs.ui.dialogfragment.VersionControlDialog

abstract class BaseVersionControlAction {

    lateinit var dialog : VersionControlDialog

    abstract fun isUpdateAvailable(context: Context) : Boolean

    abstract fun initDialog(context: Context)

}
