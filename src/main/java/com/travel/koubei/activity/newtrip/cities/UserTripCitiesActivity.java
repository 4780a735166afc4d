/*
 * Runs the city-picking step of trip planning as the passive view of TripCitiesPresenter: the
 * activity builds widgets and listeners, and the presenter drives the screen back through the
 * ITripsCitiesView methods that fill the grid, the bottom strip and the count. Cities are picked
 * either by tapping the three-column grid or through the search overlay, and both routes end in
 * presenter calls. The grid adapter must exist before initPlaces runs, because unchecked cities
 * from the intent are handed to it. Leaving the screen happens through nextActivity or
 * addCityActivity, which open the next editing screen.
 */
package com.travel.koubei.activity.newtrip.cities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.activity.newtrip.cities.citysearch.presenter.SearchPresenter;
import com.travel.koubei.activity.newtrip.cities.presentation.presenter.TripCitiesPresenter;
import com.travel.koubei.activity.newtrip.cities.presentation.ui.ITripsCitiesView;
import com.travel.koubei.activity.newtrip.edit.UserTripAddCompleteActivity;
import com.travel.koubei.activity.newtrip.edit.UserTripEditCompleteActivity;
import com.travel.koubei.adapter.recycler.PlaceListAdapter;
import com.travel.koubei.adapter.recycler.TripSelectCityAdapter;
import com.travel.koubei.adapter.recycler.UserTripSearchPlaceAdapter;
import com.travel.koubei.base.recycleradapter.OnItemChildClickListener;
import com.travel.koubei.base.recycleradapter.OnRVItemClickListener;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.dialog.DeleteCityDialog;
import com.travel.koubei.dialog.LogOutDialog;
import com.travel.koubei.dialog.ServiceTypePopup;
import com.travel.koubei.utils.EventManager;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.WaitingLayout;
import com.travel.koubei.widget.searchview.SearchView;
import com.travel.koubei.widget.xRecyclerView.XRecyclerView;

import java.io.Serializable;
import java.util.List;

/**
 * 行程规划--选择城市 view
 */

public class UserTripCitiesActivity extends NewBaseActivity implements ITripsCitiesView {

    /**
     * Shows loading, no-network and no-data states over the grid; its restart callback reloads
     * everything from the intent.
     */
    private WaitingLayout waitingLayout;
    private XRecyclerView recyclerView;
    private SearchView<PlaceEntity> citySearchView;
    /**
     * Bottom bar holding the chosen-city strip and the total count; it is hidden while the search
     * overlay is open.
     */
    private View bottomView;
    private RecyclerView bottomRecyclerView;
    private TextView totalText;
    /**
     * Built lazily on the first tap of the total text and reused afterwards.
     */
    private DeleteCityDialog deleteCityDialog;

