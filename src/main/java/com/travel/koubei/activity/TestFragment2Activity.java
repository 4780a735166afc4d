package com.travel.koubei.activity;

/**
 * Test screen of the older version; TestFragment2ActivityClosure (closes it) and
 * TestFragment2ActivityClosure2 (does nothing) are its click listeners.
 */
public class TestFragment2Activity extends BaseActivity {
}
