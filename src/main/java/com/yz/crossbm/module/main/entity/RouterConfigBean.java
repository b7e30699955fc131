package com.yz.crossbm.module.main.entity;

import java.util.List;

/**
 * The offline module's vuepages/static/routerConfig.json: the home notice and today's-data
 * links (shown between their dates, yyyy/MM/dd), the "mine" menu, the module grid and the banner
 * ads.
 */
public class RouterConfigBean {
    public ConfigBean news;
    public ConfigBean todayData;
    public List<ConfigBean> moduleMine;
    public List<ConfigBean> moduleMenu;
    public List<ConfigBean> adList;

    public static class ConfigBean {
        public String title;
        public String router;
        public String desc;
        public String androidIcon;
        public String imgUrl;
        /** "local" opens the router inside the offline module. */
        public String target;
        public String startTime;
        public String endTime;

        public ConfigBean(String title, String router, String desc, String androidIcon) {
            this.title = title;
            this.router = router;
            this.desc = desc;
            this.androidIcon = androidIcon;
        }

        public String getTitle() {
            return title;
        }

        public String getRouter() {
            return router;
        }

        public String getDesc() {
            return desc;
        }

        public String getAndroidIcon() {
            return androidIcon;
        }
    }
}
