package com.belrenor.sdk;

public final class R {

	private R() {

	}

	public static final class color {

		public static int sdm_dailog_background_color = 2131100079;

		public static int sdm_color_40000000 = 2131100061;

		public static int sdm_color_73000000 = 2131100062;

		public static int sdm_color_99000000 = 2131100063;

		public static int sdm_color_999999 = 2131100064;

		public static int sdm_confirm_dialog_d9000000 = 2131100078;

		public static int sdm_color_ff000000 = 2131100070;

		public static int sdm_color_cccccc = 2131100065;

		public static int sdm_color_d9ffffff = 2131100069;

		public static int sdm_color_confirm_dialog_continue = 2131100066;

		public static int sdm_color_cta_text = 2131100068;

		public static int sdm_confirm_dialog_0244e5 = 2131100075;

		public static int sdm_color_confirm_dialog_line = 2131100067;

		public static int sdm_color_spread = 2131100074;

		public static int sdm_confirm_dialog_cccccc = 2131100076;

		public static int sdm_confirm_dialog_d8d8d8 = 2131100077;

		public static int sdm_color_red_packet_glod = 2131100071;

		public static int sdm_color_red_packet_glod2 = 2131100072;

		public static int sdm_color_reload_button = 2131100073;

		public static int sdm_splash_background_color = 2131100080;

		public static int sdm_splash_cta_color_single = 2131100081;

		private color() {

		}
	}

	public static final class dimen {

		public static int sdm_myoffer_banner_ad_logo_height = 2131166073;

		public static int sdm_myoffer_banner_ad_logo_width = 2131166077;

		public static int sdm_myoffer_banner_ad_logo_width_l = 2131166078;

		public static int sdm_myoffer_banner_ad_logo_height_l = 2131166074;

		public static int sdm_myoffer_banner_ad_logo_width_s = 2131166079;

		public static int sdm_myoffer_half_screen_icon_size = 2131166086;

		public static int sdm_myoffer_half_screen_title_size_portrait = 2131166088;

		public static int sdm_myoffer_half_screen_title_size_landscape = 2131166087;

		public static int sdm_myoffer_half_screen_desc_size_portrait = 2131166083;

		public static int sdm_myoffer_half_screen_desc_size_landscape = 2131166082;

		public static int sdm_myoffer_half_screen_button_size = 2131166081;

		public static int sdm_confirm_dialog_margin = 2131166067;

		public static int sdm_confirm_dialog_text_size_large = 2131166068;

		public static int sdm_confirm_dialog_text_size_normal = 2131166069;

		public static int sdm_confirm_dialog_btn_height = 2131166066;

		public static int sdm_myoffer_ad_choice_margin_right = 2131166071;

		public static int sdm_myoffer_ad_choice_margin_bottom = 2131166070;

		public static int sdm_myoffer_ad_choice_margin_right_media_view = 2131166072;

		public static int sdm_myoffer_banner_ad_logo_height_xs = 2131166076;

		public static int sdm_myoffer_banner_ad_logo_width_xs = 2131166080;

		public static int sdm_myoffer_banner_ad_logo_height_s = 2131166075;

		public static int sdm_myoffer_normal_ad_logo_width = 2131166092;

		public static int sdm_myoffer_normal_ad_logo_height = 2131166091;

		public static int sdm_myoffer_splash_cta_padding_horizontal = 2131166097;

		public static int sdm_myoffer_splash_cta_padding_horizontal_v2 = 2131166098;

		public static int sdm_myoffer_splash_cta_height = 2131166096;

		public static int sdm_myoffer_splash_cta_text_size = 2131166099;

		public static int sdm_myoffer_landscape_banner_cta_padding_horizontal = 2131166090;

		public static int sdm_myoffer_landscape_banner_cta_max_width = 2131166089;

		public static int sdm_myoffer_spread_max_distance_normal = 2131166101;

		public static int sdm_myoffer_spread_max_distance_large = 2131166100;

		public static int sdm_myoffer_template_margin_bottom = 2131166102;

		public static int sdm_myoffer_template_margin_white = 2131166103;

		public static int sdm_myoffer_panel_text_size_large = 2131166093;

		public static int sdm_myoffer_panel_text_size_middle = 2131166094;

		public static int sdm_myoffer_panel_text_size_small = 2131166095;

		public static int sdm_myoffer_half_screen_feedback_button_padding_left_right = 2131166084;

		public static int sdm_myoffer_half_screen_feedback_button_padding_top_bottom = 2131166085;

		private dimen() {

		}
	}

	public static final class drawable {

		public static int sdm_myoffer_ad_logo = 2131232456;

		public static int sdm_myoffer_ad_logo_default = 2131232457;

		public static int sdm_myoffer_bg_button_radius_12 = 2131232471;

		public static int sdm_myoffer_bg_button_round_border_white = 2131232472;

		public static int sdm_myoffer_bg_bottom_banner = 2131232467;

		public static int sdm_myoffer_bg_red_radius_4 = 2131232484;

		public static int sdm_myoffer_splash_bg_info = 2131232555;

		public static int sdm_myoffer_bg_splash_bottom = 2131232489;

		public static int sdm_myoffer_bg_splash_card_bottom = 2131232490;

		public static int sdm_myoffer_bg_splash_card_top = 2131232492;

		public static int sdm_myoffer_splash_bg_rectangle_btn_cta_asseblem = 2131232556;

		public static int sdm_myoffer_splash_bg_rectangle_btn_cta_asseblem_minor = 2131232557;

		public static int sdm_myoffer_splash_bg_rectangle_btn_cta_close_minor_active = 2131232560;

		public static int sdm_myoffer_splash_bg_rectangle_btn_cta_asseblem_minor_white = 2131232558;

		public static int sdm_myoffer_splash_bg_rectangle_btn_cta_close_minor = 2131232559;

		public static int sdm_myoffer_splash_bg_shake_hint_text = 2131232561;

		public static int sdm_myoffer_bg_shake_thumb_hint = 2131232487;

		public static int sdm_myoffer_bg_shake_border_thumb = 2131232485;

		public static int sdm_myoffer_bg_shake_native_border_thumb = 2131232486;

		public static int sdm_myoffer_bg_btn_cta_banner = 2131232468;

		public static int sdm_myoffer_bg_btn_cta_banner_radius_24 = 2131232469;

		public static int sdm_myoffer_bg_banner_native = 2131232466;

		public static int sdm_myoffer_close_icon = 2131232494;

		public static int sdm_myoffer_panel_textview_2 = 2131232528;

		public static int sdm_myoffer_splash_bg_skip = 2131232562;

		public static int sdm_myoffer_rp_second_endcard_bg = 2131232546;

		public static int sdm_myoffer_second_endcard_bg = 2131232547;

		public static int sdm_myoffer_letter_bottom = 2131232523;

		public static int sdm_myoffer_bg_ambience_border = 2131232463;

		public static int sdm_myoffer_banner_close = 2131232460;

		public static int sdm_myoffer_left_white_arrow = 2131232522;

		public static int sdm_myoffer_panel_textview_banner = 2131232529;

		public static int sdm_myoffer_bg_circle_white = 2131232473;

