/*
 * An IOException subtype that carries only a caller-supplied message.
 */
package com.evrario.avilinkhd.md5;

import java.io.IOException;

public class CEFormatException extends IOException {
    public CEFormatException (String message) {
        super(message);
    }
}
