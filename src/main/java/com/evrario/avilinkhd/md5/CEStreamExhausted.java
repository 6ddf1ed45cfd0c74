/*
 * An IOException subtype with no message and no members of its own.
 */
package com.evrario.avilinkhd.md5;

import java.io.IOException;

public class CEStreamExhausted extends IOException {

}
