package com.obravia.android.services.analytics.google.v4;

public final class R {
    public static final class attr {
        public static final int animateStateChange = 0x7f01001e;
        public static final int aspectRatio = 0x7f010003;
        public static final int aspectRatioEnabled = 0x7f010004;
        public static final int circleCrop = 0x7f01001b;
        public static final int columns = 0x7f010018;
        public static final int defaultStatesEnabled = 0x7f010015;
        public static final int defaultStatesTint = 0x7f010016;
        public static final int divider_size = 0x7f010017;
        public static final int dominantMeasurement = 0x7f010005;
        public static final int dropdown_layout_id = 0x7f010012;
        public static final int edgeeffect_color = 0x7f010006;
        public static final int email_error_resource_id = 0x7f010011;
        public static final int html = 0x7f01000b;
        public static final int ignore_horizontal_touches = 0x7f010007;
        public static final int imageAspectRatio = 0x7f01001a;
        public static final int imageAspectRatioAdjust = 0x7f010019;
        public static final int isEmail = 0x7f010010;
        public static final int mask = 0x7f01001c;
        public static final int nullable = 0x7f01000c;
        public static final int nullable_error_resource_id = 0x7f01000d;
        public static final int pageMargin = 0x7f010014;
        public static final int porterduffxfermode = 0x7f01001d;
        public static final int regex = 0x7f01000e;
        public static final int regex_error_resource_id = 0x7f01000f;
        public static final int showProgressbar = 0x7f01001f;
        public static final int textAllCapsCompat = 0x7f010008;
        public static final int typeface = 0x7f01000a;
        public static final int typefaceIndex = 0x7f010009;
        public static final int underline = 0x7f010013;
    }

    public static final class bool {
        public static final int __utils_screensize_large = 0x7f0b0000;
        public static final int __utils_screensize_normal = 0x7f0b0001;
        public static final int __utils_screensize_small = 0x7f0b0002;
        public static final int __utils_screensize_xlarge = 0x7f0b0003;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 0x7f06000b;
        public static final int common_signin_btn_dark_text_default = 0x7f06000c;
        public static final int common_signin_btn_dark_text_disabled = 0x7f06000d;
        public static final int common_signin_btn_dark_text_focused = 0x7f06000e;
        public static final int common_signin_btn_dark_text_pressed = 0x7f06000f;
        public static final int common_signin_btn_default_background = 0x7f060010;
        public static final int common_signin_btn_light_text_default = 0x7f060011;
        public static final int common_signin_btn_light_text_disabled = 0x7f060012;
        public static final int common_signin_btn_light_text_focused = 0x7f060013;
        public static final int common_signin_btn_light_text_pressed = 0x7f060014;
        public static final int common_signin_btn_text_dark = 0x7f060015;
        public static final int common_signin_btn_text_light = 0x7f060016;
    }

    public static final class dimen {
        public static final int listPreferredItemHeight = 0x7f07001c;
        public static final int listPreferredItemHeightLarge = 0x7f07001d;
        public static final int textsize_10 = 0x7f07001e;
        public static final int textsize_11 = 0x7f07001f;
        public static final int textsize_12 = 0x7f070020;
        public static final int textsize_13 = 0x7f070021;
        public static final int textsize_14 = 0x7f070022;
        public static final int textsize_15 = 0x7f070023;
        public static final int textsize_16 = 0x7f070024;
        public static final int textsize_17 = 0x7f070025;
        public static final int textsize_18 = 0x7f070026;
        public static final int textsize_19 = 0x7f070027;
        public static final int textsize_20 = 0x7f070028;
        public static final int textsize_21 = 0x7f070029;
        public static final int textsize_22 = 0x7f07002a;
        public static final int textsize_23 = 0x7f07002b;
        public static final int textsize_24 = 0x7f07002c;
        public static final int textsize_25 = 0x7f07002d;
        public static final int textsize_8 = 0x7f07002e;
        public static final int textsize_9 = 0x7f07002f;
    }

