/*
 * Holds the integer identifiers for the app's string resources as public static final int fields
 * on a final class that cannot be instantiated, following the Android R class layout. A caller
 * reads a field and passes its value wherever a string resource identifier is expected. Nothing
 * here runs logic or changes state, so there is no call order to respect. Fields are sorted by
 * name in ASCII order, and their values rise strictly from top to bottom. The numbering has gaps,
 * so a value cannot be derived from a neighbour by adding an offset.
 */
package com.melnetor.collage;

/**
 * Every member is static and the class is final, so there is nothing to inherit or override, and
 * consumers always write R$string.name. Each field is a compile-time constant, so Java copies its
 * number into every class that reads it. If a value here changes, all readers must be recompiled
 * together. Otherwise a stale copy still holds the old number and points at a different resource,
 * or at none. Because the constants are compile-time ints, they can serve as switch case labels.
 * Since every value in this class is distinct, two labels taken from it never collide.
 */
public final class R$string {
    /**
     * 2131886080 is the smallest value in the class, and each later field is strictly larger.
     * Names that start with an uppercase letter come first because ASCII puts uppercase letters
     * (65–90) before the underscore (95) and lowercase letters (97–122). For example, Subscription
     * (2131886095) precedes _3_days_free_trial (2131886096), which precedes
     * abc_action_bar_home_description (2131886097).
     */
    public static final int Ad_text = 2131886080;
    public static final int Beautify_hint = 2131886081;
    public static final int Boomerang = 2131886082;
    /**
     * Download here (2131886083) and download further down (2131886341) are separate identifiers
     * because Java names are case-sensitive. Their values differ, so writing one in place of the
     * other still compiles but selects a different resource.
     */
    public static final int Download = 2131886083;
    public static final int Effects = 2131886084;
    public static final int High_resolution_mode_open = 2131886085;
    public static final int Home_btn_selfie = 2131886086;
    /**
     * The four IAP_ fields take the consecutive values 2131886087 to 2131886090. They are adjacent
     * only because the names sort together; no rule in this class keeps related entries
     * contiguous.
     */
    public static final int IAP_only = 2131886087;
    public static final int IAP_removead = 2131886088;
    public static final int IAP_unlockfilters = 2131886089;
    public static final int IAP_unlockstickers = 2131886090;
    public static final int Magic = 2131886091;
    public static final int Meme = 2131886092;
    public static final int Music = 2131886093;
    public static final int Quick_selfie_hint = 2131886094;
    public static final int Subscription = 2131886095;
    /**
     * An identifier cannot begin with a digit, and the leading underscore is what makes this name
     * legal Java. It must be referenced with the underscore exactly as written.
     */
    public static final int _3_days_free_trial = 2131886096;
    /**
     * The abc_ fields run from 2131886097 through 2131886123 with no gap: 27 fields on 27
     * consecutive values. This stretch happens to be dense, but the class as a whole is not, so do
     * not loop over a numeric range expecting a field at every step.
     */
    public static final int abc_action_bar_home_description = 2131886097;
    public static final int abc_action_bar_up_description = 2131886098;
    public static final int abc_action_menu_overflow_description = 2131886099;
    public static final int abc_action_mode_done = 2131886100;
    public static final int abc_activity_chooser_view_see_all = 2131886101;
    public static final int abc_activitychooserview_choose_application = 2131886102;
    public static final int abc_capital_off = 2131886103;
    public static final int abc_capital_on = 2131886104;
    public static final int abc_menu_alt_shortcut_label = 2131886105;
    public static final int abc_menu_ctrl_shortcut_label = 2131886106;
    public static final int abc_menu_delete_shortcut_label = 2131886107;
    public static final int abc_menu_enter_shortcut_label = 2131886108;
    public static final int abc_menu_function_shortcut_label = 2131886109;
    public static final int abc_menu_meta_shortcut_label = 2131886110;
    public static final int abc_menu_shift_shortcut_label = 2131886111;
    public static final int abc_menu_space_shortcut_label = 2131886112;
    public static final int abc_menu_sym_shortcut_label = 2131886113;
    public static final int abc_prepend_shortcut_label = 2131886114;
    public static final int abc_search_hint = 2131886115;
    public static final int abc_searchview_description_clear = 2131886116;
    public static final int abc_searchview_description_query = 2131886117;
    public static final int abc_searchview_description_search = 2131886118;
    public static final int abc_searchview_description_submit = 2131886119;
    public static final int abc_searchview_description_voice = 2131886120;
    public static final int abc_shareactionprovider_share_with = 2131886121;
    public static final int abc_shareactionprovider_share_with_application = 2131886122;
    public static final int abc_toolbar_collapse_description = 2131886123;
    public static final int ad = 2131886124;
    public static final int ad_tips = 2131886125;
    /**
     * The adedit_ block is not contiguous. adedit_body_waist is 2131886145, and the next field,
     * adedit_common_network_error, is 2131886148, a jump of 3. Further jumps come at 2131886152 to
     * 2131886154, 2131886156 to 2131886158, and 2131886167 to 2131886171. Any code that walks this
     * block by incrementing a value will land on numbers that no field here names.
     */
    public static final int adedit_Edit_Blur = 2131886126;
    public static final int adedit_Edit_Blur_Linear = 2131886127;
    public static final int adedit_Edit_Blur_Radial = 2131886128;
    public static final int adedit_Edit_Blur_off = 2131886129;
    public static final int adedit_Edit_Fade = 2131886130;
    public static final int adedit_Edit_Saturation = 2131886131;
    public static final int adedit_Edit_Sharpen = 2131886132;
    public static final int adedit_Edit_Temperature = 2131886133;
    public static final int adedit_Edit_brightness = 2131886134;
    public static final int adedit_Edit_contrast = 2131886135;
    public static final int adedit_Edit_enhance = 2131886136;
    public static final int adedit_Edit_vignette = 2131886137;
    public static final int adedit_adjust_size = 2131886138;
    public static final int adedit_adv_editor_crop_rect_0 = 2131886139;
    public static final int adedit_adv_editor_text_add = 2131886140;
    public static final int adedit_adv_editor_view_free = 2131886141;
    public static final int adedit_body_breast = 2131886142;
    public static final int adedit_body_taller = 2131886143;
    public static final int adedit_body_taller_area = 2131886144;
    public static final int adedit_body_waist = 2131886145;
    /**
     * This network-error entry is separate from common_network_error (2131886295), network_error
     * (2131886614), adedit_sns_msg_network_unavailable (2131886205) and
     * sns_msg_network_unavailable (2131886840). Each has its own value, so changing the text
     * behind one leaves the others as they are.
     */
    public static final int adedit_common_network_error = 2131886148;
    public static final int adedit_cutout_guide_btn = 2131886149;
    public static final int adedit_cutout_guide_entry = 2131886150;
    public static final int adedit_deblemish_info1 = 2131886151;
    public static final int adedit_deblemish_info2 = 2131886152;
    public static final int adedit_deep_colour = 2131886154;
    /**
     * adedit_dialog_cancel (2131886155) and adedit_dialog_confirm (2131886156) are separate from
     * dialog_cancel and dialog_confirm (2131886313 and 2131886314) and from gallery_dialog_cancel
     * and gallery_dialog_confirm (2131886451 and 2131886452). Look-alike names never share a
     * number in this class.
     */
    public static final int adedit_dialog_cancel = 2131886155;
    public static final int adedit_dialog_confirm = 2131886156;
    public static final int adedit_editbeauty_auto = 2131886158;
    public static final int adedit_editbeauty_manual = 2131886159;
    public static final int adedit_editbeauty_manual2auto_lint = 2131886160;
    public static final int adedit_editbeauty_manualcourse = 2131886161;
    public static final int adedit_editbeauty_manualeraser = 2131886162;
    public static final int adedit_editbeauty_manualmove = 2131886163;
    public static final int adedit_editbeauty_manualsmooth = 2131886164;
    public static final int adedit_editbeauty_manualsmoother = 2131886165;
    public static final int adedit_editbeauty_manualwhiteteeth = 2131886166;
    public static final int adedit_edt_dlg_wait = 2131886167;
    /**
     * The value jumps from 2131886167 on the previous line to 2131886171 here, a gap of 4. This is
     * another reason the numbering cannot be reconstructed by counting fields.
     */
    public static final int adedit_edt_lbl_color = 2131886171;
    public static final int adedit_edt_lbl_crop = 2131886172;
    public static final int adedit_edt_lbl_deblemish = 2131886173;
    public static final int adedit_edt_lbl_enlargeeyes = 2131886174;
    public static final int adedit_edt_lbl_facetrim = 2131886175;
    public static final int adedit_edt_lbl_filter = 2131886176;
    public static final int adedit_edt_lbl_fleckerremove = 2131886177;
    public static final int adedit_edt_lbl_graffiti = 2131886178;
    public static final int adedit_edt_lbl_noface = 2131886179;
    public static final int adedit_edt_lbl_particle = 2131886180;
    public static final int adedit_edt_lbl_reshape = 2131886181;
    public static final int adedit_edt_lbl_reshape_refine = 2131886182;
    public static final int adedit_edt_lbl_reshape_reshape = 2131886183;
    public static final int adedit_edt_lbl_rotate = 2131886184;
    public static final int adedit_edt_lbl_soften = 2131886185;
    public static final int adedit_edt_lbl_stamp = 2131886186;
    public static final int adedit_edt_lbl_text = 2131886187;
    public static final int adedit_edt_lbl_thinofwing = 2131886188;
    public static final int adedit_edt_lbl_white = 2131886189;
    public static final int adedit_edt_lnl_quitmsg = 2131886190;
    /**
     * This field is distinct from edt_tst_stamp_exceed_limit further down (2131886372). The two
     * names differ only by the adedit_ prefix, so check the prefix when choosing which constant a
     * screen reads.
     */
    public static final int adedit_edt_tst_stamp_exceed_limit = 2131886191;
    public static final int adedit_eye_bag1 = 2131886192;
    public static final int adedit_eye_bright = 2131886193;
    /**
     * adedit_file_save_failed (2131886194) and file_save_failed (2131886440) are separate
     * constants with separate values, despite sharing the suffix.
     */
    public static final int adedit_file_save_failed = 2131886194;
    public static final int adedit_filter_shop_more = 2131886195;
    public static final int adedit_ligth_colour = 2131886196;
    /**
     * The value skips from 2131886196 to 2131886199, a gap of 3.
     */
    public static final int adedit_qudou_txt = 2131886199;
    public static final int adedit_request_permission_show_title = 2131886200;
    public static final int adedit_reshape_manual = 2131886201;
    public static final int adedit_sns_msg_network_unavailable = 2131886205;
    public static final int adedit_subscribe_guide = 2131886207;
    public static final int adedit_teeth_white = 2131886208;
    /**
     * The adview_adsize_ group occupies 2131886215 to 2131886218. It follows adedit_teeth_white at
     * 2131886208, a gap of 7.
     */
    public static final int adview_adsize_large = 2131886215;
    public static final int adview_adsize_medium = 2131886216;
    public static final int adview_adsize_small = 2131886217;
    public static final int adview_adsize_smart = 2131886218;
    public static final int altamob_action = 2131886219;
    public static final int altamob_key = 2131886220;
    public static final int app_name = 2131886221;
    public static final int appbar_scrolling_view_behavior = 2131886222;
    public static final int applovin_list_item_image_description = 2131886223;
    /**
     * beauty (2131886224) sorts before beauty_brow_name (2131886225) because a name that is a
     * prefix of another sorts first. The same rule places exo_track_surround before
     * exo_track_surround_5_point_1 further down.
     */
    public static final int beauty = 2131886224;
    public static final int beauty_brow_name = 2131886225;
    public static final int beauty_enlarge_name = 2131886226;
    public static final int beauty_guide_txt = 2131886227;
    public static final int beauty_hump_name = 2131886228;
    public static final int beauty_length_name = 2131886229;
    public static final int beauty_narrow_name = 2131886230;
    public static final int beauty_reset_name = 2131886231;
    public static final int beauty_size_name = 2131886232;
    public static final int beauty_slant_name = 2131886233;
    public static final int beauty_slim_name = 2131886234;
    public static final int beauty_smile_name = 2131886235;
    public static final int beauty_smooth_name = 2131886236;
    public static final int beauty_sticker_hint = 2131886237;
    public static final int beauty_white_name = 2131886238;
    /**
     * boomerang_hint_backcam and boomerang_hint_guide (2131886239 and 2131886240) are unrelated by
     * value to Boomerang (2131886082) and tv_boomerang_hint_text (2131887089). Each lookup is by
     * its own constant.
     */
    public static final int boomerang_hint_backcam = 2131886239;
    public static final int boomerang_hint_guide = 2131886240;
    /**
     * bottom_sheet_behavior (2131886241) sorts before bottomsheet_action_expand_halfway
     * (2131886242). At the seventh character, the underscore (95) is lower than the letter s
     * (115).
     */
    public static final int bottom_sheet_behavior = 2131886241;
    public static final int bottomsheet_action_expand_halfway = 2131886242;
    public static final int camera_shot_error = 2131886243;
    public static final int camera_start_failed = 2131886244;
    public static final int camera_tips = 2131886245;
    /**
     * cancel (2131886246) is one of several cancel-like constants, along with dialog_cancel,
     * adedit_dialog_cancel, gallery_dialog_cancel, mtrl_picker_cancel and tt_cancel. All of them
     * have distinct values.
     */
    public static final int cancel = 2131886246;
    public static final int change_network_type = 2131886247;
    public static final int character_counter_content_description = 2131886248;
    public static final int character_counter_overflowed_content_description = 2131886249;
    public static final int character_counter_pattern = 2131886250;
    public static final int chip_text = 2131886251;
    public static final int clear_text_end_icon_content_description = 2131886252;
    /**
     * The value jumps from 2131886252 on the previous line to 2131886277 here, a gap of 25, the
     * widest in the first part of the table.
     */
    public static final int common_continue = 2131886277;
    /**
     * The common_google_play_services_ fields occupy 2131886278 through 2131886292 without a gap:
     * 15 fields on 15 consecutive values.
     */
    public static final int common_google_play_services_enable_button = 2131886278;
    public static final int common_google_play_services_enable_text = 2131886279;
    public static final int common_google_play_services_enable_title = 2131886280;
    public static final int common_google_play_services_install_button = 2131886281;
    public static final int common_google_play_services_install_text = 2131886282;
    public static final int common_google_play_services_install_title = 2131886283;
    public static final int common_google_play_services_notification_channel_name = 2131886284;
    public static final int common_google_play_services_notification_ticker = 2131886285;
    public static final int common_google_play_services_unknown_issue = 2131886286;
    public static final int common_google_play_services_unsupported_text = 2131886287;
    public static final int common_google_play_services_update_button = 2131886288;
    public static final int common_google_play_services_update_text = 2131886289;
    public static final int common_google_play_services_update_title = 2131886290;
    public static final int common_google_play_services_updating_text = 2131886291;
    public static final int common_google_play_services_wear_update_text = 2131886292;
    /**
     * common_loading (2131886293) is separate from loading (2131886535) and please_wait
     * (2131886644).
     */
    public static final int common_loading = 2131886293;
    public static final int common_login_out_tip = 2131886294;
    public static final int common_network_error = 2131886295;
    public static final int common_open_on_phone = 2131886296;
    public static final int common_privacy = 2131886297;
    public static final int common_retry = 2131886298;
    public static final int common_signin_button_text = 2131886299;
    public static final int common_signin_button_text_long = 2131886300;
    public static final int compress_fail_toast = 2131886301;
    public static final int confirm_restore_beauty = 2131886302;
    public static final int confirm_restore_makeup = 2131886303;
    public static final int copied = 2131886304;
    public static final int copy_tip = 2131886305;
    /**
     * The date_format_ fields start at 2131886309 after copy_tip at 2131886305, a gap of 4. delete
     * then follows at 2131886312, skipping 2131886311.
     */
    public static final int date_format_month_day = 2131886309;
    public static final int date_format_year_month_day = 2131886310;
    public static final int delete = 2131886312;
    public static final int dialog_cancel = 2131886313;
    public static final int dialog_confirm = 2131886314;
    public static final int dialog_delect_sticker_msg = 2131886315;
    public static final int dialog_onekey_download_sticker_msg = 2131886316;
    public static final int dialog_onekey_no_wifi_download_sticker_msg = 2131886317;
    /**
     * The dialog_rate_ fields run from 2131886318 through 2131886335 without a gap: 18 fields on
     * 18 consecutive values.
     */
    public static final int dialog_rate_cancel = 2131886318;
    public static final int dialog_rate_description = 2131886319;
    public static final int dialog_rate_no_feedback = 2131886320;
    public static final int dialog_rate_page2_line1 = 2131886321;
    public static final int dialog_rate_page2_line2 = 2131886322;
    public static final int dialog_rate_page2_line3 = 2131886323;
    public static final int dialog_rate_page2_line4 = 2131886324;
    public static final int dialog_rate_page2_line5 = 2131886325;
    public static final int dialog_rate_page2_submit = 2131886326;
    public static final int dialog_rate_page2_title = 2131886327;
    /**
     * dialog_rate_star3 precedes dialog_rate_star45_as1 because the character after "star" is
     * compared first, and 3 (51) is lower than 4 (52). Within the star45 pair, _as1 precedes _gp1
     * because a (97) is lower than g (103).
     */
    public static final int dialog_rate_star1 = 2131886328;
    public static final int dialog_rate_star2 = 2131886329;
    public static final int dialog_rate_star3 = 2131886330;
    public static final int dialog_rate_star45_as1 = 2131886331;
    public static final int dialog_rate_star45_gp1 = 2131886332;
    public static final int dialog_rate_t1 = 2131886333;
    public static final int dialog_rate_t2 = 2131886334;
    public static final int dialog_rate_us = 2131886335;
    public static final int dialog_share_sticker = 2131886336;
    public static final int dialog_update_available = 2131886337;
    public static final int dialog_update_install = 2131886338;
    public static final int dialog_update_lastestversion = 2131886339;
    public static final int dialog_update_localversion = 2131886340;
    public static final int download = 2131886341;
    public static final int download_failed = 2131886342;
    public static final int download_request = 2131886343;
    /**
     * The value skips from 2131886343 to 2131886345, then to 2131886347 on the next line. Even
     * within a short run, entries are not guaranteed to be adjacent.
     */
    public static final int edit_save_succeed = 2131886345;
    public static final int editor_text_btn = 2131886347;
    public static final int editor_tip_left_gesture = 2131886348;
    /**
     * The value jumps from 2131886348 to 2131886371 here, a gap of 23.
     */
    public static final int edt_tst_load_failed = 2131886371;
    public static final int edt_tst_stamp_exceed_limit = 2131886372;
    public static final int empty = 2131886373;
    public static final int error_icon_content_description = 2131886374;
    /**
     * The exo_ fields occupy 2131886375 through 2131886425 without a gap: 51 fields on 51
     * consecutive values. This is one of the larger dense runs in the table.
     */
    public static final int exo_controls_cc_disabled_description = 2131886375;
    public static final int exo_controls_cc_enabled_description = 2131886376;
    public static final int exo_controls_custom_playback_speed = 2131886377;
    public static final int exo_controls_fastforward_description = 2131886378;
    public static final int exo_controls_fullscreen_enter_description = 2131886379;
    public static final int exo_controls_fullscreen_exit_description = 2131886380;
    public static final int exo_controls_hide = 2131886381;
    public static final int exo_controls_next_description = 2131886382;
    public static final int exo_controls_overflow_hide_description = 2131886383;
    public static final int exo_controls_overflow_show_description = 2131886384;
    public static final int exo_controls_pause_description = 2131886385;
    public static final int exo_controls_play_description = 2131886386;
    public static final int exo_controls_playback_speed = 2131886387;
    public static final int exo_controls_playback_speed_normal = 2131886388;
    public static final int exo_controls_previous_description = 2131886389;
    public static final int exo_controls_repeat_all_description = 2131886390;
    public static final int exo_controls_repeat_off_description = 2131886391;
    public static final int exo_controls_repeat_one_description = 2131886392;
    public static final int exo_controls_rewind_description = 2131886393;
    public static final int exo_controls_seek_bar_description = 2131886394;
    public static final int exo_controls_settings_description = 2131886395;
    public static final int exo_controls_show = 2131886396;
    public static final int exo_controls_shuffle_off_description = 2131886397;
    public static final int exo_controls_shuffle_on_description = 2131886398;
    public static final int exo_controls_stop_description = 2131886399;
    public static final int exo_controls_time_placeholder = 2131886400;
    public static final int exo_controls_vr_description = 2131886401;
    public static final int exo_download_completed = 2131886402;
    public static final int exo_download_description = 2131886403;
    public static final int exo_download_downloading = 2131886404;
    public static final int exo_download_failed = 2131886405;
    public static final int exo_download_notification_channel_name = 2131886406;
    public static final int exo_download_removing = 2131886407;
    public static final int exo_item_list = 2131886408;
    public static final int exo_track_bitrate = 2131886409;
    public static final int exo_track_mono = 2131886410;
    public static final int exo_track_resolution = 2131886411;
    public static final int exo_track_role_alternate = 2131886412;
    public static final int exo_track_role_closed_captions = 2131886413;
    public static final int exo_track_role_commentary = 2131886414;
    public static final int exo_track_role_supplementary = 2131886415;
    public static final int exo_track_selection_auto = 2131886416;
    public static final int exo_track_selection_none = 2131886417;
    public static final int exo_track_selection_title_audio = 2131886418;
    public static final int exo_track_selection_title_text = 2131886419;
    public static final int exo_track_selection_title_video = 2131886420;
    public static final int exo_track_stereo = 2131886421;
    public static final int exo_track_surround = 2131886422;
    /**
     * exo_track_surround (2131886422) precedes exo_track_surround_5_point_1 (2131886423) because
     * the shorter name is a prefix of the longer one. _5_point_1 precedes _7_point_1 because 5
     * (53) is lower than 7 (55).
     */
    public static final int exo_track_surround_5_point_1 = 2131886423;
    public static final int exo_track_surround_7_point_1 = 2131886424;
    public static final int exo_track_unknown = 2131886425;
    public static final int exposed_dropdown_menu_content_description = 2131886426;
    /**
     * The fab_ fields start at 2131886429, after exposed_dropdown_menu_content_description at
     * 2131886426, a gap of 3.
     */
    public static final int fab_transformation_scrim_behavior = 2131886429;
    public static final int fab_transformation_sheet_behavior = 2131886430;
    public static final int facebook_notinstall_alert = 2131886433;
    public static final int failed_to_get_more = 2131886434;
    public static final int failed_to_load = 2131886435;
    public static final int failed_to_refresh = 2131886436;
    public static final int fcm_fallback_notification_channel_label = 2131886438;
    public static final int feedback = 2131886439;
    public static final int file_save_failed = 2131886440;
    public static final int filter = 2131886441;
    public static final int filter_beauty_tip = 2131886442;
    public static final int filter_makeup_tip = 2131886443;
    public static final int fiverocks_app_id = 2131886444;
    public static final int fiverocks_app_key = 2131886445;
    /**
     * The gallery_ fields run from 2131886446 through 2131886470 without a gap: 25 fields on 25
     * consecutive values.
     */
    public static final int gallery_browse_img_last = 2131886446;
    public static final int gallery_btn_camera = 2131886447;
    public static final int gallery_choose_picture = 2131886448;
    public static final int gallery_currYear_format_str = 2131886449;
    public static final int gallery_cutout_guide_entry = 2131886450;
    public static final int gallery_dialog_cancel = 2131886451;
    public static final int gallery_dialog_confirm = 2131886452;
    public static final int gallery_dialog_delete_alter_main_text2 = 2131886453;
    public static final int gallery_edt_tst_load_failed = 2131886454;
    public static final int gallery_from_share_to_galler = 2131886455;
    public static final int gallery_invalid_file = 2131886456;
    public static final int gallery_invalid_video_file = 2131886457;
    public static final int gallery_limit_nine_pictures = 2131886458;
    public static final int gallery_null_data = 2131886459;
    public static final int gallery_otherYear_format_str = 2131886460;
    public static final int gallery_selbucket = 2131886461;
    /**
     * gallery_select_1_9 precedes gallery_select_number_lint_format because the digit 1 (49) sorts
     * before the letter n (110).
     */
    public static final int gallery_select_1_9 = 2131886462;
    public static final int gallery_select_number_lint_format = 2131886463;
    public static final int gallery_selfie_third_app_name = 2131886464;
    public static final int gallery_snap_third_app_name = 2131886465;
    public static final int gallery_string_allphoto_bucketname = 2131886466;
    public static final int gallery_string_multi_add = 2131886467;
    public static final int gallery_string_multi_confirm_default = 2131886468;
    /**
     * gallery_today and gallery_yesterday (2131886469 and 2131886470) are separate from today and
     * yesterday (2131886962 and 2131887102) and from ios_gallery_today and ios_gallery_yesterday
     * (2131886510 and 2131886511).
     */
    public static final int gallery_today = 2131886469;
    public static final int gallery_yesterday = 2131886470;
    /**
     * The value skips from 2131886470 to 2131886472, a gap of 2.
     */
    public static final int get = 2131886472;
    public static final int getting_more = 2131886473;
    public static final int giftbox_loadads_error = 2131886474;
    /**
     * The value jumps from 2131886474 to 2131886479, a gap of 5.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131886479;
    public static final int hint_font_edit = 2131886480;
    public static final int home_btn_camera = 2131886481;
    public static final int home_display_vip_message = 2131886482;
    public static final int icon_content_description = 2131886483;
    public static final int init_storage_tip = 2131886484;
    public static final int instagram_notinstall_alert = 2131886485;
    public static final int invalid_file = 2131886486;
    public static final int invite_on_facebook = 2131886487;
    /**
     * The ios_ fields run from 2131886488 through 2131886523 without a gap: 36 fields on 36
     * consecutive values. Every name must be written with its exact spelling.
     */
    public static final int ios_account_email = 2131886488;
    public static final int ios_account_facebook = 2131886489;
    public static final int ios_account_twitter = 2131886490;
    public static final int ios_editor_needsave = 2131886491;
    public static final int ios_editor_stickerlimit = 2131886492;
    /**
     * The two ios_feeadback_ fields precede ios_feedback_deleteconfirm because the names first
     * differ at the fourth character after "ios_f". There, a (97) is lower than d (100).
     */
    public static final int ios_feeadback_attach = 2131886493;
    public static final int ios_feeadback_email = 2131886494;
    public static final int ios_feedback_deleteconfirm = 2131886495;
    public static final int ios_feedback_desc = 2131886496;
    public static final int ios_feedback_faild = 2131886497;
    public static final int ios_feedback_incorrectemail = 2131886498;
    public static final int ios_feedback_incorrectpic = 2131886499;
    public static final int ios_feedback_privacy = 2131886500;
    public static final int ios_feedback_sizelimit = 2131886501;
    public static final int ios_feedback_submit = 2131886502;
    public static final int ios_feedback_succuss = 2131886503;
    public static final int ios_feedback_textlimit = 2131886504;
    public static final int ios_feedback_uploading = 2131886505;
    public static final int ios_feedback_uploadlimit = 2131886506;
    public static final int ios_gallery_albun = 2131886507;
    public static final int ios_gallery_all = 2131886508;
    public static final int ios_gallery_edit = 2131886509;
    public static final int ios_gallery_today = 2131886510;
    public static final int ios_gallery_yesterday = 2131886511;
    public static final int ios_giftbox_error = 2131886512;
    public static final int ios_magic_snapping = 2131886513;
    public static final int ios_opensettings = 2131886514;
    public static final int ios_permission_camera = 2131886515;
    public static final int ios_permission_contacts = 2131886516;
    public static final int ios_permission_microphone = 2131886517;
    public static final int ios_permission_photos = 2131886518;
    public static final int ios_setting_feedback = 2131886519;
    public static final int ios_setting_mirror = 2131886520;
    public static final int ios_setting_slogan = 2131886521;
    public static final int ios_setting_version = 2131886522;
    public static final int ios_sure = 2131886523;
    public static final int item_view_role_description = 2131886524;
    public static final int join_tip = 2131886525;
    public static final int js_tag = 2131886526;
    public static final int just_before = 2131886527;
    public static final int landscap_tip = 2131886528;
    public static final int launch_skip = 2131886529;
    public static final int layout_meme_hold_text = 2131886530;
    public static final int like_fb = 2131886531;
    public static final int like_ins = 2131886532;
    public static final int like_us_on_facebook = 2131886533;
    public static final int line_notinstall_alert = 2131886534;
    public static final int loading = 2131886535;
    /**
     * The makeup_ fields start at 2131886541, after loading at 2131886535, a gap of 6.
     */
    public static final int makeup_blusher = 2131886541;
    public static final int makeup_clear_name = 2131886542;
    public static final int makeup_contour = 2131886543;
    public static final int makeup_eyebrows = 2131886544;
    public static final int makeup_lipstick = 2131886545;
    public static final int makeup_none_name = 2131886546;
    /**
     * The material_ fields run from 2131886547 through 2131886566 without a gap: 20 fields on 20
     * consecutive values.
     */
    public static final int material_clock_display_divider = 2131886547;
    public static final int material_clock_toggle_content_description = 2131886548;
    public static final int material_hour_selection = 2131886549;
    public static final int material_hour_suffix = 2131886550;
    public static final int material_minute_selection = 2131886551;
    public static final int material_minute_suffix = 2131886552;
    public static final int material_motion_easing_accelerated = 2131886553;
    public static final int material_motion_easing_decelerated = 2131886554;
    public static final int material_motion_easing_emphasized = 2131886555;
    public static final int material_motion_easing_linear = 2131886556;
    public static final int material_motion_easing_standard = 2131886557;
    public static final int material_slider_range_end = 2131886558;
    public static final int material_slider_range_start = 2131886559;
    public static final int material_timepicker_am = 2131886560;
    public static final int material_timepicker_clock_mode_description = 2131886561;
    public static final int material_timepicker_hour = 2131886562;
    public static final int material_timepicker_minute = 2131886563;
    public static final int material_timepicker_pm = 2131886564;
    public static final int material_timepicker_select_time = 2131886565;
    public static final int material_timepicker_text_input_mode_description = 2131886566;
    public static final int meme_fast = 2131886567;
    public static final int meme_mode_tip = 2131886568;
    public static final int meme_normal = 2131886569;
    public static final int meme_text_hint = 2131886570;
    public static final int messenger_notinstall_alert = 2131886571;
    public static final int mobpower_component_btn_download_text = 2131886573;
    public static final int more_delay_time = 2131886574;
    public static final int more_flash = 2131886575;
    public static final int more_grid = 2131886576;
    public static final int more_touch_capture = 2131886577;
    public static final int mouth_open_tip = 2131886578;
    /**
     * The mtrl_ fields run from 2131886579 through 2131886613 without a gap: 35 fields on 35
     * consecutive values.
     */
    public static final int mtrl_badge_numberless_content_description = 2131886579;
    public static final int mtrl_chip_close_icon_content_description = 2131886580;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131886581;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131886582;
    public static final int mtrl_picker_a11y_next_month = 2131886583;
    public static final int mtrl_picker_a11y_prev_month = 2131886584;
    public static final int mtrl_picker_announce_current_selection = 2131886585;
    public static final int mtrl_picker_cancel = 2131886586;
    public static final int mtrl_picker_confirm = 2131886587;
    public static final int mtrl_picker_date_header_selected = 2131886588;
    public static final int mtrl_picker_date_header_title = 2131886589;
    public static final int mtrl_picker_date_header_unselected = 2131886590;
    public static final int mtrl_picker_day_of_week_column_header = 2131886591;
    public static final int mtrl_picker_invalid_format = 2131886592;
    public static final int mtrl_picker_invalid_format_example = 2131886593;
    public static final int mtrl_picker_invalid_format_use = 2131886594;
    public static final int mtrl_picker_invalid_range = 2131886595;
    public static final int mtrl_picker_navigate_to_year_description = 2131886596;
    public static final int mtrl_picker_out_of_range = 2131886597;
    public static final int mtrl_picker_range_header_only_end_selected = 2131886598;
    public static final int mtrl_picker_range_header_only_start_selected = 2131886599;
    public static final int mtrl_picker_range_header_selected = 2131886600;
    public static final int mtrl_picker_range_header_title = 2131886601;
    public static final int mtrl_picker_range_header_unselected = 2131886602;
    public static final int mtrl_picker_save = 2131886603;
    public static final int mtrl_picker_text_input_date_hint = 2131886604;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131886605;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131886606;
    public static final int mtrl_picker_text_input_day_abbr = 2131886607;
    public static final int mtrl_picker_text_input_month_abbr = 2131886608;
    public static final int mtrl_picker_text_input_year_abbr = 2131886609;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886610;
    public static final int mtrl_picker_toggle_to_day_selection = 2131886611;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131886612;
    public static final int mtrl_picker_toggle_to_year_selection = 2131886613;
    /**
     * network_error (2131886614) is one of several network-error constants; the others are
     * common_network_error, adedit_common_network_error, str_home_network_error and tt_net_error.
     * Each has a different value.
     */
    public static final int network_error = 2131886614;
    public static final int no = 2131886615;
    public static final int no_ad_experience = 2131886616;
    public static final int no_app_market_alter = 2131886617;
    public static final int no_browser_alter = 2131886618;
    public static final int no_enough_space = 2131886619;
    public static final int no_face_tip = 2131886620;
    public static final int no_sd_tips = 2131886621;
    public static final int no_thank_you = 2131886622;
    public static final int offline_notification_text = 2131886623;
    public static final int offline_notification_title = 2131886624;
    public static final int offline_opt_in_confirm = 2131886625;
    public static final int offline_opt_in_confirmation = 2131886626;
    public static final int offline_opt_in_decline = 2131886627;
    public static final int offline_opt_in_message = 2131886628;
    public static final int offline_opt_in_title = 2131886629;
    public static final int ok = 2131886630;
    /**
     * The value skips from 2131886630 on the previous line to 2131886632, a gap of 2.
     */
    public static final int particle_tip = 2131886632;
    public static final int password_toggle_content_description = 2131886633;
    public static final int path_password_eye = 2131886634;
    public static final int path_password_eye_mask_strike_through = 2131886635;
    public static final int path_password_eye_mask_visible = 2131886636;
    public static final int path_password_strike_through = 2131886637;
    public static final int phone_optimal = 2131886638;
    public static final int pinterest_notinstall_alert = 2131886639;
    public static final int please_discribe_your_problem = 2131886640;
    public static final int please_enter_at_least_1_characters_here = 2131886641;
    public static final int please_install_email = 2131886642;
    public static final int please_install_google_play = 2131886643;
    public static final int please_wait = 2131886644;
    public static final int portraint_tip = 2131886645;
    public static final int preview_adjust_tip = 2131886646;
    public static final int preview_font_edit_done = 2131886647;
    /**
     * The value jumps from 2131886647 to 2131886650, a gap of 3.
     */
    public static final int pull_down_to_load = 2131886650;
    public static final int pull_down_to_refresh = 2131886651;
    public static final int pull_up_to_get_more = 2131886652;
    public static final int qq_notinstall_alert = 2131886653;
    public static final int rate_us = 2131886654;
    public static final int recommend_text = 2131886655;
    public static final int refresh = 2131886656;
    public static final int release_to_get_more = 2131886657;
    public static final int release_to_load = 2131886658;
    public static final int release_to_refresh = 2131886659;
    /**
     * The request_ fields run from 2131886660 through 2131886678 without a gap: 19 fields on 19
     * consecutive values.
     */
    public static final int request_audio_text = 2131886660;
    public static final int request_audio_title = 2131886661;
    public static final int request_camera_show_tips = 2131886662;
    public static final int request_camera_text = 2131886663;
    public static final int request_camera_title = 2131886664;
    public static final int request_permission_ok = 2131886665;
    public static final int request_permission_setting = 2131886666;
    /**
     * request_permission_show_tips (2131886667) precedes request_permission_show_tips_europe
     * (2131886668) because a name that is a prefix of another sorts first. The same holds for
     * request_permission_show_title and its _europe counterpart.
     */
    public static final int request_permission_show_tips = 2131886667;
    public static final int request_permission_show_tips_europe = 2131886668;
    public static final int request_permission_show_title = 2131886669;
    public static final int request_permission_show_title_europe = 2131886670;
    public static final int request_permission_tip = 2131886671;
    public static final int request_record_show_tips = 2131886672;
    public static final int request_setting_camera_permission = 2131886673;
    public static final int request_setting_record_permission = 2131886674;
    public static final int request_setting_storage_permission = 2131886675;
    public static final int request_storage_show_tips = 2131886676;
    public static final int request_storage_text = 2131886677;
    public static final int request_storage_title = 2131886678;
    public static final int s1 = 2131886679;
    public static final int s2 = 2131886680;
    public static final int s3 = 2131886681;
    public static final int s4 = 2131886682;
    public static final int s5 = 2131886683;
    public static final int s6 = 2131886684;
    public static final int s7 = 2131886685;
    /**
     * saved_to_album (2131886686) is separate from snap_saved_successfully (2131886820) and
     * string_saved_success_toast (2131886929).
     */
    public static final int saved_to_album = 2131886686;
    /**
     * The value jumps from 2131886686 to 2131886731, a gap of 45, the widest in the table.
     */
    public static final int search_hint = 2131886731;
    public static final int search_menu_title = 2131886732;
    public static final int selbucket = 2131886733;
    public static final int selfie = 2131886734;
    public static final int setting = 2131886735;
    /**
     * setting_feed_back (2131886736) precedes every setting_feedback_ field because, after
     * "setting_feed", the underscore (95) sorts before b (98).
     */
    public static final int setting_feed_back = 2131886736;
    public static final int setting_feedback_3_images_msg = 2131886737;
    /**
     * setting_feedback__dialog_3_images_msg (2131886738) follows setting_feedback_3_images_msg
     * (2131886737) because the digit 3 (51) sorts before the underscore (95). It precedes
     * setting_feedback_attach_description (2131886739) because the underscore (95) sorts before a
     * (97). The doubled underscore is part of the name.
     */
    public static final int setting_feedback__dialog_3_images_msg = 2131886738;
    public static final int setting_feedback_attach_description = 2131886739;
    public static final int setting_feedback_attach_screenshots = 2131886740;
    public static final int setting_feedback_description = 2131886741;
    public static final int setting_feedback_dialog_delete_cancel = 2131886742;
    public static final int setting_feedback_dialog_delete_msg = 2131886743;
    public static final int setting_feedback_dialog_submission_failed = 2131886744;
    public static final int setting_feedback_dialog_successfully_submitted = 2131886745;
    public static final int setting_feedback_dialog_sure = 2131886746;
    public static final int setting_feedback_email = 2131886747;
    public static final int setting_feedback_less_than_3mb = 2131886748;
    public static final int setting_feedback_privacy_policy = 2131886749;
    public static final int setting_feedback_privacy_policy_redline = 2131886750;
    public static final int setting_feedback_problem_description = 2131886751;
    public static final int setting_feedback_submit = 2131886752;
    public static final int setting_feedback_title = 2131886753;
    public static final int setting_high_resolution = 2131886754;
    public static final int setting_mirror = 2131886755;
    public static final int setting_pay_for = 2131886756;
    public static final int setting_pay_for_ad_pay_failed = 2131886757;
    public static final int setting_pay_for_ad_pay_success = 2131886758;
    public static final int setting_setting = 2131886759;
    public static final int setting_share = 2131886760;
    public static final int setting_share_app_text = 2131886761;
    public static final int setting_storage_optimization = 2131886762;
    public static final int setting_storage_optimization_intro = 2131886763;
    public static final int setting_to_album = 2131886764;
    public static final int setting_to_audio = 2131886765;
    public static final int setting_to_camera = 2131886766;
    public static final int setting_to_storage = 2131886767;
    public static final int setting_watermark = 2131886768;
    /**
     * settings (2131886769) follows setting_watermark (2131886768) because, after "setting", the
     * underscore (95) sorts before s (115). setting_setting (2131886759) and settings are separate
     * constants.
     */
    public static final int settings = 2131886769;
    /**
     * The share_ fields run from 2131886770 through 2131886787 without a gap. share itself comes
     * first as the shortest name with that prefix.
     */
    public static final int share = 2131886770;
    public static final int share_hashtag_tip = 2131886771;
    public static final int share_media_follow = 2131886772;
    public static final int share_overlay_go_to_camera = 2131886773;
    public static final int share_overlay_go_to_collage = 2131886774;
    public static final int share_overlay_go_to_gallery = 2131886775;
    public static final int share_overlay_rating_us = 2131886776;
    public static final int share_overlay_rating_us_md = 2131886777;
    public static final int share_send_to = 2131886778;
    public static final int share_status_success = 2131886779;
    public static final int share_story_slideshow_title = 2131886780;
    public static final int share_to_moments = 2131886781;
    public static final int share_to_more = 2131886782;
    public static final int share_to_msg = 2131886783;
    public static final int share_to_quan = 2131886784;
    public static final int share_to_tip = 2131886785;
    public static final int share_to_twitter = 2131886786;
    public static final int share_to_wechat = 2131886787;
    public static final int sign_in = 2131886788;
    public static final int sign_out = 2131886789;
    public static final int sign_up = 2131886790;
    public static final int slideshow_describetion_1 = 2131886791;
    public static final int slideshow_describetion_2 = 2131886792;
    public static final int slideshow_download = 2131886793;
    /**
     * The snap_ fields are not contiguous. The value skips 2131886795 after snap_ad_loading, jumps
     * from 2131886799 to 2131886818 (a gap of 19), skips 2131886821, and jumps from 2131886822 to
     * 2131886829 (a gap of 7).
     */
    public static final int snap_ad_loading = 2131886794;
    public static final int snap_check_network = 2131886796;
    public static final int snap_downloaded_stickers_tips = 2131886797;
    public static final int snap_homepage_agree_and_start_using = 2131886798;
    public static final int snap_native_install = 2131886799;
    public static final int snap_recommend_unlock_content = 2131886818;
    public static final int snap_recommend_unlock_tips = 2131886819;
    public static final int snap_saved_successfully = 2131886820;
    public static final int snap_sticker_unlocked = 2131886822;
    public static final int snap_unlock = 2131886829;
    public static final int snap_unlock_sticker_tips = 2131886830;
    public static final int snap_use = 2131886831;
    public static final int snapchat_notinstall_alert = 2131886832;
    public static final int snapfx_pro = 2131886833;
    /**
     * The sns_label_ fields occupy 2131886834 through 2131886839, six consecutive values.
     */
    public static final int sns_label_facebook = 2131886834;
    public static final int sns_label_instagram = 2131886835;
    public static final int sns_label_line = 2131886836;
    public static final int sns_label_pinterest = 2131886837;
    public static final int sns_label_snopchat = 2131886838;
    public static final int sns_label_whatsapp = 2131886839;
    public static final int sns_msg_network_unavailable = 2131886840;
    public static final int sta_downloaded = 2131886841;
    public static final int sta_downloading = 2131886842;
    public static final int star_4_8 = 2131886843;
    public static final int status_bar_notification_info_overflow = 2131886844;
    public static final int sticker = 2131886845;
    public static final int sticker_download_manager_title = 2131886846;
    public static final int sticker_download_null_data_tip = 2131886847;
    public static final int sticker_new_tip = 2131886848;
    /**
     * The str_ fields run from 2131886849 through 2131886921. The one break is between
     * str_login_privacypolicy_termsofuse (2131886887) and str_longvideo (2131886889), where
     * 2131886888 is skipped.
     */
    public static final int str_ad_video_err = 2131886849;
    public static final int str_album_empty = 2131886850;
    public static final int str_album_save_tip = 2131886851;
    public static final int str_all_album = 2131886852;
    public static final int str_april_fools_text1 = 2131886853;
    public static final int str_april_fools_text2 = 2131886854;
    public static final int str_back = 2131886855;
    public static final int str_capture_horizontal_tips = 2131886856;
    public static final int str_click_to_edit = 2131886857;
    public static final int str_clip = 2131886858;
    public static final int str_common_read = 2131886859;
    public static final int str_congratulations = 2131886860;
    public static final int str_copy = 2131886861;
    public static final int str_data_error = 2131886862;
    public static final int str_download_timeout = 2131886863;
    public static final int str_downloading = 2131886864;
    public static final int str_edit = 2131886865;
    public static final int str_exit = 2131886866;
    public static final int str_face_recognition = 2131886867;
    public static final int str_feedback_email_invalid_hint = 2131886868;
    public static final int str_finished_try_next = 2131886869;
    public static final int str_first_hor_tips = 2131886870;
    public static final int str_free_trial = 2131886871;
    public static final int str_fx_cancel_tips = 2131886872;
    public static final int str_fx_pre_free_unlock = 2131886873;
    public static final int str_fx_pre_use = 2131886874;
    public static final int str_fx_video_tips = 2131886875;
    public static final int str_got_it = 2131886876;
    public static final int str_hardware_failed = 2131886877;
    public static final int str_home_large_gift_free = 2131886878;
    public static final int str_home_large_gift_keep_pop_continue = 2131886879;
    public static final int str_home_large_gift_keep_pop_desc = 2131886880;
    public static final int str_home_large_gift_keep_pop_discard = 2131886881;
    public static final int str_home_large_gift_keep_pop_title = 2131886882;
    public static final int str_home_network_error = 2131886883;
    public static final int str_language = 2131886884;
    public static final int str_leave_tip = 2131886885;
    public static final int str_login_privacypolicy_privacypolicye = 2131886886;
    public static final int str_login_privacypolicy_termsofuse = 2131886887;
    /**
     * The value skips 2131886888, a gap of 2 from the previous line.
     */
    public static final int str_longvideo = 2131886889;
    public static final int str_min_fx_record_time = 2131886890;
    public static final int str_multi_delete = 2131886891;
    public static final int str_multi_give_up = 2131886892;
    public static final int str_multi_reshoot = 2131886893;
    public static final int str_no_special_close_dialog_msg = 2131886894;
    public static final int str_not_more = 2131886895;
    public static final int str_one_time_purchase = 2131886896;
    public static final int str_only_photo = 2131886897;
    public static final int str_play_now = 2131886898;
    /**
     * str_quick_save (2131886899), str_save (2131886903) and str_saving (2131886904) are three
     * distinct constants. str_save precedes str_saving because the shorter prefix "str_sav" ends
     * earlier in the comparison, and e (101) sorts before i (105).
     */
    public static final int str_quick_save = 2131886899;
    public static final int str_record_time_too_short = 2131886900;
    public static final int str_remove_ads = 2131886901;
    public static final int str_reshoot = 2131886902;
    public static final int str_save = 2131886903;
    public static final int str_saving = 2131886904;
    public static final int str_share_jokes = 2131886905;
    public static final int str_shop_resaddlg_precentoff = 2131886906;
    public static final int str_special_close_dialog_msg = 2131886907;
    public static final int str_start_free_trial = 2131886908;
    public static final int str_sub_restore_fail = 2131886909;
    public static final int str_sub_restore_success = 2131886910;
    public static final int str_subscribe_board_1 = 2131886911;
    public static final int str_subscribe_board_2 = 2131886912;
    public static final int str_subscribe_board_3 = 2131886913;
    public static final int str_subscribe_tips = 2131886914;
    public static final int str_system = 2131886915;
    public static final int str_try_it = 2131886916;
    public static final int str_try_now = 2131886917;
    public static final int str_try_with_friends = 2131886918;
    public static final int str_uploading = 2131886919;
    public static final int str_use_for_free = 2131886920;
    public static final int str_you_unlock = 2131886921;
    /**
     * The string_ fields follow all str_ fields because, after "str", the underscore (95) sorts
     * before i (105). string_clear_all_fragment_discard (2131886922) directly follows
     * str_you_unlock (2131886921).
     */
    public static final int string_clear_all_fragment_discard = 2131886922;
    public static final int string_clear_all_fragment_message = 2131886923;
    /**
     * string_editbeauty_manualcourse and string_editbeauty_manualeraser (2131886924 and
     * 2131886925) are separate from adedit_editbeauty_manualcourse and
     * adedit_editbeauty_manualeraser (2131886161 and 2131886162).
     */
    public static final int string_editbeauty_manualcourse = 2131886924;
    public static final int string_editbeauty_manualeraser = 2131886925;
    public static final int string_editor_cut = 2131886926;
    public static final int string_editor_cut_add = 2131886927;
    public static final int string_mainact_giftbox = 2131886928;
    public static final int string_saved_success_toast = 2131886929;
    public static final int subcribe_str_continue = 2131886930;
    public static final int submit = 2131886931;
    /**
     * The subscribe_ fields run from 2131886932 through 2131886946. The month, week and annual
     * descriptions each come in a _format and a _format_default pair, and the shorter name sorts
     * first.
     */
    public static final int subscribe_annual_desc_3days_free_trial = 2131886932;
    public static final int subscribe_annual_desc_format = 2131886933;
    public static final int subscribe_annual_desc_format_default = 2131886934;
    public static final int subscribe_app_name_pro = 2131886935;
    public static final int subscribe_introduce_1 = 2131886936;
    public static final int subscribe_introduce_2 = 2131886937;
    public static final int subscribe_introduce_3 = 2131886938;
    public static final int subscribe_mo = 2131886939;
    public static final int subscribe_month_desc_format = 2131886940;
    public static final int subscribe_month_desc_format_default = 2131886941;
    public static final int subscribe_purchase_msg = 2131886942;
    public static final int subscribe_title = 2131886943;
    public static final int subscribe_week_desc_format = 2131886944;
    public static final int subscribe_week_desc_format_default = 2131886945;
    public static final int subscribe_year = 2131886946;
    public static final int support_us_on_facebook = 2131886947;
    public static final int sure = 2131886948;
    public static final int swap_front_camera_tip = 2131886949;
    public static final int swap_rear_camera_tip = 2131886950;
    public static final int tab_beauty_name = 2131886951;
    public static final int tab_makeup_name = 2131886952;
    public static final int tap_to_boost = 2131886953;
    /**
     * The value skips from 2131886953 to 2131886955, a gap of 2. tip_filter_gesture then follows
     * at 2131886959, skipping 2131886958.
     */
    public static final int text_manager_top_restore = 2131886955;
    public static final int text_not_installed_browser_app = 2131886956;
    public static final int text_not_installed_market_app = 2131886957;
    public static final int tip_filter_gesture = 2131886959;
    public static final int tip_record_btn = 2131886960;
    public static final int today = 2131886962;
    /**
     * The tt_ fields run from 2131886963 through 2131887088 without a gap: 126 fields on 126
     * consecutive values, the longest dense run here.
     */
    public static final int tt_00_00 = 2131886963;
    public static final int tt_ad = 2131886964;
    public static final int tt_ad_clicked_text = 2131886965;
    public static final int tt_ad_close_text = 2131886966;
    public static final int tt_ad_data_error = 2131886967;
    public static final int tt_ad_logo_txt = 2131886968;
    public static final int tt_ad_showed_text = 2131886969;
    public static final int tt_ad_source = 2131886970;
    public static final int tt_adslot_empty = 2131886971;
    public static final int tt_adslot_id_error = 2131886972;
    public static final int tt_adslot_size_empty = 2131886973;
    public static final int tt_adtype_not_match_rit = 2131886974;
    public static final int tt_app_empty = 2131886975;
    public static final int tt_app_name = 2131886976;
    public static final int tt_auto_play_cancel_text = 2131886977;
    public static final int tt_banner_ad_load_image_error = 2131886978;
    /**
     * tt_cancel (2131886979) and tt_label_cancel (2131887019) are distinct values, as are
     * tt_label_ok (2131887020) and the tt_postive fields. Pick the one whose exact name matches
     * the intended resource.
     */
    public static final int tt_cancel = 2131886979;
    public static final int tt_click_to_replay = 2131886980;
    public static final int tt_comment_num = 2131886981;
    public static final int tt_comment_num_backup = 2131886982;
    public static final int tt_comment_score = 2131886983;
    public static final int tt_confirm_download = 2131886984;
    public static final int tt_confirm_download_have_app_name = 2131886985;
    public static final int tt_content_type = 2131886986;
    public static final int tt_count_down_view = 2131886987;
    public static final int tt_dislike_header_tv_back = 2131886988;
    public static final int tt_dislike_header_tv_title = 2131886989;
    public static final int tt_error_access_method_pass = 2131886990;
    public static final int tt_error_ad_able_false_msg = 2131886991;
    public static final int tt_error_ad_type = 2131886992;
    public static final int tt_error_adtype_differ = 2131886993;
    public static final int tt_error_apk_sign_check_error = 2131886994;
    public static final int tt_error_code_adcount_error = 2131886995;
    public static final int tt_error_code_click_event_error = 2131886996;
    public static final int tt_error_image_size = 2131886997;
    public static final int tt_error_media_id = 2131886998;
    public static final int tt_error_media_type = 2131886999;
    public static final int tt_error_new_register_limit = 2131887000;
    public static final int tt_error_origin_ad_error = 2131887001;
    public static final int tt_error_package_name = 2131887002;
    public static final int tt_error_redirect = 2131887003;
    public static final int tt_error_request_invalid = 2131887004;
    public static final int tt_error_slot_id_app_id_differ = 2131887005;
    public static final int tt_error_splash_ad_type = 2131887006;
    public static final int tt_error_union_os_error = 2131887007;
    public static final int tt_error_union_sdk_too_old = 2131887008;
    public static final int tt_error_unknow = 2131887009;
    public static final int tt_error_verify_reward = 2131887010;
    public static final int tt_feedback_experience_text = 2131887011;
    public static final int tt_feedback_submit_text = 2131887012;
    public static final int tt_feedback_thank_text = 2131887013;
    public static final int tt_frequent_call_erroe = 2131887014;
    public static final int tt_full_screen_skip_tx = 2131887015;
    public static final int tt_get_reward = 2131887016;
    public static final int tt_init_setting_config_not_complete = 2131887017;
    public static final int tt_insert_ad_load_image_error = 2131887018;
    public static final int tt_label_cancel = 2131887019;
    public static final int tt_label_ok = 2131887020;
    public static final int tt_lack_android_manifest_configuration = 2131887021;
    public static final int tt_load_creative_icon_error = 2131887022;
    public static final int tt_load_creative_icon_response_error = 2131887023;
    public static final int tt_load_failed_text = 2131887024;
    public static final int tt_load_success_text = 2131887025;
    public static final int tt_msgPlayable = 2131887026;
    public static final int tt_native_banner_call = 2131887027;
    public static final int tt_native_banner_download = 2131887028;
    public static final int tt_native_banner_view = 2131887029;
    public static final int tt_negtiveBtnBtnText = 2131887030;
    public static final int tt_negtive_txt = 2131887031;
    public static final int tt_net_error = 2131887032;
    public static final int tt_no_ad = 2131887033;
    public static final int tt_no_ad_parse = 2131887034;
    public static final int tt_no_network = 2131887035;
    public static final int tt_parse_fail = 2131887036;
    public static final int tt_permission_denied = 2131887037;
    public static final int tt_playable_btn_play = 2131887038;
    public static final int tt_postiveBtnText = 2131887039;
    public static final int tt_postiveBtnTextPlayable = 2131887040;
    public static final int tt_postive_txt = 2131887041;
    public static final int tt_reder_ad_load_timeout = 2131887042;
    public static final int tt_render_diff_template_invalid = 2131887043;
    public static final int tt_render_fail_meta_invalid = 2131887044;
    public static final int tt_render_fail_template_parse_error = 2131887045;
    public static final int tt_render_fail_timeout = 2131887046;
    public static final int tt_render_fail_unknown = 2131887047;
    public static final int tt_render_main_template_invalid = 2131887048;
    public static final int tt_render_render_parse_error = 2131887049;
    public static final int tt_request_body_error = 2131887050;
    public static final int tt_request_pb_error = 2131887051;
    public static final int tt_request_permission_descript_external_storage = 2131887052;
    public static final int tt_request_permission_descript_location = 2131887053;
    public static final int tt_request_permission_descript_read_phone_state = 2131887054;
    public static final int tt_reward_feedback = 2131887055;
    public static final int tt_reward_msg = 2131887056;
    public static final int tt_reward_screen_skip_tx = 2131887057;
    public static final int tt_reward_video_show_error = 2131887058;
    public static final int tt_ror_code_show_event_error = 2131887059;
    public static final int tt_skip_ad_time_text = 2131887060;
    public static final int tt_splash_ad_load_image_error = 2131887061;
    public static final int tt_splash_cache_expired_error = 2131887062;
    public static final int tt_splash_cache_parse_error = 2131887063;
    public static final int tt_splash_not_have_cache_error = 2131887064;
    public static final int tt_splash_skip_tv = 2131887065;
    public static final int tt_sys_error = 2131887066;
    public static final int tt_template_load_fail = 2131887067;
    public static final int tt_tip = 2131887068;
    public static final int tt_toast_ad_on_rewarded = 2131887069;
    public static final int tt_toast_later_download = 2131887070;
    public static final int tt_toast_no_ad = 2131887071;
    public static final int tt_toast_start_loading = 2131887072;
    public static final int tt_toast_tiktok_ad_failed = 2131887073;
    public static final int tt_txt_skip = 2131887074;
    public static final int tt_unlike = 2131887075;
    /**
     * tt_video_bytesize (2131887076) precedes tt_video_bytesize_M (2131887077) because the shorter
     * name is a prefix of the longer one. _M precedes _MB for the same reason.
     */
    public static final int tt_video_bytesize = 2131887076;
    public static final int tt_video_bytesize_M = 2131887077;
    public static final int tt_video_bytesize_MB = 2131887078;
    public static final int tt_video_continue_play = 2131887079;
    public static final int tt_video_dial_phone = 2131887080;
    public static final int tt_video_download_apk = 2131887081;
    public static final int tt_video_mobile_go_detail = 2131887082;
    public static final int tt_video_retry_des = 2131887083;
    public static final int tt_video_retry_des_txt = 2131887084;
    public static final int tt_video_without_wifi_tips = 2131887085;
    public static final int tt_wap_empty = 2131887086;
    public static final int tt_web_title_default = 2131887087;
    public static final int tt_will_play = 2131887088;
    /**
     * tv_boomerang_hint_text (2131887089) follows the last tt_ field because v (118) sorts after t
     * (116) at the second character.
     */
    public static final int tv_boomerang_hint_text = 2131887089;
    public static final int twitter_notinstall_alert = 2131887090;
    public static final int unlock_all_templates = 2131887091;
    public static final int updating = 2131887092;
    public static final int video_tip = 2131887093;
    public static final int video_tips = 2131887094;
    public static final int watermark = 2131887095;
    public static final int wechat_notinstall_alert = 2131887096;
    public static final int whatsapp_notinstall_alert = 2131887097;
    public static final int wink_tip = 2131887098;
    public static final int year_after_free_trial = 2131887099;
    public static final int yes = 2131887100;
    public static final int yes_i_agree = 2131887101;
    public static final int yesterday = 2131887102;
    /**
     * This is the largest value, 2131887103. The class has 860 fields spread over the 1024 values
     * from 2131886080 to 2131887103, so 164 numbers in that span have no field here.
     */
    public static final int you_have_unlocked_all_paid_contents = 2131887103;

    /**
     * The private constructor stops code outside this class from creating instances. Together with
     * the final modifier, this leaves the static constants as the class's only usable members.
     */
    private R$string() {
    }
}
