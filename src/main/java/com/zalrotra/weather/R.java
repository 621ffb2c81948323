package com.zalrotra.weather;

public final class R {

    public static final class anim {
        public static final int mbridge_reward_activity_open = 2130772018;
        public static final int mbridge_reward_activity_stay = 2130772019;
    }

    public static final class animator {
    }

    public static final class array {
    }

    public static final class attr {
        public static final int mbridge_click = 2130969853;
        public static final int mbridge_data = 2130969854;
        public static final int mbridge_effect = 2130969855;
        public static final int mbridge_effect_strategy = 2130969856;
        public static final int mbridge_report = 2130969857;
        public static final int mbridge_strategy = 2130969858;
    }

    public static final class bool {
    }

    public static final class color {
        public static final int mbridge_black = 2131100602;
        public static final int mbridge_black_66 = 2131100603;
        public static final int mbridge_black_alpha_50 = 2131100604;
        public static final int mbridge_cm_feedback_dialog_chice_bg_pressed = 2131100605;
        public static final int mbridge_cm_feedback_rb_text_color_color_list = 2131100606;
        public static final int mbridge_color_999999 = 2131100607;
        public static final int mbridge_color_cc000000 = 2131100608;
        public static final int mbridge_color_cc0000001 = 2131100609;
        public static final int mbridge_common_white = 2131100610;
        public static final int mbridge_cpb_blue = 2131100611;
        public static final int mbridge_cpb_blue_dark = 2131100612;
        public static final int mbridge_cpb_green = 2131100613;
        public static final int mbridge_cpb_green_dark = 2131100614;
        public static final int mbridge_cpb_grey = 2131100615;
        public static final int mbridge_cpb_red = 2131100616;
        public static final int mbridge_cpb_red_dark = 2131100617;
        public static final int mbridge_cpb_white = 2131100618;
        public static final int mbridge_dd_grey = 2131100619;
        public static final int mbridge_ee_grey = 2131100620;
        public static final int mbridge_more_offer_list_bg = 2131100621;
        public static final int mbridge_nativex_cta_txt_nor = 2131100622;
        public static final int mbridge_nativex_cta_txt_pre = 2131100623;
        public static final int mbridge_nativex_land_cta_bg_nor = 2131100624;
        public static final int mbridge_nativex_por_cta_bg_nor = 2131100625;
        public static final int mbridge_nativex_por_cta_bg_pre = 2131100626;
        public static final int mbridge_nativex_sound_bg = 2131100627;
        public static final int mbridge_purple_200 = 2131100628;
        public static final int mbridge_purple_500 = 2131100629;
        public static final int mbridge_purple_700 = 2131100630;
        public static final int mbridge_reward_black = 2131100631;
        public static final int mbridge_reward_cta_bg = 2131100632;
        public static final int mbridge_reward_desc_textcolor = 2131100633;
        public static final int mbridge_reward_endcard_hor_bg = 2131100634;
        public static final int mbridge_reward_endcard_land_bg = 2131100635;
        public static final int mbridge_reward_endcard_line_bg = 2131100636;
        public static final int mbridge_reward_endcard_vast_bg = 2131100637;
        public static final int mbridge_reward_kiloo_background = 2131100638;
        public static final int mbridge_reward_layer_text_bg = 2131100639;
        public static final int mbridge_reward_minicard_bg = 2131100640;
        public static final int mbridge_reward_six_black_transparent = 2131100641;
        public static final int mbridge_reward_six_black_transparent1 = 2131100642;
        public static final int mbridge_reward_six_black_transparent2 = 2131100643;
        public static final int mbridge_reward_title_textcolor = 2131100644;
        public static final int mbridge_reward_white = 2131100645;
        public static final int mbridge_splash_count_time_skip_text_color = 2131100646;
        public static final int mbridge_teal_200 = 2131100647;
        public static final int mbridge_teal_700 = 2131100648;
        public static final int mbridge_video_common_alertview_bg = 2131100649;
        public static final int mbridge_video_common_alertview_cancel_button_bg_default = 2131100650;
        public static final int mbridge_video_common_alertview_cancel_button_bg_pressed = 2131100651;
        public static final int mbridge_video_common_alertview_cancel_button_textcolor = 2131100652;
        public static final int mbridge_video_common_alertview_confirm_button_bg_default = 2131100653;
        public static final int mbridge_video_common_alertview_confirm_button_bg_pressed = 2131100654;
        public static final int mbridge_video_common_alertview_confirm_button_textcolor = 2131100655;
        public static final int mbridge_video_common_alertview_content_textcolor = 2131100656;
        public static final int mbridge_video_common_alertview_feedback_rb_bg = 2131100657;
        public static final int mbridge_video_common_alertview_title_textcolor = 2131100658;
        public static final int mbridge_white = 2131100659;
    }

