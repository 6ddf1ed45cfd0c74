/*
 * Abstract ArrayList base with no members of its own; the sorted window list extends it.
 */
package com.evrario.avilinkhd.mode;

import java.util.ArrayList;

public abstract class WindowStructArrayList<T> extends ArrayList<T> 
{
	private static final long serialVersionUID = 1L;
}
