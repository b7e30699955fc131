/*
 * Loads the shop list grouped into sections and tracks one checked shop through the selectedGroup
 * and selectedShop indexes. loadShops fills shopGroups in place, and the lazily built adapter
 * shares that list, so changes are followed by notifyDataSetChanged. selectShop moves the check
 * and reports the pick. checkShop adds a check without moving the stored indexes. clearSelection
 * removes the stored check. filterShops sets each shop's show flag from a name search.
 */
package com.yz.crossbm.module.main.presenter;

import android.content.Context;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.google.gson.Gson;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.module.main.adapter.ShopListAdapter;
import com.yz.crossbm.module.main.entity.ShopListItem;
import com.yz.crossbm.network.ApiRequest;
import com.yz.crossbm.network.DefaultApiCallback;

import java.util.ArrayList;
import java.util.List;

public class ShopListPresenter implements ShopListContract.Presenter {
    private ShopListContract.View2 view;
    private Context context;
    private ShopListAdapter adapter;
    private int position;
    private boolean checkable;
    public String pageNo = "1";
    public String pageSize = "10";
    private int selectedGroup = 0;//标识选中的门店
    private int selectedShop = 0;
    /**
     * Only ever cleared and refilled, so the adapter built over it stays valid.
     */
    private List<ShopListItem.ResultObjectBean.PageDataBean> shopGroups = new ArrayList<>();

    public ShopListPresenter(Context context, int position, ShopListContract.View2 view, boolean checkable) {
        this.view = view;
        view.setPresenter(this);
        this.context = context;
        this.position = position;
        this.checkable = checkable;
    }

    @Override
    public ShopListAdapter getAdapter() {
        // The first call builds the adapter over shopGroups and tells the view to show the list.
        if (adapter == null) {
            synchronized (this) {
                if (shopGroups == null) {
                    shopGroups = new ArrayList<>();
                }
                adapter = new ShopListAdapter(context, shopGroups, checkable);
                view.showShopList();
            }
        }
        return adapter;
    }

    @Override
    public void clearSelection() {
        // Errors such as no loaded shops are swallowed, and then the view is not told of the
        // clear; the stored indexes are kept.
        try {
            this.shopGroups.get(selectedGroup).getShops().get(selectedShop).setCheck(false);
            getAdapter().notifyDataSetChanged();
            view.onSelectionCleared();
        } catch (Exception ex){
            // do nothing
        }
    }

    @Override
    public void selectShop(int i, int j) {
        try {
            // The old check is cleared before the new one is set, so choosing the same shop again
            // leaves it checked.
            // The stored indexes may point past the loaded shops (a first group without shops).
            if (selectedGroup < shopGroups.size() && selectedShop < shopGroups.get(selectedGroup).getShops().size()) {
                shopGroups.get(selectedGroup).getShops().get(selectedShop).setCheck(false);
            }
            shopGroups.get(i).getShops().get(j).setCheck(true);
            selectedGroup = i;
            selectedShop = j;
            view.onShopChosen(shopGroups.get(i).getShops().get(j).getShopId(),
                    shopGroups.get(i).getShops().get(j).getShopName(), true);
            getAdapter().notifyDataSetChanged();
        } catch (Exception ex) {
            // do nothing
        }
    }

    @Override
    public void checkShop(int i, int j) {
        // Unlike selectShop, earlier checks stay set and the stored indexes do not change; bad
        // indexes throw here.
        shopGroups.get(i).getShops().get(j).setCheck(true);
        getAdapter().notifyDataSetChanged();
        view.showSelectedShop(shopGroups.get(i).getShops().get(j));
    }

    @Override
    public void filterShops (String key) {
        // Filtering resets the stored selection to group 0, shop 0, but only a non-blank key
        // clears the check marks.
        selectedGroup = 0;
        selectedShop = 0;
        // Matching ignores case. Example: key "mall" gives show false to "City Mall" and true to
        // "Station".
        if (!StringUtil.isBlank(key)) {
            for (int i = 0; i < shopGroups.size(); i++) {
                for (int j = 0; j < shopGroups.get(i).getShops().size(); j++) {
                    shopGroups.get(i).getShops().get(j).setCheck(false);
                    if(!shopGroups.get(i).getShops().get(j).getShopName().toLowerCase().contains(key.toLowerCase())){
                        shopGroups.get(i).getShops().get(j).setShow(true);
                    } else {
                        shopGroups.get(i).getShops().get(j).setShow(false);
                    }
                }
            }
        } else {
            // A blank key sets show to false on every shop.
            for (int i = 0; i < shopGroups.size(); i++) {
                for (int j = 0; j < shopGroups.get(i).getShops().size(); j++) {
                    shopGroups.get(i).getShops().get(j).setShow(false);
                }
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void loadShops(final String shopId) {
        ApiRequest.getShopList(new DefaultApiCallback () {
            @Override
            public void onSuccess(Response_Base obj) {
                // A response without resultObject leaves the current list unchanged.
                if (obj.getResultObject() != null) {
                    String contentStr =  new Gson().toJson(obj);
                    ShopListItem shopListItem = new Gson().fromJson(contentStr, ShopListItem.class);//先转为对应JSON类型
                    // Filled in place, so an adapter made earlier shows the loaded shops.
                    shopGroups.clear();
                    shopGroups.addAll(shopListItem.getResultObject().getPageData());
                    // A preset shopId is checked and reported with needReturn false; if the id
                    // occurs more than once, the last match becomes the stored selection.
                    if (!StringUtil.isBlank(shopId)) {
                        for (int i = 0; i < shopGroups.size(); i++) {
                            for (int j = 0; j < shopGroups.get(i).getShops().size(); j++) {
                                if (shopGroups.get(i).getShops().get(j).getShopId().equals(shopId)) { // 选中传入的门店
                                    shopGroups.get(i).getShops().get(j).setCheck(true);
                                    view.onShopChosen(shopId, shopGroups.get(i).getShops().get(j).getShopName(), false);
                                    selectedGroup = i;
                                    selectedShop = j;
                                }
                            }
                        }
                    }
                    getAdapter().notifyDataSetChanged();
                    // The count is the number of groups, not of shops.
                    view.setResultCount(shopGroups.size());
                }
            }
            @Override
            public void onNeedLogin(String ret) {
            }
            @Override
            public void onFail(Response_Base error) {
                view.showToastDialog(error.getMsg());
            }
        });
    }
}
