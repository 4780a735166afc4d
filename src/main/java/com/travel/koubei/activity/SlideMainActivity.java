package com.travel.koubei.activity;

public class SlideMainActivity extends BaseActivity {
    protected int curPos;
    public static void setVisible() {}
    public static void setInvisible() {}
}
