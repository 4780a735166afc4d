/*
 * Loads the review tags for one record and module through TravelApi.reviewTags, with no session
 * needed. It forwards the start, the tag list, or a failure with an empty message to the list
 * callback.
 */
package com.travel.koubei.activity.main.detail.storage.network;

import com.travel.koubei.bean.ReviewTagsBean;
import com.travel.koubei.bean.entity.ReviewLabelEntity;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.common.domain.repository.IListAsyncRepository;
import com.travel.koubei.http.request.RequestCallBack;

import java.util.List;

public class ReviewTagNetImpl implements IListAsyncRepository<ReviewLabelEntity> {
    private String module;
    private String recordId;


    public ReviewTagNetImpl(String module, String recordId) {
        this.module = module;
        this.recordId = recordId;
    }

    @Override
    public void getData(final CallBack callBack) {
        TravelApi.reviewTags(recordId, module, new RequestCallBack<ReviewTagsBean>() {

            @Override
            public void onStart() {
                callBack.onListRetrievingStarted();
            }

            @Override
            public void onSuccess(ReviewTagsBean reviewTagsBean) {
                // The list is forwarded as returned, with no null or empty check. The trip list
                // repository, by contrast, turns an empty result into a failure.
                List<ReviewLabelEntity> list = reviewTagsBean.getTags();
                callBack.onListRetrievedSuccess(list);

            }

            @Override
            public void onException(Throwable t) {
                callBack.onListRetrievedFailed("");
            }
        });
    }

}
