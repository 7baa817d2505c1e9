/*
 * Accepts only a whole string made of 1 followed by ten digits. A null input throws.
 */
package com.ixneren.reader.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {
    public static boolean isPhoneNumber(String target) {
        Pattern p = Pattern.compile("1[0-9]{10}");
        Matcher m = p.matcher(target);
        return m.matches();
    }
}