    public static final class dimen {
        public static final int mbridge_video_common_alertview_bg_padding = 2131166952;
        public static final int mbridge_video_common_alertview_button_height = 2131166953;
        public static final int mbridge_video_common_alertview_button_margintop = 2131166954;
        public static final int mbridge_video_common_alertview_button_radius = 2131166955;
        public static final int mbridge_video_common_alertview_button_textsize = 2131166956;
        public static final int mbridge_video_common_alertview_button_width = 2131166957;
        public static final int mbridge_video_common_alertview_content_margintop = 2131166958;
        public static final int mbridge_video_common_alertview_content_size = 2131166959;
        public static final int mbridge_video_common_alertview_contentview_maxwidth = 2131166960;
        public static final int mbridge_video_common_alertview_contentview_minwidth = 2131166961;
        public static final int mbridge_video_common_alertview_title_size = 2131166962;
    }

    public static final class drawable {
        public static final int mbridge_arrow_down_white = 2131231908;
        public static final int mbridge_arrow_down_white_blackbg = 2131231909;
        public static final int mbridge_arrow_up_black = 2131231910;
        public static final int mbridge_arrow_up_white = 2131231911;
        public static final int mbridge_banner_close = 2131231912;
        public static final int mbridge_bottom_media_control = 2131231913;
        public static final int mbridge_cm_alertview_bg = 2131231914;
        public static final int mbridge_cm_alertview_cancel_bg = 2131231915;
        public static final int mbridge_cm_alertview_cancel_bg_nor = 2131231916;
        public static final int mbridge_cm_alertview_cancel_bg_pressed = 2131231917;
        public static final int mbridge_cm_alertview_confirm_bg = 2131231918;
        public static final int mbridge_cm_alertview_confirm_bg_nor = 2131231919;
        public static final int mbridge_cm_alertview_confirm_bg_pressed = 2131231920;
        public static final int mbridge_cm_backward = 2131231921;
        public static final int mbridge_cm_backward_disabled = 2131231922;
        public static final int mbridge_cm_backward_nor = 2131231923;
        public static final int mbridge_cm_backward_selected = 2131231924;
        public static final int mbridge_cm_browser = 2131231925;
        public static final int mbridge_cm_btn_shake = 2131231926;
        public static final int mbridge_cm_circle_50black = 2131231927;
        public static final int mbridge_cm_end_animation = 2131231928;
        public static final int mbridge_cm_exits = 2131231929;
        public static final int mbridge_cm_exits_nor = 2131231930;
        public static final int mbridge_cm_exits_selected = 2131231931;
        public static final int mbridge_cm_feedback_btn_bg = 2131231932;
        public static final int mbridge_cm_feedback_choice_btn_bg = 2131231933;
        public static final int mbridge_cm_feedback_choice_btn_bg_nor = 2131231934;
        public static final int mbridge_cm_feedback_choice_btn_bg_pressed = 2131231935;
        public static final int mbridge_cm_feedback_dialog_view_bg = 2131231936;
        public static final int mbridge_cm_feedback_dialog_view_btn_bg = 2131231937;
        public static final int mbridge_cm_forward = 2131231938;
        public static final int mbridge_cm_forward_disabled = 2131231939;
        public static final int mbridge_cm_forward_nor = 2131231940;
        public static final int mbridge_cm_forward_selected = 2131231941;
        public static final int mbridge_cm_head = 2131231942;
        public static final int mbridge_cm_highlight = 2131231943;
        public static final int mbridge_cm_progress = 2131231944;
        public static final int mbridge_cm_progress_drawable = 2131231945;
        public static final int mbridge_cm_progress_icon = 2131231946;
        public static final int mbridge_cm_refresh = 2131231947;
        public static final int mbridge_cm_refresh_nor = 2131231948;
        public static final int mbridge_cm_refresh_selected = 2131231949;
        public static final int mbridge_cm_tail = 2131231950;
        public static final int mbridge_demo_star_nor = 2131231951;
        public static final int mbridge_demo_star_sel = 2131231952;
        public static final int mbridge_download_message_dialog_star_sel = 2131231953;
        public static final int mbridge_download_message_dilaog_star_nor = 2131231954;
        public static final int mbridge_finger_media_control = 2131231955;
        public static final int mbridge_icon_click_circle = 2131231956;
        public static final int mbridge_icon_click_hand = 2131231957;
        public static final int mbridge_icon_play_bg = 2131231958;
        public static final int mbridge_native_bg_loading_camera = 2131231959;
        public static final int mbridge_nativex_close = 2131231960;
        public static final int mbridge_nativex_cta_land_nor = 2131231961;
        public static final int mbridge_nativex_cta_land_pre = 2131231962;
        public static final int mbridge_nativex_cta_por_nor = 2131231963;
        public static final int mbridge_nativex_cta_por_pre = 2131231964;
        public static final int mbridge_nativex_full_land_close = 2131231965;
        public static final int mbridge_nativex_full_protial_close = 2131231966;
        public static final int mbridge_nativex_fullview_background = 2131231967;
        public static final int mbridge_nativex_pause = 2131231968;
        public static final int mbridge_nativex_play = 2131231969;
        public static final int mbridge_nativex_play_bg = 2131231970;
        public static final int mbridge_nativex_play_progress = 2131231971;
        public static final int mbridge_nativex_sound1 = 2131231972;
        public static final int mbridge_nativex_sound2 = 2131231973;
        public static final int mbridge_nativex_sound3 = 2131231974;
        public static final int mbridge_nativex_sound4 = 2131231975;
        public static final int mbridge_nativex_sound5 = 2131231976;
        public static final int mbridge_nativex_sound6 = 2131231977;
        public static final int mbridge_nativex_sound7 = 2131231978;
        public static final int mbridge_nativex_sound8 = 2131231979;
        public static final int mbridge_nativex_sound_animation = 2131231980;
        public static final int mbridge_nativex_sound_bg = 2131231981;
        public static final int mbridge_nativex_sound_close = 2131231982;
        public static final int mbridge_nativex_sound_open = 2131231983;
        public static final int mbridge_order_layout_list_bg = 2131231984;
        public static final int mbridge_reward_activity_ad_end_land_des_rl_hot = 2131231985;
        public static final int mbridge_reward_close = 2131231986;
        public static final int mbridge_reward_close_ec = 2131231987;
        public static final int mbridge_reward_end_card_shape_bg = 2131231988;
        public static final int mbridge_reward_end_close_shape_oval = 2131231989;
        public static final int mbridge_reward_end_land_shape = 2131231990;
        public static final int mbridge_reward_end_pager_logo = 2131231991;
        public static final int mbridge_reward_end_shape_oval = 2131231992;
        public static final int mbridge_reward_flag_cn = 2131231993;
        public static final int mbridge_reward_flag_en = 2131231994;
        public static final int mbridge_reward_more_offer_default_bg = 2131231995;
        public static final int mbridge_reward_notice = 2131231996;
        public static final int mbridge_reward_popview_close = 2131231997;
        public static final int mbridge_reward_shape_choice = 2131231998;
        public static final int mbridge_reward_shape_choice_rl = 2131231999;
        public static final int mbridge_reward_shape_end_pager = 2131232000;
        public static final int mbridge_reward_shape_mf_selector = 2131232001;
        public static final int mbridge_reward_shape_mof_like_normal = 2131232002;
        public static final int mbridge_reward_shape_mof_like_pressed = 2131232003;
        public static final int mbridge_reward_shape_order = 2131232004;
        public static final int mbridge_reward_shape_order_history = 2131232005;
        public static final int mbridge_reward_shape_progress = 2131232006;
        public static final int mbridge_reward_shape_videoend_buttonbg = 2131232007;
        public static final int mbridge_reward_sound_close = 2131232008;
        public static final int mbridge_reward_sound_open = 2131232009;
        public static final int mbridge_reward_two_title_arabia_land = 2131232010;
        public static final int mbridge_reward_two_title_arabia_por = 2131232011;
        public static final int mbridge_reward_two_title_en_land = 2131232012;
        public static final int mbridge_reward_two_title_en_por = 2131232013;
        public static final int mbridge_reward_two_title_france_land = 2131232014;
        public static final int mbridge_reward_two_title_france_por = 2131232015;
        public static final int mbridge_reward_two_title_germany_land = 2131232016;
        public static final int mbridge_reward_two_title_germany_por = 2131232017;
        public static final int mbridge_reward_two_title_japan_land = 2131232018;
        public static final int mbridge_reward_two_title_japan_por = 2131232019;
        public static final int mbridge_reward_two_title_korea_land = 2131232020;
        public static final int mbridge_reward_two_title_korea_por = 2131232021;
        public static final int mbridge_reward_two_title_russian_land = 2131232022;
        public static final int mbridge_reward_two_title_russian_por = 2131232023;
        public static final int mbridge_reward_two_title_zh = 2131232024;
        public static final int mbridge_reward_two_title_zh_trad = 2131232025;
        public static final int mbridge_reward_user = 2131232026;
        public static final int mbridge_reward_vast_end_close = 2131232027;
        public static final int mbridge_reward_vast_end_ok = 2131232028;
        public static final int mbridge_reward_video_icon = 2131232029;
        public static final int mbridge_reward_video_progress_bg = 2131232030;
        public static final int mbridge_reward_video_progressbar_bg = 2131232031;
        public static final int mbridge_reward_video_time_count_num_bg = 2131232032;
        public static final int mbridge_shape_btn = 2131232033;
        public static final int mbridge_shape_corners_bg = 2131232034;
        public static final int mbridge_shape_line = 2131232035;
        public static final int mbridge_shape_splash_circle_14 = 2131232036;
        public static final int mbridge_shape_splash_corners_14 = 2131232037;
        public static final int mbridge_shape_splash_rightbottom_corners_10 = 2131232038;
        public static final int mbridge_slide_hand = 2131232039;
        public static final int mbridge_slide_rightarrow = 2131232040;
        public static final int mbridge_splash_ad_right_bottom_corner_en = 2131232041;
        public static final int mbridge_splash_ad_right_bottom_corner_zh = 2131232042;
        public static final int mbridge_splash_btn_arrow_right = 2131232043;
        public static final int mbridge_splash_btn_circle = 2131232044;
        public static final int mbridge_splash_btn_finger = 2131232045;
        public static final int mbridge_splash_btn_go = 2131232046;
        public static final int mbridge_splash_btn_light = 2131232047;
        public static final int mbridge_splash_button_bg_gray = 2131232048;
        public static final int mbridge_splash_button_bg_gray_55 = 2131232049;
        public static final int mbridge_splash_button_bg_green = 2131232050;
        public static final int mbridge_splash_close_bg = 2131232051;
        public static final int mbridge_splash_m_circle = 2131232052;
        public static final int mbridge_splash_notice = 2131232053;
        public static final int mbridge_splash_pop_ad = 2131232054;
        public static final int mbridge_splash_pop_ad_en = 2131232055;
        public static final int mbridge_splash_popview_close = 2131232056;
        public static final int mbridge_splash_popview_default = 2131232057;
        public static final int mbridge_video_common_full_star = 2131232058;
        public static final int mbridge_video_common_full_while_star = 2131232059;
        public static final int mbridge_video_common_half_star = 2131232060;
    }