		public static int sdm_myoffer_red_packet_cta_button = 2131232534;

		public static int sdm_myoffer_invalid_button_shape = 2131232520;

		public static int sdm_myoffer_invalid_button_shape_radius_24 = 2131232521;

		public static int sdm_myoffer_red_packet_receive_page_top = 2131232543;

		public static int sdm_myoffer_red_packet_bottom_half = 2131232533;

		public static int sdm_myoffer_red_packet_frame1 = 2131232537;

		public static int sdm_myoffer_red_packet_frame2 = 2131232538;

		public static int sdm_myoffer_red_packet_frame3 = 2131232539;

		public static int sdm_myoffer_red_packet_frame4 = 2131232540;

		public static int sdm_myoffer_red_packet_frame5 = 2131232541;

		public static int sdm_myoffer_red_packet_frame6 = 2131232542;

		public static int sdm_myoffer_red_packet_ec_bottom = 2131232535;

		public static int sdm_myoffer_red_packet_ec_icon = 2131232536;

		public static int sdm_myoffer_loading = 2131232524;

		public static int sdm_myoffer_reward_icon = 2131232544;

		public static int sdm_myoffer_finger_white_v1 = 2131232498;

		public static int sdm_myoffer_dash_white_line = 2131232495;

		public static int sdm_myoffer_right_arrow = 2131232545;

		public static int sdm_myoffer_shake_icon = 2131232549;

		public static int sdm_myoffer_arrow_up = 2131232459;

		public static int sdm_myoffer_arrow_down_v2 = 2131232458;

		public static int sdm_myoffer_icon_red_packet = 2131232519;

		public static int sdm_myoffer_splash_ad_label_bg = 2131232554;

		public static int sdm_myoffer_player_replay = 2131232531;

		public static int sdm_myoffer_player_resume = 2131232532;

		public static int sdm_myoffer_player_fail = 2131232530;

		public static int sdm_myoffer_skip_icon = 2131232550;

		public static int sdm_myoffer_video_mute_icon = 2131232565;

		public static int sdm_myoffer_video_mute_icon_s = 2131232566;

		public static int sdm_myoffer_video_no_mute_v2 = 2131232568;

		public static int sdm_myoffer_video_mute_v2 = 2131232567;

		public static int sdm_myoffer_seek_bar_icon = 2131232548;

		public static int sdm_myoffer_g2c_gift_chop = 2131232504;

		public static int sdm_myoffer_g2c_gesture_bg = 2131232503;

		public static int sdm_myoffer_g2c_gesture_arrow = 2131232502;

		public static int sdm_myoffer_g2c_seek_bar_bg = 2131232511;

		public static int sdm_myoffer_g2c_lucky_bag_arrow = 2131232507;

		public static int sdm_myoffer_g2c_lucky_bag_mask = 2131232508;

		public static int sdm_myoffer_g2c_white_point = 2131232515;

		public static int sdm_myoffer_g2c_white_line = 2131232513;

		public static int sdm_myoffer_g2c_white_line_2 = 2131232514;

		public static int sdm_myoffer_bg_feedback_button = 2131232474;

		public static int sdm_myoffer_bg_feedback_dialog = 2131232475;

		public static int sdm_myoffer_bg_feedback_textview = 2131232479;

		public static int sdm_myoffer_bg_feedback_textview_pressed = 2131232483;

		public static int sdm_myoffer_bg_feedback_textview_normal = 2131232482;

		public static int sdm_myoffer_bg_feedback_textview_color = 2131232480;

		public static int sdm_myoffer_bg_feedback_textview_cta_color = 2131232481;

		public static int sdm_myoffer_bg_feedback_submit = 2131232476;

		public static int sdm_myoffer_bg_feedback_submit_pressed = 2131232478;

		public static int sdm_myoffer_bg_feedback_submit_normal = 2131232477;

		public static int sdm_myoffer_mask_half_shadow_bg = 2131232525;

		public static int sdm_myoffer_half_screen_bg_feedback_pressed = 2131232517;

		public static int sdm_myoffer_half_screen_bg_feedback_normal = 2131232516;

		public static int sdm_myoffer_feedback_dialog_close = 2131232496;

		public static int sdm_myoffer_feedback_icon = 2131232497;

		public static int sdm_myoffer_icon_close_with_border = 2131232518;

		public static int sdm_myoffer_splash_star = 2131232563;

		public static int sdm_myoffer_splash_star_gray = 2131232564;

		public static int sdm_myoffer_slide_up_arrow_1 = 2131232551;

		public static int sdm_myoffer_slide_up_arrow_2 = 2131232552;

		public static int sdm_myoffer_slide_up_arrow_3 = 2131232553;

		public static int sdm_myoffer_webview_reload_icon = 2131232570;

		public static int sdm_myoffer_webview_bg_reload_button = 2131232569;

		public static int sdm_player_view_placeholder_icon = 2131232571;

		public static int sdm_myoffer_g2c_fullori_corner_bg = 2131232500;

		public static int sdm_myoffer_g2c_fullori_bg = 2131232499;

		public static int sdm_myoffer_g2c_fullori_finger = 2131232501;

		public static int sdm_myoffer_base_skip_icon = 2131232462;

		public static int sdm_myoffer_base_close_icon = 2131232461;

		public static int sdm_myoffer_g2c_jump_confirm_cta_bg = 2131232506;

		public static int sdm_myoffer_g2c_jump_confirm_bg = 2131232505;

		public static int sdm_myoffer_open_icon_gold = 2131232527;

		public static int sdm_myoffer_bg_single_pic_splash_shake = 2131232488;

		public static int sdm_myoffer_g2c_question_dialog_bg = 2131232509;

		public static int sdm_myoffer_g2c_question_dialog_cta_bg = 2131232510;

		public static int sdm_myoffer_bg_white_radius_14 = 2131232493;

		public static int sdm_myoffer_bg_btn_player_action_36 = 2131232470;

		public static int sdm_browser_close_icon = 2131232437;

		public static int sdm_browser_left_icon = 2131232438;

		public static int sdm_browser_refresh_icon = 2131232439;

		public static int sdm_browser_right_icon = 2131232440;

		public static int sdm_browser_unleft_icon = 2131232441;

		public static int sdm_browser_unright_icon = 2131232442;

		public static int sdm_confirm_dialog_btn_cta = 2131232443;

		public static int sdm_core_blue_corner_button_bg = 2131232444;

		public static int sdm_core_icon_close = 2131232445;

		public static int sdm_core_loading = 2131232446;

		public static int sdm_core_warn_icon = 2131232447;

		public static int sdm_interaction_arrow_hor = 2131232448;

		public static int sdm_interaction_arrow_up = 2131232449;

		public static int sdm_interaction_arrow_vert = 2131232450;

		public static int sdm_interaction_gesture = 2131232451;

		public static int sdm_interaction_swipe_tv_bg = 2131232452;

		public static int sdm_interaction_twist_icon = 2131232453;

		public static int sdm_interaction_twist_left_arrow = 2131232454;

		public static int sdm_interaction_twist_right_arrow = 2131232455;

		public static int sdm_myoffer_bg_banner = 2131232464;

