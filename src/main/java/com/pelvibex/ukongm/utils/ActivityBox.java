/*
 * Holds one app-wide static reference to the main activity, shared by every caller.
 */
package com.pelvibex.ukongm.utils;

import com.pelvibex.ukongm.ui.MainActivity;

public class ActivityBox {
    public static MainActivity mainActivity;
}
