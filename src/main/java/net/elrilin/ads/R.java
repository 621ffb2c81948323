package net.elrilin.ads;

/** AAPT-generated resource IDs. */
public final class R {

    public static final class anim {
        public static final int mbridge_reward_activity_open = 0x7f010032;
        public static final int mbridge_reward_activity_stay = 0x7f010033;
    }

    public static final class animator {
    }

    public static final class array {
    }

    public static final class attr {
        public static final int mbridge_click = 0x7f0404fd;
        public static final int mbridge_data = 0x7f0404fe;
        public static final int mbridge_effect = 0x7f0404ff;
        public static final int mbridge_effect_strategy = 0x7f040500;
        public static final int mbridge_report = 0x7f040501;
        public static final int mbridge_strategy = 0x7f040502;
    }

    public static final class bool {
    }

    public static final class color {
        public static final int mbridge_black = 0x7f0603ba;
        public static final int mbridge_black_66 = 0x7f0603bb;
        public static final int mbridge_black_alpha_50 = 0x7f0603bc;
        public static final int mbridge_cm_feedback_dialog_chice_bg_pressed = 0x7f0603bd;
        public static final int mbridge_cm_feedback_rb_text_color_color_list = 0x7f0603be;
        public static final int mbridge_color_999999 = 0x7f0603bf;
        public static final int mbridge_color_cc000000 = 0x7f0603c0;
        public static final int mbridge_color_cc0000001 = 0x7f0603c1;
        public static final int mbridge_common_white = 0x7f0603c2;
        public static final int mbridge_cpb_blue = 0x7f0603c3;
        public static final int mbridge_cpb_blue_dark = 0x7f0603c4;
        public static final int mbridge_cpb_green = 0x7f0603c5;
        public static final int mbridge_cpb_green_dark = 0x7f0603c6;
        public static final int mbridge_cpb_grey = 0x7f0603c7;
        public static final int mbridge_cpb_red = 0x7f0603c8;
        public static final int mbridge_cpb_red_dark = 0x7f0603c9;
        public static final int mbridge_cpb_white = 0x7f0603ca;
        public static final int mbridge_dd_grey = 0x7f0603cb;
        public static final int mbridge_ee_grey = 0x7f0603cc;
        public static final int mbridge_more_offer_list_bg = 0x7f0603cd;
        public static final int mbridge_nativex_cta_txt_nor = 0x7f0603ce;
        public static final int mbridge_nativex_cta_txt_pre = 0x7f0603cf;
        public static final int mbridge_nativex_land_cta_bg_nor = 0x7f0603d0;
        public static final int mbridge_nativex_por_cta_bg_nor = 0x7f0603d1;
        public static final int mbridge_nativex_por_cta_bg_pre = 0x7f0603d2;
        public static final int mbridge_nativex_sound_bg = 0x7f0603d3;
        public static final int mbridge_purple_200 = 0x7f0603d4;
        public static final int mbridge_purple_500 = 0x7f0603d5;
        public static final int mbridge_purple_700 = 0x7f0603d6;
        public static final int mbridge_reward_black = 0x7f0603d7;
        public static final int mbridge_reward_cta_bg = 0x7f0603d8;
        public static final int mbridge_reward_desc_textcolor = 0x7f0603d9;
        public static final int mbridge_reward_endcard_hor_bg = 0x7f0603da;
        public static final int mbridge_reward_endcard_land_bg = 0x7f0603db;
        public static final int mbridge_reward_endcard_line_bg = 0x7f0603dc;
        public static final int mbridge_reward_endcard_vast_bg = 0x7f0603dd;
        public static final int mbridge_reward_kiloo_background = 0x7f0603de;
        public static final int mbridge_reward_layer_text_bg = 0x7f0603df;
        public static final int mbridge_reward_minicard_bg = 0x7f0603e0;
        public static final int mbridge_reward_six_black_transparent = 0x7f0603e1;
        public static final int mbridge_reward_six_black_transparent1 = 0x7f0603e2;
        public static final int mbridge_reward_six_black_transparent2 = 0x7f0603e3;
        public static final int mbridge_reward_title_textcolor = 0x7f0603e4;
        public static final int mbridge_reward_white = 0x7f0603e5;
        public static final int mbridge_splash_count_time_skip_text_color = 0x7f0603e6;
        public static final int mbridge_teal_200 = 0x7f0603e7;
        public static final int mbridge_teal_700 = 0x7f0603e8;
        public static final int mbridge_video_common_alertview_bg = 0x7f0603e9;
        public static final int mbridge_video_common_alertview_cancel_button_bg_default = 0x7f0603ea;
        public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 0x7f0603eb;
        public static final int mbridge_video_common_alertview_cancel_button_textcolor = 0x7f0603ec;
        public static final int mbridge_video_common_alertview_confirm_button_bg_default = 0x7f0603ed;
        public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 0x7f0603ee;
        public static final int mbridge_video_common_alertview_confirm_button_textcolor = 0x7f0603ef;
        public static final int mbridge_video_common_alertview_content_textcolor = 0x7f0603f0;
        public static final int mbridge_video_common_alertview_feedback_rb_bg = 0x7f0603f1;
        public static final int mbridge_video_common_alertview_title_textcolor = 0x7f0603f2;
        public static final int mbridge_white = 0x7f0603f3;
    }

