/*
 * Delegates to android.util.Base64 with NO_WRAP, so the result carries no newline anywhere, not
 * even at the end.
 */
package com.evrario.avilinkhd.md5;

import android.util.Base64;

/**
 * Standard Base64 encoding of bytes, on one line.
 */
public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
