/*
 * Holds the same C2D_MESSAGE permission name for this package.
 */
package com.mm.photoview;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.mm.android.direct.SampleViewPadPro.permission.C2D_MESSAGE";
	}
}
