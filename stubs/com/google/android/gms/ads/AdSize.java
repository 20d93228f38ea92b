package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad sizes: the banner is the only one used.
 */
public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
