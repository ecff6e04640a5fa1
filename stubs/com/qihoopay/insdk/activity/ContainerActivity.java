/* Stand-in for the Qihoo 360 game SDK, which is not to be had here: the SDK's screen, empty. */
package com.qihoopay.insdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
