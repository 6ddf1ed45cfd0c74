/*
 * Callback with two notifications: the window count changed, and the channel changed.
 */
package com.evrario.avilinkhd.mode;

public interface UpdateWindowCountListener
{
	void upDateWindowCount();
	void upDateChannel();
}
