package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.rental.LandMarkBean;
import com.travel.koubei.utils.StringUtils;

public class RentalMarkAdapter extends RecyclerViewAdapter<LandMarkBean> {

    /**
     * Remembered positions, one for each mode. Both start at 0.
     */
    private int takePosition = 0;
    private int backPosition = 0;
    private boolean isTake = true;

    private LandMarkBean checkedMark;
    private OnLandMarkClickListener onLandMarkClickListener;

    /**
     * Shared by all rows. The position and landmark come from view tags written in fillData.
     */
    private View.OnClickListener onPlaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LandMarkBean landMarkBean = (LandMarkBean) v.getTag(R.id.tag_value_2);
            // The selection is stored before the listener runs, so the listener already sees the
            // new checked position.
            setCheckedPosition((Integer) v.getTag(R.id.tag_position_2));
            if (onLandMarkClickListener != null) {
                onLandMarkClickListener.onLadnMarkClick(landMarkBean);
            }
        }
    };


    public RentalMarkAdapter(RecyclerView recyclerView) {
        super(recyclerView,R.layout.adapter_rental_mark);
    }

    /**
     * Only switches which stored position is used. It does not redraw.
     */
    public void setTake(boolean take) {
        isTake = take;
    }

    public void setCheckedPosition(int checkedPosition) {
        if(isTake){
            takePosition = checkedPosition;
        }else {
            backPosition = checkedPosition;
        }
        // The landmark is fetched by position, so the position must lie within the current data.
        this.checkedMark = getItem(checkedPosition);
        notifyDataSetChanged();
    }

    /**
     * Sets the checked landmark directly and leaves both stored positions as they were.
     */
    public void setCheckedMark(LandMarkBean checkedMark) {
        this.checkedMark = checkedMark;
        notifyDataSetChanged();
    }


    public int getCheckedPosition() {
        return isTake?takePosition:backPosition;
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, LandMarkBean entity) {
        // A type label shows on row 0 and wherever the type differs from the row above. For
        // example, types Airport, Airport, Station label rows 0 and 2.
        if(position == 0 || !getItem(position-1).getType().equals(entity.getType())){
            setter.showView(R.id.tvType);
            setter.setText(R.id.tvType,entity.getType());
        }else {
            setter.goneView(R.id.tvType);
        }


        String nameCn = StringUtils.getLanguageString(entity.getLandmarkNameCn(),entity.getLandmarkNameEn());
        String nameEn = StringUtils.getLanguageString(entity.getLandmarkNameEn(), "");
        // The English line is dropped when it repeats the main name.
        if (nameEn.equals(nameCn)) {
            nameEn = null;
        }
        setter.setText(R.id.tvPlaceNameCn,nameCn);
        if(!TextUtils.isEmpty(nameEn)){
            setter.setText(R.id.tvPlaceNameEn,nameEn);
            setter.showView(R.id.tvPlaceNameEn);
        }else {
            setter.goneView(R.id.tvPlaceNameEn);
        }

        // checkedMark must be set before any row with a non-null landmark id is bound, because its
        // id is read here. Rows without an id never show the check.
        if (entity.getLandmarkId()!=null&&entity.getLandmarkId().equals(checkedMark.getLandmarkId())) {
            setter.showView(R.id.ivCheck);
        } else {
            setter.hideView(R.id.ivCheck);
        }
        View view = setter.getConvertView();
        view.setTag(R.id.tag_position_2, position);
        view.setTag(R.id.tag_value_2, entity);
        view.setOnClickListener(onPlaceClickListener);
    }

   public void setOnLandMarkClickListener(OnLandMarkClickListener onLandMarkClickListener) {
        this.onLandMarkClickListener = onLandMarkClickListener;
    }

    public interface OnLandMarkClickListener {
        void onLadnMarkClick(LandMarkBean landMark);
    }
}
