/*
 * Receives WeChat callbacks through the Umeng WXCallbackActivity, adding nothing of its own.
 */
package com.pelvibex.ukongm.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
