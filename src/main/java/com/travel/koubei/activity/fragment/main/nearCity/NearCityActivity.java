/*
 * Lists cities near a place in a three-column grid, paged through NearCityPresenter; the activity
 * renders results as the presenter's INearCityView. Tapping the title opens a popup that switches
 * the order between distance and hot and restarts the list from page one. The waiting layout's
 * retry repeats the request with the current order. Tapping a city clears two preference flags,
 * opens TravelActivity with the city's id and cover, and closes this screen.
 */
package com.travel.koubei.activity.fragment.main.nearCity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.TravelActivity;
import com.travel.koubei.activity.base.BaseActivity;
import com.travel.koubei.adapter.recycler.PlaceListAdapter;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.dialog.ServiceTypePopup;
import com.travel.koubei.http.DataStatus;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NearCityActivity extends BaseActivity implements View.OnClickListener, XRecyclerView.OnLoadMoreListener,
                                                              INearCityView {

    private XRecyclerView recyclerView;
    private PlaceListAdapter adapter;
    private WaitingLayout waitingLayout;
    private NearCityPresenter presenter;
    private LinearLayout titleLayout;
    private TextView titleView;
    private ServiceTypePopup topPopWindow;
    /**
     * Starts empty to match the order sent by onCreate, so a retry before any popup choice repeats
     * the same request.
     */
    private String currentOrder = "";

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_home_near_city );


        // The place to search around comes from the "placeId" extra and is passed to the presenter
        // unchanged.
        String placeId = getIntent().getStringExtra( "placeId" );
        presenter = new NearCityPresenter( this, placeId );

        initView();
        // The first load sends an empty order even though the popup marks "distance" as selected.
        presenter.start( "" );
    }

    private void initView() {
        titleLayout = ( LinearLayout ) findViewById( R.id.title_layout );
        titleLayout.setOnClickListener( this );
        findViewById( R.id.back ).setOnClickListener( this );
        titleView = ( TextView ) findViewById( R.id.title );
        titleView.setText( "附近城市" );

        waitingLayout = ( WaitingLayout ) findViewById( R.id.waitingLayout );
        waitingLayout.setOnRestartListener( new WaitingLayout.OnRestartListener() {
            @Override
            public void onRestart() {
                presenter.start( currentOrder );
            }
        } );

        recyclerView = ( XRecyclerView ) findViewById( R.id.recyclerView );
        recyclerView.setOnLoadMoreListener( this );

        // Three columns, but position 0 and the position just past the data rows take the full
        // width. Example: with 7 items, rows 1 to 7 fill three per line, while positions 0 and 8
        // span all three columns.
        GridLayoutManager manager = new GridLayoutManager( this, 3 );
        manager.setSpanSizeLookup( new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize( int position ) {
                return position == 0 ||
                       position == adapter.getItemCount() + 1 ? 3 : 1;
            }
        } );
        recyclerView.setLayoutManager( manager );
        adapter = new PlaceListAdapter( recyclerView );
        recyclerView.setAdapter( adapter );
        adapter.setOnRVItemClickListener( new OnRVItemClickListener() {
            @Override
            public void onRVItemClick( ViewGroup recyclerView, View view, int position ) {
                // Subtracts one because position 0 is the full-width leading row, not a city.
                Intent intent =
                        getResult( adapter.getItem( position - 1 ) );
                intent.setClass( NearCityActivity.this, TravelActivity.class );
                startActivity( intent );
                // Finishing removes this list, so going back from TravelActivity doesn't return
                // here.
                finish();

            }
        } );

    }

    /**
     * Before building the result, two preference flags (supposed location and foreign) are written
     * as false. The city id and cover are then packed as strings under "cityId" and "imageUrl".
     */
    public Intent getResult( PlaceEntity entity ) {
        CommonPreferenceDAO commonPreferenceDAO = new CommonPreferenceDAO( this );
        commonPreferenceDAO.setIsSupposeLocation( false );
        commonPreferenceDAO.setIsForeign( false );
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        //目的城市ID
        bundle.putString( "cityId", String.valueOf( entity.getId() ) );
        //目的城市图片
        bundle.putString( "imageUrl", String.valueOf( entity.getCover() ) );
        intent.putExtras( bundle );
        return intent;
    }

    @Override
    public void onClick( View view ) {
        switch( view.getId() ) {
            case R.id.title_layout:
                showTopPopup();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void showTopPopup() {
        // The popup is built once, on first use, and reused afterwards. Each pair maps an order
        // key sent to the server to the title text shown for it.
        if( topPopWindow == null ) {
            List< Pair< String, String > > items = new ArrayList<>();
            items.add( new Pair( "distance", "附近城市" ) );
            items.add( new Pair( "hot", "热门城市" ) );
            topPopWindow =
                    new ServiceTypePopup( this, "distance", findViewById( R.id.title_layout ), items ) {
                        @Override
                        protected void onDismissed() {
                            titleLayout.setSelected( false );
                        }

                        @Override
                        protected void onShow() {
                            titleLayout.setSelected( true );
                        }

                        @Override
                        protected void onSelected( String module, String pairCn ) {
                            titleView.setText( pairCn );
                            currentOrder = module;
                            presenter.start( module );
                        }
                    };

        }
        topPopWindow.show();
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public void waitingStart() {
        waitingLayout.startLoading();
    }

    @Override
    public void waitingSuccess( DataStatus dataStatus ) {
        // NO_DATA shows the empty state; any other status reveals the loaded content.
        if( dataStatus != DataStatus.NO_DATA ) {
            waitingLayout.successfulLoading();
        } else {
            waitingLayout.showNoData();
        }
    }

    @Override
    public void waitingError() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void requestSuccess( DataStatus dataStatus, List< PlaceEntity > list ) {
        // Page-one results replace the whole list. After the reset, NO_DATA shows the list's empty
        // view and NO_MORE_DATA turns off further loading. FULL_DATA leaves load-more enabled.
        adapter.setDatas( list );

        recyclerView.reset();
        switch( dataStatus ) {
            case NO_DATA:
                recyclerView.showNoData();
                break;
            case NO_MORE_DATA:
                recyclerView.setNoMore( true );
                break;
        }
    }

    @Override
    public void loadMoreSuccess( DataStatus dataStatus, List< PlaceEntity > list ) {
        // Later pages are appended. A full page ends this load and allows another; an empty or
        // short page stops further loading.
        adapter.addMoreDatas( list );
        switch( dataStatus ) {
            case FULL_DATA:
                recyclerView.loadMoreComplete();
                break;
            case NO_DATA:
            case NO_MORE_DATA:
                recyclerView.noMoreLoading();
                break;
        }
    }

    @Override
    public void refreshError() {
        recyclerView.refreshError();
    }

    @Override
    public void loadMoreError() {
        recyclerView.loadMoreError();
    }
}