    public static final class drawable {
        public static final int card = 0x7f020000;
        public static final int common_full_open_on_phone = 0x7f020030;
        public static final int common_ic_googleplayservices = 0x7f020031;
        public static final int common_signin_btn_icon_dark = 0x7f020032;
        public static final int common_signin_btn_icon_disabled_dark = 0x7f020033;
        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020034;
        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020035;
        public static final int common_signin_btn_icon_disabled_light = 0x7f020036;
        public static final int common_signin_btn_icon_focus_dark = 0x7f020037;
        public static final int common_signin_btn_icon_focus_light = 0x7f020038;
        public static final int common_signin_btn_icon_light = 0x7f020039;
        public static final int common_signin_btn_icon_normal_dark = 0x7f02003a;
        public static final int common_signin_btn_icon_normal_light = 0x7f02003b;
        public static final int common_signin_btn_icon_pressed_dark = 0x7f02003c;
        public static final int common_signin_btn_icon_pressed_light = 0x7f02003d;
        public static final int common_signin_btn_text_dark = 0x7f02003e;
        public static final int common_signin_btn_text_disabled_dark = 0x7f02003f;
        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020040;
        public static final int common_signin_btn_text_disabled_focus_light = 0x7f020041;
        public static final int common_signin_btn_text_disabled_light = 0x7f020042;
        public static final int common_signin_btn_text_focus_dark = 0x7f020043;
        public static final int common_signin_btn_text_focus_light = 0x7f020044;
        public static final int common_signin_btn_text_light = 0x7f020045;
        public static final int common_signin_btn_text_normal_dark = 0x7f020046;
        public static final int common_signin_btn_text_normal_light = 0x7f020047;
        public static final int common_signin_btn_text_pressed_dark = 0x7f020048;
        public static final int common_signin_btn_text_pressed_light = 0x7f020049;
        public static final int holo_focus = 0x7f02004a;
        public static final int ic_plusone_medium_off_client = 0x7f02004c;
        public static final int ic_plusone_small_off_client = 0x7f02004d;
        public static final int ic_plusone_standard_off_client = 0x7f02004e;
        public static final int ic_plusone_tall_off_client = 0x7f02004f;
        public static final int item_focused = 0x7f020050;
        public static final int item_pressed = 0x7f020051;
        public static final int overscroll_edge = 0x7f020053;
        public static final int overscroll_glow = 0x7f020054;
        public static final int selectable_item_background = 0x7f020055;
    }

    public static final class id {
        public static final int CLEAR = 0x7f080006;
        public static final int DST_IN = 0x7f080007;
        public static final int DST_OVER = 0x7f080008;
        public static final int SRC_OUT = 0x7f080009;
        public static final int SRC_OVER = 0x7f08000a;
        public static final int TAG_KEY_BINDABLE_VIEW_LAYOUT_ID = 0x7f080000;
        public static final int adjust_height = 0x7f080003;
        public static final int adjust_width = 0x7f080004;
        public static final int btn_checkBox = 0x7f080017;
        public static final int height = 0x7f080001;
        public static final int none = 0x7f080005;
        public static final int width = 0x7f080002;
    }

    public static final class integer {
        public static final int google_play_services_version = 0x7f090000;
    }

    public static final class layout {
        public static final int checkbox = 0x7f030000;
    }

    public static final class raw {
        public static final int gtm_analytics = 0x7f040000;
    }

    public static final class string {
        public static final int app_name = 0x7f050003;
        public static final int common_android_wear_notification_needs_update_text = 0x7f050021;
        public static final int common_android_wear_update_text = 0x7f050022;
        public static final int common_android_wear_update_title = 0x7f050023;
        public static final int common_google_play_services_enable_button = 0x7f050024;
        public static final int common_google_play_services_enable_text = 0x7f050025;
        public static final int common_google_play_services_enable_title = 0x7f050026;
        public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f050027;
        public static final int common_google_play_services_install_button = 0x7f050028;
        public static final int common_google_play_services_install_text_phone = 0x7f050029;
        public static final int common_google_play_services_install_text_tablet = 0x7f05002a;
        public static final int common_google_play_services_install_title = 0x7f05002b;
        public static final int common_google_play_services_invalid_account_text = 0x7f05002c;
        public static final int common_google_play_services_invalid_account_title = 0x7f05002d;
        public static final int common_google_play_services_needs_enabling_title = 0x7f05002e;
        public static final int common_google_play_services_network_error_text = 0x7f05002f;
        public static final int common_google_play_services_network_error_title = 0x7f050030;
        public static final int common_google_play_services_notification_needs_installation_title = 0x7f050031;
        public static final int common_google_play_services_notification_needs_update_title = 0x7f050032;
        public static final int common_google_play_services_notification_ticker = 0x7f050033;
        public static final int common_google_play_services_unknown_issue = 0x7f050034;
        public static final int common_google_play_services_unsupported_text = 0x7f050035;
        public static final int common_google_play_services_unsupported_title = 0x7f050036;
        public static final int common_google_play_services_update_button = 0x7f050037;
        public static final int common_google_play_services_update_text = 0x7f050038;
        public static final int common_google_play_services_update_title = 0x7f050039;
        public static final int common_open_on_phone = 0x7f05003a;
        public static final int common_signin_button_text = 0x7f05003b;
        public static final int common_signin_button_text_long = 0x7f05003c;
    }

