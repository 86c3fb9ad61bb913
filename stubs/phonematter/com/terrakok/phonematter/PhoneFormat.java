// Stand-in for PhoneMatter's PhoneFormat: hands on to libphonenumber; a number is valid when it parses
// (default region US) and libphonenumber calls it a valid number.
package com.terrakok.phonematter;

import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class PhoneFormat {
    private final PhoneNumberUtil mUtil = PhoneNumberUtil.getInstance();

    public PhoneFormat(Context context) {
    }

    public boolean isPhoneNumberValid(String phoneNumber) {
        if (phoneNumber == null) {
            return false;
        }
        try {
            return mUtil.isValidNumber(mUtil.parse(phoneNumber, "US"));
        } catch (NumberParseException e) {
            return false;
        }
    }
}
