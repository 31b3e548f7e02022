package com.sydaria.shop;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
