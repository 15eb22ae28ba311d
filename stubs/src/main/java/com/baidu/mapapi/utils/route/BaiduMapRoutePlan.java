// Plain stand-in for the Baidu map SDK, not served by any registry.
package com.baidu.mapapi.utils.route;

import android.content.Context;

import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;

/** Route planning in the Baidu Map app, which is never installed here. */
public class BaiduMapRoutePlan {

    /** Always throws: the walking route can only be shown by the Baidu Map app. */
    public static void openBaiduMapWalkingRoute(RouteParaOption option, Context context)
            throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("the Baidu Map app is not installed");
    }
}
