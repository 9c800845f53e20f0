/*
 * Stores and reads the app's settings and session values in one private SharedPreferences file
 * named after the app package. Callers reach a single instance through getInstance, which builds
 * it on the first call and returns the same object afterwards; every setter writes through one
 * shared editor. Objects such as init params, user data, saved cards and saved payments are stored
 * as Gson JSON strings and parsed back on read. The clear methods overwrite keys with empty
 * strings or false rather than removing them, and the list and user-data getters treat an empty
 * string as nothing stored. Three setters write with apply, the rest commit synchronously, and
 * most of those return the commit result.
 */
package tr.com.brisavo.hgs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import java.util.Locale
import tr.com.brisavo.hgs.model.User
import tr.com.brisavo.hgs.model.UserData
import tr.com.brisavo.hgs.model.firebaseinit.InitParams
import tr.com.brisavo.hgs.model.local.CreditCardInfo
import tr.com.brisavo.hgs.model.payment.securepaymentmodel.HGSPaymentModel

class PreferenceManager private constructor(context: Context) {

    /**
     * Opened in private mode under the package name, so every key below lives in this one file.
     */
    private var mSharedPref: SharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    /**
     * One editor is shared by all setters, and each put is finished by its own apply or commit
     * call.
     */
    private var mEditor: SharedPreferences.Editor = mSharedPref.edit()
    val context = context

    companion object {
        const val KEY_LANGUAGE_CODE: String = "lang_code"
        const val KEY_USER_DATA: String = "user_data"
        const val KEY_TOKEN: String = "token"
        const val KEY_USERNAME: String = "username"
        const val KEY_PASSWORD: String = "pass"
        const val KEY_REMEMBER_ME: String = "remember_me"
        const val KEY_AUTO_LOGIN: String = "auto_login"
        const val KEY_CI: String = "c_i"
        const val KEY_SAVED_PAYMENTS: String = "saved_payments"
        const val KEY_NOTIFICATION_TARGETED_MODULE: String = "notif_target_module"
        const val KEY_KM_PRICE: String = "km_price"
        const val KEY_INIT_PARAMS: String = "init_params"
        private var instance: PreferenceManager ?= null

        /**
         * The first call creates the instance from the given context and caches it, and every
         * later call returns that cached object and ignores its argument.
         */
        fun getInstance(context: Context): PreferenceManager {
            if (instance == null){
                instance = PreferenceManager(context)
            }
            return instance as PreferenceManager
        }
    }

    fun setInitParams(initParams: InitParams){
        val gson = Gson()
        val baseParamString = gson.toJson(initParams)
        mEditor.putString(KEY_INIT_PARAMS, baseParamString).apply()
    }

    fun getInitParams(): InitParams{
        return Gson().fromJson(mSharedPref.getString(KEY_INIT_PARAMS, ""), InitParams::class.java)
    }

    fun setRememberMe(isRemember: Boolean): Boolean{
        return mEditor.putBoolean(KEY_REMEMBER_ME, isRemember).commit()
    }

    fun isRememberMe():Boolean{
        return mSharedPref.getBoolean(KEY_REMEMBER_ME, false)
    }

    fun setAutoLogin(isRemember: Boolean): Boolean{
        return mEditor.putBoolean(KEY_AUTO_LOGIN, isRemember).commit()
    }

    fun isAutoLogin():Boolean{
        return mSharedPref.getBoolean(KEY_AUTO_LOGIN, false)
    }

    /**
     * Whatever string is passed here is stored under the token key, and the result of the
     * synchronous commit is returned.
     */
    fun setToken(username: String): Boolean{
        return mEditor.putString(KEY_TOKEN, username).commit()
    }

    fun getToken():String{
        return mSharedPref.getString(KEY_TOKEN, "")
    }

    fun setSelectedLanguageCode(languageCode: String): Boolean{
        return mEditor.putString(KEY_LANGUAGE_CODE, languageCode).commit()
    }

    /**
     * A saved code always wins; otherwise the device language is kept only when it is "tr", and
     * every other language falls back to "en", so a German device with nothing saved gives
     * Locale("en").
     */
    fun getSelectedLanguageCode(): Locale {
        var language = mSharedPref.getString(KEY_LANGUAGE_CODE, "")
        if (language == ""){
            if (Locale.getDefault().language == "tr"){
                language = Locale.getDefault().language
            }
            else{
                language = "en"
            }
        }
        return Locale(language)
    }