    public static final class font {
    }

    public static final class id {
        public static final int mbridge_alertview_close_button = 2131363307;
        public static final int mbridge_alertview_contentview = 2131363308;
        public static final int mbridge_alertview_continue_button = 2131363309;
        public static final int mbridge_alertview_titleview = 2131363310;
        public static final int mbridge_animation_click_view = 2131363311;
        public static final int mbridge_bottom_finger_bg = 2131363312;
        public static final int mbridge_bottom_icon_iv = 2131363313;
        public static final int mbridge_bottom_item_rl = 2131363314;
        public static final int mbridge_bottom_iv = 2131363315;
        public static final int mbridge_bottom_play_bg = 2131363316;
        public static final int mbridge_bottom_ration = 2131363317;
        public static final int mbridge_bottom_title_tv = 2131363318;
        public static final int mbridge_bt_container = 2131363319;
        public static final int mbridge_bt_container_root = 2131363320;
        public static final int mbridge_center_view = 2131363321;
        public static final int mbridge_choice_frl = 2131363322;
        public static final int mbridge_choice_one_countdown_tv = 2131363323;
        public static final int mbridge_cta_layout = 2131363324;
        public static final int mbridge_ec_layout_center = 2131363325;
        public static final int mbridge_ec_layout_top = 2131363326;
        public static final int mbridge_full_animation_content = 2131363327;
        public static final int mbridge_full_animation_player = 2131363328;
        public static final int mbridge_full_iv_close = 2131363329;
        public static final int mbridge_full_pb_loading = 2131363330;
        public static final int mbridge_full_player_parent = 2131363331;
        public static final int mbridge_full_rl_close = 2131363332;
        public static final int mbridge_full_rl_playcontainer = 2131363333;
        public static final int mbridge_full_tv_display_content = 2131363334;
        public static final int mbridge_full_tv_display_description = 2131363335;
        public static final int mbridge_full_tv_display_icon = 2131363336;
        public static final int mbridge_full_tv_display_title = 2131363337;
        public static final int mbridge_full_tv_feeds_star = 2131363338;
        public static final int mbridge_full_tv_install = 2131363339;
        public static final int mbridge_interstitial_pb = 2131363340;
        public static final int mbridge_iv_adbanner = 2131363341;
        public static final int mbridge_iv_adbanner_bg = 2131363342;
        public static final int mbridge_iv_appicon = 2131363343;
        public static final int mbridge_iv_close = 2131363344;
        public static final int mbridge_iv_flag = 2131363345;
        public static final int mbridge_iv_icon = 2131363346;
        public static final int mbridge_iv_iconbg = 2131363347;
        public static final int mbridge_iv_link = 2131363348;
        public static final int mbridge_iv_logo = 2131363349;
        public static final int mbridge_iv_pause = 2131363350;
        public static final int mbridge_iv_play = 2131363351;
        public static final int mbridge_iv_playend_pic = 2131363352;
        public static final int mbridge_iv_sound = 2131363353;
        public static final int mbridge_iv_sound_animation = 2131363354;
        public static final int mbridge_iv_vastclose = 2131363355;
        public static final int mbridge_iv_vastok = 2131363356;
        public static final int mbridge_layout_bottomLayout = 2131363357;
        public static final int mbridge_ll_loading = 2131363358;
        public static final int mbridge_ll_playerview_container = 2131363359;
        public static final int mbridge_lv_desc_tv = 2131363360;
        public static final int mbridge_lv_icon_iv = 2131363361;
        public static final int mbridge_lv_item_rl = 2131363362;
        public static final int mbridge_lv_iv = 2131363363;
        public static final int mbridge_lv_iv_bg = 2131363364;
        public static final int mbridge_lv_iv_burl = 2131363365;
        public static final int mbridge_lv_iv_cover = 2131363366;
        public static final int mbridge_lv_sv_starlevel = 2131363367;
        public static final int mbridge_lv_title_tv = 2131363368;
        public static final int mbridge_lv_tv_install = 2131363369;
        public static final int mbridge_more_offer_ll_item = 2131363370;
        public static final int mbridge_moreoffer_hls = 2131363371;
        public static final int mbridge_my_big_img = 2131363372;
        public static final int mbridge_native_ec_controller = 2131363373;
        public static final int mbridge_native_ec_layer_layout = 2131363374;
        public static final int mbridge_native_ec_layout = 2131363375;
        public static final int mbridge_native_ec_rl = 2131363376;
        public static final int mbridge_native_endcard_feed_btn = 2131363377;
        public static final int mbridge_native_order_camp_controller = 2131363378;
        public static final int mbridge_native_order_camp_feed_btn = 2131363379;
        public static final int mbridge_native_pb = 2131363380;
        public static final int mbridge_native_rl_root = 2131363381;
        public static final int mbridge_nativex_webview_layout = 2131363382;
        public static final int mbridge_nativex_webview_layout_webview = 2131363383;
        public static final int mbridge_order_view_h_lv = 2131363384;
        public static final int mbridge_order_view_iv_close = 2131363385;
        public static final int mbridge_order_view_lv = 2131363386;
        public static final int mbridge_order_viewed_tv = 2131363387;
        public static final int mbridge_playercommon_ll_loading = 2131363388;
        public static final int mbridge_playercommon_ll_sur_container = 2131363389;
        public static final int mbridge_playercommon_rl_root = 2131363390;
        public static final int mbridge_progress = 2131363391;
        public static final int mbridge_progressBar = 2131363392;
        public static final int mbridge_progressBar1 = 2131363393;
        public static final int mbridge_reward_bottom_layout = 2131363394;
        public static final int mbridge_reward_bottom_widget = 2131363395;
        public static final int mbridge_reward_choice_one_like_iv = 2131363396;
        public static final int mbridge_reward_click_tv = 2131363397;
        public static final int mbridge_reward_cta_layout = 2131363398;
        public static final int mbridge_reward_desc_tv = 2131363399;
        public static final int mbridge_reward_end_card_item_iv = 2131363400;
        public static final int mbridge_reward_end_card_item_title_tv = 2131363401;
        public static final int mbridge_reward_end_card_like_tv = 2131363402;
        public static final int mbridge_reward_end_card_more_offer_rl = 2131363403;
        public static final int mbridge_reward_end_card_offer_title_rl = 2131363404;
        public static final int mbridge_reward_header_layout = 2131363405;
        public static final int mbridge_reward_icon_riv = 2131363406;
        public static final int mbridge_reward_logo_iv = 2131363407;
        public static final int mbridge_reward_popview = 2131363408;
        public static final int mbridge_reward_root_container = 2131363409;
        public static final int mbridge_reward_scale_webview_layout = 2131363410;
        public static final int mbridge_reward_segment_progressbar = 2131363411;
        public static final int mbridge_reward_stars_mllv = 2131363412;
        public static final int mbridge_reward_title_tv = 2131363413;
        public static final int mbridge_rl_content = 2131363414;
        public static final int mbridge_rl_mediaview_root = 2131363415;
        public static final int mbridge_rl_playing_close = 2131363416;
        public static final int mbridge_sound_switch = 2131363417;
        public static final int mbridge_splash_feedback = 2131363418;
        public static final int mbridge_splash_iv_foregroundimage = 2131363419;
        public static final int mbridge_splash_iv_icon = 2131363420;
        public static final int mbridge_splash_iv_image = 2131363421;
        public static final int mbridge_splash_iv_image_bg = 2131363422;
        public static final int mbridge_splash_iv_link = 2131363423;
        public static final int mbridge_splash_landscape_foreground = 2131363424;
        public static final int mbridge_splash_layout_appinfo = 2131363425;
        public static final int mbridge_splash_layout_foreground = 2131363426;
        public static final int mbridge_splash_topcontroller = 2131363427;
        public static final int mbridge_splash_tv_adcircle = 2131363428;
        public static final int mbridge_splash_tv_adrect = 2131363429;
        public static final int mbridge_splash_tv_app_desc = 2131363430;
        public static final int mbridge_splash_tv_appinfo = 2131363431;
        public static final int mbridge_splash_tv_click = 2131363432;
        public static final int mbridge_splash_tv_permission = 2131363433;
        public static final int mbridge_splash_tv_privacy = 2131363434;
        public static final int mbridge_splash_tv_skip = 2131363435;
        public static final int mbridge_splash_tv_title = 2131363436;
        public static final int mbridge_sv_starlevel = 2131363437;
        public static final int mbridge_tag_icon = 2131363438;
        public static final int mbridge_tag_title = 2131363439;
        public static final int mbridge_temp_container = 2131363440;
        public static final int mbridge_textView = 2131363441;
        public static final int mbridge_text_layout = 2131363442;
        public static final int mbridge_textureview = 2131363443;
        public static final int mbridge_title_layout = 2131363444;
        public static final int mbridge_top_control = 2131363445;
        public static final int mbridge_top_finger_bg = 2131363446;
        public static final int mbridge_top_icon_iv = 2131363447;
        public static final int mbridge_top_item_rl = 2131363448;
        public static final int mbridge_top_iv = 2131363449;
        public static final int mbridge_top_play_bg = 2131363450;
        public static final int mbridge_top_ration = 2131363451;
        public static final int mbridge_top_title_tv = 2131363452;
        public static final int mbridge_tv_appdesc = 2131363453;
        public static final int mbridge_tv_apptitle = 2131363454;
        public static final int mbridge_tv_count = 2131363455;
        public static final int mbridge_tv_cta = 2131363456;
        public static final int mbridge_tv_desc = 2131363457;
        public static final int mbridge_tv_flag = 2131363458;
        public static final int mbridge_tv_install = 2131363459;
        public static final int mbridge_tv_number = 2131363460;
        public static final int mbridge_tv_number_layout = 2131363461;
        public static final int mbridge_tv_reward_status = 2131363462;
        public static final int mbridge_tv_title = 2131363463;
        public static final int mbridge_tv_vasttag = 2131363464;
        public static final int mbridge_tv_vasttitle = 2131363465;
        public static final int mbridge_vec_btn = 2131363466;
        public static final int mbridge_vec_iv_close = 2131363467;
        public static final int mbridge_vec_iv_icon = 2131363468;
        public static final int mbridge_vec_tv_desc = 2131363469;
        public static final int mbridge_vec_tv_title = 2131363470;
        public static final int mbridge_vfpv = 2131363471;
        public static final int mbridge_vfpv_fl = 2131363472;
        public static final int mbridge_video_common_alertview_cancel_button = 2131363473;
        public static final int mbridge_video_common_alertview_confirm_button = 2131363474;
        public static final int mbridge_video_common_alertview_contentview = 2131363475;
        public static final int mbridge_video_common_alertview_contentview_scrollview = 2131363476;
        public static final int mbridge_video_common_alertview_private_action_button = 2131363477;
        public static final int mbridge_video_common_alertview_titleview = 2131363478;
        public static final int mbridge_video_progress_bar = 2131363479;
        public static final int mbridge_video_templete_container = 2131363480;
        public static final int mbridge_video_templete_progressbar = 2131363481;
        public static final int mbridge_video_templete_videoview = 2131363482;
        public static final int mbridge_video_templete_webview_parent = 2131363483;
        public static final int mbridge_videoview_bg = 2131363484;
        public static final int mbridge_view_cover = 2131363485;
        public static final int mbridge_viewgroup_ctaroot = 2131363486;
        public static final int mbridge_windwv_close = 2131363487;
        public static final int mbridge_windwv_content_rl = 2131363488;
    }

