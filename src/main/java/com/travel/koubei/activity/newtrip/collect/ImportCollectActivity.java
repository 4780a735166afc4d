/*
 * Hosts the screen that imports saved favourites into a trip being edited. onCreate binds the
 * views, then builds the presenter from the intent extras and asks it for data; the presenter
 * answers through the IImportCollectView callbacks. User input, meaning the city and category
 * filter popups, select-all, per-row checks and the confirm button, is forwarded to the presenter.
 * The no-data view, the import summary and the delete/add view are ViewStubs inflated on first use
 * and cached in fields, then shown or hidden by visibility. onBackPressed closes an open overlay
 * before it lets the screen go.
 */
package com.travel.koubei.activity.newtrip.collect;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.newtrip.collect.presenter.ImportCollectPresenter;
import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.activity.newtrip.edit.UserTripEditCompleteActivity;
import com.travel.koubei.adapter.recycler.MyCollectionsAdapter;
import com.travel.koubei.base.recycleradapter.OnItemChildClickListener;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.bean.OptimizeNewDayBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.dialog.AddPlacePopWindow;
import com.travel.koubei.dialog.ImportMuchDialog;
import com.travel.koubei.dialog.LogOutDialog;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.DeletePoiView;
import com.travel.koubei.widget.WaitingLayout;

import java.io.Serializable;
import java.util.List;

public class ImportCollectActivity extends NewBaseActivity implements IImportCollectView {
    private WaitingLayout waitingLayout;
    private TextView cityText;
    private View cityArrow;
    private TextView moduleText;
    private View moduleArrow;

    private View willImportLayout;
    private LinearLayout allImportLayout;
    private DeletePoiView deleteLayout;
    /**
     * Created on first use in showImportMuchDialog and reused; the delete view's cancel callback
     * shows it again.
     */
    private ImportMuchDialog importMuchDialog;

    private ImportCollectPresenter presenter;
    private View noData;
    private RecyclerView recyclerView;
    private MyCollectionsAdapter adapter;
    private ImageView checkBox;
    private View confirm;
    /**
     * Pixels per dp, set in initData. addText multiplies dp sizes by it; for example a 15 dp
     * margin at density 2.0 becomes 30 px.
     */
    private float density;

