package com.umeng.message.push;

public final class R {

    private R() {}

    public static final class id {

        public static final int notification_bar_image = 0x7f06005f;
        public static final int notification_large_icon1 = 0x7f060060;
        public static final int notification_large_icon2 = 0x7f060061;
        public static final int notification_text = 0x7f060064;
        public static final int notification_title = 0x7f060065;
        public static final int upush_notification1 = 0x7f0600b0;
        public static final int upush_notification2 = 0x7f0600b1;

        private id() {}
    }

    public static final class layout {

        public static final int upush_bar_image_notification = 0x7f08001c;
        public static final int upush_notification = 0x7f08001d;

        private layout() {}
    }

    public static final class style {

        public static final int UPushNotifyActivity = 0x7f0d0010;

        private style() {}
    }

    public static final class xml {

        public static final int network_security_config = 0x7f0f0003;

        private xml() {}
    }
}
