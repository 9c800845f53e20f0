/*
 * Collects EditText fields under five kinds of rule (required, numeric, minimum length, email and
 * card number) and checks them all at once. Each registration method wraps the field in a
 * one-entry map keyed by the field's runtime simple class name and appends it to that rule's list.
 * Length and email rules nest a second map that holds the field with its parameter. checkFields
 * runs every rule check and passes only if all five pass. Each check walks its list, acts only on
 * entries whose key is exactly EditText, counts failures, and returns true when its list is empty.
 */
package tr.com.brisavo.core;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * For HGS Form Validation
 *
 * @param <T>
 */
public class FormValidation<T> {

    /**
     * Activity context
     */
    private Activity activity;

    /**
     *  Required fields
     */
    private List<HashMap<String, T>> required_fields = new ArrayList<>();

    /**
     * Credit card valdiation fields
     */
    private List<HashMap<String, T>> cc_fields = new ArrayList<>();

    /**
     * Length control validation fields
     */
    private List<HashMap<String, HashMap<T, Integer>>> length_fields = new ArrayList<>();

    /**
     * IsNumeric control fields
     */
    private List<HashMap<String, T>> is_numeric = new ArrayList<>();

    /**
     * Email Validation
     */
    private List<HashMap<String, HashMap<T, Boolean>>> is_email = new ArrayList<>();

    /**
     * Result checker.
     * True: the check passed
     * False: the check failed
     */
    private List<Boolean> stats = new ArrayList<>();

    public FormValidation(Activity activity) {
        this.activity = activity;
    }

    /**
     * Add new required field
     * @param field
     */
    public void required(T field) {
        HashMap<String, T> _tmp = new HashMap<>();
        // Keying by getSimpleName means a field whose class is a subclass of EditText gets a
        // different key, and every check skips it, so it passes.
        _tmp.put(field.getClass().getSimpleName(), field);
        // Registering the same field twice adds two entries; an empty field then counts two
        // errors, but the result is still just false.
        required_fields.add(_tmp);
    }

    /**
     * Add new credit card field
     * @param field
     */
    public void ccValidation(T field) {
        HashMap<String, T> _tmp = new HashMap<>();
        _tmp.put(field.getClass().getSimpleName(), field);
        cc_fields.add(_tmp);
    }

    /**
     * Add length control validation field
     * @param field
     * @param length
     */
    public void lengthValidation(T field, Integer length) {
        // The inner map pairs the field with its minimum length; checkLength fails the field when
        // its text is shorter.
        HashMap<String, HashMap<T, Integer>> _tmp = new HashMap<>();
        HashMap<T, Integer> _tmp_count = new HashMap<>();
        _tmp_count.put(field, length);
        _tmp.put(field.getClass().getSimpleName(), _tmp_count);
        length_fields.add(_tmp);
    }

    /**
     * Add Numeric valdiation field
     * @param field
     */
    public void isNumeric(T field) {
        HashMap<String, T> _tmp = new HashMap<>();
        _tmp.put(field.getClass().getSimpleName(), field);
        is_numeric.add(_tmp);
    }

    /**
     * Add Email regex validation
     * @param field
     * @param required
     */
    public void isEmail(T field, boolean required) {
        HashMap<String, HashMap<T, Boolean>> _tmp = new HashMap<>();
        HashMap<T, Boolean> _tmp_inner = new HashMap<>();
        // required true means an empty field fails; false means an empty field passes and only
        // non-empty text must match the email pattern.
        _tmp_inner.put(field, required);
        _tmp.put(field.getClass().getSimpleName(), _tmp_inner);
        is_email.add(_tmp);
    }

    /**
     * Run all the all the rules
     * @return
     */
    public boolean checkFields() {
        int error_count = 0;
        // stats is cleared first so that repeated calls don't pile up results from earlier runs.
        stats.clear();
        // All five checks run even after an earlier one fails, so every rule list is always
        // walked.
        stats.add(checkRequiredFields());
        stats.add(checkIsNumericFields());
        stats.add(checkLength());
        stats.add(checkEmailFields());
        stats.add(checkCC());
        for(int index = 0; index < stats.size(); index++) {
            if(!stats.get(index))
                error_count++;
        }
        // Example: one empty required field with everything else valid gives stats
        // false,true,true,true,true, error_count 1, and a false result.
        return error_count <= 0;
    }

