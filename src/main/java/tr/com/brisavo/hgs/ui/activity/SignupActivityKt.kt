package tr.com.brisavo.hgs.ui.activity

/**
 * Intent extra keys shared by both start helpers and onCreate.
 */
const val EXTRA_TITLE = "title"
const val EXTRA_IS_SIGNUP = "is_signup"