		public static int sdm_myoffer_bg_banner_ad_choice = 2131232465;

		public static int sdm_myoffer_bg_splash_card_cta = 2131232491;

		public static int sdm_myoffer_g2c_slide_finger = 2131232512;

		public static int sdm_myoffer_native_bg_desc = 2131232526;

		public static int sdm_reward_tips_icon = 2131232572;

		public static int sdm_reward_tips_icon_check = 2131232573;

		private drawable() {

		}
	}

	public static final class ViewId {

		public static int sdm_myoffer_splash_ad_lable = 2131299015;

		public static int sdm_myoffer_splash_ad_title = 2131299017;

		public static int sdm_myoffer_splash_cta_text = 2131299021;

		public static int sdm_myoffer_splash_skip = 2131299035;

		public static int sdm_myoffer_splash_icon = 2131299031;

		public static int sdm_myoffer_splash_desc = 2131299022;

		public static int sdm_myoffer_splash_shake_hint_text = 2131299034;

		public static int sdm_myoffer_splash_cta_shake = 2131299020;

		public static int sdm_myoffer_splash_bg = 2131299019;

		public static int sdm_myoffer_splash_web = 2131299037;

		public static int sdm_myoffer_player_view_container_id = 2131298967;

		public static int sdm_myoffer_player_view_cover_img_id = 2131298969;

		public static int sdm_myoffer_player_view_cover_icon_id = 2131298968;

		public static int sdm_myoffer_player_view_progress_bar_id = 2131298972;

		public static int sdm_myoffer_player_view_replay_img_id = 2131298973;

		public static int sdm_myoffer_player_view_resume_img_id = 2131298974;

		public static int sdm_myoffer_player_view_fail_id = 2131298970;

		public static int sdm_myoffer_player_view_id = 2131298971;

		public static int sdm_myoffer_tv_reward_tips_id = 2131299046;

		public static int sdm_myoffer_btn_mute_id = 2131298843;

		public static int sdm_myoffer_tv_reward_tips_icon_id = 2131299045;

		public static int sdm_myoffer_btn_close_header_view_id = 2131298840;

		public static int sdm_myoffer_special_cancel_text = 2131299006;

		public static int sdm_myoffer_special_countdown_text = 2131299007;

		public static int sdm_myoffer_loading_id = 2131298953;

		public static int sdm_myoffer_banner_ad_from = 2131298821;

		public static int sdm_myoffer_banner_desc = 2131298829;

		public static int sdm_myoffer_banner_view_for_anim_player_id = 2131298836;

		public static int sdm_myoffer_banner_ad_install_btn = 2131298822;

		public static int sdm_myoffer_banner_close = 2131298828;

		public static int sdm_myoffer_simple_main_image = 2131299005;

		public static int sdm_myoffer_simple_background = 2131299004;

		public static int sdm_myoffer_half_screen_view_id = 2131298928;

		public static int sdm_myoffer_full_screen_view_id = 2131298890;

		public static int sdm_myoffer_banner_view_id = 2131298837;

		public static int sdm_myoffer_cta_button_major = 2131298855;

		public static int view_main = 2131300089;

		public static int sdm_myoffer_rl = 2131298991;

		public static int sdm_myoffer_guide_to_click_finger = 2131298926;

		public static int sdm_myoffer_guide_to_click_hint = 2131298927;

		public static int sdm_myoffer_banner_ad_desc = 2131298820;

		public static int sdm_myoffer_ll_top_content = 2131298952;

		public static int sdm_myoffer_template_bg_desc = 2131299038;

		public static int sdm_myoffer_include_4_element = 2131298931;

		public static int sdm_myoffer_banner_center_line2 = 2131298827;

		public static int sdm_myoffer_banner_ad_title = 2131298825;

		public static int sdm_myoffer_privacy_agreement = 2131298975;

		public static int sdm_myoffer_banner_ad_install_btn_container = 2131298823;

		public static int sdm_myoffer_confirm_line_2 = 2131298852;

		public static int sdm_myoffer_confirm_line_1 = 2131298851;

		public static int sdm_myoffer_guide2click_container = 2131298924;

		public static int sdm_myoffer_ll_ad_mute = 2131298948;

		public static int sdm_myoffer_end_card_id = 2131298858;

		public static int sdm_myoffer_center_line1 = 2131298846;

		public static int sdm_myoffer_center_line2 = 2131298847;

		public static int sdm_myoffer_center_line3 = 2131298848;

		public static int sdm_myoffer_full_screen_top_banner_cta = 2131298886;

		public static int sdm_myoffer_four_element_container_bg = 2131298884;

		public static int sdm_myoffer_four_element_container = 2131298883;

		public static int sdm_myoffer_four_element_container_subinfo = 2131298885;

		public static int sdm_myoffer_include_invalid_button_full_screen = 2131298932;

		public static int sdm_myoffer_invalid_btn = 2131298944;

		public static int sdm_myoffer_rl_root = 2131298992;

		public static int sdm_myoffer_main_resouce_container = 2131298954;

		public static int sdm_myoffer_full_screen_top_banner_icon = 2131298888;

		public static int sdm_myoffer_guide2click_mask = 2131298925;

		public static int sdm_myoffer_cta_button_minor = 2131298856;

		public static int sdm_myoffer_disclaimer = 2131298857;

		public static int sdm_myoffer_full_screen_top_banner_desc = 2131298887;

		public static int sdm_myoffer_full_screen_top_banner_title = 2131298889;

		public static int sdm_myoffer_red_packet_half_bottombg = 2131298987;

		public static int sdm_myoffer_red_packet_open_icon = 2131298989;

		public static int sdm_myoffer_red_packet_ad_icon = 2131298980;

		public static int sdm_myoffer_red_packet_ad_title = 2131298982;

		public static int sdm_myoffer_tv_red_packet_number = 2131299044;

		public static int sdm_myoffer_inctask_cta = 2131298938;

		public static int sdm_myoffer_inctask_answer_hint = 2131298933;

		public static int sdm_myoffer_inctask_title = 2131298943;

		public static int sdm_myoffer_inctask_subtitle = 2131298942;

		public static int sdm_myoffer_letter_top = 2131298947;

		public static int sdm_myoffer_letter_icon = 2131298946;

		public static int sdm_myoffer_splash_ad_lable_area = 2131299016;

		public static int sdm_myoffer_splash_ad_bottom_bg = 2131299008;

		public static int sdm_myoffer_publisher_name = 2131298976;

		public static int sdm_myoffer_ll_red_packet_price = 2131298950;

		public static int sdm_myoffer_red_packet_receive_page = 2131298990;

		public static int sdm_myoffer_splash_ad_content_image_area = 2131299013;

		public static int sdm_myoffer_splash_ad_bottom_container = 2131299009;

		public static int sdm_myoffer_splash_ad_bottom_slide_title = 2131299012;

		public static int sdm_myoffer_splash_ad_bottom_slide_hint = 2131299010;

		public static int sdm_myoffer_splash_ad_bottom_slide_icon = 2131299011;

		public static int sdm_myoffer_g2c_slide_finger = 2131298921;

