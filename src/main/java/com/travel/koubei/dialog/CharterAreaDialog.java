/*
 * Shows a bottom pop-up with three charter choices for one city: play within the city, play in the
 * surroundings, or pick another city. setCity fills the texts and copies the city into fields that
 * the click handlers read later, so it should run before the user taps. Each choice calls the
 * supplied listener and then dismisses. refreshCity re-runs setCity only for the same city, and
 * only while no other-city list is held.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.travel.koubei.R;
import com.travel.koubei.activity.transfer.charter.CharterPlayBean;
import com.travel.koubei.bean.CarCityBean;
import com.travel.koubei.bean.CharterNearCityBean;
import com.travel.koubei.widget.BottomPopUpWindow;

import java.util.List;

public class CharterAreaDialog extends BottomPopDialog {
    private TextView in,out,inDesc,outDesc,otherDesc;
    private View otherLayout;
    private List<CarCityBean> allList;
    private List<CarCityBean> hotList;
    /**
     * Built by setCity and passed in the CharterPlayBean of both city rows; refreshCity
     * dereferences it, so calling refreshCity before setCity throws a NullPointerException.
     */
    private CarCityBean currentCity;

    public CharterAreaDialog(Context mContext, Window window, Handler handler,
                             final OnSelectPlayListener onSelectPlayListener) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_charter_area, null);
        // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT, passed where AddTripDayDialog
        // passes a pixel height.
        dialog = new BottomPopUpWindow(contentView, window, -2,
                handler);

        in = (TextView) contentView.findViewById(R.id.inCity);
        inDesc =(TextView) contentView.findViewById(R.id.inCityDesc);

        contentView.findViewById(R.id.inCityLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharterPlayBean charterPlayBean = new CharterPlayBean(true);
                charterPlayBean.city = currentCity;
                // type 1 marks the in-city choice and type 2 the surroundings choice; both carry
                // the city from the last setCity.
                charterPlayBean.type = 1;
                onSelectPlayListener.onSelectCity(charterPlayBean);
                dismiss();
            }
        });

        out = (TextView) contentView.findViewById(R.id.outCity);
        outDesc =(TextView) contentView.findViewById(R.id.outCityDesc);

        contentView.findViewById(R.id.outCityLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CharterPlayBean charterPlayBean = new CharterPlayBean(true);
                charterPlayBean.city = currentCity;
                charterPlayBean.type = 2;
                onSelectPlayListener.onSelectCity(charterPlayBean);
                dismiss();
            }
        });

        otherDesc = (TextView) contentView.findViewById(R.id.otherCityDesc);
        otherLayout = contentView.findViewById(R.id.otherCityLayout);
        otherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the lists stored by the last setCity; this row is visible only when the
                // all list is non-empty.
                onSelectPlayListener.onSelectOther(allList,hotList);
                dismiss();
            }
        });

        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }



    public void setCity(CharterNearCityBean city){
        currentCity =new CarCityBean();
        // Integer.valueOf throws NumberFormatException if the id string is not a decimal integer.
        currentCity.setId(Integer.valueOf(city.getId()));
        currentCity.setName_cn(city.getName());
        hotList = city.getHot();
        allList = city.getAll();
        // This local shadows the currentCity field and holds only the city name used in the two
        // labels.
        String currentCity = city.getName();

        in.setText("在"+currentCity+"市内结束行程，市内游玩");
        out.setText("在"+currentCity+"市内结束行程，周边游玩");

        // TextUtils.isEmpty treats null and "" alike, so a missing tip hides its description line
        // instead of showing blank text.
        if(TextUtils.isEmpty(city.getIntownTip())){
            inDesc.setVisibility(View.GONE);
        }else{
            inDesc.setVisibility(View.VISIBLE);
            inDesc.setText(city.getIntownTip());
        }

        if(TextUtils.isEmpty(city.getOuttownTip())){
            outDesc.setVisibility(View.GONE);
        }else{
            outDesc.setVisibility(View.VISIBLE);
            outDesc.setText(city.getOuttownTip());
        }

        // With no other-city list, the whole row is hidden and the near tip is not looked at.
        if(allList == null||allList.size() == 0){
            otherLayout.setVisibility(View.GONE);
        }else{
            otherLayout.setVisibility(View.VISIBLE);
            if(TextUtils.isEmpty(city.getNearTip())){
                otherDesc.setVisibility(View.GONE);
            }else{
                otherDesc.setVisibility(View.VISIBLE);
                otherDesc.setText(city.getNearTip());
            }
        }
    }

    public void refreshCity(CharterNearCityBean city){
        // The id is compared as text by appending the int to "", so a currentCity id of 12 matches
        // "12". New data for the same city is applied only while no all list is held, so a later
        // call cannot replace a list already shown.
        if(city.getId().equals(""+ currentCity.getId())&&(allList==null||allList.size() ==0)){
            setCity(city);
        }
    }

    public interface OnSelectPlayListener{
        void onSelectCity(CharterPlayBean charterPlayBean);
        void onSelectOther(List<CarCityBean> all, List<CarCityBean> hot);
    }


}
