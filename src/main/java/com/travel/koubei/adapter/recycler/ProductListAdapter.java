package com.travel.koubei.adapter.recycler;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.travel.koubei.R;
import com.travel.koubei.base.recycleradapter.RecyclerViewAdapter;
import com.travel.koubei.base.recycleradapter.ViewHolderHelper;
import com.travel.koubei.bean.ProductBean;
import com.travel.koubei.utils.StringUtils;

public class ProductListAdapter extends RecyclerViewAdapter<ProductBean.ProductsEntity> {

    /**
     * Module key set once in the constructor. A switch on a null String throws, so it must be
     * non-null.
     */
    private String module;

    public ProductListAdapter(RecyclerView recyclerView,String module) {
        super(recyclerView,R.layout.activity_attraction_product_list_item);
        this.module = module;
    }

    @Override
    protected void fillData(ViewHolderHelper setter, int position, ProductBean.ProductsEntity entity) {
        ImageView productImage = setter.getImageView(R.id.product_image);
        // Only activity, attraction, shopping and restaurant have their own loaders. Any other
        // value takes the default branch, which loads the activity image.
        switch (module){
            case "activity":
                imageLoader.setActivityImage(productImage,entity.getCover());
                break;
            case "attraction":
                imageLoader.setAttractionImage(productImage,entity.getCover());
                break;
            case "shopping":
                imageLoader.setShopImage(productImage,entity.getCover());
                break;
            case "restaurant":
                imageLoader.setFoodImage(productImage,entity.getCover());
                break;
            default:
                imageLoader.setActivityImage(productImage,entity.getCover());
                break;
        }

        // The Chinese and default names both go to getLanguageString, which decides the text
        // shown. The supplier name is chosen the same way and then placed into the product_from
        // format string.
        String nameString = StringUtils.getLanguageString(entity.getName_cn(), entity.getName());
        setter.setText(R.id.product_name,nameString);
        String siteName = StringUtils.getLanguageString(entity.getSupplier().getName_cn(), entity.getSupplier().getName());
        setter.setText(R.id.product_from, mContext.getString(R.string.product_from,siteName));
        // The raw price is passed as the format argument of the product_price string resource.
        setter.setText(R.id.product_price,mContext.getString(R.string.product_price,entity.getPrice()));
    }

}