		public static int sdm_myoffer_panel_view_blank = 2131298965;

		public static int sdm_myoffer_red_packet_cover = 2131298985;

		public static int sdm_myoffer_red_packet_ad_bless = 2131298977;

		public static int sdm_myoffer_red_packet_ad_title_2 = 2131298983;

		public static int sdm_myoffer_red_packet_ad_bless_2 = 2131298978;

		public static int sdm_myoffer_red_packet_ad_icon_2 = 2131298981;

		public static int sdm_myoffer_rl_title = 2131298993;

		public static int sdm_myoffer_wave_anim_image = 2131299049;

		public static int sdm_myoffer_wave_anim_image2 = 2131299050;

		public static int sdm_myoffer_img_red_packet_header = 2131298930;

		public static int sdm_myoffer_confirm_msg = 2131298853;

		public static int sdm_myoffer_confirm_give_up = 2131298850;

		public static int sdm_myoffer_shake_hint_text = 2131299001;

		public static int sdm_myoffer_confirm_continue = 2131298849;

		public static int sdm_myoffer_btn_countdown_close_id = 2131298842;

		public static int sdm_myoffer_tv_reward_tips_ll_id = 2131299047;

		public static int sdm_myoffer_banner_root = 2131298832;

		public static int sdm_myoffer_header_panel_view_id = 2131298929;

		private ViewId() {

		}

		public static int sdm_myoffer_feedback_tv_title = 2131298881;

		public static int sdm_myoffer_feedback_et = 2131298860;

		public static int sdm_myoffer_feedback_container = 2131298859;

		public static int sdm_myoffer_feedback_ll_id = 2131298863;

		public static int sdm_myoffer_ad_local_logo = 2131298817;

		public static int sdm_myoffer_ad_logo = 2131298818;

		public static int sdm_myoffer_feedback_ll_report_ad_1 = 2131298865;

		public static int sdm_myoffer_feedback_tv_1 = 2131298868;

		public static int sdm_myoffer_feedback_ll_report_ad_2 = 2131298866;

		public static int sdm_myoffer_feedback_tv_2 = 2131298869;

		public static int sdm_myoffer_feedback_tv_3 = 2131298870;

		public static int sdm_myoffer_feedback_tv_report_ad = 2131298880;

		public static int sdm_myoffer_feedback_ll_abnormal = 2131298862;

		public static int sdm_myoffer_feedback_tv_abnormal = 2131298877;

		public static int sdm_myoffer_feedback_tv_4 = 2131298871;

		public static int sdm_myoffer_feedback_tv_other_suggestion = 2131298879;

		public static int sdm_myoffer_feedback_ll_nobg_id = 2131298864;

		public static int sdm_myoffer_feedback_privacy_web_container = 2131298867;

		public static int sdm_myoffer_feedback_tv_commit = 2131298878;

		public static int sdm_myoffer_feedback_iv_close = 2131298861;

		public static int sdm_myoffer_feedback_tv_5 = 2131298872;

		public static int sdm_myoffer_feedback_tv_6 = 2131298873;

		public static int sdm_myoffer_feedback_tv_7 = 2131298874;

		public static int sdm_myoffer_feedback_tv_8 = 2131298875;

		public static int sdm_myoffer_feedback_tv_9 = 2131298876;

		public static int sdm_myoffer_panel_cta_layout = 2131298964;

		public static int sdm_myoffer_g2c_picvertify = 2131298916;

		public static int sdm_myoffer_inctask_icon = 2131298940;

		public static int sdm_myoffer_inctask_desc = 2131298939;

		public static int sdm_myoffer_inctask_answer_right = 2131298934;

		public static int sdm_myoffer_inctask_answer_wrong = 2131298935;

		public static int sdm_myoffer_red_packet_ad_hint_link = 2131298979;

		public static int sdm_myoffer_g2c_gift_group = 2131298901;

		public static int sdm_myoffer_g2c_gift_chop = 2131298900;

		public static int sdm_myoffer_red_packet_cta = 2131298986;

		public static int sdm_myoffer_shake_text_hint_img = 2131299002;

		public static int sdm_myoffer_shake_text_hint_title = 2131299003;

		public static int sdm_myoffer_btn_close_id = 2131298841;

		public static int sdm_myoffer_btn_close_ch_id = 2131298839;

		public static int sdm_myoffer_splash_shake_border_img = 2131299033;

		public static int sdm_myoffer_splash_ad_cta_layout = 2131299014;

		public static int sdm_myoffer_g2c_picvertify_seekbar = 2131298917;

		public static int sdm_myoffer_ad_logo_container = 2131298819;

		public static int sdm_myoffer_media_ad_container = 2131298956;

		public static int sdm_myoffer_banner_ad_logo_container = 2131298824;

		public static int sdm_myoffer_inctask_close_view = 2131298936;

		public static int sdm_myoffer_media_ad_video_player = 2131298963;

		public static int sdm_myoffer_media_ad_icon = 2131298959;

		public static int sdm_myoffer_media_ad_cta = 2131298957;

		public static int sdm_myoffer_function_manage = 2131298891;

		public static int sdm_myoffer_permission_manage = 2131298966;

		public static int sdm_base_media_ad_close = 2131298789;

		public static int sdm_base_media_view_content = 2131298790;

		public static int sdm_confirm_dialog_center_line = 2131298791;

		public static int sdm_confirm_dialog_center_line2 = 2131298792;

		public static int sdm_confirm_dialog_container = 2131298793;

		public static int sdm_confirm_dialog_desc = 2131298794;

		public static int sdm_confirm_dialog_download_now = 2131298795;

		public static int sdm_confirm_dialog_give_up = 2131298796;

		public static int sdm_confirm_dialog_icon = 2131298797;

		public static int sdm_confirm_dialog_permission_manage = 2131298798;

		public static int sdm_confirm_dialog_privacy_agreement = 2131298799;

		public static int sdm_confirm_dialog_publisher_name = 2131298800;

		public static int sdm_confirm_dialog_title = 2131298801;

		public static int sdm_confirm_dialog_version_name = 2131298802;

		public static int sdm_iv_left = 2131298803;

		public static int sdm_iv_left_01 = 2131298804;

		public static int sdm_iv_left_02 = 2131298805;

		public static int sdm_iv_left_03 = 2131298806;

		public static int sdm_iv_left_04 = 2131298807;

		public static int sdm_iv_left_bottom = 2131298808;

		public static int sdm_iv_left_top = 2131298809;

		public static int sdm_iv_right_01 = 2131298810;

		public static int sdm_iv_right_02 = 2131298811;

		public static int sdm_iv_right_03 = 2131298812;

		public static int sdm_iv_right_bottom = 2131298813;

		public static int sdm_iv_right_top = 2131298814;

		public static int sdm_ll_title_desc = 2131298815;

		public static int sdm_myoffer_ad_lable = 2131298816;

		public static int sdm_myoffer_banner_center_line = 2131298826;

		public static int sdm_myoffer_banner_icon = 2131298830;

		public static int sdm_myoffer_banner_icon_container = 2131298831;

		public static int sdm_myoffer_banner_self_ad_logo = 2131298833;

