package androidx.browser;

public final class R {
    public static final class dimen {
        public static final int browser_actions_context_menu_max_width = 2130968579;
        public static final int browser_actions_context_menu_min_padding = 2130968580;
        public static final int compat_button_inset_horizontal_material = 2130968581;
        public static final int compat_button_inset_vertical_material = 2130968582;
        public static final int compat_button_padding_horizontal_material = 2130968583;
        public static final int compat_button_padding_vertical_material = 2130968584;
        public static final int compat_control_corner_material = 2130968585;
        public static final int compat_notification_large_icon_max_height = 2130968586;
        public static final int compat_notification_large_icon_max_width = 2130968587;
        public static final int notification_action_icon_size = 2130968635;
        public static final int notification_action_text_size = 2130968636;
        public static final int notification_big_circle_margin = 2130968637;
        public static final int notification_content_margin_start = 2130968638;
        public static final int notification_large_icon_height = 2130968639;
        public static final int notification_large_icon_width = 2130968640;
        public static final int notification_main_column_padding_top = 2130968641;
        public static final int notification_media_narrow_margin = 2130968642;
        public static final int notification_right_icon_size = 2130968643;
        public static final int notification_right_side_padding_top = 2130968644;
        public static final int notification_small_icon_background_padding = 2130968645;
        public static final int notification_small_icon_size_as_large = 2130968646;
        public static final int notification_subtext_size = 2130968647;
        public static final int notification_top_pad = 2130968648;
        public static final int notification_top_pad_large_text = 2130968649;
    }
}
