/*
 * Declares the contract between the shop picker and ShopListPresenter: loading grouped shops,
 * checking one by group and shop index, and filtering by name.
 */
package com.yz.crossbm.module.main.presenter;

import com.yz.crossbm.base.activity.MessageView;
import com.yz.crossbm.module.main.adapter.ShopListAdapter;
import com.yz.crossbm.module.main.entity.ShopListItem;

/**
 * 门店列表契约类
 */
public class ShopListContract {
    public interface Presenter {
        ShopListAdapter getAdapter();
        void selectShop(int i, int j);
        void loadShops(String shopId);
        void clearSelection();
        void checkShop(int i, int j);
        void filterShops(String key);
    }

    public interface View2 extends MessageView {
        void setPresenter(ShopListPresenter presenter);
        /**
         * needReturn is true when the user picked the shop and false when a preset shop is
         * restored after loading.
         */
        void onShopChosen(String shopId, String shopName, boolean needReturn);
        void showSelectedShop(ShopListItem.ResultObjectBean.PageDataBean.ShopsBean shop);
        void showShopList();
        void onSelectionCleared();
        void setResultCount(int count);
    }
}
