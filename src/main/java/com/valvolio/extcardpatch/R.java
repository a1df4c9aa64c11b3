package com.valvolio.extcardpatch;

public final class R {
    public static final class attr {
    }

    public static final class color {
        public static final int bg = 2130968581;
        public static final int item_press = 2130968584;
        public static final int textview_color = 2130968585;
        public static final int tv_bg = 2130968582;
        public static final int tv_btn_normal = 2130968579;
        public static final int tv_btn_press = 2130968580;
        public static final int tv_green = 2130968578;
        public static final int tv_line = 2130968583;
        public static final int tv_title = 2130968576;
        public static final int tv_whrite = 2130968577;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131034112;
        public static final int activity_vertical_margin = 2131034113;
    }

    public static final class drawable {
        public static final int btn_tv = 2130837504;
        public static final int checkbox_selector = 2130837505;
        public static final int color_progress = 2130837506;
        public static final int error = 2130837507;
        public static final int icon = 2130837508;
        public static final int icon1 = 2130837509;
        public static final int icon2 = 2130837510;
        public static final int icon3 = 2130837511;
        public static final int icon_fe = 2130837512;
        public static final int icon_slr = 2130837513;
        public static final int icon_wps = 2130837514;
        public static final int img_cancel_icon = 2130837515;
        public static final int img_check_icon = 2130837516;
        public static final int item_selector = 2130837517;
        public static final int ok = 2130837518;
        public static final int tv_line = 2130837519;
        public static final int vertical_line = 2130837520;
    }

    public static final class id {
        public static final int back = 2131230730;
        public static final int botome = 2131230721;
        public static final int center = 2131230722;
        public static final int check_tv = 2131230733;
        public static final int close = 2131230723;
        public static final int color_progressBar = 2131230748;
        public static final int ctv_check = 2131230732;
        public static final int fe = 2131230736;
        public static final int has_kitkat = 2131230727;
        public static final int has_root = 2131230728;
        public static final int icon_1 = 2131230738;
        public static final int image = 2131230750;
        public static final int img = 2131230745;
        public static final int iv_list_file_icon = 2131230737;
        public static final int ll_list = 2131230742;
        public static final int more_permision = 2131230729;
        public static final int next = 2131230724;
        public static final int progressBar = 2131230753;
        public static final int progress_info = 2131230749;
        public static final int right = 2131230741;
        public static final int slr = 2131230740;
        public static final int tip = 2131230752;
        public static final int tv1 = 2131230720;
        public static final int tv3 = 2131230726;
        public static final int tv_2 = 2131230731;
        public static final int tv_2_layout = 2131230725;
        public static final int tv_3 = 2131230735;
        public static final int tv_3_layout = 2131230734;
        public static final int tv_fe = 2131230739;
        public static final int tv_layout = 2131230751;
        public static final int tv_list_file_size = 2131230747;
        public static final int tv_progress_tip = 2131230754;
        public static final int tv_slr = 2131230743;
        public static final int tv_wps = 2131230746;
        public static final int wps = 2131230744;
    }

    public static final class layout {
        public static final int layout_one = 2130903040;
        public static final int layout_two = 2130903041;
        public static final int layout_two2 = 2130903042;
        public static final int layout_two3 = 2130903043;
        public static final int produce_list = 2130903044;
        public static final int progress_layout = 2130903045;
        public static final int progressbar_notification = 2130903046;
    }

    public static final class string {
        public static final int app_name = 2131099648;
        public static final int back = 2131099673;
        public static final int center = 2131099682;
        public static final int choose_email = 2131099679;
        public static final int close = 2131099672;
        public static final int download_failed = 2131099684;
        public static final int download_success = 2131099683;
        public static final int downloaded = 2131099685;
        public static final int is_download = 2131099678;
        public static final int language = 2131099649;
        public static final int layout_one_tv1 = 2131099650;
        public static final int layout_one_tv2 = 2131099651;
        public static final int layout_one_tv3 = 2131099652;
        public static final int layout_one_tv4 = 2131099653;
        public static final int layout_one_tv5 = 2131099654;
        public static final int layout_one_tv6 = 2131099655;
        public static final int layout_other_fe = 2131099666;
        public static final int layout_other_fe_commons = 2131099667;
        public static final int layout_other_slr = 2131099670;
        public static final int layout_other_slr_commons = 2131099671;
        public static final int layout_other_wps = 2131099668;
        public static final int layout_other_wps_commons = 2131099669;
        public static final int layout_threen_tv1 = 2131099663;
        public static final int layout_threen_tv2 = 2131099664;
        public static final int layout_threen_tv3 = 2131099665;
        public static final int layout_threen_tv_fail = 2131099680;
        public static final int layout_two2_tv1 = 2131099660;
        public static final int layout_two2_tv2 = 2131099661;
        public static final int layout_two2_tv3 = 2131099662;
        public static final int layout_two_tv1 = 2131099656;
        public static final int layout_two_tv2 = 2131099657;
        public static final int layout_two_tv3 = 2131099658;
        public static final int layout_two_tv4 = 2131099659;
        public static final int next = 2131099674;
        public static final int progress_info_one = 2131099675;
        public static final int progress_info_two = 2131099676;
        public static final int real_close = 2131099677;
        public static final int start_download = 2131099681;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
    }
}
