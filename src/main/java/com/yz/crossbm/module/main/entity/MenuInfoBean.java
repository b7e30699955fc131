/*
 * Plain data tree of public fields for menu configuration: tab0 holds an alert ad, a menu list,
 * news and store entries and an ad list, while tab3 holds its menu entries grouped as a list of
 * lists. Each leaf entry is a ConfigBean of strings plus a hasTitle flag.
 */
package com.yz.crossbm.module.main.entity;

import java.util.List;

public class MenuInfoBean {
    public TabHome tab0;
    public TabMine tab3;

    /**
     * These inner classes are not static, so each instance belongs to an enclosing MenuInfoBean
     * and cannot be created without one.
     */
    public class TabHome {
        public AlertAd alertAd;
        public List<ConfigBean> menuList;
        public ConfigBean news;
        public ConfigBean store;
        public List<ConfigBean> adList;
    }

    public class AlertAd {
        public String id;
        public List<ConfigBean> adMenuItems;
        public int width;
        public int period;
        public int height;
    }

    public class TabMine {
        public List<List<ConfigBean>> menuList;
    }

    public class ConfigBean {
        public String target;
        public String title;
        public String desc;
        public String androidIcon;
        public String iosIcon;
        public String backUrl;
        public boolean hasTitle;
        public String moduleName;
        public String router;
        public String imgUrl;
    }
}
