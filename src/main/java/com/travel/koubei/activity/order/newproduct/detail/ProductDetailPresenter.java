/*
 * Drives the product detail screen through a fixed order. loadDetail fetches the product,
 * selectSaleItem the options of one sale item, and onDateSelected narrows them to a day.
 * placeOrder checks that the choices are complete, and submitOrder checks the price before the
 * order form. The chosen sale item and its option list are shared by all these steps, and chosen
 * counts live on the option objects themselves, so presetCounts and the day prices change objects
 * already handed to the view. submitOrder relies on a sale item having been selected, which
 * placeOrder ensures.
 */
package com.travel.koubei.activity.order.newproduct.detail;

import android.text.TextUtils;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.activity.order.newproduct.detail.contract.ProductDetailView;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.product.AvailBean;
import com.travel.koubei.bean.product.CheckPriceBean;
import com.travel.koubei.bean.product.ProductDetailNewBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.http.api.TravelApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a product with its sale items for the product detail screen (newproduct), follows the
 * choice of sale item, date and options, and checks the price before the order form opens.
 */
public class ProductDetailPresenter {

    private final ProductDetailView view;
    private final String productId;
    private ProductDetailNewBean.ProductBean productDetail;
    private List<SaleItemDetailBean.SaleItemBean> saleItems;
    private SaleItemDetailBean.SaleItemBean selectedSaleItem;
    /**
     * Starts empty, so getSelectedOptions, totalPrice and minCountTip work before any item is
     * chosen; it is then the item's option list or the options of the chosen day.
     */
    private List<SaleItemDetailBean.SaleItemBean.OptionsEntity> selectedOptions = new ArrayList<>();

    public ProductDetailPresenter(ProductDetailView view, String productId) {
        this.view = view;
        this.productId = productId;
    }

    public ProductDetailNewBean.ProductBean getProductDetail() {
        return productDetail;
    }

    public List<SaleItemDetailBean.SaleItemBean> getSaleItems() {
        return saleItems;
    }

    public SaleItemDetailBean.SaleItemBean getSelectedSaleItem() {
        return selectedSaleItem;
    }

    /**
     * Returns a new list holding only options with a non-zero count; for example, counts 2, 0, 1
     * give the first and third.
     */
    public List<SaleItemDetailBean.SaleItemBean.OptionsEntity> getSelectedOptions() {
        List<SaleItemDetailBean.SaleItemBean.OptionsEntity> chosen = new ArrayList<>();
        for (SaleItemDetailBean.SaleItemBean.OptionsEntity option : selectedOptions) {
            if (option.getNum() != 0) {
                chosen.add(option);
            }
        }
        return chosen;
    }

    public void loadDetail() {
        TravelApi.fetchProductDetail(productId, new HttpAsync() {
            @Override
            public void httpStart() {
                view.showLoading();
            }

            @Override
            public void loadSuccess(BaseEntity baseEntity) {
                // The answer is cast to ProductDetailNewBean; a missing product counts as having
                // no sale items.
                productDetail = ((ProductDetailNewBean) baseEntity).getProduct();
                saleItems = productDetail == null ? null : productDetail.getSaleitems();
                // A product with nothing to sell cannot be ordered: the page closes.
                if (saleItems == null || saleItems.isEmpty()) {
                    view.showToastRes(R.string.product_can_not_order);
                    view.closePage();
                    return;
                }
                view.showLoadSuccess();
                // Wifi products get their own sale item titles.
                if ("wifi".equals(productDetail.getModule())) {
                    view.setSaleItemTitles();
                }
                List<ProductDetailNewBean.ProductBean.UrlBean> photos = productDetail.getPhotos();
                // Without photos the cover becomes the only one, so the gallery always has an
                // entry.
                if (photos == null || photos.isEmpty()) {
                    photos = new ArrayList<>();
                    ProductDetailNewBean.ProductBean.UrlBean cover = new ProductDetailNewBean.ProductBean.UrlBean();
                    cover.setUrl(productDetail.getCover());
                    photos.add(cover);
                }
                // The Chinese name is preferred, and the plain name is used when it is empty.
                view.showBaseInfo(photos, TextUtils.isEmpty(productDetail.getName_cn()) ? productDetail.getName() : productDetail.getName_cn(),
                        productDetail.getInfo(), productDetail.getAddress(), productDetail.getPrice(),
                        productDetail.getLat(), productDetail.getLng());
                view.showDetailSections(productDetail.getDetails(), productDetail.getPois(), productDetail.getPoiTitle());
                // With a single sale item there is nothing to choose.
                if (saleItems.size() == 1) {
                    view.hideSaleItemChoose();
                    // The single item is chosen at once, which loads its options as if the user
                    // had picked it.
                    selectSaleItem(saleItems.get(0).getId());
                }
            }

            @Override
            public void exception() {
                view.showNoNetworkView();
            }
        });
    }