    public static final class integer {
    }

    public static final class interpolator {
    }

    public static final class layout {
        public static final int mbridge_activity = 2131558800;
        public static final int mbridge_alertview_layout = 2131558801;
        public static final int mbridge_bt_container = 2131558802;
        public static final int mbridge_cm_alertview = 2131558803;
        public static final int mbridge_cm_feedback_notice_layout = 2131558804;
        public static final int mbridge_cm_feedbackview = 2131558805;
        public static final int mbridge_cm_loading_layout = 2131558806;
        public static final int mbridge_more_offer_activity = 2131558807;
        public static final int mbridge_nativex_fullbasescreen = 2131558808;
        public static final int mbridge_nativex_fullscreen_top = 2131558809;
        public static final int mbridge_nativex_mbmediaview = 2131558810;
        public static final int mbridge_nativex_playerview = 2131558811;
        public static final int mbridge_order_layout_item = 2131558812;
        public static final int mbridge_order_layout_list_landscape = 2131558813;
        public static final int mbridge_order_layout_list_portrait = 2131558814;
        public static final int mbridge_playercommon_player_view = 2131558815;
        public static final int mbridge_reward_activity_video_templete = 2131558816;
        public static final int mbridge_reward_activity_video_templete_transparent = 2131558817;
        public static final int mbridge_reward_clickable_cta = 2131558818;
        public static final int mbridge_reward_end_card_layout_landscape = 2131558819;
        public static final int mbridge_reward_end_card_layout_landscape_1302 = 2131558820;
        public static final int mbridge_reward_end_card_layout_portrait = 2131558821;
        public static final int mbridge_reward_end_card_layout_portrait_1302 = 2131558822;
        public static final int mbridge_reward_end_card_more_offer_item = 2131558823;
        public static final int mbridge_reward_endcard_h5 = 2131558824;
        public static final int mbridge_reward_endcard_native_half_landscape = 2131558825;
        public static final int mbridge_reward_endcard_native_half_portrait = 2131558826;
        public static final int mbridge_reward_endcard_native_hor = 2131558827;
        public static final int mbridge_reward_endcard_native_land = 2131558828;
        public static final int mbridge_reward_endcard_vast = 2131558829;
        public static final int mbridge_reward_layer_floor = 2131558830;
        public static final int mbridge_reward_layer_floor_302 = 2131558831;
        public static final int mbridge_reward_layer_floor_5002010 = 2131558832;
        public static final int mbridge_reward_layer_floor_802 = 2131558833;
        public static final int mbridge_reward_layer_floor_902 = 2131558834;
        public static final int mbridge_reward_layer_floor_904 = 2131558835;
        public static final int mbridge_reward_layer_floor_bottom = 2131558836;
        public static final int mbridge_reward_layer_floor_half_portrait = 2131558837;
        public static final int mbridge_reward_more_offer_view = 2131558838;
        public static final int mbridge_reward_videoend_cover = 2131558839;
        public static final int mbridge_reward_videoview_item = 2131558840;
        public static final int mbridge_reward_view_tag_item = 2131558841;
        public static final int mbridge_same_choice_one_layout_landscape = 2131558842;
        public static final int mbridge_same_choice_one_layout_portrait = 2131558843;
        public static final int mbridge_splash_landscape = 2131558844;
        public static final int mbridge_splash_portrait = 2131558845;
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
        public static final int mbridge_cm_feedback_btn_text = 2131952562;
        public static final int mbridge_cm_feedback_dialog_close_close = 2131952563;
        public static final int mbridge_cm_feedback_dialog_close_submit = 2131952564;
        public static final int mbridge_cm_feedback_dialog_content_fraud = 2131952565;
        public static final int mbridge_cm_feedback_dialog_content_misleading = 2131952566;
        public static final int mbridge_cm_feedback_dialog_content_not_play = 2131952567;
        public static final int mbridge_cm_feedback_dialog_content_other = 2131952568;
        public static final int mbridge_cm_feedback_dialog_content_por_violence = 2131952569;
        public static final int mbridge_cm_feedback_dialog_content_sound_problems = 2131952570;
        public static final int mbridge_cm_feedback_dialog_privacy_des = 2131952571;
        public static final int mbridge_cm_feedback_dialog_submit_notice = 2131952572;
        public static final int mbridge_cm_feedback_dialog_title = 2131952573;
        public static final int mbridge_reward_appdesc = 2131952574;
        public static final int mbridge_reward_apptitle = 2131952575;
        public static final int mbridge_reward_clickable_cta_btntext = 2131952576;
        public static final int mbridge_reward_endcard_ad = 2131952577;
        public static final int mbridge_reward_endcard_vast_notice = 2131952578;
        public static final int mbridge_reward_heat_count_unit = 2131952579;
        public static final int mbridge_reward_install = 2131952580;
        public static final int mbridge_reward_video_view_reward_time_complete = 2131952581;
        public static final int mbridge_reward_video_view_reward_time_left = 2131952582;
        public static final int mbridge_reward_video_view_reward_time_left_skip_time = 2131952583;
        public static final int mbridge_reward_viewed_text_str = 2131952584;
        public static final int mbridge_splash_count_time_can_skip = 2131952585;
        public static final int mbridge_splash_count_time_can_skip_not = 2131952586;
        public static final int mbridge_splash_count_time_can_skip_s = 2131952587;
    }

