/*
 * Builds the side menu for every screen that extends this class. onCreate looks up the menu panel,
 * its shadow, the list and the toggle button, and each is wired only if the layout has it.
 * onResume records this screen's panel and shadow in the static fields, so the static setVisible
 * and setInvisible always act on the screen that came to the front last. A menu click closes the
 * menu. For any row but the current one, it also starts the screen named in SCREENS by class name
 * and finishes this one.
 */
package com.travel.koubei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.travel.koubei.R;
import com.travel.koubei.adapter.NavagitionAdapter;

/**
 * 带侧滑菜单的旧版界面的基类：菜单列出首页、世界探索、主题城市、行程规划、工具箱和设置，curPos 是当前界面在
 * 菜单中的位置。A subclass sets its layout and curPos before super.onCreate; the menu is wired when
 * the layout holds it (navigationImageButton opens and closes it).
 */
public class SlideMainActivity extends BaseActivity {
    /** 菜单各项打开的界面，与 NavagitionAdapter 的行一一对应 */
    private static final String[] SCREENS = {"MainActivity", "ChoiceCountryActivity",
            "RecommendedActivity", "UserTripSlideActivity", "ToolBoxActivity",
            "MineLoginSettingActivity"};

    /** 当前界面的菜单与阴影：菜单打开时显示（MySlidingMenuView 也经 setVisible/setInvisible 控制） */
    private static View menuView;
    private static View shadowView;

    /**
     * This screen's row in the menu. It is read once here to highlight the adapter row and again
     * on every click, where picking this same row only closes the menu.
     */
    protected int curPos;
    private View navigationRelativeLayout;
    private View navigationShadow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toggle button tests this panel's visibility to decide whether to open or close the
        // menu.
        navigationRelativeLayout = findViewById(R.id.navigationRelativeLayout);
        navigationShadow = findViewById(R.id.navigationShadow);
        ListView navigationListView = (ListView) findViewById(R.id.navigationListView);
        if (navigationListView != null) {
            NavagitionAdapter adapter = new NavagitionAdapter(this);
            adapter.setSelectedIndex(curPos);
            navigationListView.setAdapter(adapter);
            navigationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    setInvisible();
                    if (position != curPos) {
                        Intent intent = new Intent();
                        // The target is built as package + ".activity." + name, so row 1 opens
                        // <package>.activity.ChoiceCountryActivity. position indexes SCREENS
                        // directly, so the adapter rows and this array must keep the same order
                        // and length.
                        intent.setClassName(getPackageName(), getPackageName() + ".activity." + SCREENS[position]);
                        startActivity(intent);
                        // Finishing makes a menu jump replace this screen instead of stacking
                        // another one on top.
                        finish();
                    }
                }
            });
        }
        View navigationImageButton = findViewById(R.id.navigationImageButton);
        if (navigationImageButton != null) {
            navigationImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Subclasses first close their own edit state, then the menu toggles.
                    setTripButtonState();
                    if (navigationRelativeLayout.getVisibility() == View.VISIBLE) {
                        setInvisible();
                    } else {
                        setVisible();
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is set on every resume, not once in onCreate, because the fields are static and
        // shared by all menu screens. Coming back to an earlier screen points the static calls at
        // its views again. A screen whose layout lacks the menu sets both fields to null.
        menuView = navigationRelativeLayout;
        shadowView = navigationShadow;
    }

    /** 打开或关闭菜单前，界面收起自己的编辑状态（行程列表的删除按钮） */
    protected void setTripButtonState() {
    }

    /** 菜单打开 */
    public static void setVisible() {
        show(View.VISIBLE);
    }

    /** 菜单关闭 */
    public static void setInvisible() {
        show(View.GONE);
    }

    /**
     * The null checks cover the time before any menu screen has resumed and screens whose layout
     * has no menu.
     */
    private static void show(int visibility) {
        if (menuView != null) {
            menuView.setVisibility(visibility);
        }
        if (shadowView != null) {
            shadowView.setVisibility(visibility);
        }
    }
}
