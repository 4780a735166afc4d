/*
 * Lists the policy numbers of an insurance order, each beside an insured person's name, and lets
 * the user download each policy document. The "policys" and "names" extras are read as parallel
 * lists matched by index. Each row's download button carries that index as its tag. A click sends
 * the index, the session and the order id to TravelApi.policyDownload. On success the returned URL
 * is queued with the system DownloadManager, and the shared callback, which also drives the
 * waiting layout, is cancelled in onDestroy.
 */
package com.travel.koubei.activity.order.insur;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.base.NewBaseActivity;
import com.travel.koubei.bean.PolicyBean;
import com.travel.koubei.bean.UrlBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.utils.T;
import com.travel.koubei.widget.WaitingLayout;

import java.util.List;

public class InsurCreditActivity extends NewBaseActivity implements View.OnClickListener {

    private LinearLayout llContainer;
    private WaitingLayout waitingLayout;

    private String orderId;
    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insur_credit);

        activityName = "保险商品预订--保险凭证";
        llContainer = (LinearLayout) findView(R.id.llContainer);
        waitingLayout = (WaitingLayout) findView(R.id.waitingLayout);
        addItems((List<PolicyBean>) getIntent().getSerializableExtra("policys"), (List<String>) getIntent().getSerializableExtra("names"));
        orderId = getIntent().getStringExtra("orderId");
        CommonPreferenceDAO dao = new CommonPreferenceDAO();
        sessionId = dao.getSessionId();
    }

    private void addItems(List<PolicyBean> policys, List<String> names) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The loop runs over the policy count, so names needs at least as many entries as policys.
        for (int i = 0; i < policys.size(); i++) {
            View view = inflater.inflate(R.layout.item_insur_credit, llContainer, false);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView number = (TextView) view.findViewById(R.id.number);
            name.setText(names.get(i));
            number.setText(policys.get(i).getPolicyNumber());

            View download = view.findViewById(R.id.download);
            // The boxed index stored here is read back in onClick as the position sent to
            // policyDownload.
            download.setTag(i);
            download.setOnClickListener(this);

            llContainer.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.download) {
            int position = (Integer) v.getTag();
            TravelApi.policyDownload(sessionId, orderId, position, request);
        }
    }

    private RequestCallBack<UrlBean> request = new RequestCallBack<UrlBean>() {

        @Override
        public void onStart() {
            waitingLayout.postLoading();
        }

        @Override
        public void onSuccess(UrlBean urlBean) {
            // The download is queued before the waiting layout is cleared.
            download(urlBean.getUrl());
            waitingLayout.successfulLoading();
        }

        @Override
        public void onException(Throwable e) {
            T.show(getString(R.string.fail_to_retrieve_download_path));
            // The waiting layout is cleared on failure as well, so only the toast tells the user
            // the request failed.
            waitingLayout.successfulLoading();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        request.cancelRequest();
    }

    /**
     * The local request here is the DownloadManager request, which hides the callback field of the
     * same name.
     */
    private void download(String url) {
        T.showShort(this, R.string.order_detail_download_tip3);
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Mobile or Wi-Fi may be used; the file appears in the system downloads list, and its
        // notification stays visible after it completes.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility( DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        downloadManager.enqueue(request);
    }
}