    public static final class dimen {
        public static final int mbridge_video_common_alertview_bg_padding = 0x7f0706e8;
        public static final int mbridge_video_common_alertview_button_height = 0x7f0706e9;
        public static final int mbridge_video_common_alertview_button_margintop = 0x7f0706ea;
        public static final int mbridge_video_common_alertview_button_radius = 0x7f0706eb;
        public static final int mbridge_video_common_alertview_button_textsize = 0x7f0706ec;
        public static final int mbridge_video_common_alertview_button_width = 0x7f0706ed;
        public static final int mbridge_video_common_alertview_content_margintop = 0x7f0706ee;
        public static final int mbridge_video_common_alertview_content_size = 0x7f0706ef;
        public static final int mbridge_video_common_alertview_contentview_maxwidth = 0x7f0706f0;
        public static final int mbridge_video_common_alertview_contentview_minwidth = 0x7f0706f1;
        public static final int mbridge_video_common_alertview_title_size = 0x7f0706f2;
    }

    public static final class drawable {
        public static final int mbridge_arrow_down_white = 0x7f0804a4;
        public static final int mbridge_arrow_down_white_blackbg = 0x7f0804a5;
        public static final int mbridge_arrow_up_black = 0x7f0804a6;
        public static final int mbridge_arrow_up_white = 0x7f0804a7;
        public static final int mbridge_banner_close = 0x7f0804a8;
        public static final int mbridge_bottom_media_control = 0x7f0804a9;
        public static final int mbridge_cm_alertview_bg = 0x7f0804aa;
        public static final int mbridge_cm_alertview_cancel_bg = 0x7f0804ab;
        public static final int mbridge_cm_alertview_cancel_bg_nor = 0x7f0804ac;
        public static final int mbridge_cm_alertview_cancel_bg_pressed = 0x7f0804ad;
        public static final int mbridge_cm_alertview_confirm_bg = 0x7f0804ae;
        public static final int mbridge_cm_alertview_confirm_bg_nor = 0x7f0804af;
        public static final int mbridge_cm_alertview_confirm_bg_pressed = 0x7f0804b0;
        public static final int mbridge_cm_backward = 0x7f0804b1;
        public static final int mbridge_cm_backward_disabled = 0x7f0804b2;
        public static final int mbridge_cm_backward_nor = 0x7f0804b3;
        public static final int mbridge_cm_backward_selected = 0x7f0804b4;
        public static final int mbridge_cm_browser = 0x7f0804b5;
        public static final int mbridge_cm_btn_shake = 0x7f0804b6;
        public static final int mbridge_cm_circle_50black = 0x7f0804b7;
        public static final int mbridge_cm_end_animation = 0x7f0804b8;
        public static final int mbridge_cm_exits = 0x7f0804b9;
        public static final int mbridge_cm_exits_nor = 0x7f0804ba;
        public static final int mbridge_cm_exits_selected = 0x7f0804bb;
        public static final int mbridge_cm_feedback_btn_bg = 0x7f0804bc;
        public static final int mbridge_cm_feedback_choice_btn_bg = 0x7f0804bd;
        public static final int mbridge_cm_feedback_choice_btn_bg_nor = 0x7f0804be;
        public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 0x7f0804bf;
        public static final int mbridge_cm_feedback_dialog_view_bg = 0x7f0804c0;
        public static final int mbridge_cm_feedback_dialog_view_btn_bg = 0x7f0804c1;
        public static final int mbridge_cm_forward = 0x7f0804c2;
        public static final int mbridge_cm_forward_disabled = 0x7f0804c3;
        public static final int mbridge_cm_forward_nor = 0x7f0804c4;
        public static final int mbridge_cm_forward_selected = 0x7f0804c5;
        public static final int mbridge_cm_head = 0x7f0804c6;
        public static final int mbridge_cm_highlight = 0x7f0804c7;
        public static final int mbridge_cm_progress = 0x7f0804c8;
        public static final int mbridge_cm_progress_drawable = 0x7f0804c9;
        public static final int mbridge_cm_progress_icon = 0x7f0804ca;
        public static final int mbridge_cm_refresh = 0x7f0804cb;
        public static final int mbridge_cm_refresh_nor = 0x7f0804cc;
        public static final int mbridge_cm_refresh_selected = 0x7f0804cd;
        public static final int mbridge_cm_tail = 0x7f0804ce;
        public static final int mbridge_demo_star_nor = 0x7f0804cf;
        public static final int mbridge_demo_star_sel = 0x7f0804d0;
        public static final int mbridge_download_message_dialog_star_sel = 0x7f0804d1;
        public static final int mbridge_download_message_dilaog_star_nor = 0x7f0804d2;
        public static final int mbridge_finger_media_control = 0x7f0804d3;
        public static final int mbridge_icon_click_circle = 0x7f0804d4;
        public static final int mbridge_icon_click_hand = 0x7f0804d5;
        public static final int mbridge_icon_play_bg = 0x7f0804d6;
        public static final int mbridge_native_bg_loading_camera = 0x7f0804d7;
        public static final int mbridge_nativex_close = 0x7f0804d8;
        public static final int mbridge_nativex_cta_land_nor = 0x7f0804d9;
        public static final int mbridge_nativex_cta_land_pre = 0x7f0804da;
        public static final int mbridge_nativex_cta_por_nor = 0x7f0804db;
        public static final int mbridge_nativex_cta_por_pre = 0x7f0804dc;
        public static final int mbridge_nativex_full_land_close = 0x7f0804dd;
        public static final int mbridge_nativex_full_protial_close = 0x7f0804de;
        public static final int mbridge_nativex_fullview_background = 0x7f0804df;
        public static final int mbridge_nativex_pause = 0x7f0804e0;
        public static final int mbridge_nativex_play = 0x7f0804e1;
        public static final int mbridge_nativex_play_bg = 0x7f0804e2;
        public static final int mbridge_nativex_play_progress = 0x7f0804e3;
        public static final int mbridge_nativex_sound1 = 0x7f0804e4;
        public static final int mbridge_nativex_sound2 = 0x7f0804e5;
        public static final int mbridge_nativex_sound3 = 0x7f0804e6;
        public static final int mbridge_nativex_sound4 = 0x7f0804e7;
        public static final int mbridge_nativex_sound5 = 0x7f0804e8;
        public static final int mbridge_nativex_sound6 = 0x7f0804e9;
        public static final int mbridge_nativex_sound7 = 0x7f0804ea;
        public static final int mbridge_nativex_sound8 = 0x7f0804eb;
        public static final int mbridge_nativex_sound_animation = 0x7f0804ec;
        public static final int mbridge_nativex_sound_bg = 0x7f0804ed;
        public static final int mbridge_nativex_sound_close = 0x7f0804ee;
        public static final int mbridge_nativex_sound_open = 0x7f0804ef;
        public static final int mbridge_order_layout_list_bg = 0x7f0804f0;
        public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 0x7f0804f1;
        public static final int mbridge_reward_close = 0x7f0804f2;
        public static final int mbridge_reward_close_ec = 0x7f0804f3;
        public static final int mbridge_reward_end_card_shape_bg = 0x7f0804f4;
        public static final int mbridge_reward_end_close_shape_oval = 0x7f0804f5;
        public static final int mbridge_reward_end_land_shape = 0x7f0804f6;
        public static final int mbridge_reward_end_pager_logo = 0x7f0804f7;
        public static final int mbridge_reward_end_shape_oval = 0x7f0804f8;
        public static final int mbridge_reward_flag_cn = 0x7f0804f9;
        public static final int mbridge_reward_flag_en = 0x7f0804fa;
        public static final int mbridge_reward_more_offer_default_bg = 0x7f0804fb;
        public static final int mbridge_reward_notice = 0x7f0804fc;
        public static final int mbridge_reward_popview_close = 0x7f0804fd;
        public static final int mbridge_reward_shape_choice = 0x7f0804fe;
        public static final int mbridge_reward_shape_choice_rl = 0x7f0804ff;
        public static final int mbridge_reward_shape_end_pager = 0x7f080500;
        public static final int mbridge_reward_shape_mf_selector = 0x7f080501;
        public static final int mbridge_reward_shape_mof_like_normal = 0x7f080502;
        public static final int mbridge_reward_shape_mof_like_pressed = 0x7f080503;
        public static final int mbridge_reward_shape_order = 0x7f080504;
        public static final int mbridge_reward_shape_order_history = 0x7f080505;
        public static final int mbridge_reward_shape_progress = 0x7f080506;
        public static final int mbridge_reward_shape_videoend_buttonbg = 0x7f080507;
        public static final int mbridge_reward_sound_close = 0x7f080508;
        public static final int mbridge_reward_sound_open = 0x7f080509;
        public static final int mbridge_reward_two_title_arabia_land = 0x7f08050a;
        public static final int mbridge_reward_two_title_arabia_por = 0x7f08050b;
        public static final int mbridge_reward_two_title_en_land = 0x7f08050c;
        public static final int mbridge_reward_two_title_en_por = 0x7f08050d;
        public static final int mbridge_reward_two_title_france_land = 0x7f08050e;
        public static final int mbridge_reward_two_title_france_por = 0x7f08050f;
        public static final int mbridge_reward_two_title_germany_land = 0x7f080510;
        public static final int mbridge_reward_two_title_germany_por = 0x7f080511;
        public static final int mbridge_reward_two_title_japan_land = 0x7f080512;
        public static final int mbridge_reward_two_title_japan_por = 0x7f080513;
        public static final int mbridge_reward_two_title_korea_land = 0x7f080514;
        public static final int mbridge_reward_two_title_korea_por = 0x7f080515;
        public static final int mbridge_reward_two_title_russian_land = 0x7f080516;
        public static final int mbridge_reward_two_title_russian_por = 0x7f080517;
        public static final int mbridge_reward_two_title_zh = 0x7f080518;
        public static final int mbridge_reward_two_title_zh_trad = 0x7f080519;
        public static final int mbridge_reward_user = 0x7f08051a;
        public static final int mbridge_reward_vast_end_close = 0x7f08051b;
        public static final int mbridge_reward_vast_end_ok = 0x7f08051c;
        public static final int mbridge_reward_video_icon = 0x7f08051d;
        public static final int mbridge_reward_video_progress_bg = 0x7f08051e;
        public static final int mbridge_reward_video_progressbar_bg = 0x7f08051f;
        public static final int mbridge_reward_video_time_count_num_bg = 0x7f080520;
        public static final int mbridge_shape_btn = 0x7f080521;
        public static final int mbridge_shape_corners_bg = 0x7f080522;
        public static final int mbridge_shape_line = 0x7f080523;
        public static final int mbridge_shape_splash_circle_14 = 0x7f080524;
        public static final int mbridge_shape_splash_corners_14 = 0x7f080525;
        public static final int mbridge_shape_splash_rightbottom_corners_10 = 0x7f080526;
        public static final int mbridge_slide_hand = 0x7f080527;
        public static final int mbridge_slide_rightarrow = 0x7f080528;
        public static final int mbridge_splash_ad_right_bottom_corner_en = 0x7f080529;
        public static final int mbridge_splash_ad_right_bottom_corner_zh = 0x7f08052a;
        public static final int mbridge_splash_btn_arrow_right = 0x7f08052b;
        public static final int mbridge_splash_btn_circle = 0x7f08052c;
        public static final int mbridge_splash_btn_finger = 0x7f08052d;
        public static final int mbridge_splash_btn_go = 0x7f08052e;
        public static final int mbridge_splash_btn_light = 0x7f08052f;
        public static final int mbridge_splash_button_bg_gray = 0x7f080530;
        public static final int mbridge_splash_button_bg_gray_55 = 0x7f080531;
        public static final int mbridge_splash_button_bg_green = 0x7f080532;
        public static final int mbridge_splash_close_bg = 0x7f080533;
        public static final int mbridge_splash_m_circle = 0x7f080534;
        public static final int mbridge_splash_notice = 0x7f080535;
        public static final int mbridge_splash_pop_ad = 0x7f080536;
        public static final int mbridge_splash_pop_ad_en = 0x7f080537;
        public static final int mbridge_splash_popview_close = 0x7f080538;
        public static final int mbridge_splash_popview_default = 0x7f080539;
        public static final int mbridge_video_common_full_star = 0x7f08053a;
        public static final int mbridge_video_common_full_while_star = 0x7f08053b;
        public static final int mbridge_video_common_half_star = 0x7f08053c;
    }

