/*
 * Marker interface whose only contract is Comparable ordering for implementing types.
 */
package com.evrario.avilinkhd.mode;

public interface IEqual<T> extends Comparable<T> {

}