    /**
     * Each popup is built on the first click and cached, so its entries come from the presenter's
     * list at that first click only.
     */
    private AddPlacePopWindow cityWindow;
    private AddPlacePopWindow moduleWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_collect);
        activityName = "编辑行程--导入收藏";
        // Views are bound before the presenter exists, so any callback the presenter makes from
        // getData finds these fields already set.
        findViewById();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Unchecked raw List casts: the presenter receives whatever lists the caller stored under
        // these keys, and a missing extra arrives as null.
        presenter = new ImportCollectPresenter(this, (UserTripEntity) intent.getParcelableExtra("entity"), (List) intent.getSerializableExtra("placeList"), (List) intent.getSerializableExtra("cityList"), intent.getStringExtra("savedName"));
        presenter.getData();
        density = ScreenUtils.getScreenDensity(this);
    }

    /**
     * A no-argument helper distinct from Activity.findViewById(int), which the rest of the class
     * still calls directly.
     */
    private void findViewById() {
        cityText = (TextView) findView(R.id.cityTextView);
        cityArrow = findView(R.id.cityImageView);
        moduleText = (TextView) findView(R.id.kindTextView);
        moduleArrow = findView(R.id.kindImageView);
        checkBox = (ImageView) findView(R.id.allCheckBox);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        waitingLayout.setOnRestartListener(new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                // The retry action simply repeats the first data request.
                presenter.getData();
            }
        });
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        confirm = findViewById(R.id.confirm);
    }

    @Override
    public void startLoading() {
        waitingLayout.startLoading();
    }

    @Override
    public void postLoading() {
        waitingLayout.postLoading();
    }

    @Override
    public void successfulLoading() {
        waitingLayout.successfulLoading();
    }

    @Override
    public void noWifi() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void noData() {
        // A ViewStub can be inflated only once, so the inflated view is cached and later calls
        // only make it visible again.
        if (noData == null) {
            noData = ((ViewStub) findViewById(R.id.noData)).inflate();
            ((TextView) noData.findViewById(R.id.noDataText)).setText(R.string.no_collect_data);
        }
        noData.setVisibility(View.VISIBLE);
    }

    @Override
    public void enableView() {
        // Listeners are attached here rather than in onCreate, so the filters and buttons stay
        // inert until the presenter enables them; a second call replaces the listeners but keeps
        // any cached popups.
        final View cityLayout = findViewById(R.id.cityRelativeLayout);
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityWindow == null) {
                    cityWindow = new AddPlacePopWindow(mContext, getWindow(), cityLayout, presenter.getCityList()) {
                        @Override
                        protected void onItemClicked(String cityId, String city, int which) {
                            cityText.setText(city);
                            // City ids must be numeric strings here; a non-numeric id throws
                            // NumberFormatException.
                            presenter.getCityData(Integer.parseInt(cityId));
                        }

                        @Override
                        protected void onDismissed() {
                            cityText.setSelected(false);
                            cityArrow.setSelected(false);
                        }
                    };
                }
                // Text and arrow stay selected while the popup is open; onDismissed clears both.
                cityText.setSelected(true);
                cityArrow.setSelected(true);
                cityWindow.show();
            }
        });

        final View moduleView = findViewById(R.id.kindRelativeLayout);
        moduleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moduleWindow == null) {
                    moduleWindow = new AddPlacePopWindow(mContext, getWindow(), moduleView, presenter.getModuleList()) {
                        @Override
                        protected void onItemClicked(String cityId, String city, int which) {
                            moduleText.setText(city);
                            presenter.getModuleData(cityId);
                            // An empty module id puts the adapter into its all-categories mode;
                            // any other id turns that mode off.
                            adapter.setAll("".equals(cityId));
                        }

                        @Override
                        protected void onDismissed() {
                            moduleText.setSelected(false);
                            moduleArrow.setSelected(false);
                        }
                    };
                }
                moduleText.setSelected(true);
                moduleArrow.setSelected(true);
                moduleWindow.show();
            }
        });
        findViewById(R.id.sortRelativeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all toggles the image's own selected state first, then applies the new
                // value to every item through the presenter.
                boolean isSelect = !checkBox.isSelected();
                checkBox.setSelected(isSelect);
                presenter.checkAll(isSelect);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm works in two steps: a tap while the summary overlay is visible hides it
                // and commits through presenter.confirm; any other tap asks the presenter to build
                // the summary.
                if (willImportLayout != null && willImportLayout.getVisibility() == View.VISIBLE) {
                    willImportLayout.setVisibility(View.GONE);
                    presenter.confirm();
                    return;
                }
                presenter.getImportString();
            }
        });
    }

    @Override
    public void showList(List<FavourEntity> list) {
        // The adapter and its row listener are created on the first call only; later calls just
        // swap the data.
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new MyCollectionsAdapter(recyclerView, true, true);
            adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(ViewGroup recyclerView, View view, int position) {
                    // The presenter toggles the tapped item, then only that row is redrawn.
                    presenter.checkOne(adapter.getItem(position));
                    adapter.notifyItemChanged(position);
                }
            });
            recyclerView.setAdapter(adapter);
        }
        // An arriving list hides the no-data view if it was ever inflated.
        if (noData != null) {
            noData.setVisibility(View.GONE);
        }
        adapter.setDatas(list);
    }

    @Override
    public void checkSelectBox(boolean withOut) {
        // Lets the presenter bring the select-all image back in line with the rows, for example
        // after single rows are checked or unchecked.
        checkBox.setSelected(withOut);
    }

    @Override
    public void setCheckedList(List<FavourEntity> list) {
        adapter.setUnCheckList(list);
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showConfirmLayout(List<Pair<Integer, String>> list) {
        if (willImportLayout == null) {
            willImportLayout = ((ViewStub) findViewById(R.id.willImportLayout)).inflate();
            allImportLayout = (LinearLayout) willImportLayout.findViewById(R.id.textContainer);
            // Tapping the top area closes the summary without confirming.
            willImportLayout.findViewById(R.id.topBac).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    willImportLayout.setVisibility(View.GONE);
                }
            });
        }
        // Keeps the first child and removes the rest, so reopening replaces the earlier entries
        // instead of appending to them; for example 5 children gives removeViews(1, 4), leaving
        // one.
        int count = allImportLayout.getChildCount();
        if (count > 1) {
            allImportLayout.removeViews(1, count - 1);
        }
        for (Pair<Integer, String> content : list) {
            // Each pair's first value is the style level that addText switches on; its second
            // value is the text.
            addText(content.first, content.second);
        }
        willImportLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void noSelect() {
        T.show(getString(R.string.import_no_views_tip));
    }

    @Override
    public void importSuccess(final List<List<UserTripContentEntity>> list) {
        // Overriding onCancel opens UserTripEditCompleteActivity with the per-day lists as an
        // extra; the cast needs the runtime list to be Serializable, or it throws
        // ClassCastException. The OK button instead passes the lists to presenter.save.
        LogOutDialog dialog = new LogOutDialog(this) {
            @Override
            public void onCancel() {
                Intent intent = new Intent(mContext, UserTripEditCompleteActivity.class);
                intent.putExtra("planList", (Serializable) list);
                startActivity(intent);
            }
        };
        dialog.hideCancel().setOkText(getString(R.string.i_know)).setOnOkClickedListener(new LogOutDialog.OnOkClickedListener() {
            @Override
            public void onOkClicked(View v) {
                presenter.save(list);
            }
        }).setText(getString(R.string.import_success_tip));
        dialog.show();
    }

    @Override
    public void editFinish() {
        // The delete view is hidden only if it was ever inflated; this activity is not finished
        // before the content screen opens in "edit" mode.
        if (deleteLayout != null) {
            deleteLayout.setVisibility(View.GONE);
        }

        Intent intent = new Intent(this, UserTripContentActivity.class);
        intent.putExtra("mode", "edit");
        startActivity(intent);
    }

    @Override
    public void showDeleteLayout(int compat, int day, List<UserTripContentEntity> list) {
        // The same lazily inflated view serves both this method and showAddLayout, fed through
        // different setData overloads.
        if (deleteLayout == null) {
            initDeleteLayout();
        }
        deleteLayout.setData(compat, day, list);
        deleteLayout.setVisibility(View.VISIBLE);
    }

    private void initDeleteLayout() {
        deleteLayout = (DeletePoiView) ((ViewStub) findViewById(R.id.delete_view_layout)).inflate();
        // Cancel reopens the add-or-delete choice dialog; the two confirm callbacks hand the
        // user's choice to the presenter.
        deleteLayout.onDeletePoiListener = new DeletePoiView.OnDeletePoiListener() {
            @Override
            public void onCancel() {
                importMuchDialog.show();
            }

            @Override
            public void onDeleteSure(int day, List<UserTripContentEntity> whole, List<UserTripContentEntity> add) {
                presenter.deleteOK(day, whole, add);
            }

            @Override
            public void onAddSure() {
                presenter.addOK();
            }
        };
    }

    @Override
    public void showAddLayout(List<OptimizeNewDayBean> list) {
        if (deleteLayout == null) {
            initDeleteLayout();
        }
        deleteLayout.setData(list);
        deleteLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void lockButton() {
        // Lock and release always change the enabled state and the background colour together, so
        // the colour shows whether a tap will register.
        confirm.setEnabled(false);
        confirm.setBackgroundColor(getResources().getColor(R.color.a3));
    }

    @Override
    public void releaseButton() {
        confirm.setEnabled(true);
        confirm.setBackgroundColor(getResources().getColor(R.color.text_green_color));
    }

    @Override
    public void showImportMuchDialog() {
        if (importMuchDialog == null) {
            // Adding a day and showing the delete view are both handed to the presenter; the
            // dialog is built once and shown again on later calls.
            importMuchDialog = new ImportMuchDialog(this, getWindow(), mHandler) {
                @Override
                protected void onAdd() {
                    presenter.addDay();
                }

                @Override
                protected void onDelete() {
                    presenter.showDeleteLayout();
                }
            };
        }
        importMuchDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes the summary first, then the delete view through its own hide, and only
        // leaves the screen when neither is visible.
        if (willImportLayout != null && willImportLayout.getVisibility() == View.VISIBLE) {
            willImportLayout.setVisibility(View.GONE);
        } else if (deleteLayout != null && deleteLayout.getVisibility() == View.VISIBLE) {
            deleteLayout.hide();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Levels are 1 for a large dark line, 2 for a white-on-green padded tag and 3 for grey small
     * text; any other level keeps the TextView defaults with no margin. At density 3.0, level 2
     * gives a 30 px bottom margin and 6 px padding.
     */
    private void addText(int level, String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The params are attached before their margin is set; this works because the view keeps
        // this same instance and is laid out only after addView.
        textView.setLayoutParams(lp);
        switch (level) {
            case 1:
                lp.bottomMargin = (int) (15 * density);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(18);
                break;
            case 2:
                lp.bottomMargin = (int) (10 * density);
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundColor(getResources().getColor(R.color.text_green_color));
                int padding = (int) (2 * density);
                textView.setPadding(padding, padding, padding, padding);
                textView.setTextSize(14);
                break;
            case 3:
                lp.bottomMargin = (int) (15 * density);
                textView.setTextColor(Color.parseColor("#999999"));
                textView.setTextSize(14);
                break;
        }
        allImportLayout.addView(textView);
    }
}
