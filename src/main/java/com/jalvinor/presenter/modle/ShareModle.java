/*
 * Receives the share_record reply through Gson, which fills the private fields by name. When the
 * share_data or app key is absent from the reply, its getter returns null.
 */
package com.jalvinor.presenter.modle;

public class ShareModle {
    private ShareDataBean share_data;

    public ShareDataBean getShare_data() {
        return share_data;
    }

    public static class ShareDataBean {
        public String title;
        public String content_describe;
        public String share_picture;
        public String url;
        public String friend_url;
        public String sort;
        public int share_media_type;
        private ShareApp app;

        public ShareApp getApp() {
            return app;
        }

        public static class ShareApp {
            public String shareAppKey;
            public String shareAppPackAge;
        }
    }
}
