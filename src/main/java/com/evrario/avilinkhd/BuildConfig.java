package com.evrario.avilinkhd;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