    public static final class font {
    }

    public static final class id {
        public static final int mbridge_alertview_close_button = 0x7f0a05eb;
        public static final int mbridge_alertview_contentview = 0x7f0a05ec;
        public static final int mbridge_alertview_continue_button = 0x7f0a05ed;
        public static final int mbridge_alertview_titleview = 0x7f0a05ee;
        public static final int mbridge_animation_click_view = 0x7f0a05ef;
        public static final int mbridge_bottom_finger_bg = 0x7f0a05f0;
        public static final int mbridge_bottom_icon_iv = 0x7f0a05f1;
        public static final int mbridge_bottom_item_rl = 0x7f0a05f2;
        public static final int mbridge_bottom_iv = 0x7f0a05f3;
        public static final int mbridge_bottom_play_bg = 0x7f0a05f4;
        public static final int mbridge_bottom_ration = 0x7f0a05f5;
        public static final int mbridge_bottom_title_tv = 0x7f0a05f6;
        public static final int mbridge_bt_container = 0x7f0a05f7;
        public static final int mbridge_bt_container_root = 0x7f0a05f8;
        public static final int mbridge_center_view = 0x7f0a05f9;
        public static final int mbridge_choice_frl = 0x7f0a05fa;
        public static final int mbridge_choice_one_countdown_tv = 0x7f0a05fb;
        public static final int mbridge_cta_layout = 0x7f0a05fc;
        public static final int mbridge_ec_layout_center = 0x7f0a05fd;
        public static final int mbridge_ec_layout_top = 0x7f0a05fe;
        public static final int mbridge_full_animation_content = 0x7f0a05ff;
        public static final int mbridge_full_animation_player = 0x7f0a0600;
        public static final int mbridge_full_iv_close = 0x7f0a0601;
        public static final int mbridge_full_pb_loading = 0x7f0a0602;
        public static final int mbridge_full_player_parent = 0x7f0a0603;
        public static final int mbridge_full_rl_close = 0x7f0a0604;
        public static final int mbridge_full_rl_playcontainer = 0x7f0a0605;
        public static final int mbridge_full_tv_display_content = 0x7f0a0606;
        public static final int mbridge_full_tv_display_description = 0x7f0a0607;
        public static final int mbridge_full_tv_display_icon = 0x7f0a0608;
        public static final int mbridge_full_tv_display_title = 0x7f0a0609;
        public static final int mbridge_full_tv_feeds_star = 0x7f0a060a;
        public static final int mbridge_full_tv_install = 0x7f0a060b;
        public static final int mbridge_interstitial_pb = 0x7f0a060c;
        public static final int mbridge_iv_adbanner = 0x7f0a060d;
        public static final int mbridge_iv_adbanner_bg = 0x7f0a060e;
        public static final int mbridge_iv_appicon = 0x7f0a060f;
        public static final int mbridge_iv_close = 0x7f0a0610;
        public static final int mbridge_iv_flag = 0x7f0a0611;
        public static final int mbridge_iv_icon = 0x7f0a0612;
        public static final int mbridge_iv_iconbg = 0x7f0a0613;
        public static final int mbridge_iv_link = 0x7f0a0614;
        public static final int mbridge_iv_logo = 0x7f0a0615;
        public static final int mbridge_iv_pause = 0x7f0a0616;
        public static final int mbridge_iv_play = 0x7f0a0617;
        public static final int mbridge_iv_playend_pic = 0x7f0a0618;
        public static final int mbridge_iv_sound = 0x7f0a0619;
        public static final int mbridge_iv_sound_animation = 0x7f0a061a;
        public static final int mbridge_iv_vastclose = 0x7f0a061b;
        public static final int mbridge_iv_vastok = 0x7f0a061c;
        public static final int mbridge_layout_bottomLayout = 0x7f0a061d;
        public static final int mbridge_ll_loading = 0x7f0a061e;
        public static final int mbridge_ll_playerview_container = 0x7f0a061f;
        public static final int mbridge_lv_desc_tv = 0x7f0a0620;
        public static final int mbridge_lv_icon_iv = 0x7f0a0621;
        public static final int mbridge_lv_item_rl = 0x7f0a0622;
        public static final int mbridge_lv_iv = 0x7f0a0623;
        public static final int mbridge_lv_iv_bg = 0x7f0a0624;
        public static final int mbridge_lv_iv_burl = 0x7f0a0625;
        public static final int mbridge_lv_iv_cover = 0x7f0a0626;
        public static final int mbridge_lv_sv_starlevel = 0x7f0a0627;
        public static final int mbridge_lv_title_tv = 0x7f0a0628;
        public static final int mbridge_lv_tv_install = 0x7f0a0629;
        public static final int mbridge_more_offer_ll_item = 0x7f0a062a;
        public static final int mbridge_moreoffer_hls = 0x7f0a062b;
        public static final int mbridge_my_big_img = 0x7f0a062c;
        public static final int mbridge_native_ec_controller = 0x7f0a062d;
        public static final int mbridge_native_ec_layer_layout = 0x7f0a062e;
        public static final int mbridge_native_ec_layout = 0x7f0a062f;
        public static final int mbridge_native_ec_rl = 0x7f0a0630;
        public static final int mbridge_native_endcard_feed_btn = 0x7f0a0631;
        public static final int mbridge_native_order_camp_controller = 0x7f0a0632;
        public static final int mbridge_native_order_camp_feed_btn = 0x7f0a0633;
        public static final int mbridge_native_pb = 0x7f0a0634;
        public static final int mbridge_native_rl_root = 0x7f0a0635;
        public static final int mbridge_nativex_webview_layout = 0x7f0a0636;
        public static final int mbridge_nativex_webview_layout_webview = 0x7f0a0637;
        public static final int mbridge_order_view_h_lv = 0x7f0a0638;
        public static final int mbridge_order_view_iv_close = 0x7f0a0639;
        public static final int mbridge_order_view_lv = 0x7f0a063a;
        public static final int mbridge_order_viewed_tv = 0x7f0a063b;
        public static final int mbridge_playercommon_ll_loading = 0x7f0a063c;
        public static final int mbridge_playercommon_ll_sur_container = 0x7f0a063d;
        public static final int mbridge_playercommon_rl_root = 0x7f0a063e;
        public static final int mbridge_progress = 0x7f0a063f;
        public static final int mbridge_progressBar = 0x7f0a0640;
        public static final int mbridge_progressBar1 = 0x7f0a0641;
        public static final int mbridge_reward_bottom_layout = 0x7f0a0642;
        public static final int mbridge_reward_bottom_widget = 0x7f0a0643;
        public static final int mbridge_reward_choice_one_like_iv = 0x7f0a0644;
        public static final int mbridge_reward_click_tv = 0x7f0a0645;
        public static final int mbridge_reward_cta_layout = 0x7f0a0646;
        public static final int mbridge_reward_desc_tv = 0x7f0a0647;
        public static final int mbridge_reward_end_card_item_iv = 0x7f0a0648;
        public static final int mbridge_reward_end_card_item_title_tv = 0x7f0a0649;
        public static final int mbridge_reward_end_card_like_tv = 0x7f0a064a;
        public static final int mbridge_reward_end_card_more_offer_rl = 0x7f0a064b;
        public static final int mbridge_reward_end_card_offer_title_rl = 0x7f0a064c;
        public static final int mbridge_reward_header_layout = 0x7f0a064d;
        public static final int mbridge_reward_icon_riv = 0x7f0a064e;
        public static final int mbridge_reward_logo_iv = 0x7f0a064f;
        public static final int mbridge_reward_popview = 0x7f0a0650;
        public static final int mbridge_reward_root_container = 0x7f0a0651;
        public static final int mbridge_reward_scale_webview_layout = 0x7f0a0652;
        public static final int mbridge_reward_segment_progressbar = 0x7f0a0653;
        public static final int mbridge_reward_stars_mllv = 0x7f0a0654;
        public static final int mbridge_reward_title_tv = 0x7f0a0655;
        public static final int mbridge_rl_content = 0x7f0a0656;
        public static final int mbridge_rl_mediaview_root = 0x7f0a0657;
        public static final int mbridge_rl_playing_close = 0x7f0a0658;
        public static final int mbridge_sound_switch = 0x7f0a0659;
        public static final int mbridge_splash_feedback = 0x7f0a065a;
        public static final int mbridge_splash_iv_foregroundimage = 0x7f0a065b;
        public static final int mbridge_splash_iv_icon = 0x7f0a065c;
        public static final int mbridge_splash_iv_image = 0x7f0a065d;
        public static final int mbridge_splash_iv_image_bg = 0x7f0a065e;
        public static final int mbridge_splash_iv_link = 0x7f0a065f;
        public static final int mbridge_splash_landscape_foreground = 0x7f0a0660;
        public static final int mbridge_splash_layout_appinfo = 0x7f0a0661;
        public static final int mbridge_splash_layout_foreground = 0x7f0a0662;
        public static final int mbridge_splash_topcontroller = 0x7f0a0663;
        public static final int mbridge_splash_tv_adcircle = 0x7f0a0664;
        public static final int mbridge_splash_tv_adrect = 0x7f0a0665;
        public static final int mbridge_splash_tv_app_desc = 0x7f0a0666;
        public static final int mbridge_splash_tv_appinfo = 0x7f0a0667;
        public static final int mbridge_splash_tv_click = 0x7f0a0668;
        public static final int mbridge_splash_tv_permission = 0x7f0a0669;
        public static final int mbridge_splash_tv_privacy = 0x7f0a066a;
        public static final int mbridge_splash_tv_skip = 0x7f0a066b;
        public static final int mbridge_splash_tv_title = 0x7f0a066c;
        public static final int mbridge_sv_starlevel = 0x7f0a066d;
        public static final int mbridge_tag_icon = 0x7f0a066e;
        public static final int mbridge_tag_title = 0x7f0a066f;
        public static final int mbridge_temp_container = 0x7f0a0670;
        public static final int mbridge_textView = 0x7f0a0671;
        public static final int mbridge_text_layout = 0x7f0a0672;
        public static final int mbridge_textureview = 0x7f0a0673;
        public static final int mbridge_title_layout = 0x7f0a0674;
        public static final int mbridge_top_control = 0x7f0a0675;
        public static final int mbridge_top_finger_bg = 0x7f0a0676;
        public static final int mbridge_top_icon_iv = 0x7f0a0677;
        public static final int mbridge_top_item_rl = 0x7f0a0678;
        public static final int mbridge_top_iv = 0x7f0a0679;
        public static final int mbridge_top_play_bg = 0x7f0a067a;
        public static final int mbridge_top_ration = 0x7f0a067b;
        public static final int mbridge_top_title_tv = 0x7f0a067c;
        public static final int mbridge_tv_appdesc = 0x7f0a067d;
        public static final int mbridge_tv_apptitle = 0x7f0a067e;
        public static final int mbridge_tv_count = 0x7f0a067f;
        public static final int mbridge_tv_cta = 0x7f0a0680;
        public static final int mbridge_tv_desc = 0x7f0a0681;
        public static final int mbridge_tv_flag = 0x7f0a0682;
        public static final int mbridge_tv_install = 0x7f0a0683;
        public static final int mbridge_tv_number = 0x7f0a0684;
        public static final int mbridge_tv_number_layout = 0x7f0a0685;
        public static final int mbridge_tv_reward_status = 0x7f0a0686;
        public static final int mbridge_tv_title = 0x7f0a0687;
        public static final int mbridge_tv_vasttag = 0x7f0a0688;
        public static final int mbridge_tv_vasttitle = 0x7f0a0689;
        public static final int mbridge_vec_btn = 0x7f0a068a;
        public static final int mbridge_vec_iv_close = 0x7f0a068b;
        public static final int mbridge_vec_iv_icon = 0x7f0a068c;
        public static final int mbridge_vec_tv_desc = 0x7f0a068d;
        public static final int mbridge_vec_tv_title = 0x7f0a068e;
        public static final int mbridge_vfpv = 0x7f0a068f;
        public static final int mbridge_vfpv_fl = 0x7f0a0690;
        public static final int mbridge_video_common_alertview_cancel_button = 0x7f0a0691;
        public static final int mbridge_video_common_alertview_confirm_button = 0x7f0a0692;
        public static final int mbridge_video_common_alertview_contentview = 0x7f0a0693;
        public static final int mbridge_video_common_alertview_contentview_scrollview = 0x7f0a0694;
        public static final int mbridge_video_common_alertview_private_action_button = 0x7f0a0695;
        public static final int mbridge_video_common_alertview_titleview = 0x7f0a0696;
        public static final int mbridge_video_progress_bar = 0x7f0a0697;
        public static final int mbridge_video_templete_container = 0x7f0a0698;
        public static final int mbridge_video_templete_progressbar = 0x7f0a0699;
        public static final int mbridge_video_templete_videoview = 0x7f0a069a;
        public static final int mbridge_video_templete_webview_parent = 0x7f0a069b;
        public static final int mbridge_videoview_bg = 0x7f0a069c;
        public static final int mbridge_view_cover = 0x7f0a069d;
        public static final int mbridge_viewgroup_ctaroot = 0x7f0a069e;
        public static final int mbridge_windwv_close = 0x7f0a069f;
        public static final int mbridge_windwv_content_rl = 0x7f0a06a0;
    }