    /**
     * Run numeric control for fields
     * @return
     */
    public boolean checkIsNumericFields() {
        int error_count = 0;
        if(is_numeric.size() > 0) {
            for(int index = 0; index < is_numeric.size(); index++) {
                HashMap<String, T> tmp_data = is_numeric.get(index);
                Set<String> key = tmp_data.keySet();
                Iterator<String> it = key.iterator();
                while(it.hasNext()) {
                    String fieldKey = it.next();
                    T fieldValue = tmp_data.get(fieldKey);
                    if(fieldKey.equals("EditText")) {
                        EditText field = (EditText) fieldValue;
                        // valueIsNumeric rejects an empty string, so an empty numeric field fails
                        // here even if it is not registered as required.
                        if(!valueIsNumeric(field.getText().toString())){
                            error_count++;
                        }
                    }
                }
            }
            if(error_count > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Run required field control for fields
     * @return
     */
    public boolean checkRequiredFields() {
        int error_count = 0;
        if(required_fields.size() > 0) {
            for(int index = 0; index < required_fields.size(); index++) {
                HashMap<String, T> tmp_data = required_fields.get(index);
                Set<String> key = tmp_data.keySet();
                Iterator<String> it = key.iterator();
                while(it.hasNext()) {
                    String fieldKey = it.next();
                    T fieldValue = tmp_data.get(fieldKey);
                    if(fieldKey.equals("EditText")){
                        EditText field = (EditText) fieldValue;
                        // Empty means zero characters; a field holding only spaces passes.
                        if(field.getText().toString().length() < 1) {
                            error_count++;
                        }
                    }
                }
            }
            if(error_count > 0){
                return false;
            }
        }
        return true;
    }

    /**
     * Run credit card control for fields
     * @return
     */
    public boolean checkCC() {
        int error_count = 0;
        if(cc_fields.size() > 0) {
            for(int index = 0; index < cc_fields.size(); index++) {
                HashMap<String, T> tmp_data = cc_fields.get(index);
                Set<String> key = tmp_data.keySet();
                Iterator<String> it = key.iterator();
                while(it.hasNext()) {
                    String fieldKey = it.next();
                    T fieldValue = tmp_data.get(fieldKey);
                    if(fieldKey.equals("EditText")) {
                        EditText field = (EditText) fieldValue;
                        String ccNo = field.getText().toString();
                        // Only 19-character text is split and checked; for example
                        // 1234-5678-9012-3456 splits into four groups that all pass
                        // valueIsNumeric, while text of any other length counts one error.
                        if(ccNo.length() == 19) {
                            String[] ccNoParts = ccNo.split("-");
                            int tmp_cc_error = 0;
                            for(int i = 0; i < ccNoParts.length; i++) {
                                if(!valueIsNumeric(ccNoParts[i])) {
                                    tmp_cc_error++;
                                }
                            }
                            // Several bad groups in one number still add only one error for that
                            // field.
                            if(tmp_cc_error > 0) {
                                error_count++;
                            }
                        } else {
                            error_count++;
                        }
                    }
                }
            }
            if(error_count > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Run length control for fields
     * @return
     */
    public boolean checkLength() {
        int error_count = 0;
        if(length_fields.size() > 0) {
            for(int index = 0; index < length_fields.size(); index++) {
                HashMap<String, HashMap<T, Integer>> tmp_data = length_fields.get(index);
                Set<String> key = tmp_data.keySet();
                Iterator<String> it = key.iterator();
                while(it.hasNext()) {
                    String fieldKey = it.next();
                    HashMap<T, Integer> fieldValue = tmp_data.get(fieldKey);
                    Set<T> generic = fieldValue.keySet();
                    Iterator<T> git = generic.iterator();
                    while(git.hasNext()) {
                        T field = git.next();
                        Integer fieldLength = fieldValue.get(field);

                        if(fieldKey.equals("EditText")) {
                            EditText tmp_field = (EditText) field;
                            // Example: with a length of 11, text of 10 characters fails and text
                            // of 11 or more passes.
                            if(tmp_field.getText().toString().length() < fieldLength) {
                                error_count++;
                            }
                        }
                    }
                }
            }
            if(error_count > 0){
                return false;
            }
        }
        return true;
    }

    /**
     * Run email control for fields
     * @return
     */
    public boolean checkEmailFields() {
        int error_count = 0;
        if(is_email.size() > 0) {
            for(int index = 0; index < is_email.size(); index++) {
                HashMap<String, HashMap<T, Boolean>> tmp_data = is_email.get(index);
                Set<String> key = tmp_data.keySet();
                Iterator<String> it = key.iterator();
                while(it.hasNext()) {
                    String fieldKey = it.next();
                    HashMap<T, Boolean> fieldValue = tmp_data.get(fieldKey);
                    Set<T> generic = fieldValue.keySet();
                    Iterator<T> git = generic.iterator();
                    while(git.hasNext()) {
                        T field = git.next();
                        Boolean required = fieldValue.get(field);
                        if(required) {
                            if(fieldKey.equals("EditText")) {
                                EditText editText = (EditText) field;
                                if(!valueIsEmail(editText.getText().toString())) {
                                    error_count++;
                                }
                            }
                        } else {
                            if(fieldKey.equals("EditText")) {
                                EditText editText = (EditText) field;
                                String editTextValue = editText.getText().toString();
                                // Optional email fields with no text are skipped entirely.
                                if(editText.getText().length() > 0) {
                                    if(!valueIsEmail(editTextValue)) {
                                        error_count++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if(error_count > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check numeric for string
     * @param value
     * @return
     */
    public static boolean valueIsNumeric(String value) {
        // Accepts an optional sign, optional digits, an optional dot and at least one final digit:
        // 42, -3.5 and .5 match, while 5., 1,5 and an empty string do not.
        return value.matches("[-+]?\\d*\\.?\\d+");
    }

    /**
     * Check string is email address
     * @param value
     * @return
     */
    public static boolean valueIsEmail(String value) {
        String EMAIL_REGEX = "^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$";
        // matches requires the whole text to fit the pattern, not just a part of it.
        return value.matches(EMAIL_REGEX);
    }
}
