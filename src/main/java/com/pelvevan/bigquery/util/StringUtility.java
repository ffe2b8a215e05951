package com.pelvevan.bigquery.util;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Name: StringUtility Description: This utility class is has various methods
 * related to String data type.
 */
public class StringUtility {

	public static boolean isNullOrEmpty(String s) {
		// Whitespace-only input counts as empty because the string is trimmed first; unlike
		// isBlank, trim only strips chars <= 32.
		return (s == null || s.trim().equals(""));
	}

	public static boolean isNullOrEmptyWithNullStringCheck(String s) {
		// The literal text "null", even with surrounding spaces, is treated as empty too, so
		// values written out from a null reference read as missing.
		return (s == null || s.trim().equals("") || s.trim().equals("null"));
	}

	/**
	 * Null input comes back as null; a negative len with a longer string makes substring throw.
	 */
	public static String trimToLength(String str, int len) {
		if (str != null && str.length() > len) {
			str = str.substring(0, len);
		}
		return str;
	}

	public static boolean isNullOrEmpty(Object[] s) {
		return (s == null || s.length == 0);
	}

    /**
     * <p>Checks if a String is whitespace, empty ("") or null.</p>
     *
     * <pre>
     * StringUtility.isBlank(null)      = true
     * StringUtility.isBlank("")        = true
     * StringUtility.isBlank(" ")       = true
     * StringUtility.isBlank("bob")     = false
     * StringUtility.isBlank("  bob  ") = false
     * </pre>
     *
     * @param str  the String to check, may be null
     * @return <code>true</code> if the String is null, empty or whitespace
     */
    public static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if ((Character.isWhitespace(str.charAt(i)) == false)) {
                return false;
            }
        }
        return true;
    }
    
    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
    
    /**
     * <p>Removes control characters (char &lt;= 32) from both
     * ends of this String returning <code>null</code> if the String is
     * empty ("") after the trim or if it is <code>null</code>.</p>
     * 
     * <p>The String is trimmed using {@link String#trim()}.
     * Trim removes start and end characters &lt;= 32.</p>
     *
     * <pre>
     * StringUtility.trimToNull(null)          = null
     * StringUtility.trimToNull("")            = null
     * StringUtility.trimToNull("     ")       = null
     * StringUtility.trimToNull("abc")         = "abc"
     * StringUtility.trimToNull("    abc    ") = "abc"
     * </pre>
     *
     * @param str  the String to be trimmed, may be null
     * @return the trimmed String,
     *  <code>null</code> if only chars &lt;= 32, empty or null String input
     */
    public static String trimToNull(String str) {
        String ts = trim(str);
        return isEmpty(ts) ? null : ts;
    }
   
   /**
     * <p>Removes control characters (char &lt;= 32) from both
     * ends of this String, handling <code>null</code> by returning
     * an empty String ("").</p>
     *
     * <p>The String is trimmed using {@link String#trim()}.
     * Trim removes start and end characters &lt;= 32.</p>
     * 
     * <pre>
     * StringUtility.trimToEmpty(null)          = ""
     * StringUtility.trimToEmpty("")            = ""
     * StringUtility.trimToEmpty("     ")       = ""
     * StringUtility.trimToEmpty("abc")         = "abc"
     * StringUtility.trimToEmpty("    abc    ") = "abc"
     * </pre>
     *
     * @param str  the String to be trimmed, may be null
     * @return the trimmed String, or an empty String if <code>null</code> input
     */
    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }
   
    /**
     * <p>Checks if a String is empty ("") or null.</p>
     *
     * <pre>
     * StringUtility.isEmpty(null)      = true
     * StringUtility.isEmpty("")        = true
     * StringUtility.isEmpty(" ")       = false
     * StringUtility.isEmpty("bob")     = false
     * StringUtility.isEmpty("  bob  ") = false
     * </pre>
     *
     * <p>It does not trim the String.
     * That functionality is available in isBlank().</p>
     *
     * @param str  the String to check, may be null
     * @return <code>true</code> if the String is empty or null
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
    
    /**
     * <p>Removes control characters (char &lt;= 32) from both
     * ends of this String, handling <code>null</code> by returning
     * <code>null</code>.</p>
     * 
     * <p>The String is trimmed using {@link String#trim()}.
     * Trim removes start and end characters &lt;= 32.</p>
     * 
     * <pre>
     * StringUtility.trim(null)          = null
     * StringUtility.trim("")            = ""
     * StringUtility.trim("     ")       = ""
     * StringUtility.trim("abc")         = "abc"
     * StringUtility.trim("    abc    ") = "abc"
     * </pre>
     *
     * @param str  the String to be trimmed, may be null
     * @return the trimmed String, or <code>null</code> if <code>null</code> input
     */
    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

	/**
	 * Quotes the value for use as a JavaScript argument: single quotes by default, double quotes
	 * if it contains a single quote. If it contains both kinds, double quotes are turned into
	 * spaces. Blank input gives ''.
	 */
	public static String getAsJSParamValue(String input) {

		String param = null;

		// Check of null or empty
        if (input == null || input.trim().length() == 0) {
            param = "''";
        }
		else {
			// If it does not contain single quote
			if (input.contains("'") == false) {
				param = "'" + input + "'";
			}
			else {
				// If it does not contain double quote
				if (input.contains("\"") == false) {
					param = "\"" + input + "\"";
				}
				else {
					// replace all occuring double quotes by space
					input = input.replaceAll("\"", " ");
					param = "\"" + input + "\"";
				}
			}

		}
		return param;
	}

	/**
	 * Drops a "Rs." prefix first, so its dot is not kept as a decimal point, then drops every
	 * character except digits and dots. Throws on null input.
	 */
	public static String stripNonDecimal(String str) {
		return str
				.replaceAll("Rs\\.", "").replaceAll("[^0-9.]", "");

	}

	/**
	 * Gives two digits for 0 to 9, e.g. 7 -> "07". Negative numbers also get a leading zero, e.g.
	 * -3 -> "0-3".
	 */
	public static String padding(int num) {
		String sNum = "" + num;
		if (num < 10) {
			sNum = "0" + num;
		}
		return sNum;
	}

    /**
     * Backslash-escapes single quotes and backslashes, e.g. O'Hara -> O\'Hara. Null input gives an
     * empty string.
     */
    public static String escapeSQLString(String str) {
        StringBuffer buf = new StringBuffer();
        if(str != null) {
        	char[] characters = str.toCharArray();
            for (int i = 0; i < characters.length; i++) {
            	switch(characters[i]){
            	case('\''):
            		buf.append('\\').append('\'');
            		break;
            	case('\\'):
            		buf.append('\\').append('\\');
            		break;
            	default:
            		buf.append(characters[i]);
            	}
            }
        }

        return buf.toString();
    }
    
    
	/**
	 * Left-pads with zeros to num characters, e.g. ("42", 5) -> "00042". A longer input is
	 * returned unchanged; null throws.
	 */
	public static String padding(String sNum, int num) {
		while (num > sNum.length()) {
			sNum = "0" + sNum;
		}
		return sNum;
	}

	/**
	 * Calendar months start at 0, hence the +1. Example output: 2015-03-09.
	 */
	public static String getFormattedCalendarDate(Calendar cal) {
		return cal.get(Calendar.YEAR) + "-"
				+ padding(cal.get(Calendar.MONTH) + 1) + "-"
				+ padding(cal.get(Calendar.DATE));
	}

	public static String getFormattedShortDate(Date date) {
		// A new formatter is built on every call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat df = new SimpleDateFormat("dd MMM, yyyy");
		return df.format(date);
	}

	public static String formatName(String name) {
		// Splits on single spaces only, so repeated spaces make empty words. Each of those adds an
		// extra space inside the result.
		String[] words = name.split(" ");
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < words.length; i++) {
			if (words[i].length() > 0) {
				buf.append(words[i].substring(0, 1).toUpperCase());
			}
			if (words[i].length() > 1) {
				buf.append(words[i].substring(1).toLowerCase());
			}
			buf.append(" ");
		}
		return buf.toString().trim();
	}

	/**
	 * Removes every match of delimRegex from each element so that splitting by the same regex
	 * gives the elements back. Null elements become empty strings.
	 */
	public static String serializeStringArray(String[] strings, String delim,
			String delimRegex) {
		// If the array passed is null or empty then return an empty string
		if (strings == null || strings.length == 0)
			return "";

		StringBuffer sbuf = new StringBuffer();
		for (int i = 0; i < strings.length; i++) {
			if (i != 0) {
				sbuf.append(delim);
			}
			if (strings[i] != null) {
				sbuf.append(strings[i].replaceAll(delimRegex, ""));
			}
		}

		return sbuf.toString();
	}

	/**
	 * Returns null, not an empty array, for null or "" input. Because String.split drops trailing
	 * empty strings, trailing empty elements are lost.
	 */
	public static String[] deserializeStringArray(String serializedStr,
			String delimRegex) {
		String[] strings = null;

		if (serializedStr != null && !"".equals(serializedStr)) {
			strings = serializedStr.split(delimRegex);
		}

		return strings;
	}

	public static String removeLeftPadding(String orig, char padChar) {
		if (orig == null) {
			orig = "";
		}

		int i;
		for (i = 0; i < orig.length(); i++) {
			if (orig.charAt(i) != padChar) {
				break;
			}
		}
		return orig.substring(i);
	}

	
	/**
	 * This returns String in camel case
	 * e.g
	 * Input: Footer New launch South Delhi
	 * Output: Footer New Launch South Delhi
	 * @param str
	 * @return
	 */
	public static String toCamelCase(String str) {

		if (str == null)
			return null;

		String newstr = "";
		str = str.toLowerCase();
		// Splits on single spaces, so extra spaces give empty tokens, which are skipped. A
		// trailing empty token leaves the result ending in a space.
		String[] tokens = str.split("[ ]");

		for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i].trim();
			if (token.length() > 0) {
				newstr += token.toUpperCase().charAt(0);

				if (token.length() > 1) {
					newstr += token.substring(1);
				}

				if (i < tokens.length - 1) {
					newstr += " ";
				}
			}
		}

		return newstr;
	}
	
	
	public static String reverse(String orig) {
		
		if (orig == null)
			return null;
		
		StringBuilder str = new StringBuilder(orig);
		return str.reverse().toString();
	}

	public static void main(String[] args) {
		System.out.println("Is valid email id "
				+ isValidEmailAddress("alex.tester@gmail.com"));
		System.out.println("Is valid email id "
				+ isValidEmailAddress("alex_tester@yahoo.co.in"));
		System.out.println("Is valid email id "
				+ isValidEmailAddress("9999.67@6767.7878"));
		System.out.println("Is valid email id "
				+ isValidEmailAddress("9999.67@listings.example"));
		
		System.out.println("Is valid email id "
				+ isValidEmailAddress("9999.67listings.example"));
		System.out.println("Is valid email id "
				+ isValidEmailAddress("9999.67.listings@example"));

		String[] testStrings = { "alex' tester", "alex\" tester", "al'ex tes\"ter" };
		
		for(String input : testStrings){
			System.out.println(input + "="
					+ getAsJSParamValue(input));
		}
	}

	public static boolean isNumeric(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (java.lang.NumberFormatException nfe) {
			return false;
		}
	}

	
	public static boolean isValidEmailAddress(String emailAddr){
		int atIndex  = emailAddr.lastIndexOf("@");
		int dotIndex = emailAddr.lastIndexOf(".");
		if(atIndex != -1 && dotIndex != -1 && atIndex <= dotIndex ) {
			return true;
		}
		return false;
	}
	
	/**
	 * This is shared across threads, and SimpleDateFormat is not thread-safe, so it is used under its own lock.
	 */
	public static SimpleDateFormat dFormat = new SimpleDateFormat("HHmm");

	/**
	 *  Prefix for file to make it unique as per the time and date.
	 *  Format:
	 * A letter for the year (A = 2007), a letter for the month,
	 * a letter for the day of month (a digit for days after the 26th),
	 * followed by the current time as HHmm.
	 * 
	 * @return
	 */
	public static String getUniqueFilePrefix() {
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(System.currentTimeMillis());
		
		// The letter is counted from 2007 = 'A', e.g. 2010 -> 'D'. Past 'Z' it gives other
		// characters.
		String year = "" + (char) ('A' + (today.get(Calendar.YEAR) - 2007));
		String month = "" + (char) ('A' +  today.get(Calendar.MONTH));
		String prefix = year + month;	
		// Day 1 is 'A' and day 26 is 'Z'. Days 27 to 31 give char codes 91 to 95, and subtracting
		// 90 makes them the digits 1 to 5.
		char date = (char) ('A' +  (today.get(Calendar.DATE) - 1));
		if(date > 'Z') {
			// char minus int gives an int, so a number is appended rather than a character.
			prefix += "" + (date - 90);
		}
		else {
			prefix += "" + date;
		}
		synchronized (dFormat) {
			prefix += dFormat.format(System.currentTimeMillis());
		}
		return prefix;
	}
	
	public static boolean validateEmailId(String emailId){
		// The pattern is compiled again on every call. The final label must be two or more
		// letters. Null input throws.
		Pattern pattern = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*((\\.[A-Za-z]{2,}){1}$)");
		Matcher matcher = pattern.matcher(emailId);
		
		if(matcher.matches()){
			return true;
		}
		return false;
	}
	
	public static String cleanString(String inputStr) {
		if (inputStr == null) {
			return null;
		}

		//If input string contains ampersands, single quotes or carriage returns then replaces them
		// with some value
		inputStr = inputStr.trim();
		inputStr = inputStr.replaceAll("&", "and");
		inputStr = inputStr.replaceAll("'", "");
		// Only the CRLF pair is replaced. A lone \r or \n is kept.
		inputStr = inputStr.replaceAll("\r\n", " ");
		
		return inputStr;
	}
	
    /**
     * Joins the text of each (...) pair, in order, each followed by "<br>". The scan stops at the
     * first ')' that comes before the next '('.
     */
    public static String getStringInBrackets(String input){
    	// Sample input
    	// a is global head (Marketing),<br>
    	// b is continental head (Marketing),<br>
    	// c is Country Head (Marketing)<br>
    	String returnString = "";

    	try{    		
    		String s = input;
    		int index1,index2;
    		while( s!= null && s.trim().length()>0){
    			index1 = s.indexOf('(');
    			index2 = s.indexOf(')');

    			if(index1!=-1 && index2!=-1 && index1<index2){
    				returnString += s.substring(index1+1, index2);
    				returnString += "<br>";
    				s = s.substring(index2+1);
    			}
    			else{
    				// No further bracketed text
    				s = "";
    			}
    		}
    	}catch(Exception e){
    		returnString = "";
    	}

    	return returnString;
    }
	
    
    /**
     * <p>This is used to split an input string into title, first and last name components.</p>
     * Algorithm:<br> 
     * 0. Null string check<br>
     * 1. String is tokenised using whitespace<br>
     * 2. The loop goes over all tokens except the last one<br>
     * 3. If first token is a valid title then put the title in the first element<br> 
     * 4. Other tokens of the loop are appended to the second element<br>
     * 5. If the string contains only 2 tokens the last token is appended to the second element,
     * else it is put in the third element.<br>
     * 
     * @param name
     * @return
     */
    public static String[] splitNameToFirstAndLast(String name){
    	String[] retStrings = new String[3];
    	Arrays.fill(retStrings, "");
    	if(name ==null){
    		return retStrings;
    	}

    	// Leading whitespace makes the first token empty. An empty input gives one empty token,
    	// which then goes into the last-name slot.
    	String[] names = name.split("[\\s]+");
    	String validTitles = "Mr Mrs Miss Ms Dr Prof Mstr Miss";
    	for(int i=0;i<names.length - 1;i++){
    		if(i==0 && Arrays.asList(validTitles.split(" ")).contains(names[i])){
    			retStrings[0]= names[i];
    		}
    		else{
    			retStrings[1] = retStrings[1] + names[i] + " ";
    		}
    	}
    	// With two tokens the last one joins element 1. With exactly a title and one name, element
    	// 1 becomes that name.
    	if(names.length ==2){
    		retStrings[1] = retStrings[1] + names[names.length-1];
    	}
    	else{
    		retStrings[2] = retStrings[2] + names[names.length-1];
    	}
    	retStrings[1] = retStrings[1].trim();
    	return retStrings;
    }

    public static boolean isNullOrEmpty(Collection coll) {
    	if(coll !=null && coll.size() >0){
    		return false;
    	}
    	return true;
    }
    
    public static String getCleanValue(String str) {
    	if(isNullOrEmpty(str)){
    		return "";
    	}
    	return str;
    }

    public static String getCleanValue(String str, String defaultValue) {
    	if(isNullOrEmpty(str)){
    		return defaultValue;
    	}
    	return str;
    }

    /**
     * <p>This method is used to check whether supplied searchStr is present 
     * in the delimiter separated string str</p>
     * e.g
     * <pre>
     * <code>
     * StringUtility.presentInStringList("agent,ac,pa", "ac", ",") -> returns true
     * 
     * StringUtility.presentInStringList("agents,account,payment", "ac", ",") -> returns false
     * 
     * StringUtility.presentInStringList("", "ac", ",") -> returns false
     * </code>
     * </pre>
     * 
     * @param str is delimiterSeparated string which is to be searched
     * @param searchStr is the string whose existence in the str has to be tested
     * @param delimiter is the delimiter used for separating the string
     * 
     * @return whether some element of the delimiter separated string is exactly equal to supplied
     * searchStr
     */
    public static boolean presentInStringList(String str, String searchStr, String delimiter) {
    	if(isNullOrEmpty(str)){
    		return false;
    	}
    	
    	// Hack to include start and end delimiter. This make search simple. For corner cases like
    	// "axis,ptb" comparison will work for "ptb" and "axis"
    	String strModified = delimiter + str.trim() + delimiter;
    	return strModified.contains(delimiter + searchStr + delimiter);
    }
}