    public static final class integer {
    }

    public static final class interpolator {
    }

    public static final class layout {
        public static final int mbridge_activity = 0x7f0d0190;
        public static final int mbridge_alertview_layout = 0x7f0d0191;
        public static final int mbridge_bt_container = 0x7f0d0192;
        public static final int mbridge_cm_alertview = 0x7f0d0193;
        public static final int mbridge_cm_feedback_notice_layout = 0x7f0d0194;
        public static final int mbridge_cm_feedbackview = 0x7f0d0195;
        public static final int mbridge_cm_loading_layout = 0x7f0d0196;
        public static final int mbridge_more_offer_activity = 0x7f0d0197;
        public static final int mbridge_nativex_fullbasescreen = 0x7f0d0198;
        public static final int mbridge_nativex_fullscreen_top = 0x7f0d0199;
        public static final int mbridge_nativex_mbmediaview = 0x7f0d019a;
        public static final int mbridge_nativex_playerview = 0x7f0d019b;
        public static final int mbridge_order_layout_item = 0x7f0d019c;
        public static final int mbridge_order_layout_list_landscape = 0x7f0d019d;
        public static final int mbridge_order_layout_list_portrait = 0x7f0d019e;
        public static final int mbridge_playercommon_player_view = 0x7f0d019f;
        public static final int mbridge_reward_activity_video_templete = 0x7f0d01a0;
        public static final int mbridge_reward_activity_video_templete_transparent = 0x7f0d01a1;
        public static final int mbridge_reward_clickable_cta = 0x7f0d01a2;
        public static final int mbridge_reward_end_card_layout_landscape = 0x7f0d01a3;
        public static final int mbridge_reward_end_card_layout_landscape_1302 = 0x7f0d01a4;
        public static final int mbridge_reward_end_card_layout_portrait = 0x7f0d01a5;
        public static final int mbridge_reward_end_card_layout_portrait_1302 = 0x7f0d01a6;
        public static final int mbridge_reward_end_card_more_offer_item = 0x7f0d01a7;
        public static final int mbridge_reward_endcard_h5 = 0x7f0d01a8;
        public static final int mbridge_reward_endcard_native_half_landscape = 0x7f0d01a9;
        public static final int mbridge_reward_endcard_native_half_portrait = 0x7f0d01aa;
        public static final int mbridge_reward_endcard_native_hor = 0x7f0d01ab;
        public static final int mbridge_reward_endcard_native_land = 0x7f0d01ac;
        public static final int mbridge_reward_endcard_vast = 0x7f0d01ad;
        public static final int mbridge_reward_layer_floor = 0x7f0d01ae;
        public static final int mbridge_reward_layer_floor_302 = 0x7f0d01af;
        public static final int mbridge_reward_layer_floor_5002010 = 0x7f0d01b0;
        public static final int mbridge_reward_layer_floor_802 = 0x7f0d01b1;
        public static final int mbridge_reward_layer_floor_902 = 0x7f0d01b2;
        public static final int mbridge_reward_layer_floor_904 = 0x7f0d01b3;
        public static final int mbridge_reward_layer_floor_bottom = 0x7f0d01b4;
        public static final int mbridge_reward_layer_floor_half_portrait = 0x7f0d01b5;
        public static final int mbridge_reward_more_offer_view = 0x7f0d01b6;
        public static final int mbridge_reward_videoend_cover = 0x7f0d01b7;
        public static final int mbridge_reward_videoview_item = 0x7f0d01b8;
        public static final int mbridge_reward_view_tag_item = 0x7f0d01b9;
        public static final int mbridge_same_choice_one_layout_landscape = 0x7f0d01ba;
        public static final int mbridge_same_choice_one_layout_portrait = 0x7f0d01bb;
        public static final int mbridge_splash_landscape = 0x7f0d01bc;
        public static final int mbridge_splash_portrait = 0x7f0d01bd;
    }

