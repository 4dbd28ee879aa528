package com.ixtatro.ninegrid;

public final class R {
    public static final class attr {
        public static final int horizontalSpacing   = 2130772346;
        public static final int isHeightWrap        = 2130772347;
        public static final int maxItems            = 2130772343;
        public static final int numColumns          = 2130772344;
        public static final int verticalSpacing     = 2130772345;
    }

    public static final class string {
        public static final int app_name            = 2131296282;
    }

    public static final class styleable {
        public static final int[]   NineGridView    = {attr.maxItems, attr.numColumns, attr.verticalSpacing, attr.horizontalSpacing,
                                                       attr.isHeightWrap };
        public static final int     NineGridView_horizontalSpacing  = 3;
        public static final int     NineGridView_isHeightWrap       = 4;
        public static final int     NineGridView_maxItems           = 0;
        public static final int     NineGridView_numColumns         = 1;
        public static final int     NineGridView_verticalSpacing    = 2;
    }
}
