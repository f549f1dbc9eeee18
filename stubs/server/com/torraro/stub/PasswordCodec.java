package com.torraro.stub;

import com.torraro.retail.qandmev2.constants.Constants;
import com.torraro.retail.utils.Base64Encoder;
import com.torraro.retail.utils.StringHelper;

/**
 * The password the app posts at login: its own encoding of the SHA-256 hash of what the user
 * typed (BaseRegistrationActivity.loginApi). The server encodes a seed user's plain password
 * through the same app classes and compares.
 */
final class PasswordCodec {

    private PasswordCodec() {
    }

    static String encode(String plain) {
        return Base64Encoder.base64Encoder(StringHelper.stringSHA256Hash(plain), Constants.fbEncodeKey);
    }

    static boolean matches(String posted, String plain) {
        return posted != null && !plain.isEmpty() && posted.trim().equals(encode(plain));
    }
}
