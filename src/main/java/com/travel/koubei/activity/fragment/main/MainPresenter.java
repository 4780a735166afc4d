/*
 * Loads a place's info and the topic list side by side and hands both to an IMainView once each
 * request has settled. Each callback object is created once and reused; every new start cancels
 * the request still pending on it before issuing another. Three flags shared by the callbacks
 * decide when showMianInfo may render. Successful place info is written to disk, and that saved
 * copy is shown when a request fails while the device is offline. refreshStory fetches place info
 * again without cache and passes on only the story count and the first two stories.
 */
package com.travel.koubei.activity.fragment.main;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.bean.TopicsBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.utils.NetWorkUtil;
import com.travel.koubei.utils.SerializableUtils;

import java.util.List;

public class MainPresenter {

    private IMainView mainView;
    private String placeId;
    private RequestCallBack<MainInfoBean> infoRequest;
    private RequestCallBack<TopicsBean> topicsRequest;
    /**
     * Reset to false by infoRequest's onStart, so a display can't use a flag left over from an
     * earlier place.
     */
    private boolean infoSuccess = false;
    /**
     * topicSuccess and topicFailed are both cleared when a topics request starts; the pair tells
     * "pending" apart from "settled".
     */
    private boolean topicSuccess = false;
    private boolean topicFailed = false;
    private MainInfoBean.PlaceBean place;
    private TopicsBean topicsBean;


    public MainPresenter( IMainView mainView ) {
        this.mainView = mainView;
    }

    public void start( String placeId ) {
        this.placeId = placeId;

        // Topics are requested without a placeId, and only until one request succeeds. Later start
        // calls for another place reuse the topics already loaded.
        if( !topicSuccess ) {
            requestTopics();
        }

        if( infoRequest == null ) {
            infoRequest = new RequestCallBack<MainInfoBean>() {

                @Override
                public void onStart() {
                    infoSuccess = false;
                    mainView.requestStart();
                }

                @Override
                public void onSuccess( final MainInfoBean mainInfoBean ) {
                    // Serializing the bean to disk runs on a separate thread, so the callback
                    // isn't blocked by the write.
                    new Thread( new Runnable() {
                        @Override
                        public void run() {
                            SerializableUtils.putMainInfo( mainInfoBean );
                        }
                    }).start();
                    place = mainInfoBean.getPlace();
                    infoSuccess = true;
                    showMianInfo();
                }

                @Override
                public void onException( Throwable e ) {
                    // With a network, the failure is reported as an error. Offline, the last place
                    // info saved by onSuccess is shown without topics; if none was saved, an error
                    // and a no-network toast follow.
                    if( NetWorkUtil.isNetWorkAvailable( MtaTravelApplication.getInstance() ) ){
                        mainView.requestError();
                    }else{
                        MainInfoBean infoBean = SerializableUtils.getMainInfo();
                        if( infoBean != null && infoBean.getPlace() != null ){
                            mainView.requestSuccess( infoBean.getPlace(), null );
                        } else{
                            mainView.requestError();
                            mainView.showToast( R.string.not_network );
                        }
                    }
                }

                @Override
                public boolean isToast() {
                    return false;
                }
            };

        }
        // Cancels any place request still running on this shared callback, so a response for the
        // previous placeId can't arrive after the new one.
        infoRequest.cancelRequest();

        TravelApi.placeInfo( placeId, infoRequest );

    }

    private void requestTopics() {
        if( topicsRequest == null ) {
            topicsRequest = new RequestCallBack<TopicsBean>() {
                @Override
                public void onStart() {
                    super.onStart();
                    topicSuccess = false;
                    topicFailed = false;
                }

                @Override
                public void onSuccess( TopicsBean topicsBean ) {
                    topicSuccess = true;
                    MainPresenter.this.topicsBean = topicsBean;
                    showMianInfo();
                }

                @Override
                public void onException( Throwable e ) {
                    topicFailed = true;
                    // If place info hasn't arrived yet, the failed topics request ends the screen
                    // with an error. Otherwise the place is shown without topics.
                    if( place == null ){
                        mainView.requestError();
                    } else{
                        mainView.requestSuccess( place, null );
                    }
                }

            };

        }
        topicsRequest.cancelRequest();

        TravelApi.topics( topicsRequest );
    }

    /**
     * Place info must have arrived and topics must have succeeded or failed, so whichever
     * response comes second triggers the display.
     */
    private void showMianInfo(){
        // Example: info arrives first with all three flags still false except infoSuccess, so
        // nothing is shown. When topics then succeed, topicSuccess becomes true and the place is
        // shown with its topic list. If topics failed instead, it is shown with null.
        if( infoSuccess && ( topicSuccess || topicFailed ) ){
            if( place == null ) {
                mainView.requestError();
            }else{
                mainView.requestSuccess( place, topicSuccess ? topicsBean.getTopics() : null );
            }
        }
    }

    /**
     * Uses the placeId saved by start, so start must have run first. Each call builds a fresh
     * callback whose cache time is NO_CACHE, so the latest stories are always fetched.
     */
    public void refreshStory(){
        TravelApi.placeInfo( placeId, new RequestCallBack<MainInfoBean>(){

            @Override
            public void onSuccess( MainInfoBean mainInfoBean ) {
                int count = mainInfoBean.getPlace().getStoryCount();
                List<StorysBean.StoryBean> storys = mainInfoBean.getPlace().getStorys();
                // Example: a story count of 5 passes the first two stories along with the count 5;
                // a count of 2 or less passes the list unchanged.
                if( count > 2 ) {
                    storys = storys.subList( 0, 2 );
                }
                mainView.refreshStory( count, storys );
            }

            @Override
            public void onException( Throwable e ) {

            }
        }.setCacheTime( RequestCallBack.NO_CACHE ));
    }
}
