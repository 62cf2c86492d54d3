package com.yanzhenjie.loading;

public final class R {
    public static final class style {
        public static final int loadingDialog = 0x7f0b0206;
        public static final int loadingDialog_Loading = 0x7f0b0207;
    }

    public static final class string {
        public static final int loading_default_messsage = 0x7f090062;
    }

    public static final class layout {
        public static final int loading_wait_dialog = 0x7f0400bb;
    }

    public static final class id {
        public static final int loading_tv_message = 0x7f100308;
        public static final int loading_view = 0x7f100307;
    }
}
