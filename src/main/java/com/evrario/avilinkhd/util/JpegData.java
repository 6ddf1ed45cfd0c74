/*
 * Holds one JPEG grab: buffer, valid byte count and frame size.
 */
package com.evrario.avilinkhd.util;

class JpegData {
	public byte[] jpegBuffer = null;
	public int jpegSize = 0;
	public int picWidth = 0;
	public int picHeight = 0;
}