    /**
     * Loads the options of the chosen sale item. Items without booking show their options at
     * once (first option preset to its minimum, or 1); the others first need a date.
     */
    public void selectSaleItem(int saleItemId) {
        TravelApi.fetchSaleItemDetail(String.valueOf(saleItemId), new HttpAsync() {
            @Override
            public void httpStart() {
                view.showLoadingPending();
            }

            @Override
            public void loadSuccess(BaseEntity baseEntity) {
                view.showLoadSuccess();
                selectedSaleItem = ((SaleItemDetailBean) baseEntity).getSaleitem();
                // The item's option list is used as returned, and counts set later are set on
                // those option objects.
                selectedOptions = selectedSaleItem.getOptions() == null
                        ? new ArrayList<SaleItemDetailBean.SaleItemBean.OptionsEntity>() : selectedSaleItem.getOptions();
                // bookingRequired 1 hands the item to the view for a date choice and leaves counts
                // untouched; any other value presets counts at once.
                if (selectedSaleItem.getBookingRequired() == 1) {
                    view.onSaleItemSelected(selectedSaleItem);
                } else {
                    presetCounts(selectedOptions);
                    view.showSaleOptions(selectedOptions);
                }
            }

            @Override
            public void exception() {
                // A failure only closes the loading; the earlier selection stays.
                view.showLoadSuccess();
            }
        });
    }

    /**
     * A date from the calendar: the options available that day, at that day's prices. A calendar
     * that loaded the days hands back the chosen day only (avail), one without them the date only.
     */
    public void onDateSelected(AvailBean.AvailEntity avail, String date) {
        // An empty date is taken from the chosen day.
        if (TextUtils.isEmpty(date) && avail != null) {
            date = avail.getDate();
        }
        // Without day options, the counts already set are kept and no preset runs.
        if (avail == null || avail.getOptions() == null) {
            // a day without prices of its own: the item's options as they are
            view.showSaleOptionsWithDate(selectedOptions, date);
            return;
        }
        List<SaleItemDetailBean.SaleItemBean.OptionsEntity> dayOptions = new ArrayList<>();
        List<SaleItemDetailBean.SaleItemBean.OptionsEntity> allOptions = selectedSaleItem.getOptions() == null
                ? new ArrayList<SaleItemDetailBean.SaleItemBean.OptionsEntity>() : selectedSaleItem.getOptions();
        for (SaleItemDetailBean.SaleItemBean.OptionsEntity available : avail.getOptions()) {
            for (SaleItemDetailBean.SaleItemBean.OptionsEntity option : allOptions) {
                // Options are matched by id and given the day's price, cancellation and limits on
                // the item's own objects, so these stay until another day overwrites them. The
                // day's order wins and options not offered that day drop out: item options A, B, C
                // with day options C, A give [C, A], and C gets the preset count.
                if (option.getId().equals(available.getId())) {
                    option.setPrice(available.getPrice());
                    option.setCancellation(available.getCancellation());
                    option.setMax_num(available.getMax_num());
                    option.setMin_num(available.getMin_num());
                    dayOptions.add(option);
                    break;
                }
            }
        }
        selectedOptions = dayOptions;
        presetCounts(selectedOptions);
        view.showSaleOptionsWithDate(selectedOptions, date);
    }

