package com.prinonor.frozensbd_goo;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int default_image=0x7f020000;
        public static final int ic_launcher=0x7f020001;
    }
    public static final class string {
        public static final int app_name=0x7f030000;
        public static final int launch_screen_color=0x7f030001;
    }
}
