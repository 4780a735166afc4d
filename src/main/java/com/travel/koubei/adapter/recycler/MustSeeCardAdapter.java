/*
 * Shows search results as cards with a cover and a name chosen by StringUtils.getLanguageString
 * from name_cn and name. The cover side is computed once from the screen width and forced square
 * on each bind.
 */
package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.http.image.SingleImageLoader;
import com.travel.koubei.utils.ScreenUtils;
import com.travel.koubei.utils.StringUtils;

public class MustSeeCardAdapter extends RecyclerViewAdapter<SearchBean.SearchEntity>{
    public int imageWidth;
    public MustSeeCardAdapter(RecyclerView recyclerView) {
        super(recyclerView,R.layout.item_must_see_square);
        // One third of the screen width left after subtracting 40 dp in pixels, using integer
        // division: a 1080 px screen at density 3 gives (1080 - 120) / 3 = 320 px.
        this.imageWidth = (int)(ScreenUtils.getScreenWidth(mContext)-40* ScreenUtils.getScreenDensity(mContext))/3;
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, SearchBean.SearchEntity entity) {
        SingleImageLoader.getInstance().setAttractionImage(setter.getImageView(R.id.cover), entity.getCover());
        // Changes the existing layout params object in place, setting width and height equal so
        // the cover is square.
        ViewGroup.LayoutParams lp = setter.getView(R.id.cover).getLayoutParams();
        lp.height = lp.width = imageWidth;
        setter.setText(R.id.name, StringUtils.getLanguageString(entity.getName_cn(),entity.getName()));
    }
}
