/*
 * Inherits WXCallbackActivity from the Umeng social library and adds no behavior.
 */
package com.zalrenor.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
