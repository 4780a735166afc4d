package com.travel.koubei.activity;

public class FilterActivity extends DialogActivity {
    protected void ok() {}
}