    fun setUsername(username: String): Boolean{
        return mEditor.putString(KEY_USERNAME, username).commit()
    }

    fun getUserName():String{
        return mSharedPref.getString(KEY_USERNAME, "")
    }

    fun setPassword(password: String): Boolean{
        return mEditor.putString(KEY_PASSWORD, password).commit()
    }

    fun getPassword():String{
        return mSharedPref.getString(KEY_PASSWORD, "")
    }

    fun setUserData(userData: UserData): Boolean{
        val gson = Gson()
        return mEditor.putString(KEY_USER_DATA, gson.toJson(userData)).commit()
    }

    /**
     * When the key is missing or was blanked by clearUserData, this returns UserData(false, ...)
     * with a User of seven empty strings instead of parsing.
     */
    fun getUserData(): UserData {
        val userData = mSharedPref.getString(KEY_USER_DATA, "")
        if (userData != null && userData != ""){
            return Gson().fromJson(userData, UserData::class.java)
        }
        val emptyUser = User("", "", "", "", "", "", "")
        return UserData(false, emptyUser)
    }

    /**
     * Only the token and user data are blanked here, so a later getUserData returns the empty
     * fallback user.
     */
    fun clearUserData(){
        mEditor.putString(KEY_TOKEN, "").commit()
        mEditor.putString(KEY_USER_DATA, "").commit()
    }

    fun clearAllUserData(){
        clearUserData()
        clearLoginParameters()
    }

    /**
     * The card key is blanked here as well, so a later getCardInfo returns an empty list.
     */
    fun clearLoginParameters(){
        mEditor.putBoolean(KEY_REMEMBER_ME, false).commit()
        mEditor.putBoolean(KEY_AUTO_LOGIN, false).commit()
        mEditor.putString(KEY_USERNAME, "").commit()
        mEditor.putString(KEY_PASSWORD, "").commit()
        mEditor.putString(KEY_CI, "").commit()
    }

    fun setCardInfo(cardInfo: ArrayList<CreditCardInfo>){
        mEditor.putString(KEY_CI, Gson().toJson(cardInfo)).apply()
    }

    /**
     * An empty string, whether the key was never set or was cleared, gives a new empty list;
     * otherwise the JSON array is parsed into a mutable ArrayList.
     */
    fun getCardInfo(): ArrayList<CreditCardInfo>{
        val cardInfoString: String = mSharedPref.getString(KEY_CI, "")!!
        return if (cardInfoString.isEmpty()){
            ArrayList()
        }
        else{
            Gson().fromJson(cardInfoString, Array<CreditCardInfo>::class.java).toCollection(ArrayList())
        }
    }


    /**
     * Reads the whole saved list, appends the new payment at the end and writes the full list back
     * as JSON, so saves keep their order and duplicates are kept.
     */
    fun setSavedHGSPayment(hgsPaymentModel: HGSPaymentModel){
        val paymentList = getSavedHGSPayments()
        paymentList.add(hgsPaymentModel)
        mEditor.putString(KEY_SAVED_PAYMENTS, Gson().toJson(paymentList)).apply()
    }

    fun getSavedHGSPayments(): ArrayList<HGSPaymentModel>{
        val payments: String = mSharedPref.getString(KEY_SAVED_PAYMENTS, "")!!
        return if (payments.isEmpty()){
            ArrayList()
        }
        else{
            Gson().fromJson(payments, Array<HGSPaymentModel>::class.java).toCollection(ArrayList())
        }
    }

    fun setNotificationTargetModule(module: String): Boolean{
        return mEditor.putString(KEY_NOTIFICATION_TARGETED_MODULE, module).commit()
    }

    fun getNotificationTargetModule():String{
        return mSharedPref.getString(KEY_NOTIFICATION_TARGETED_MODULE, "")
    }

    fun setPrice(price: String){
        mEditor.putString(KEY_KM_PRICE, price).commit()
    }

    /**
     * With no price saved this returns Constants.INVALID_PRICE_VALUE, "-1.0", rather than an empty
     * string.
     */
    fun getPrice(): String{
        return mSharedPref.getString(KEY_KM_PRICE, Constants.INVALID_PRICE_VALUE)
    }

}
