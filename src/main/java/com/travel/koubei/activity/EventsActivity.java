/*
 * Lists events fetched from the backend and opens one as a web page when tapped. onCreate wires an
 * initially empty list into EventsListAdapter, reads channelName, then loads once. The request
 * runs on httpManager, and its result reaches the adapter through mHandler. A tap passes that
 * event's url to EventsContentActivity.
 */
package com.travel.koubei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.travel.koubei.R;
import com.travel.koubei.adapter.EventsListAdapter;
import com.travel.koubei.service.TravelService;
import com.travel.koubei.service.entity.EventEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;

/**
 * 活动
 */
public class EventsActivity extends BaseActivity {

    /**EventsListView 活动列表项*/
    private ListView eventsListView;
    private EventsListAdapter eventsListAdapter;
    private ArrayList<EventEntity> eventsList;
    private TextView nameTabTextView;
    /**
     * Prevents a second load from starting while one is running. It is set on the worker thread
     * and cleared in the mHandler post.
     */
    private boolean isLoading = false;
    /**
     * Filled from StringUtils.getSignature and sent as the only argument of invokeEvents.
     */
    private String channelName = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activityName = "EventsActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.events_view);
        eventsListView = (ListView) findViewById(R.id.eventsListView);
        nameTabTextView = (TextView) findViewById(R.id.nameTabTextView);
        eventsList = new ArrayList<EventEntity>();
        eventsListAdapter = new EventsListAdapter(getApplicationContext(),mHandler,eventsList,eventsListView);
        eventsListView.setAdapter(eventsListAdapter);
        // initviews runs before the load, so channelName is filled when the worker builds the
        // request.
        initviews();
        initClicks();
        onRefreshRecommendData();
    }
    /**
     * 初始化view
     */
    private void initviews(){
        nameTabTextView.setText(getResources().getString(R.string.events_setting_title));
        channelName  = StringUtils.getSignature(getApplicationContext());
    }
    /**
     * 初始化点击事件
     */
    private void initClicks(){
        eventsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter's own data source, the list currently displayed, so the
                // position matches the tapped row.
                EventEntity eventEntity = eventsListAdapter.getDataSource().get(position);
                Intent intent = new Intent();
                intent.putExtra("url", eventEntity.getUrl());
                intent.setClass(EventsActivity.this.getApplicationContext(), EventsContentActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * 加载网络数据
     */
    private void onRefreshRecommendData(){
        if(!isLoading){
            httpManager.submit(new Runnable() {
                @Override
                public void run() {
                    try{
                        isLoading = true;
                        TravelService travelService = new TravelService();
                        // Replaces the field with the service result. On failure the assignment is
                        // skipped and the previous list is kept.
                        eventsList = travelService.invokeEvents(channelName);
                    }catch (final ServiceException e) {
                        e.printStackTrace();
                        final String mesString = e.getMessage();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Error code 0 shows the server's message; any other code shows
                                // the generic network_bad text.
                                if (e.getErrorCode() == 0) {
                                    Toast.makeText(getApplicationContext(), mesString, Toast.LENGTH_SHORT).show();
                                } else
                                    Toast.makeText(getApplicationContext(), R.string.network_bad, Toast.LENGTH_SHORT).show();
                                    
                            }
                        });
                    }catch(Exception ex){
                        
                    }finally{
                        // Always posted, even after an error, so isLoading is cleared on the UI
                        // thread. A null or empty result leaves the adapter untouched.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                isLoading = false;
                                if(eventsList != null && eventsList.size() > 0){
                                    eventsListAdapter.setDataSource(eventsList);
                                    eventsListAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            });
        }
    }
    
}