    public static final class menu {
    }

    public static final class mipmap {
    }

    public static final class plurals {
    }

    public static final class raw {
    }

    public static final class string {
        public static final int mbridge_cm_feedback_btn_text = 0x7f1303b2;
        public static final int mbridge_cm_feedback_dialog_close_close = 0x7f1303b3;
        public static final int mbridge_cm_feedback_dialog_close_submit = 0x7f1303b4;
        public static final int mbridge_cm_feedback_dialog_content_fraud = 0x7f1303b5;
        public static final int mbridge_cm_feedback_dialog_content_misleading = 0x7f1303b6;
        public static final int mbridge_cm_feedback_dialog_content_not_play = 0x7f1303b7;
        public static final int mbridge_cm_feedback_dialog_content_other = 0x7f1303b8;
        public static final int mbridge_cm_feedback_dialog_content_por_violence = 0x7f1303b9;
        public static final int mbridge_cm_feedback_dialog_content_sound_problems = 0x7f1303ba;
        public static final int mbridge_cm_feedback_dialog_privacy_des = 0x7f1303bb;
        public static final int mbridge_cm_feedback_dialog_submit_notice = 0x7f1303bc;
        public static final int mbridge_cm_feedback_dialog_title = 0x7f1303bd;
        public static final int mbridge_reward_appdesc = 0x7f1303be;
        public static final int mbridge_reward_apptitle = 0x7f1303bf;
        public static final int mbridge_reward_clickable_cta_btntext = 0x7f1303c0;
        public static final int mbridge_reward_endcard_ad = 0x7f1303c1;
        public static final int mbridge_reward_endcard_vast_notice = 0x7f1303c2;
        public static final int mbridge_reward_heat_count_unit = 0x7f1303c3;
        public static final int mbridge_reward_install = 0x7f1303c4;
        public static final int mbridge_reward_video_view_reward_time_complete = 0x7f1303c5;
        public static final int mbridge_reward_video_view_reward_time_left = 0x7f1303c6;
        public static final int mbridge_reward_video_view_reward_time_left_skip_time = 0x7f1303c7;
        public static final int mbridge_reward_viewed_text_str = 0x7f1303c8;
        public static final int mbridge_splash_count_time_can_skip = 0x7f1303c9;
        public static final int mbridge_splash_count_time_can_skip_not = 0x7f1303ca;
        public static final int mbridge_splash_count_time_can_skip_s = 0x7f1303cb;
    }

    public static final class style {
        public static final int mbridge_common_activity_style = 0x7f140589;
        public static final int mbridge_reward_theme = 0x7f14058a;
        public static final int mbridge_transparent_common_activity_style = 0x7f14058b;
        public static final int mbridge_transparent_theme = 0x7f14058c;
    }

    public static final class styleable {
    }

    public static final class xml {
    }
}
