/*
 * Trip-mode map activity that drives map markers by running JavaScript functions in the base
 * class's web view.
 */
package com.travel.koubei.activity.newtrip.singlerecommend;

import android.os.Bundle;

import com.travel.koubei.activity.base.newmap.NewBaseMapActivity;

public class SingleRecommendMapActivity extends NewBaseMapActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while the base onCreate runs.
        isTripMap=true;
        super.onCreate(savedInstanceState);
    }


    protected void initRecommendMarks(String jsonString){
        mWebView.loadUrl("javascript:initRecommendMarks(" + jsonString + ");");
    }

    protected void setShowMarker(int beginIndex,int currentIndex){
        // Both indices are put into the JavaScript call as plain numbers; jsonString above is
        // inserted unquoted as a literal.
        mWebView.loadUrl("javascript:setShowMarker(" + beginIndex + "," + currentIndex + ");");
    }
}