    public static final class styleable {
        public static final int[] ObraviaImageView = {
                0x7f010003, 0x7f010004, 0x7f010005
        };
        public static final int ObraviaImageView_aspectRatio = 0;
        public static final int ObraviaImageView_aspectRatioEnabled = 1;
        public static final int ObraviaImageView_dominantMeasurement = 2;
        public static final int[] ObraviaListView = {
                0x7f010006, 0x7f010007
        };
        public static final int ObraviaListView_edgeeffect_color = 0;
        public static final int ObraviaListView_ignore_horizontal_touches = 1;
        public static final int[] ObraviaTextView = {
                0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
                0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,
                0x7f010012, 0x7f010013
        };
        public static final int ObraviaTextView_textAllCapsCompat = 0;
        public static final int ObraviaTextView_typefaceIndex = 1;
        public static final int ObraviaTextView_typeface = 2;
        public static final int ObraviaTextView_html = 3;
        public static final int ObraviaTextView_nullable = 4;
        public static final int ObraviaTextView_nullable_error_resource_id = 5;
        public static final int ObraviaTextView_regex = 6;
        public static final int ObraviaTextView_regex_error_resource_id = 7;
        public static final int ObraviaTextView_isEmail = 8;
        public static final int ObraviaTextView_email_error_resource_id = 9;
        public static final int ObraviaTextView_dropdown_layout_id = 10;
        public static final int ObraviaTextView_underline = 11;
        public static final int[] ObraviaViewPager = {
                0x7f010014
        };
        public static final int ObraviaViewPager_pageMargin = 0;
        public static final int[] DefaultButtonStates = {
                0x7f010015, 0x7f010016
        };
        public static final int DefaultButtonStates_defaultStatesEnabled = 0;
        public static final int DefaultButtonStates_defaultStatesTint = 1;
        public static final int[] FakeGridView = {
                0x7f010017, 0x7f010018
        };
        public static final int FakeGridView_divider_size = 0;
        public static final int FakeGridView_columns = 1;
        public static final int[] LoadingImageView = {
                0x7f010019, 0x7f01001a, 0x7f01001b
        };
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int[] MaskableLayout = {
                0x7f01001c, 0x7f01001d
        };
        public static final int MaskableLayout_mask = 0;
        public static final int MaskableLayout_porterduffxfermode = 1;
        public static final int[] NetworkImageView = {
                android.R.attr.src, android.R.attr.scaleType, 0x7f01001e, 0x7f01001f
        };
        public static final int NetworkImageView_android_src = 0;
        public static final int NetworkImageView_android_scaleType = 1;
        public static final int NetworkImageView_animateStateChange = 2;
        public static final int NetworkImageView_showProgressbar = 3;
    }

    public static final class style {
        public static final int Obravia_EditText = 0x7f0a000f;
        public static final int Obravia_ProgressBar = 0x7f0a0000;
        public static final int Obravia_ProgressBar_Dark = 0x7f0a0001;
        public static final int Obravia_ProgressBar_Horizontal = 0x7f0a0002;
        public static final int Obravia_ProgressBar_Small = 0x7f0a0003;
        public static final int Obravia_SpinnerItem = 0x7f0a0004;
        public static final int Theme_Obravia = 0x7f0a0005;
        public static final int Theme_Obravia_Dialog = 0x7f0a0006;
        public static final int Theme_Obravia_DialogWhenLarge = 0x7f0a0007;
        public static final int Theme_Obravia_FloatingActivity = 0x7f0a0008;
        public static final int Theme_Obravia_Light = 0x7f0a0009;
        public static final int obravia_framelayout_selectable = 0x7f0a000b;
    }

}
