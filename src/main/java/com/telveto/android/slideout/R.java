package com.telveto.android.slideout;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020050;
    }
    public static final class id {
        public static final int slideout_placeholder=0x7f0b007a;
        public static final int slidedout_cover=0x7f0b007b;
    }
    public static final class layout {
        public static final int slideout=0x7f030021;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int hello=0x7f050005;
    }
}
