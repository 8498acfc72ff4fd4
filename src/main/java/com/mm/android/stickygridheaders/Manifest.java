/*
 * Holds the app's C2D_MESSAGE permission name as a single string constant.
 */
package com.mm.android.stickygridheaders;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mm.android.direct.AmcrestViewPadPro.permission.C2D_MESSAGE";
    }
}
