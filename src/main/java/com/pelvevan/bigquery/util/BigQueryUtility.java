/*
 * Helpers that normalise raw report values. Strings become non-null text. The formatFloat
 * overloads clamp negative numbers to zero, and the int, double and String versions also round to
 * two decimals. Day/month/year dates become year-month-day text, and role codes and booking
 * comments map to channel and interface labels. A repeating-key XOR combined with Base64 encodes
 * and decodes strings. The rounding overloads share the static numberFormat, so changing its
 * settings changes all of them.
 */
package com.pelvevan.bigquery.util;

import java.io.UnsupportedEncodingException;
import java.text.NumberFormat;
import java.util.Base64;
import java.util.Locale;
import java.util.Objects;

/**
 * Common format conversion functions.
 */
public class BigQueryUtility {
    /**
     * Locale.ROOT keeps '.' as the decimal separator so Float.parseFloat can read the output back,
     * and disabling grouping keeps 1234.5 as "1234.5" instead of "1,234.5".
     */
    public static NumberFormat numberFormat = NumberFormat.getInstance(Locale.ROOT);

    static {
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(false);
    }

    /**
     * Format String method is used to convert any String data to UTF8 format.
     *
     * @param str
     * @return String
     */
    public static String formatString(String str) {
        try {
            if (Objects.isNull(str) || str.length() == 0) {
                return "";
            }
           // Decodes the string's own UTF-8 bytes back into the same text; null and empty input
           // both give "".
           return new String(str.getBytes("UTF8"), "UTF8");
        } catch (UnsupportedEncodingException ex) {
            return "";
        }
    }

    public static String formatString(int data) {
        try {
            return new String(String.valueOf(data).getBytes("UTF8"));

        } catch (UnsupportedEncodingException ex) {
            return "";
        }
    }

    public static float formatFloat(float data) {
        // Only clamps negative values to 0; unlike the other overloads it does no rounding.
        if (data < 0.0F) {
            return 0.0F;
        } else {
            return  data;
        }
    }

    public static float formatFloat(int data){
        if (data < 0) {
            return 0.0F;
        } else {
            // Whole numbers pass through the format unchanged, so 42 becomes "42" and then 42.0.
            return  Float.parseFloat(numberFormat.format(data));
        }
    }

    public static float formatFloat(double data){
        if (data < 0) {
            return 0.0F;
        } else {
            // Rounds to two decimals, so 1.239 becomes "1.24" and then 1.24f.
            return Float.parseFloat(numberFormat.format(data));
        }
    }

    public static float formatFloat(String data){
        if (data == null || data.equals("")) {
            return 0.0F;
        } else {
            // Parses, rounds, then clamps: "3.14159" gives 3.14f and "-2.5" gives 0; non-numeric
            // text throws NumberFormatException.
            float f=Float.parseFloat(numberFormat.format(Double.parseDouble(data)));
            if(f < 0) {
                return 0.0F;
            }else {
                return f;
            }
        }
    }

    public static String formatDate(String date) {
        if (date == null || date.equals("")) {
            return "";
        } else
            return convertToYYYYMMDD(date);
    }


    /**
     * Expects day/month/year separated by '/', so "1/2/3" gives "3-02-01"; the year is not padded,
     * fewer than three parts throws ArrayIndexOutOfBoundsException, and non-digit parts throw
     * NumberFormatException.
     */
    private static String convertToYYYYMMDD(String date) {
        String[] vals = date.split("/");
        int day = Integer.valueOf(vals[0]);

        int month = Integer.valueOf(vals[1]);

        int year = Integer.valueOf(vals[2]);

        return year + "-" + pad(month,2,'0')+ "-" + pad(day, 2,'0');
    }


    /**
     * Prepends pad until the text is digits characters wide but never shortens it, so 7 with
     * digits 2 gives "07" and 123 stays "123".
     */
    private static String pad(int num, int digits, char pad) {
        String str = ""+num;

        int len = digits-str.length();

        for(int i=0;i<len;i++){
            str=pad+str;
        }

        return str;

    }


    /**
     * Matches the code exactly, with case mattering. Both "0" and "VM" give b2cUser, and unlisted
     * codes give "unknown". A role that StringUtility.isNullOrEmpty flags gives null.
     */
    public static String getChannel(String userRole) {

        if (StringUtility.isNullOrEmpty(userRole)) {
            return null;
        }

        switch (userRole) {

            case "U":
                return "USER";
            case "S":
                return "agent";
            case "N":
                return "agencyadmin";
            case "0":
                return "b2cUser";
            case "VM":
                return "b2cUser";
            case "B":
                return "BUSINESS_USER";
            case "K":
                return "corp";
            case "2":
                return "DISTRIBUTOR";
            case "7":
                return "DEAD_AGENT";
            case "E":
                return "SUPPLIER";
            default:
                return "unknown";
        }
    }

    /**
     * Checks the phrases in order and returns on the first match, so text containing both the
     * website and app phrases gives MOBILE; text with no phrase, or text that
     * StringUtility.isNullOrEmpty flags, gives DESKTOP.
     */
    public static String getInterface(String comments) {

        if (StringUtility.isNullOrEmpty(comments)) {
            return "DESKTOP";
        }

        if (comments.contains("Mobile Website Booking")) {
            return "MOBILE";
        }

        if (comments.contains("Mobile App Booking")) {
            return "MOBILEAPP";
        }

        if (comments.contains("Mobile Dev Booking")) {
            return "MOBILEDEV";
        }

        return "DESKTOP";

    }


    // ---------------------- ENCRYPT-DECRYPT -------------

    private static final String ENCRYPTION_KEY="YOUR_XOR_KEY_HERE";
    public static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * XORs first, then Base64-encodes the UTF-8 bytes so the output is printable text; any
     * exception, including one caused by null input, yields null.
     */
    public static String encrypt(String val){
        try{
            val=xorMessage(val);
            return Base64.getEncoder().encodeToString(val.getBytes(DEFAULT_ENCODING));

        }
        catch(Exception e){
            return null;}
    }

    /**
     * Reverses encrypt by Base64-decoding, reading the bytes as UTF-8, then XORing again with the
     * same key; invalid Base64 or null input yields null.
     */
    public static String decrypt(String val){
        try{
            return xorMessage(new String(Base64.getDecoder().decode(val), DEFAULT_ENCODING));

        }
        catch(Exception e){
            return null;}
    }


    /**
     * Each char is XORed with the key char at i mod key length, so a 5-char key reuses its char 2
     * at index 7. Applying the XOR twice with the same key restores the text, which lets one
     * method serve both encrypt and decrypt.
     */
    public static String xorMessage(String message) throws Exception {
        try {
            if (message == null)
                return null;

            char[] keys = ENCRYPTION_KEY.toCharArray();
            char[] mesg = message.toCharArray();

            int ml = mesg.length;
            int kl = keys.length;
            char[] newmsg = new char[ml];

            for (int i = 0; i < ml; i++) {
                newmsg[i] = (char)(mesg[i] ^ keys[i % kl]);
            }
            return new String(newmsg);
        } catch (Exception e) {
            throw new Exception("XOR_ERROR:", e);
        }
    }

}
