/*
 * Reports each resume and pause to the analytics SDK as a page start and end, named by the running
 * subclass.
 */
package com.qihoo360.daily.activity;

import com.analytics.agent.SplashSdkInitializer;

public class BaseNoFragmentActivity extends BaseActivity {
    
    @Override
    protected void onPause() {
        super.onPause();
        SplashSdkInitializer.onPageEnd(this.getClass().getSimpleName());
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        SplashSdkInitializer.onPageStart(this.getClass().getSimpleName());
    }
    
}