    /**
     * The order button: a sale item, then (when it needs booking) a date, must be chosen first.
     */
    public void placeOrder(String date) {
        // Each press asks only for the first missing choice: sale item, then date, then counts.
        if (selectedSaleItem == null) {
            view.openSaleItemPicker(saleItems);
        } else if (selectedSaleItem.getBookingRequired() == 1 && TextUtils.isEmpty(date)) {
            view.openDatePicker(selectedSaleItem);
        } else {
            // A null tip means every minimum is met.
            String minTip = minCountTip();
            if (minTip != null) {
                view.showToast(minTip);
            } else {
                view.checkBeforeOrder();
            }
        }
    }

    /**
     * Items that need a check ask the server for the price of the chosen options on the date; a
     * changed price is shown before the order form opens.
     */
    public void submitOrder(String date) {
        // Items that need no check go straight to the order form; -1 is passed on every path here.
        if (selectedSaleItem.getNeedCheck() != 1) {
            view.goToOrderFill(-1);
            return;
        }
        // The price check sends the item id, the date and the chosen options as built by
        // getOptionString.
        TravelApi.fetchCheckPrice(String.valueOf(selectedSaleItem.getId()), date, getOptionString(), new HttpAsync() {
            @Override
            public void httpStart() {
                view.showLoadingPending();
            }

            @Override
            public void loadSuccess(BaseEntity baseEntity) {
                view.showLoadSuccess();
                CheckPriceBean.CheckEntity data = ((CheckPriceBean) baseEntity).getData();
                if (!data.isAvailable()) {
                    // A server remark is put before the standard message, joined by a full-width
                    // comma.
                    String remark = TextUtils.isEmpty(data.getRemark()) ? "" : data.getRemark() + "，";
                    view.showToast(remark + MtaTravelApplication.getInstance().getString(R.string.product_can_not_order));
                } else if (Math.abs(data.getTotalPrice() - totalPrice()) > 0.001) {
                    view.showPriceChange(data.getTotalPrice());
                } else {
                    view.goToOrderFill(-1);
                }
            }

            @Override
            public void exception() {
                view.showLoadSuccess();
            }
        });
    }

    /**
     * Chosen options as "id;num;name;price" entries joined by '|'.
     */
    public String getOptionString() {
        // Only options with a count are written, in list order. Nothing chosen gives an empty
        // string; for example, two chosen options give two entries and one '|'.
        StringBuilder sb = new StringBuilder();
        for (SaleItemDetailBean.SaleItemBean.OptionsEntity option : getSelectedOptions()) {
            if (sb.length() > 0) {
                sb.append("|");
            }
            sb.append(option.getId()).append(";").append(option.getNum()).append(";")
                    .append(option.getName()).append(";").append(option.getPrice());
        }
        return sb.toString();
    }

    /**
     * The local total the server's price is compared with: count times price over every current
     * option, with zero counts adding nothing.
     */
    private double totalPrice() {
        double total = 0;
        for (SaleItemDetailBean.SaleItemBean.OptionsEntity option : selectedOptions) {
            total += option.getNum() * option.getPrice();
        }
        return total;
    }

    /**
     * Returns the tip for the first option that has a minimum but a count of 0, worded as minimum
     * rental days for wifi products. Only a count of 0 is flagged.
     */
    private String minCountTip() {
        for (SaleItemDetailBean.SaleItemBean.OptionsEntity option : selectedOptions) {
            if (option.getMin_num() != 0 && option.getNum() == 0) {
                return "wifi".equals(productDetail.getModule())
                        ? MtaTravelApplication.getInstance().getString(R.string.wifi_min_rent_day, String.valueOf(option.getMin_num()))
                        : MtaTravelApplication.getInstance().getString(R.string.product_choice_at_least, option.getName(), option.getMin_num() + "");
            }
        }
        return null;
    }

    /**
     * Clears every count and gives the first option its minimum, or 1 when it has none; for
     * example, minimum 2 gives 2 and minimum 0 gives 1. An empty list is left as it is.
     */
    private static void presetCounts(List<SaleItemDetailBean.SaleItemBean.OptionsEntity> options) {
        for (SaleItemDetailBean.SaleItemBean.OptionsEntity option : options) {
            option.setNum(0);
        }
        if (!options.isEmpty()) {
            int min = options.get(0).getMin_num();
            options.get(0).setNum(min == 0 ? 1 : min);
        }
    }
}
