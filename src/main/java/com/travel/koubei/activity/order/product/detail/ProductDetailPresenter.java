/*
 * Drives a product detail screen. detailRequest loads the product and, when it has sale items,
 * fills the view with photos, base info and a detail list. That list is built from full details,
 * compacted plain details or insurance sections. When there is exactly one sale item, or when a
 * caller passes an item id, getOptions loads that item into the shared fields saleItemBean and
 * options and presets a default quantity. startOrder, analyzeOptions, next and checkSaleItem then
 * read those shared fields, so they depend on an earlier getOptions success. checkSaleItem sends
 * the chosen quantities as an encoded string and compares the prices that come back.
 */
package com.travel.koubei.activity.order.product.detail;

import android.text.TextUtils;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.DetailBean;
import com.travel.koubei.bean.FullDetailBean;
import com.travel.koubei.bean.product.AvailBean;
import com.travel.koubei.bean.product.CheckPriceBean;
import com.travel.koubei.bean.product.ProductDetailBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.bean.rental.ContentBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailPresenter implements ProductDetailContract.Presenter{
    private ProductDetailContract.View productDetailView;
    private ProductDetailBean.ProductBean productBean;
    private SaleItemDetailBean.SaleItemBean saleItemBean;
    /**
     * Product descriptions saved by initView in the compact-detail path so getOptions can prepend
     * them later. They are set to null in the full-detail path and left untouched in the insurance
     * path.
     */
    private List<ContentBean> descs;
    /**
     * Options of the loaded sale item. Their num fields hold the chosen quantities that
     * getOptionString encodes, and checkSaleItem and analyzeOptions update their prices in place.
     */
    private List<SaleItemDetailBean.SaleItemBean.OptionsEntity> options;
    private List<SaleItemDetailBean.SaleItemBean> saleItems;
    private String productId;
    /**
     * Name, cover and price captured by initView and exposed through the intent getters. Before
     * the detail loads they stay at empty strings and 0.
     */
    private String intentName = "";
    private String intentCover = "";
    private double intentPrice = 0;


    public ProductDetailPresenter(ProductDetailContract.View productDetailView,
                                  String productId){
        this.productDetailView = productDetailView;
        this.productId = productId;
    }

    /**
     * Built on the first call and reused by every later detailRequest call.
     */
    private RequestCallBack<ProductDetailBean> detailRequest;

    public void detailRequest() {
        if (detailRequest == null) {
            detailRequest = new RequestCallBack<ProductDetailBean>() {
                @Override
                public void onStart() {
                    productDetailView.detailRequestStart();
                }

                @Override
                public void onSuccess(ProductDetailBean productDetailBean) {
                    // A null product and an empty or missing sale item list both end in the
                    // can't-order toast plus noSaleItems. In those cases initView is not run.
                    productBean = productDetailBean.getProduct();
                    if(productBean == null){
                        productDetailView.showToast(R.string.product_can_not_order);
                        productDetailView.noSaleItems();
                        return;
                    }
                    saleItems = productBean.getSaleitems();
                    if(saleItems == null || saleItems.size() == 0){
                        productDetailView.showToast(R.string.product_can_not_order);
                        productDetailView.noSaleItems();
                    }else{
                        initView(productBean);
                        productDetailView.detailRequestSuccess();
                        // With only one sale item there is nothing to choose, so its options are
                        // fetched right away.
                        if(saleItems.size() == 1){
                            productDetailView.oneItemSize();
                            getOptions(saleItems.get(0).getId());
                        }
                    }
                }

                @Override
                public void onException(Throwable e) {
                    productDetailView.detailRequestError();
                }
            };
        }
        TravelApi.productDetail(productId, detailRequest);

    }

    private RequestCallBack<CheckPriceBean> CheckRequest;

    /**
     * Picks the next ordering step in a fixed order. With no sale item loaded, the user is asked
     * to choose one. If the item needs booking and the date is empty, date choice opens. If
     * options are not loaded yet, the first sale item's options are fetched. Otherwise the minimum
     * quantity is checked and goNext is called.
     */
    @Override
    public void startOrder(String date) {
        if(saleItemBean == null){
            productDetailView.chooseSale(saleItems);
        }else{
            if(saleItemBean.getBookingRequired() == 0 || !TextUtils.isEmpty(date)){
                if(options == null){
                    getOptions(saleItems.get(0).getId());
                }else{
                    String toastStr = null;
                    // count tallies the options with a nonzero minimum, and a toast is prepared
                    // only when the first such option has quantity 0. Example: a single option
                    // with min 2 and num 0 shows the toast. Two options with minimums make count
                    // 2, so goNext runs even if a toast text was prepared.
                    int count =0;
                    for(SaleItemDetailBean.SaleItemBean.OptionsEntity entity : options){
                        if(entity.getMin_num() != 0){
                            count ++;
                            if(count == 1 && entity.getNum() == 0){
                                // Wifi products phrase the minimum as rental days. Other modules
                                // name the option and its minimum.
                                if("wifi".equals(productBean.getModule())){
                                    toastStr =  MtaTravelApplication.getInstance().
                                            getString(R.string.wifi_min_rent_day, String.valueOf(entity.getMin_num()));
                                }else{
                                    toastStr =  MtaTravelApplication.getInstance().
                                            getString(R.string.product_choice_at_least, entity.getName(), entity.getMin_num() + "");
                                }
                            }
                        }
                    }
                    if(count == 1 && toastStr != null){
                        productDetailView.showToast(toastStr);
                    }else{
                        productDetailView.goNext();
                    }
                }
            }else{
                productDetailView.goToDateChoose(saleItemBean);
            }
        }
    }


    /**
     * Reused across calls, and cancelRequest is called on it before each new request.
     */
    private RequestCallBack<SaleItemDetailBean> optionRequest;

    /**
     * Fetches the sale item with this id and stores it and its options in the shared fields. It
     * tells the view whether booking is needed, and it may replace the displayed content with the
     * item's own details.
     */
    public void getOptions(int id) {
        if(optionRequest == null){
            optionRequest = new RequestCallBack<SaleItemDetailBean>() {
                @Override
                public void onStart() {
                    productDetailView.postRequestStart();

                }

                @Override
                public void onSuccess(SaleItemDetailBean saleItemDetailBean) {
                    saleItemBean = saleItemDetailBean.getSaleitem();

                    options = saleItemBean.getOptions();
                    // For items not requiring booking (value other than 1), every quantity is
                    // reset and the first option gets its minimum, or 1 when the minimum is 0.
                    // Example: min 3 gives num 3, and min 0 gives num 1. Booking items get the
                    // same defaulting later in analyzeOptions.
                    if(saleItemBean.getBookingRequired() != 1){
                        for(SaleItemDetailBean.SaleItemBean.OptionsEntity entity : options){
                            entity.setNum(0);
                        }
                        if(options.size()>0){
                            SaleItemDetailBean.SaleItemBean.OptionsEntity optionsEntity = options.get(0);
                            int min = optionsEntity.getMin_num();
                            optionsEntity.setNum(min == 0 ? 1 : min);
                        }
                    }
                    // A value of 0 passes only the options to the view. Any other value passes the
                    // whole sale item.
                    if(saleItemBean.getBookingRequired() == 0){
                        productDetailView.withoutBookingRequest(options);
                    }else{
                        productDetailView.withBookingRequest(saleItemBean);
                    }
                    List<DetailBean> details = saleItemBean.getDetails();
                    // Only when the product had no full details are the item's details compacted,
                    // given the saved descriptions (no pickup block), and shown in place of the
                    // product content.
                    if((productBean.getFulldetails() == null || productBean.getFulldetails().size()<=0)&& details !=null && details.size()>0){
                        details = compactDetail(details);
                        if(details !=null && details.size()>0){
                            generateDetailList(details, descs, null);
                            productDetailView.initContent(details, productBean.getPois(),
                                    productBean.getSimilar_products(), productBean.getPoiTitle());
                        }
                    }
                }

                @Override
                public void onException(Throwable e) {

                }

                // Calls detailRequestSuccess when the request finishes, pairing with
                // postRequestStart from onStart.
                @Override
                public void onFinish() {
                    productDetailView.detailRequestSuccess();
                }
            };
        }
        optionRequest.cancelRequest();
        TravelApi.productSaleItemDetail(String.valueOf(id), optionRequest);
    }

    /**
     * Asks the server to verify the chosen options for the date. It reads saleItemBean and
     * options, so both must already be loaded.
     */
    public void checkSaleItem(String date) {
        if(CheckRequest == null){
            CheckRequest = new RequestCallBack<CheckPriceBean>() {
                @Override
                public void onStart() {
                    productDetailView.postRequestStart();
                }

                @Override
                public void onSuccess(CheckPriceBean checkPriceBean) {
                    CheckPriceBean.CheckEntity data = checkPriceBean.getData();
                    // For an unavailable item, any non-empty remark is shown first, followed by a
                    // full-width comma and the can't-order text.
                    if(!data.isAvailable()){
                        StringBuilder message = new StringBuilder();
                        if(!StringUtils.isEmpty(data.getRemark())){
                            message.append(data.getRemark());
                            message.append("，");
                        }
                        message.append(MtaTravelApplication.getInstance().getString(R.string.product_can_not_order));
                        productDetailView.showToast(message.toString());
                    }else{
                        boolean isChange = false;
                        List<SaleItemDetailBean.SaleItemBean.OptionsEntity> checkOptions = data.getOptions();
                        // Each local option whose id matches a returned option at a different
                        // price takes the new price. Example: local 100 against checked 120 sets
                        // the price to 120 and marks the item changed, which calls saleItemChange
                        // instead of goInfoFillIn.
                        for(SaleItemDetailBean.SaleItemBean.OptionsEntity entity : options){
                            for(SaleItemDetailBean.SaleItemBean.OptionsEntity checkOption : checkOptions){
                                if(entity.getId().equals(checkOption.getId())
                                        && entity.getPrice() != checkOption.getPrice()){
                                    isChange = true;
                                    entity.setPrice(checkOption.getPrice());
                                    break;
                                }
                            }
                        }
                        if(isChange){
                            productDetailView.saleItemChange(data);
                        }else{
                            productDetailView.goInfoFillIn(data);
                        }
                    }
                }

                @Override
                public void onException(Throwable e) {

                }

                @Override
                public void onFinish() {
                    productDetailView.detailRequestSuccess();
                }
            };
        }
        // Sends the sale item id, the date and the encoded nonzero quantities.
        TravelApi.saleItemCheck(String.valueOf(saleItemBean.getId()),date, getOptionString(options), CheckRequest);
    }

    /**
     * Runs the server check only when needCheck is 1. Otherwise it moves on to info fill-in with
     * no check data.
     */
    public void next(String date) {
        if(saleItemBean.getNeedCheck() == 1){
            checkSaleItem(date);
        }else{
            productDetailView.goInfoFillIn(null);
        }

    }

    /**
     * Does the module-specific view setup, builds the photo list and base info, and then picks one
     * of three detail sources for the content.
     */
    private void initView(ProductDetailBean.ProductBean productBean){
        // Only the wifi and insur modules get extra view setup. Any other module skips the switch.
        switch (productBean.getModule()){
            case "wifi":
                productDetailView.moduleWifi();
                break;
            case "insur":
                productDetailView.moduleInsur();
                break;
        }
        List<ProductDetailBean.ProductBean.UrlBean> urlBeanList = productBean.getPhotos();
        if(urlBeanList == null){
            urlBeanList = new ArrayList<>();
        }
        // A missing or empty photo list becomes a single entry holding the cover URL.
        if(urlBeanList.size() == 0){
            ProductDetailBean.ProductBean.UrlBean bean = new ProductDetailBean.ProductBean.UrlBean();
            bean.setUrl(productBean.getCover());
            urlBeanList.add(bean);
        }

        // Prefers name_cn and falls back to name when name_cn is empty.
        intentName = StringUtils.isEmpty(productBean.getName_cn()) ? productBean.getName() : productBean.getName_cn();
        intentCover = productBean.getCover();
        intentPrice = productBean.getPrice();
        productDetailView.initBaseInfo(urlBeanList, intentName, productBean.getInfo(), productBean.getAddress()
                , productBean.getPrice(), productBean.getLat(), productBean.getLng(), productBean.getTags(), productBean.getSold()
        );
        // Insurance products merge full-detail sections with descriptions. Other products use full
        // details when present and clear descs. Without full details they compact the plain
        // details and keep the descriptions in descs for getOptions.
        List<DetailBean> details;
        if("insur".equals(productBean.getModule())){
            details = convertInsur(productBean);

        }else if(productBean.getFulldetails() != null && productBean.getFulldetails().size()>0){
            details = convertFullDetail(productBean.getFulldetails());
            descs = null;
            generateDetailList(details, descs, productBean.getPickups());

        }else{
            details = compactDetail(productBean.getDetails());
            descs = productBean.getDescriptions();

            generateDetailList(details, descs, productBean.getPickups());
        }


        productDetailView.initContent(details, productBean.getPois(),
                productBean.getSimilar_products(), productBean.getPoiTitle());
    }

    /**
     * Takes the sections of the first full detail only. It puts an introduction section built from
     * the first non-empty description at the front, then wraps every section as a ContentBean
     * inside one DetailBean.
     */
    private List<DetailBean> convertInsur(ProductDetailBean.ProductBean productBean){
        List<FullDetailBean.SectionEntity> fullS = null;
        if(productBean.getFulldetails() != null && productBean.getFulldetails().size()>0){
            fullS = productBean.getFulldetails().get(0).getSection();
        }

        if(fullS == null){
            fullS = new ArrayList<>();
        }
        List<ContentBean> contents = productBean.getDescriptions();
        FullDetailBean.SectionEntity product = null;
        if(contents != null && contents.size() > 0){
            product = new FullDetailBean.SectionEntity();
            FullDetailBean.SectionEntity.InnerSectionEntity entity = new FullDetailBean.SectionEntity.InnerSectionEntity();

            List<FullDetailBean.SectionEntity.InnerSectionEntity> section = new ArrayList<>();
            product.setTitle(MtaTravelApplication.getInstance().getString(R.string.product_introduce));
            entity.setTitle(MtaTravelApplication.getInstance().getString(R.string.product_detail));
            // Finds the first description with text. If none has text, the introduction content is
            // an empty string.
            int count = 0;
            for(; count < contents.size(); count ++){
                if(!TextUtils.isEmpty(contents.get(count).getContent())){
                    break;
                }
            }
            String content;
            if(count < contents.size() && !TextUtils.isEmpty(content = contents.get(count).getContent())){
                entity.setContent(content);
            }else{
                entity.setContent("");
            }
            section.add(entity);
            product.setSection(section);
            // Both branches leave the introduction as the first section.
            if(fullS.size() == 0){
                fullS.add(product);
            }else{
                fullS.add(0, product);
            }
        }
        List<DetailBean> result = new ArrayList<>();
        List<ContentBean> full = new ArrayList<>();
        for(FullDetailBean.SectionEntity entity : fullS){
            ContentBean bean = new ContentBean();
            bean.setTitle(entity.getTitle());
            bean.setSectionList(entity.getSection());
            full.add(bean);
        }
        DetailBean detailBean = new DetailBean();
        detailBean.setSection(full);
        result.add(detailBean);

        return result;
    }


    /**
     * For booking items (value 1), keeps only the options listed in the availability data. It
     * copies price, cancellation, limits and fee onto them, marks them available and applies the
     * same quantity defaulting as getOptions. The date from the availability data replaces the
     * passed date. Non-booking items pass the loaded options and the given date straight through.
     */
    public void analyzeOptions (AvailBean.AvailEntity availEntity, String date){

        if(saleItemBean.getBookingRequired() == 1){
            if(availEntity == null){
                availEntity = new AvailBean.AvailEntity();
            }
            List<SaleItemDetailBean.SaleItemBean.OptionsEntity> opts = availEntity.getOptions();
            List<SaleItemDetailBean.SaleItemBean.OptionsEntity> newOptions = new ArrayList<>();
            // newOptions follows the order of the availability options and holds the same objects
            // as options, so the copied fields also change options itself.
            for(SaleItemDetailBean.SaleItemBean.OptionsEntity newOption : opts){
                for(SaleItemDetailBean.SaleItemBean.OptionsEntity option : options ){
                    if(option.getId().equals(newOption.getId())){
                        option.setPrice(newOption.getPrice());
                        option.setCancellation(newOption.getCancellation());
                        option.setMax_num(newOption.getMax_num());
                        option.setMin_num(newOption.getMin_num());
                        option.setFee(newOption.getFee());
                        option.setAvailable(true);
                        newOptions.add(option);
                        break;
                    }
                }
            }
            date = availEntity.getDate();
            for(SaleItemDetailBean.SaleItemBean.OptionsEntity entity : newOptions){
                entity.setNum(0);
            }
            if(newOptions.size()>0){
                SaleItemDetailBean.SaleItemBean.OptionsEntity optionsEntity = newOptions.get(0);
                int min = optionsEntity.getMin_num();
                optionsEntity.setNum(min == 0 ? 1 : min);
            }
            productDetailView.initSaleItems(newOptions, date);
        }else{
            productDetailView.initSaleItems(options, date);
        }
    }

    /**
     * Maps each full detail to a DetailBean with the same title and turns each of its sections
     * into a ContentBean carrying title and inner sections. A null list gives an empty result.
     */
    private List<DetailBean> convertFullDetail(List<FullDetailBean> list){
        List<DetailBean> result = new ArrayList<>();
        if(list != null){
            for(FullDetailBean detail : list){
                DetailBean d = new DetailBean();
                d.setTitle(detail.getTitle());
                List<ContentBean> contentList = new ArrayList<>();
                for(FullDetailBean.SectionEntity s : detail.getSection()){
                    ContentBean contentBean = new ContentBean();
                    contentBean.setTitle(s.getTitle());
                    contentBean.setSectionList(s.getSection());
                    contentList.add(contentBean);
                }
                d.setSection(contentList);
                result.add(d);
            }
        }
        return result;
    }

    /**
     * Keeps only details that have at least one section with content and drops empty sections. It
     * rewrites the content of the input beans in place: runs of carriage returns and tabs are
     * removed, and each newline becomes a br tag. Example: a, CR, LF, b, tab, c becomes a, br tag,
     * bc.
     */
    private List<DetailBean> compactDetail(List<DetailBean> list){
        List<DetailBean> result = new ArrayList<>();
        if(list != null){
            for(DetailBean detail : list){
                List<ContentBean> newSection= new ArrayList<>();
                boolean isNeedAdd =false;
                for(ContentBean bean : detail.getSection()){
                    if(!StringUtils.isEmpty(bean.getContent())){
                        isNeedAdd = true;
                        String tempContent = bean.getContent();

                        bean.setContent(tempContent.replaceAll("[\\r\\t]{1,}", "").replaceAll("\n", "<br>"));
                        newSection.add(bean);
                    }
                }
                if(isNeedAdd){
                    detail.setSection(newSection);
                    result.add(detail);
                }
            }
        }
        return result;
    }

    /**
     * Changes details in place. An introduction built from the descriptions is inserted near the
     * front, and a pickup block is appended when pickups exist.
     */
    private void generateDetailList(List<DetailBean> details, List<ContentBean> descs,
                                    List<ProductDetailBean.ProductBean.PickUpBean> pickupList){
        if(descs != null && descs.size()>0){

            DetailBean desc = new DetailBean();
            desc.setTitle(MtaTravelApplication.getInstance().getString(R.string.product_introduce));
            ContentBean content = new ContentBean();
            content.setTitle(MtaTravelApplication.getInstance().getString(R.string.product_detail));
            content.setName("productDesc");
            // Looks first for a description with text. If none has text, it looks for the first
            // description with an image instead.
            int count = 0;
            for(; count < descs.size(); count ++){
                if(!TextUtils.isEmpty(descs.get(count).getContent())){
                    break;
                }
            }
            String c;
            if(count < descs.size() && !TextUtils.isEmpty(c = descs.get(count).getContent())){
                content.setContent(c);
            }else{
                content.setContent("");
                // no text description: fall back to the first entry that has an image
                for(count = 0; count < descs.size(); count ++){
                    if(!TextUtils.isEmpty(descs.get(count).getImage())){
                        break;
                    }
                }
            }
            // When text was found, the image comes from that same entry. When neither text nor an
            // image was found, count equals the size and the first entry's image is used.
            content.setImage(count < descs.size() ? descs.get(count).getImage() : descs.get(0).getImage());

            List<ContentBean> contentList = new ArrayList<>();
            contentList.add(content);
            desc.setSection(contentList);
            // An empty list simply receives the introduction. Otherwise it goes second when the
            // first detail's title equals the literal checked, and first in every other case.
            if(details.size() == 0){
                details.add(desc);
            }else if(details.get(0).getTitle().equals("产品概要")){
                details.add(1, desc);
            }else{
                details.add(0, desc);
            }
        }
        // The pickup block uses fixed resource strings, is flagged isMore and always goes last.
        if(pickupList != null && pickupList.size()>0){
            DetailBean pickup = new DetailBean();
            pickup.setTitle(MtaTravelApplication.getInstance().getString(R.string.equipment_pickup_address));
            ContentBean content = new ContentBean();
            content.setTitle(MtaTravelApplication.getInstance().getString(R.string.pickup_explain));
            content.setName("pickup");
            content.setContent(MtaTravelApplication.getInstance().getString(R.string.pickup_explain_content));
            List<ContentBean> pictureList = new ArrayList<>();
            pictureList.add(content);
            pickup.setSection(pictureList);
            pickup.setIsMore(true);
            details.add(pickup);
        }
    }



    /**
     * Encodes the current shared options for callers outside the presenter.
     */
    public String getOptionString(){return  getOptionString(options);}

    // Chosen options as "id;num;name;price" entries joined by '|'
    private  String getOptionString (List<SaleItemDetailBean.SaleItemBean.OptionsEntity> options){
        // An empty list gives an empty string. Options with quantity 0 are skipped, and the
        // trailing separator is removed. Example: quantities 2 and 0 produce one entry and no bar.
        if (options.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < options.size(); i++) {
            SaleItemDetailBean.SaleItemBean.OptionsEntity option = options.get(i);
            if (option.getNum() != 0) {
                sb.append(option.getId()).append(";").append(option.getNum()).append(";").append(option.getName()).append(";")
                        .append(option.getPrice()).append("|");
            }
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() -1);
        }
        return sb.toString();
    }

    public ProductDetailBean.ProductBean getProductBean() {
        return productBean;
    }

    public void setProductBean(ProductDetailBean.ProductBean productBean) {
        this.productBean = productBean;
    }

    public SaleItemDetailBean.SaleItemBean getSaleItemBean() {
        return saleItemBean;
    }

    public void setSaleItemBean(SaleItemDetailBean.SaleItemBean saleItemBean) {
        this.saleItemBean = saleItemBean;
    }

    public List<SaleItemDetailBean.SaleItemBean.OptionsEntity> getOptions() {
        return options;
    }

    public void setOptions(List<SaleItemDetailBean.SaleItemBean.OptionsEntity> options) {
        this.options = options;
    }

    public List<SaleItemDetailBean.SaleItemBean> getSaleItems() {
        return saleItems;
    }

    public void setSaleItems(List<SaleItemDetailBean.SaleItemBean> saleItems) {
        this.saleItems = saleItems;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Values captured by initView; they keep their defaults until a product with sale items has
     * loaded.
     */
    public double getIntentPrice() {
        return intentPrice;
    }

    public String getIntentCover() {
        return intentCover;
    }

    public String getIntentName() {
        return intentName;
    }
}
