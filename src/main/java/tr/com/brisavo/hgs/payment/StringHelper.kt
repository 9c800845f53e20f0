package tr.com.brisavo.hgs.payment

import android.os.Bundle
import android.util.Log

import com.google.gson.Gson

import org.json.JSONObject

/**
 * Helper class for string operations.
 *
 */
object StringHelper {

    private val TAG = "StringHelper"

    fun bundle2string(bundle: Bundle?): String? {
        if (bundle == null) {
            return null
        }
        val builder = StringBuilder()
        builder.append("Bundle{")
        for (key in bundle.keySet()) {
            builder.append(" ").append(key).append(" => ").append(bundle.get(key)).append(";")
        }
        builder.append(" }Bundle")
        return builder.toString()
    }

    fun listToJson(l: List<*>): String {
        val json = Gson().toJson(l)
        return json
    }

    fun convertJSONObject(json: String): JSONObject? {
        var obj: JSONObject? = null
        try {
            obj = JSONObject(json)
        } catch (e: Exception) {
            Log.d(TAG, "*** Exception in convertJSONObject ***")
        }
        return obj
    }

    private val MASK_CHAR_COUNT = 5

    /**
     * Masking data using *.
     * @param inp
     * @return masked data
     */
    fun Mask(inp: String) = Mask(inp, 3, 3, "*", MASK_CHAR_COUNT)
    /**
     * Masking data using the specified character.
     * @param inp
     * @param MaskChar
     * @return masked data
     */
    fun Mask(inp: String, MaskChar: String) = Mask(inp, 3, 3, MaskChar, MASK_CHAR_COUNT)
    /**
     * Masking data with the specified length.
     * @param inp
     * @param numberOfExposedCharsAfterMask
     * @return masked data
     */
    fun Mask(inp: String, numberOfExposedCharsAfterMask: Int, numberOfExposedCharsBeforeMask: Int) = Mask(inp, numberOfExposedCharsAfterMask, numberOfExposedCharsBeforeMask, "*", MASK_CHAR_COUNT)
    /**
     * Masking data with the same specified length on both sides.
     * @param inp
     * @param numberOfExposedChars
     * @return masked data
     */
    fun Mask(inp: String, numberOfExposedChars: Int) = Mask(inp, numberOfExposedChars, numberOfExposedChars, "*", MASK_CHAR_COUNT)
    /**
     * Optional masking of data.
     * @param inp
     * @param numberOfExposedCharsAfterMask
     * @param numberOfExposedCharsBeforeMask
     * @param MaskChar
     * @param numberOfMaskChars
     * @return masked data
     */
    fun Mask(inp: String, numberOfExposedCharsAfterMask: Int, numberOfExposedCharsBeforeMask: Int, MaskChar: String, numberOfMaskChars: Int): String {

        val preMask = inp.substring(0, numberOfExposedCharsAfterMask)

        val buffer = StringBuilder(preMask)
        for (i in 1..numberOfMaskChars) {
            buffer.append(MaskChar)
        }

        val postMask = inp.substring(inp.length - numberOfExposedCharsBeforeMask)
        val outString = buffer.append(postMask).toString()

        return outString
    }
}