		public static int sdm_myoffer_banner_self_ad_logo_label = 2131298834;

		public static int sdm_myoffer_banner_template_view = 2131298835;

		public static int sdm_myoffer_banner_web = 2131298838;

		public static int sdm_myoffer_button_group = 2131298844;

		public static int sdm_myoffer_center_line = 2131298845;

		public static int sdm_myoffer_count_down_view_id = 2131298854;

		public static int sdm_myoffer_fl_invalid_btn = 2131298882;

		public static int sdm_myoffer_g2c_click_text = 2131298892;

		public static int sdm_myoffer_g2c_ct_cta = 2131298893;

		public static int sdm_myoffer_g2c_ct_min = 2131298894;

		public static int sdm_myoffer_g2c_ct_sec = 2131298895;

		public static int sdm_myoffer_g2c_fullori_bg = 2131298896;

		public static int sdm_myoffer_g2c_fullori_container = 2131298897;

		public static int sdm_myoffer_g2c_fullori_finger = 2131298898;

		public static int sdm_myoffer_g2c_fullori_text = 2131298899;

		public static int sdm_myoffer_g2c_hint_text = 2131298902;

		public static int sdm_myoffer_g2c_item_close_iv = 2131298903;

		public static int sdm_myoffer_g2c_item_container = 2131298904;

		public static int sdm_myoffer_g2c_item_finger = 2131298905;

		public static int sdm_myoffer_g2c_item_g2c_finger = 2131298906;

		public static int sdm_myoffer_g2c_item_g2c_fingerview = 2131298907;

		public static int sdm_myoffer_g2c_item_gift_icon = 2131298908;

		public static int sdm_myoffer_g2c_item_line = 2131298909;

		public static int sdm_myoffer_g2c_item_lucky_bag_icon = 2131298910;

		public static int sdm_myoffer_g2c_item_lucky_bag_iv = 2131298911;

		public static int sdm_myoffer_g2c_item_lucky_bag_mask_iv = 2131298912;

		public static int sdm_myoffer_g2c_item_point = 2131298913;

		public static int sdm_myoffer_g2c_item_ribbon = 2131298914;

		public static int sdm_myoffer_g2c_jump_confirm_ignore = 2131298915;

		public static int sdm_myoffer_g2c_question_answer1 = 2131298918;

		public static int sdm_myoffer_g2c_question_answer2 = 2131298919;

		public static int sdm_myoffer_g2c_question_title = 2131298920;

		public static int sdm_myoffer_g2c_slide_hint = 2131298922;

		public static int sdm_myoffer_g2c_white_line = 2131298923;

		public static int sdm_myoffer_inctask_container = 2131298937;

		public static int sdm_myoffer_inctask_right_hint = 2131298941;

		public static int sdm_myoffer_iv_banner_icon = 2131298945;

		public static int sdm_myoffer_ll_jump_confirm_container = 2131298949;

		public static int sdm_myoffer_ll_title_desc_container = 2131298951;

		public static int sdm_myoffer_media_ad_bg_blur = 2131298955;

		public static int sdm_myoffer_media_ad_cta_container = 2131298958;

		public static int sdm_myoffer_media_ad_main_image = 2131298960;

		public static int sdm_myoffer_media_ad_main_image_container = 2131298961;

		public static int sdm_myoffer_media_ad_simple_player_view_no_g2c = 2131298962;

		public static int sdm_myoffer_red_packet_anim_open_icon = 2131298984;

		public static int sdm_myoffer_red_packet_half_topbg = 2131298988;

		public static int sdm_myoffer_second_ec_ad_desc = 2131298994;

		public static int sdm_myoffer_second_ec_ad_icon = 2131298995;

		public static int sdm_myoffer_second_ec_ad_poster = 2131298996;

		public static int sdm_myoffer_second_ec_ad_title = 2131298997;

		public static int sdm_myoffer_second_ec_container = 2131298998;

		public static int sdm_myoffer_second_ec_cta = 2131298999;

		public static int sdm_myoffer_shake_border_view = 2131299000;

		public static int sdm_myoffer_splash_ambience_bg = 2131299018;

		public static int sdm_myoffer_splash_endcard_count_down_text = 2131299023;

		public static int sdm_myoffer_splash_endcard_cta = 2131299024;

		public static int sdm_myoffer_splash_endcard_desc = 2131299025;

		public static int sdm_myoffer_splash_endcard_header_container = 2131299026;

		public static int sdm_myoffer_splash_endcard_icon = 2131299027;

		public static int sdm_myoffer_splash_endcard_shake_hint_text = 2131299028;

		public static int sdm_myoffer_splash_endcard_title = 2131299029;

		public static int sdm_myoffer_splash_endcard_top_bg = 2131299030;

		public static int sdm_myoffer_splash_root = 2131299032;

		public static int sdm_myoffer_splash_skip_area = 2131299036;

		public static int sdm_myoffer_title_desc = 2131299039;

		public static int sdm_myoffer_tv_banner_desc = 2131299040;

		public static int sdm_myoffer_tv_banner_desc2 = 2131299041;

		public static int sdm_myoffer_tv_banner_title = 2131299042;

		public static int sdm_myoffer_tv_countdown_text = 2131299043;

		public static int sdm_myoffer_version_name = 2131299048;

		public static int sdm_swipe_arrow_horizontal_full = 2131299051;

		public static int sdm_swipe_arrow_vertical_full = 2131299052;

		public static int sdm_swipe_cross_horizontal_full = 2131299053;

		public static int sdm_swipe_cross_vertical_full = 2131299054;

		public static int sdm_swipe_finger_cross = 2131299055;

		public static int sdm_swipe_finger_horizontal = 2131299056;

		public static int sdm_swipe_finger_vertical = 2131299057;

		public static int sdm_swipe_hint_text = 2131299058;

		public static int sdm_swipe_interaction_host = 2131299059;

		public static int sdm_swipe_stack_cross = 2131299060;

		public static int sdm_swipe_stack_horizontal = 2131299061;

		public static int sdm_swipe_stack_vertical = 2131299062;

		public static int sdm_tv_splash_shake_hint_icon = 2131299063;

		public static int sdm_tv_splash_shake_hint_text = 2131299064;

		public static int sdm_tv_splash_shake_view_hint_text = 2131299065;

		public static int sdm_tv_splash_shake_view_icon = 2131299066;

		public static int sdm_twist_arrows_phone_row = 2131299067;

		public static int sdm_twist_bottom_guide_container = 2131299068;

		public static int sdm_twist_left_arrow = 2131299069;

		public static int sdm_twist_main_title = 2131299070;

		public static int sdm_twist_phone_icon = 2131299071;

		public static int sdm_twist_right_arrow = 2131299072;

		public static int sdm_twist_subtitle = 2131299073;

		public static int sdm_twist_title_subtitle_column = 2131299074;

		public static int sdm_web_load_fail_refresh = 2131299075;
	}

	public static final class layout {

		public static int sdm_myoffer_panel_view_full_screen_empty_info = 2131493603;

		public static int sdm_myoffer_panel_view_letter = 2131493606;

		public static int sdm_myoffer_include_4_element = 2131493576;

