/*
 * Holds two static values shared across the app: an int set to 9 and a mutable list of activities.
 */
package com.pelvibex.ukongm.add;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
    public static int num = 9;
    public static List<Activity> activityList= new ArrayList<Activity>();
}
