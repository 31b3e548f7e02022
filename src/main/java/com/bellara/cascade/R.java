package com.bellara.cascade;

public final class R {

    public static final class color {
        public static final int province_line_border;

        static {
            province_line_border = 2131165186;
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230720;
        public static final int activity_vertical_margin = 2131230721;
    }

    public static final class drawable {
        public static final int wheel_bg;
        public static final int wheel_val;

        static {
            wheel_bg = 2130837848;
            wheel_val = 2130837849;
        }
    }

    public static final class string {
        public static final int action_settings = 2131296258;
        public static final int app_name = 2131296256;
        public static final int hello_world = 2131296257;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361794;
    }
}
