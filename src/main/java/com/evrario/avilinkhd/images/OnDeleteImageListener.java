/*
 * Declares one no-argument callback, onDeleteImage, for listeners to implement.
 */
package com.evrario.avilinkhd.images;

public interface OnDeleteImageListener {
	void onDeleteImage();
}
