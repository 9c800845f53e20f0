package tr.com.brisavo.hgs

object Constants {
    const val ANDROID_SOURCE: String = "hgs_android"
    const val ANDROID_PATH : String = "/hgs_android"
    const val URL_PATH_SEPARATOR = "/"
    const val PATH_WITH_DECLARED = "etahsilat/trafik-cezasi/beyanli-odeme"

    //Notification params
    const val VALUE_NOTIFICATION_TARGETTED_MODULE_KM = "KM"
    const val VALUE_NOTIFICATION_TARGETTED_MODULE_MTV = "MTV"
    const val VALUE_NOTIFICATION_TARGETTED_MODULE_TRAFFIC_TICKET = "TRAFFIC_TICKET"

    //Server api
    const val HEADER_PARAM_SEPARATOR:String = ":"


    //Validation params
    const val MIN_PASSWORD_LENGTH = 6
    const val PLATE_LENGTH = 12
    const val TC_LENGTH = 11
    const val VK_NO_LENGTH = 10
    const val TEL_NO_LENGTH = 11
    const val SERIAL_NO_LENGTH = 2
    const val CHASSIS_LENGTH = 50
    const val MIN_PLATE_LENGTH = 7

    const val UNAUTHORIZED_USER_CODE = 401

    // Informative note value of debt exists
    const val IS_DEBT_EXIST_TRUE = 1
    const val IS_DEBT_EXIST_FALSE = 0

    // Inquiry paths for real persons and legal entities
    const val PATH_REEL_PERSON: String = "plaka-tckn-sorgulama"
    const val PATH_LEGAL_ENTITY: String = "plaka-vkn-sorgulama"

    // Default value returned when no price is stored
    const val INVALID_PRICE_VALUE: String = "-1.0"

}