		public static int sdm_myoffer_close_cta_button_layout = 2131493543;

		public static int sdm_myoffer_include_invalid_button = 2131493584;

		public static int sdm_myoffer_guide_to_click = 2131493568;

		public static int sdm_myoffer_include_guide2click_mask = 2131493583;

		public static int sdm_myoffer_include_guide2click_container = 2131493582;

		public static int sdm_myoffer_include_4_element_with_disclaimer = 2131493578;

		public static int sdm_myoffer_letter_top_layout = 2131493592;

		public static int sdm_myoffer_letter_full_screen = 2131493591;

		public static int sdm_myoffer_cta_button_layout = 2131493546;

		public static int sdm_myoffer_include_4_element_banner = 2131493577;

		public static int sdm_myoffer_banner_ad_layout_320x50 = 2131493532;

		public static int sdm_myoffer_banner_ad_layout_320x90 = 2131493533;

		public static int sdm_myoffer_panel_view_horizontal_without_icon = 2131493605;

		public static int sdm_myoffer_panel_view_vertical_without_icon = 2131493608;

		public static int sdm_myoffer_panel_view_bottom_banner = 2131493595;

		public static int sdm_myoffer_panel_view_horizontal = 2131493604;

		public static int sdm_myoffer_banner_ad_layout_pure_picture = 2131493536;

		public static int sdm_myoffer_panel_view_vertical = 2131493607;

		public static int sdm_myoffer_half_screen_letter_vertical = 2131493574;

		public static int sdm_myoffer_banner_ad_layout_300x250 = 2131493531;

		public static int sdm_myoffer_banner_ad_layout_728x90 = 2131493534;

		public static int sdm_myoffer_web_banner_ad_layout = 2131493643;

		public static int sdm_myoffer_half_screen_horizontal = 2131493573;

		public static int sdm_myoffer_half_screen_vertical = 2131493575;

		public static int sdm_myoffer_full_screen = 2131493553;

		public static int sdm_myoffer_banner_ad_layout_template = 2131493537;

		public static int sdm_myoffer_template_top_image = 2131493640;

		public static int sdm_myoffer_template_text_float = 2131493639;

		public static int sdm_myoffer_template_left_text = 2131493638;

		public static int sdm_myoffer_template_left_image = 2131493637;

		public static int sdm_myoffer_template_top_text = 2131493641;

		public static int sdm_myoffer_panel_view_empty_info = 2131493597;

		public static int sdm_myoffer_banner_ad_layout_no_main_res_320x90 = 2131493535;

		public static int sdm_myoffer_shake_text_hint = 2131493614;

		public static int sdm_myoffer_feedback_button = 2131493551;

		public static int sdm_confirm = 2131493530;

		public static int sdm_myoffer_large_cta_button_layout = 2131493590;

		public static int sdm_myoffer_splash_ad_layout_single_port = 2131493633;

		public static int sdm_myoffer_splash_ad_layout_single_land = 2131493632;

		public static int sdm_myoffer_splash_ad_layout_asseblem_card_horizontal = 2131493627;

		public static int sdm_myoffer_splash_ad_layout_asseblem_card_vertical = 2131493628;

		public static int sdm_myoffer_splash_ad_layout_asseblem_vertical_port = 2131493630;

		public static int sdm_myoffer_banner_native_ad_layout_300x250 = 2131493538;

		public static int sdm_myoffer_banner_native_ad_layout_320x50 = 2131493539;

		public static int sdm_myoffer_banner_native_ad_layout_320x90 = 2131493540;

		public static int sdm_myoffer_banner_native_ad_layout_728x90 = 2131493541;

		public static int sdm_myoffer_banner_native_ad_layout_no_main_res_320x90 = 2131493542;

		public static int sdm_myoffer_splash_ad_layout_single_bottom_slide = 2131493631;

		public static int sdm_myoffer_splash_ad_layout_asseblem_vertical_land = 2131493629;

		public static int sdm_myoffer_special_note = 2131493625;

		public static int sdm_myoffer_special_note_simple = 2131493626;

		public static int sdm_myoffer_feedback = 2131493550;

		public static int sdm_myoffer_feedback_land = 2131493552;

		public static int sdm_swipe_g2c_v2_guide = 2131493645;

		public static int sdm_twist_g2c_v2_guide = 2131493646;

		public static int sdm_base_myoffer_media_ad_view = 2131493529;

		public static int sdm_myoffer_media_ad_view = 2131493593;

		public static int sdm_myoffer_guide_to_click_v2 = 2131493569;

		public static int sdm_myoffer_confirm_dialog = 2131493545;

		public static int sdm_myoffer_close_header_view = 2131493544;

		public static int sdm_myoffer_panel_view_endcard_horizontal_portrait = 2131493598;

		public static int sdm_myoffer_panel_view_endcard_vertical_portrait = 2131493602;

		public static int sdm_myoffer_panel_view_endcard_landscape = 2131493599;

		public static int sdm_myoffer_panel_view_endcard_portrait_without_icon = 2131493601;

		public static int sdm_myoffer_panel_view_endcard_landscape_without_icon = 2131493600;

		public static int sdm_myoffer_half_screen_empty_info = 2131493572;

		public static int sdm_myoffer_shake_text_hint_white = 2131493617;

		public static int sdm_myoffer_shake_text_hint_splash = 2131493615;

		public static int sdm_myoffer_simple_guide_to_click_cta = 2131493619;

		public static int sdm_myoffer_web_splash_ad_layout = 2131493644;

		public static int sdm_myoffer_splash_shake_button = 2131493635;

		public static int sdm_myoffer_splash_shake_hint_text = 2131493636;

		public static int sdm_myoffer_simple_player_media_ad_view = 2131493623;

		public static int sdm_myoffer_shake_border_thumb = 2131493612;

		public static int sdm_myoffer_shake_native_border_thumb = 2131493613;

		public static int sdm_myoffer_simple_player_no_g2c_media_ad_view = 2131493624;

		public static int sdm_myoffer_g2c_inner_count_down_view = 2131493555;

		public static int sdm_web_load_fail_refresh = 2131493647;

		public static int sdm_myoffer_include_splash_ad_layout_ad_label = 2131493585;

		public static int sdm_myoffer_endcard_improve_second_endcard = 2131493549;

		public static int sdm_myoffer_endcard_improve_red_packet = 2131493547;

		public static int sdm_myoffer_endcard_improve_rp_second_endcard = 2131493548;

		public static int sdm_myoffer_full_screen_top_panel = 2131493554;

		public static int sdm_myoffer_g2c_v2_chop_once = 2131493556;

		public static int sdm_myoffer_g2c_v2_finger_slide_up = 2131493557;

		public static int sdm_myoffer_g2c_v2_finger_slide_up_s = 2131493558;

		public static int sdm_myoffer_g2c_v2_full_orientation = 2131493559;

		public static int sdm_myoffer_g2c_v2_gesture = 2131493560;

		public static int sdm_myoffer_g2c_v2_gesture_v2 = 2131493561;

		public static int sdm_myoffer_g2c_v2_hint_text = 2131493562;

		public static int sdm_myoffer_g2c_v2_jump_confirm = 2131493563;

