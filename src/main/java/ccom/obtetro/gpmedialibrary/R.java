package ccom.obtetro.gpmedialibrary;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int colorAccent = 2131034160;
        public static final int colorPrimary = 2131034161;
        public static final int colorPrimaryDark = 2131034162;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131165396;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558401;
        public static final int ic_launcher_foreground = 2131558402;
        public static final int ic_launcher_round = 2131558403;
        public static final int icon_small = 2131558406;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689516;

        private string() {
        }
    }
}
