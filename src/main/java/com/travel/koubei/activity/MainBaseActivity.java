package com.travel.koubei.activity;

public class MainBaseActivity extends BaseActivity {
}
