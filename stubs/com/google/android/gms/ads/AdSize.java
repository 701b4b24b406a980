/*
 * Stand-in for the ad SDK's AdSize (see AdView): only the banner size that UI.Publicidad asks for.
 */
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