    public static final class style {
        public static final int mbridge_common_activity_style = 2132018569;
        public static final int mbridge_reward_theme = 2132018570;
        public static final int mbridge_transparent_common_activity_style = 2132018571;
        public static final int mbridge_transparent_theme = 2132018572;
    }

    public static final class styleable {
        public static final int[] attrIdsOf7A = {2130968689, 2130968690, 2130968691, 2130968692, 2130968839, 2130969548, 2130970518};
        public static final int[] attrIdsOf71 = {2130968752, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777, 2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822};
        public static final int[] attrIdsOf17 = {2130968683, 2130968743, 2130968744, 2130968745, 2130968746, 2130969035, 2130969039, 2130969040, 2130969041, 2130969176, 2130969320, 2130969464, 2130969593, 2130970043, 2130970360, 2130970381, 2130970415};
        public static final int[] attrIdsOf18 = {2130968862, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968877, 2130968878, 2130968879};
        public static final int[] attrIdsOf8A = {2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155};
        public static final int[] attrIdsOf5A = {2130968927, 2130968928, 2130968929, 2130968930, 2130968931};
        public static final int[] attrIdsOf5B = {2130969030, 2130969081, 2130969957, 2130970147, 2130970523};
        public static final int[] attrIdsOf10A = {2130968880, 2130968881, 2130969196, 2130969198, 2130969365, 2130969366, 2130970096, 2130970148, 2130970155, 2130970171};
        public static final int[] attrIdsOf26 = {2130969480, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489, 2130969490, 2130969491, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969498, 2130969499, 2130969500, 2130969501, 2130969502, 2130969503, 2130969504, 2130969505};
        public static final int[] attrIdsOf39 = {2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283};
        public static final int[] attrIdsOf8B = {2130968835, 2130969514, 2130969515, 2130969516, 2130969554, 2130969753, 2130970095, 2130970177};
        public static final int[] attrIdsOf73 = {2130969680, 2130969681, 2130969682, 2130969683, 2130969684, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701, 2130969702, 2130969703, 2130969704, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709, 2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719, 2130969720, 2130969721, 2130969722, 2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130969728, 2130969729, 2130969730, 2130969731, 2130969732, 2130969733, 2130969734, 2130969735, 2130969736, 2130969737, 2130969738, 2130969739, 2130969740, 2130969741, 2130969742, 2130969743, 2130969744, 2130969745, 2130969746, 2130969747, 2130969748, 2130969749, 2130969750, 2130969751, 2130969752};
        public static final int[] attrIdsOf7B = {2130969784, 2130969874, 2130969959, 2130970010, 2130970047, 2130970048, 2130970230};
        public static final int[] attrIdsOf3 = {2130968970, 2130970432, 2130970434};
        public static final int[] attrIdsOf4 = {2130970061, 2130970062, 2130970063, 2130970064};
        public static final int[] attrIdsOf1 = {2130970363};
        public static final int[] attrIdsOf4B = {2130969849, 2130969850, 2130969871, 2130969872};
        public static final int[] attrIdsOf4C = {2130969381, 2130969382, 2130969792, 2130970141};
        public static final int[] attrIdsOf5C = {2130970183, 2130970184, 2130970185, 2130970186, 2130970187};
        public static final int[] attrIdsOf8C = {2130970233, 2130970234, 2130970235, 2130970236, 2130970237, 2130970238, 2130970239, 2130970240};
        public static final int[] attrIdsOf2 = {2130968907, 2130969962};
        public static final int[] attrIdsOf10B = {16842766, 16842901, 2130969026, 2130969028, 2130969036, 2130969042, 2130969043, 2130969963, 2130970375, 2130970376};
        public static final int[] attrIdsOf10C = {2130970488, 2130970489, 2130970490, 2130970491, 2130970492, 2130970493, 2130970494, 2130970495, 2130970496, 2130970497};
        public static final int[] attrIdsOf4D = {2130970537, 2130970538, 2130970539, 2130970540};
    }

    public static final class xml {
    }
}