		public static int sdm_myoffer_g2c_v2_lucky_bag = 2131493564;

		public static int sdm_myoffer_g2c_v2_pic_vertify = 2131493565;

		public static int sdm_myoffer_g2c_v2_puzzle_v2 = 2131493566;

		public static int sdm_myoffer_g2c_v2_question_dialog = 2131493567;

		public static int sdm_myoffer_h5_template_half_screen = 2131493570;

		public static int sdm_myoffer_h5_template_splash = 2131493571;

		public static int sdm_myoffer_include_4_element_with_feedback = 2131493579;

		public static int sdm_myoffer_include_4_element_withbg = 2131493580;

		public static int sdm_myoffer_include_banner_video_play_fail = 2131493581;

		public static int sdm_myoffer_include_splash_ad_layout_skip_area = 2131493586;

		public static int sdm_myoffer_include_video_play_fail = 2131493587;

		public static int sdm_myoffer_inctask_count_down_skip = 2131493588;

		public static int sdm_myoffer_inctask_qa = 2131493589;

		public static int sdm_myoffer_native_player_view = 2131493594;

		public static int sdm_myoffer_panel_view_bottom_banner_without_icon = 2131493596;

		public static int sdm_myoffer_scale_first = 2131493609;

		public static int sdm_myoffer_scale_second = 2131493610;

		public static int sdm_myoffer_scale_third = 2131493611;

		public static int sdm_myoffer_shake_text_hint_splash_bottom = 2131493616;

		public static int sdm_myoffer_simple_guide_to_click = 2131493618;

		public static int sdm_myoffer_simple_guide_to_click_s = 2131493620;

		public static int sdm_myoffer_simple_media_ad_view = 2131493621;

		public static int sdm_myoffer_simple_player_banner_media_ad_view = 2131493622;

		public static int sdm_myoffer_splash_endcard = 2131493634;

		public static int sdm_myoffer_thirdparty_full_screen = 2131493642;

		private layout() {

		}
	}

	public static final class string {

		public static int sdm_myoffer_give_up = 2131822820;

		public static int sdm_myoffer_continue = 2131822775;

		public static int sdm_myoffer_tap_for_detail = 2131822876;

		public static int sdm_myoffer_count_down_to_rewarded = 2131822777;

		public static int sdm_myoffer_confirm_msg = 2131822774;

		public static int sdm_myoffer_reward_tips = 2131822852;

		public static int sdm_myoffer_shake_title = 2131822863;

		public static int sdm_myoffer_splash_skip_text = 2131822872;

		public static int sdm_myoffer_splash_bottom_hint = 2131822870;

		public static int sdm_myoffer_special_note_delay_click = 2131822866;

		public static int sdm_myoffer_special_note_cancel = 2131822865;

		public static int sdm_myoffer_next_step = 2131822836;

		public static int sdm_myoffer_sub_close_default_title = 2131822875;

		public static int sdm_myoffer_sub_close_default_skip_text = 2131822873;

		public static int sdm_myoffer_reward_tips_rewarded = 2131822853;

		public static int sdm_myoffer_shake_simple_title = 2131822861;

		public static int sdm_myoffer_tap_for_detail2 = 2131822877;

		public static int sdm_basead_ad_text = 2131822745;

		public static int sdm_confirm_dialog_privacy_agreement = 2131822758;

		public static int sdm_confirm_dialog_download_now = 2131822755;

		public static int sdm_confirm_dialog_give_up = 2131822756;

		public static int sdm_confirm_dialog_version = 2131822760;

		public static int sdm_confirm_dialog_publisher = 2131822759;

		public static int sdm_myoffer_cta_install_now = 2131822778;

		public static int sdm_myoffer_cta_learn_more = 2131822779;

		public static int sdm_myoffer_inctask_cts_time = 2131822827;

		public static int sdm_myoffer_minor_cta_text = 2131822835;

		public static int sdm_myoffer_reward_exit_tips_msg = 2131822851;

		public static int sdm_myoffer_red_packet_title_text = 2131822847;

		public static int sdm_myoffer_red_packet_bless_text = 2131822842;

		public static int sdm_myoffer_sub_close_default_text = 2131822874;

		public static int sdm_myoffer_red_packet_cta_text = 2131822843;

		public static int sdm_myoffer_shake_desc = 2131822858;

		public static int sdm_myoffer_inctask_qa_subtitle = 2131822830;

		public static int sdm_myoffer_inctask_qa_default_wrong = 2131822829;

		public static int sdm_myoffer_inctask_cts_hint = 2131822824;

		public static int sdm_myoffer_inctask_cts_hint2 = 2131822825;

		public static int sdm_myoffer_g2c_slide_to_click = 2131822818;

		public static int sdm_myoffer_webview_reload = 2131822879;

		public static int sdm_sample_dialog_install_app = 2131822891;

		public static int sdm_sample_dialog_download_app = 2131822889;

		public static int sdm_sample_dialog_confirm = 2131822888;

		public static int sdm_sample_dialog_give_up = 2131822890;

		public static int sdm_myoffer_red_packet_currency = 2131822844;

		public static int sdm_basead_click_fail = 2131822747;

		public static int sdm_basead_click_empty = 2131822746;

		public static int sdm_notification_click_to_install = 2131822880;

		public static int sdm_notification_click_to_open = 2131822881;

		public static int sdm_notification_click_to_retry = 2131822882;

		public static int sdm_notification_continue_to_download = 2131822883;

		public static int sdm_notification_in_download = 2131822884;

		public static int sdm_notification_in_download_or_pause = 2131822885;

		public static int sdm_notification_waiting_for_download = 2131822886;

		public static int sdm_notification_waiting_for_download_or_pause = 2131822887;

		public static int sdm_btn_open = 2131822751;

		public static int sdm_btn_install = 2131822749;

		public static int sdm_btn_open_tip = 2131822752;

		public static int sdm_btn_install_tip = 2131822750;

		public static int sdm_btn_cancel = 2131822748;

		public static int sdm_cta_downloading = 2131822764;

		public static int sdm_cta_download_finished = 2131822761;

		public static int sdm_cta_download_paused = 2131822763;

		public static int sdm_cta_download_installed = 2131822762;

		public static int sdm_confirm_dialog_application_desc = 2131822753;

		public static int sdm_confirm_dialog_application_permission = 2131822754;

		public static int sdm_myoffer_reward_exit_confirm_msg = 2131822850;

		public static int sdm_myoffer_reward_exit_confirm_give_up = 2131822849;

		public static int sdm_myoffer_reward_exit_confirm_continue = 2131822848;

		public static int sdm_myoffer_intercept_web_file_download = 2131822834;

		public static int sdm_myoffer_feedback_report = 2131822788;

		public static int sdm_myoffer_feedback_text = 2131822791;

		public static int sdm_myoffer_feedback_suggestion = 2131822790;

		public static int sdm_myoffer_feedback_violation_of_laws = 2131822793;

		public static int sdm_myoffer_feedback_plagiarism = 2131822787;

		public static int sdm_myoffer_feedback_abnormal = 2131822780;

		public static int sdm_myoffer_feedback_vulgar_porn = 2131822794;