    private PlaceListAdapter adapter;
    private TripCitiesPresenter presenter;
    private TripSelectCityAdapter bottomAdapter;
    /**
     * Horizontal layout manager of the bottom strip, kept so addEntity can scroll it to the newest
     * city.
     */
    private LinearLayoutManager manager;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // The call order matters: initView creates the grid adapter that initPlaces uses, and
        // initBottom builds bottomAdapter only after the presenter has been created.
        super.onCreate( savedInstanceState );
        activityName = "\u884c\u7a0b\u89c4\u5212--\u9009\u62e9\u57ce\u5e02";
        setContentView( R.layout.user_trip_add_places_view );
        findViewById();
        initView();
        initPlaces();
        initClick();
        initBottom();
    }

    private void findViewById() {
        waitingLayout = ( WaitingLayout ) findView( R.id.waitingLayout );
        recyclerView = ( XRecyclerView ) findView( R.id.recyclerView );
        citySearchView = ( SearchView<PlaceEntity> ) findView( R.id.citySearchView );
        bottomView = findViewById( R.id.nextRelativeLayout );
        bottomRecyclerView = ( RecyclerView ) findView( R.id.placeNameRecyclerView );
        totalText = ( TextView ) findView( R.id.totalText );
    }

    private void initPlaces() {
        // A new presenter is made from the "countryName" extra each time this runs, including on a
        // restart from the waiting layout, so earlier presenter state is dropped.
        presenter = new TripCitiesPresenter( this, ( List<String> ) getIntent().getSerializableExtra( "countryName" ) );
        presenter.startLoading();
        List<PlaceEntity> uncheckedList = ( List<PlaceEntity> ) getIntent().getSerializableExtra( "uncheckedList" );
        // The "uncheckedList" extra is optional; when present, both the presenter and the grid
        // adapter get the same list.
        if( uncheckedList != null ) {
            presenter.setUncheckedCities( uncheckedList );
            adapter.setUncheckedList( uncheckedList );
        }
    }

    private void initClick() {
        findViewById( R.id.searchRelativeLayout ).setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                EventManager.getInstance().onEvent( UserTripCitiesActivity.this, "new_trip_city_search" );
                // The bottom bar is hidden while searching; the search view's dismiss listener
                // shows it again.
                bottomView.setVisibility( View.GONE );
                citySearchView.show();
            }

        } );

        findViewById( R.id.nextTextView ).setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                presenter.getResult();
            }

        } );
        totalText.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                if( deleteCityDialog == null ) {
                    initBottomDialog();
                }
                // The dialog's data is refreshed from the presenter on every tap, so cities
                // removed elsewhere do not linger in it.
                deleteCityDialog.setData( presenter.getAllSelectedCities() );
                deleteCityDialog.show();
            }
        } );
        findViewById( R.id.hotelstopImageView ).setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {
                finish();
            }
        } );
    }

    private void initBottom() {
        bottomRecyclerView = ( RecyclerView ) findView( R.id.placeNameRecyclerView );
        manager = new LinearLayoutManager( this );
        manager.setOrientation( LinearLayoutManager.HORIZONTAL );
        bottomRecyclerView.setLayoutManager( manager );
        bottomAdapter = new TripSelectCityAdapter( recyclerView );
        bottomAdapter.setOnItemChildClickListener( new OnItemChildClickListener() {

            @Override
            public void onItemChildClick( ViewGroup recyclerView, View view, int position ) {
                // The strip's adapter and the presenter remove the same index, which keeps the
                // visible strip and the presenter's selection in step.
                bottomAdapter.removeItem( position );
                presenter.removeBottomItem( position );
            }
        } );
        bottomRecyclerView.setAdapter( bottomAdapter );
    }

    private void initView() {
        waitingLayout.setOnRestartListener( new WaitingLayout.OnRestartListener() {

            @Override
            public void onRestart() {
                // Restarting after an error rebuilds the presenter and starts loading again.
                initPlaces();
            }

        } );
        adapter = new PlaceListAdapter( recyclerView );
        adapter.setEnableChecked( true );
        recyclerView.setAdapter( adapter );
        // This local manager is separate from the field of the same name, which belongs to the
        // bottom strip.
        GridLayoutManager manager = new GridLayoutManager( this, 3 );
        manager.setSpanSizeLookup( new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize( int position ) {
                // Position 0 and the position just past the last item fill the whole row, and
                // every other cell takes one column; with 5 items, positions 0 and 6 span 3
                // columns while 1 to 5 form a grid.
                if( position == 0 || position == adapter.getItemCount() + 1 ) {
                    return 3;
                } else {
                    return 1;
                }
            }
        } );
        recyclerView.setLayoutManager( manager );
        recyclerView.setOnLoadMoreListener( new XRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        } );
        recyclerView.setOnRefreshListener( new XRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        } );
        adapter.setOnRVItemClickListener( new OnRVItemClickListener() {

            @Override
            public void onRVItemClick( ViewGroup recyclerView, View view, int position ) {
                // Grid positions are shifted by one because of the full-width row at position 0,
                // so position 1 maps to item 0.
                presenter.check( adapter.getItem( position - 1 ) );
            }
        } );

        citySearchView.setBlurredView( findViewById( android.R.id.content ), null );
        citySearchView.setAdapter( new SearchView.OnSetAdapterListener<PlaceEntity>() {

            @Override
            public RecyclerViewAdapter<PlaceEntity> onSetAdapter( RecyclerView recyclerView ) {
                // The search adapter's flags are fixed here, before the search view uses it.
                UserTripSearchPlaceAdapter searchAdapter = new UserTripSearchPlaceAdapter( recyclerView, false );
                searchAdapter.setIsSave( true );
                searchAdapter.setIsAddCity( true );
                return searchAdapter;
            }
        } );
        citySearchView.setEmptyTip( getString( R.string.trip_country_search_no_result ) );
        citySearchView.setHint( getString( R.string.input_city ) );
        citySearchView.setOnSingleClickListener( new SearchView.OnSingleClickListener<PlaceEntity>() {
            @Override
            public void onSingleClick( PlaceEntity bean ) {
                // A tapped search result goes to the presenter.
                presenter.addSearchedResult( bean );
            }

        } );
        citySearchView.setOnDismissListener( new SearchView.OnDismissListener() {
            @Override
            public void onDismiss() {
                bottomView.setVisibility( View.VISIBLE );
            }
        } );
    }

    private void initBottomDialog() {
        deleteCityDialog = new DeleteCityDialog( this, bottomView );
        deleteCityDialog.onCityDeleteListener = new DeleteCityDialog.OnCityDeleteListener() {

            @Override
            public void onCityDelete( String countryId, PlaceEntity searchedPlaceBean ) {
                presenter.removeItemInPop( countryId, searchedPlaceBean );
            }

            @Override
            public void onDismiss() {
                // On dismiss, the presenter is asked to decide again how the bottom area should
                // look after any deletions.
                presenter.judgeShowRecycler();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // While the search overlay is visible, Back closes it instead of leaving the screen.
        if( citySearchView == null || citySearchView.getVisibility() != View.VISIBLE ) {
            super.onBackPressed();
        } else {
            citySearchView.hide();
        }
    }

    @Override
    public void startLoading() {
        waitingLayout.startLoading();
    }

    @Override
    public void showCheckedCountries( List<PlaceEntity> positions ) {
        adapter.setCheckList( positions );
    }

    @Override
    public void addEntity( PlaceEntity entity ) {
        bottomAdapter.addLastItem( entity );
        // Scrolling to the last index with a zero offset brings the city just added into view at
        // the strip's leading edge.
        manager.scrollToPositionWithOffset( bottomAdapter.getItemCount() - 1, 0 );
    }

    @Override
    public void removeEntity( int position ) {
        bottomAdapter.removeItem( position );
    }

    @Override
    public void setSingleCity( String id, String name ) {
        // This local presenter shadows the field; it only drives searches within the given city id
        // and is not the trip presenter.
        SearchPresenter presenter = new SearchPresenter( citySearchView, id );
        citySearchView.setSearchPresenter( presenter );
        ( ( TextView ) findViewById( com.travel.koubei.R.id.titleTextView ) ).setText( getString( R.string.name_of_city, name ) );
    }

    /**
     * Points the search overlay at a new id; called once at setup and again whenever another entry
     * is picked from the popup.
     */
    private void initSearchView( String id ) {
        SearchPresenter presenter = new SearchPresenter( citySearchView, id );
        citySearchView.setSearchPresenter( presenter );
    }

    /**
     * Only created in setMultiCities; the popup and the cancel path of notAllCountrySelected rely
     * on it.
     */
    private ServiceTypePopup topPopWindow;

    @Override
    public void setMultiCities( List<Pair<String, String>> cities ) {
        final TextView titleTextView = ( TextView ) findView( com.travel.koubei.R.id.titleTextView );
        final View titleLayout = findViewById( R.id.titleLayout );
        findViewById( R.id.blankTrangle ).setVisibility( View.VISIBLE );
        // The first pair is the initial selection: its first value scopes the search and its
        // second fills the title, so the list must not be empty.
        initSearchView( cities.get( 0 ).first );

        titleTextView.setText( getString( R.string.name_of_city, cities.get( 0 ).second ) );
        topPopWindow = new ServiceTypePopup( this, cities.get( 0 ).first, findViewById( R.id.line ), cities ) {

            @Override
            protected void onDismissed() {
                titleLayout.setSelected( false );
            }

            @Override
            protected void onShow() {
                titleLayout.setSelected( true );
            }

            @Override
            protected void onSelected( String countryId, String countryName ) {
                initSearchView( countryId );
                titleTextView.setText( getString( R.string.name_of_city, countryName ) );
                presenter.setCountryId( countryId );
                presenter.startLoading();
            }

        };
        titleLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                topPopWindow.show();
            }
        } );
    }

    @Override
    public void setSelectedCityNumber( int number ) {
        // The count text only displays the number; the presenter supplies it.
        totalText.setText( getString( R.string.total_select_city, number ) );
    }

    @Override
    public void showBottomText() {
        // INVISIBLE rather than GONE keeps the strip's space, so the bottom bar does not change
        // height when the two views swap.
        bottomRecyclerView.setVisibility( View.INVISIBLE );
        totalText.setVisibility( View.VISIBLE );
    }

    @Override
    public void showBottomRecycler() {
        bottomRecyclerView.setVisibility( View.VISIBLE );
        totalText.setVisibility( View.INVISIBLE );
    }

    @Override
    public void nextActivity( String countryJson, String cityJson, String cityIds, int maxDay, String countryName ) {
        EventManager.getInstance().onEvent( UserTripCitiesActivity.this, "new_trip_city_next" );
        // The incoming intent is copied, so every extra it already carries is forwarded to the
        // next screen along with the new ones.
        Intent intent = new Intent( getIntent() );
        intent.setClass( UserTripCitiesActivity.this, UserTripAddCompleteActivity.class );
        intent.putExtra( "maxDay", maxDay );
        intent.putExtra( "countryJson", countryJson );
        intent.putExtra( "cityJson", cityJson );
        intent.putExtra( "cityIds", cityIds );
        // The counter grows by one per screen; with no incoming value it starts from 0, so the
        // next screen receives 1.
        intent.putExtra( "activityCount", getIntent().getIntExtra( "activityCount", 0 ) + 1 );
        intent.putExtra( "countryName", countryName );
        startActivity( intent );
    }

    @Override
    public void addCityActivity( String countryJson, String cityJson, List<PlaceEntity> list ) {
        // Unlike nextActivity, this changes this activity's own intent in place, so later
        // getIntent calls see the new class and extras.
        Intent intent = getIntent();
        intent.setClass( UserTripCitiesActivity.this, UserTripEditCompleteActivity.class );
        intent.putExtra( "countryJson", countryJson );
        intent.putExtra( "cityJson", cityJson );
        // The list is cast to Serializable for the extra, so the concrete list passed in must be
        // serializable.
        intent.putExtra( "cities", ( Serializable ) list );
        startActivity( intent );
    }

    @Override
    public void noCitySelected() {
        // Shown as a short message when next is pressed with nothing to submit.
        T.show( this, R.string.trip_add_places_next_tip );
    }

    @Override
    public void notAllCountrySelected( int allCount, String allCountryNames, String nonSelectedNames ) {
        // Cancel here means set now: it closes the dialog and reopens the popup so the user can
        // choose cities for the remaining entries.
        LogOutDialog dialog = new LogOutDialog( this ) {

            @Override
            public void onCancel() {
                super.onCancel();
                topPopWindow.show();
            }
        };
        dialog.setOkText( getString( R.string.abondon ) )
                .setCancelText( getString( R.string.set_now ) )
                .setOnOkClickedListener( new LogOutDialog.OnOkClickedListener() {

                    @Override
                    public void onOkClicked( View v ) {
                        // Ok means abandon: the presenter carries on with the current picks,
                        // passing true.
                        presenter.getJumpData( true );
                    }
                } )
                .setText( getString( R.string.drop_city_warn, allCount, allCountryNames, nonSelectedNames ) );
        dialog.show();
    }

    @Override
    public void waitingClosed() {
        // Ends the loading state once the first data has arrived.
        waitingLayout.successfulLoading();
    }

    @Override
    public void noWifi() {
        waitingLayout.showNoWifi();
    }

    @Override
    public void refreshFailed() {
        // Only the pull-to-refresh indicator shows the error; the current list stays on screen.
        recyclerView.refreshError();
    }

    @Override
    public void loadMoreFailed() {
        recyclerView.loadMoreError();
    }

    @Override
    public void listEmpty() {
        waitingLayout.showNoData();
    }

    @Override
    public void listNoMore() {
        recyclerView.noMoreLoading();
    }

    @SuppressWarnings( { "unchecked", "rawtypes" } )
    @Override
    public void listData( List datas ) {
        adapter.setDatas( datas );
        // New data replaces the grid's list, and any pending load-more indicator is closed as
        // well.
        recyclerView.loadMoreComplete();
    }

    @SuppressWarnings( { "unchecked", "rawtypes" } )
    @Override
    public void listMoreData( List datas ) {
        // Further pages are appended below the existing items, not merged or de-duplicated here.
        adapter.addMoreDatas( datas );
        recyclerView.loadMoreComplete();
    }

    @Override
    public void stopRefresh() {
        // Closes the pull-to-refresh indicator whatever the outcome of the refresh.
        recyclerView.refreshComplete();
    }

}
