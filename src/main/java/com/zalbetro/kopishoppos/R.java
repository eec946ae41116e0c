package com.zalbetro.kopishoppos;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int ic_coffee_cup = 2130968582;
        public static int kopishop_logo = 2130968583;
        public static int pos_americano = 2130968597;
        public static int pos_cappuccino = 2130968598;
        public static int pos_croissant = 2130968599;
        public static int pos_french_fries = 2130968600;
        public static int pos_kopi_susu = 2130968601;
    }

    public static final class string {
        private string() {}
        public static int app_screen_orientation = 2131230721;
    }

    public static final class style {
        private style() {}
        public static int Theme_KopiShopPOS = 2131296265;
    }
}