		public static int sdm_myoffer_feedback_hint = 2131822784;

		public static int sdm_myoffer_feedback_black_white_screen = 2131822781;

		public static int sdm_myoffer_feedback_submit = 2131822789;

		public static int sdm_myoffer_g2c_hint_text = 2131822799;

		public static int sdm_g2c_twist_main_title = 2131822766;

		public static int sdm_g2c_twist_subtitle = 2131822767;

		public static int sdm_g2c_swipe_hint_text = 2131822765;

		public static int sdm_myoffer_g2c_fuu_ori_hint = 2131822797;

		public static int sdm_web_load_fail_hint = 2131822898;

		public static int sdm_web_load_fail_refresh = 2131822899;

		public static int sdm_myoffer_g2c_fuu_ori_hint_small = 2131822798;

		public static int sdm_location_ask_title = 2131822769;

		public static int sdm_location_deny = 2131822770;

		public static int sdm_location_allow = 2131822768;

		public static int sdm_myoffer_panel_permission = 2131822839;

		public static int sdm_myoffer_panel_privacy = 2131822840;

		public static int sdm_myoffer_panel_funtion = 2131822838;

		public static int sdm_myoffer_panel_version = 2131822841;

		public static int sdm_myoffer_panel_disclaimer = 2131822837;

		public static int sdm_myoffer_shake_full_title = 2131822859;

		public static int sdm_myoffer_shake_full_title_download_type = 2131822860;

		public static int sdm_myoffer_feedback_can_not_close = 2131822782;

		public static int sdm_myoffer_feedback_fraud_ads = 2131822783;

		public static int sdm_myoffer_feedback_induce_click = 2131822785;

		public static int sdm_myoffer_feedback_not_interesting = 2131822786;

		public static int sdm_myoffer_feedback_video_freeze = 2131822792;

		public static int sdm_myoffer_g2c_jump_confirm_ignore = 2131822808;

		public static int sdm_myoffer_g2c_jump_confirm_hint_text1 = 2131822806;

		public static int sdm_myoffer_g2c_jump_confirm_hint_text2 = 2131822807;

		public static int sdm_myoffer_g2c_inner_ct_title = 2131822805;

		public static int sdm_myoffer_g2c_inner_ct_subtitle = 2131822802;

		public static int sdm_myoffer_g2c_inner_ct_tile_start = 2131822804;

		public static int sdm_myoffer_g2c_inner_ct_tile_end = 2131822803;

		public static int sdm_myoffer_g2c_inner_ct_cta = 2131822800;

		public static int sdm_myoffer_g2c_inner_ct_hint = 2131822801;

		public static int sdm_myoffer_shake_simple_title2 = 2131822862;

		public static int sdm_myoffer_inctask_qa_title = 2131822831;

		public static int sdm_myoffer_inctask_qa_toast_right = 2131822832;

		public static int sdm_myoffer_inctask_qa_toast_wrong = 2131822833;

		public static int sdm_myoffer_inctask_cts_title = 2131822828;

		public static int sdm_myoffer_inctask_cts_subtitle = 2131822826;

		public static int sdm_myoffer_inctask_cts_completed = 2131822821;

		public static int sdm_myoffer_inctask_cts_cta_text = 2131822823;

		public static int sdm_myoffer_inctask_cts_completed_cta = 2131822822;

		public static int sdm_myoffer_g2c_slide_to_click2 = 2131822819;

		public static int sdm_myoffer_g2c_chop_once_title = 2131822796;

		public static int sdm_myoffer_g2c_chop_once_subtitle = 2131822795;

		public static int sdm_myoffer_g2c_seek_to_click = 2131822817;

		public static int sdm_myoffer_g2c_lucky_bag_title = 2131822810;

		public static int sdm_myoffer_g2c_lucky_bag_subtitle = 2131822809;

		public static int sdm_myoffer_g2c_puzzle_v2_title = 2131822813;

		public static int sdm_myoffer_g2c_puzzle_v2_subtitle = 2131822812;

		public static int sdm_myoffer_g2c_puzzle_v2_hint = 2131822811;

		public static int sdm_myoffer_g2c_question_dialog_title = 2131822816;

		public static int sdm_myoffer_g2c_question_dialog_default_answer = 2131822814;

		public static int sdm_myoffer_g2c_question_dialog_hint = 2131822815;

		public static int sdm_confirm_dialog_install_give_up = 2131822757;

		public static int sdm_myoffer_anim_reward_exit_confirm_continue = 2131822771;

		public static int sdm_myoffer_anim_reward_exit_confirm_msg = 2131822772;

		public static int sdm_myoffer_click_no_response = 2131822773;

		public static int sdm_myoffer_count_down_finish_rewarded = 2131822776;

		public static int sdm_myoffer_red_packet_hint_link4_text = 2131822845;

		public static int sdm_myoffer_red_packet_hint_linkother_text = 2131822846;

		public static int sdm_myoffer_rp_second_endcard_title = 2131822854;

		public static int sdm_myoffer_rp_second_hint_link4_text = 2131822855;

		public static int sdm_myoffer_rp_second_hint_linkother_text = 2131822856;

		public static int sdm_myoffer_second_endcard_title = 2131822857;

		public static int sdm_myoffer_slide_hint = 2131822864;

		public static int sdm_myoffer_special_note_delay_click_simple = 2131822867;

		public static int sdm_myoffer_splash_asseblem_card_cta_text = 2131822868;

		public static int sdm_myoffer_splash_asseblem_card_title = 2131822869;

		public static int sdm_myoffer_splash_bottom_hint2 = 2131822871;

		public static int sdm_myoffer_video_paly_fail_tips = 2131822878;

		public static int sdm_web_download_file_cancel = 2131822892;

		public static int sdm_web_download_file_confirm = 2131822893;

		public static int sdm_web_download_file_confirm_title = 2131822894;

		public static int sdm_web_land_page_dialog_stay = 2131822895;

		public static int sdm_web_land_page_dialog_title = 2131822896;

		public static int sdm_web_land_page_dialog_yes = 2131822897;

		private string() {

		}
	}

	public static final class style {

		public static int sdm_style_full_screen_translucent_dialog = 2131886922;

		public static int sdm_system_dialog = 2131886923;

		public static int sdm_myoffer_banner_versionname_text_style = 2131886913;

		public static int sdm_myoffer_banner_privacy_text_style = 2131886912;

		public static int sdm_myoffer_banner_close_view = 2131886911;

		public static int sdm_myoffer_half_screen = 2131886918;

		public static int sdm_myoffer_half_screen_fit_by_o = 2131886919;

		public static int sdm_myoffer_single_line = 2131886920;

		public static int sdm_myoffer_single_line_nofontpadding = 2131886921;

		private style() {

		}

		public static int sdm_myoffer_feedback_title = 2131886917;

		public static int sdm_myoffer_feedback_textview_style = 2131886915;

		public static int sdm_myoffer_feedback_textview_style_land = 2131886916;

		public static int sdm_myoffer_feedback_dialog = 2131886914;
	}

	public static final class xml {

		public static int sdm_file_paths = 2132017164;

		private xml() {

		}
	}
}
