/*
 * Gives Java code integer handles for string resources, so it can name a localized text without
 * embedding it. A caller passes one of these constants to an Android lookup such as
 * Context.getString or Resources.getString, and gets back the text for the device's current
 * configuration, for example its locale. Every value shares the upper half 0x7f12, so all
 * constants here point into one resource package and one resource type; only the low 16 bits
 * differ, and those serve as the entry index. There is no state, no method and no call order: the
 * class is a flat table of constant variables that callers read directly. Because each field is a
 * static final int with a constant initializer, javac copies the number into every caller, so a
 * changed value reaches only code that is rebuilt.
 */
package com.cydelor.shop;

/**
 * Declared final, with a private constructor as its only constructor, so it cannot be subclassed
 * or instantiated from outside. Its only use is static field access: for example,
 * R$string.app_name evaluates to 0x7f12008d. Every value lies between 0x7f120000 and 0x7f1203ff.
 * That makes each one a positive int, and none is 0, so a caller can keep 0 as its own "no text"
 * marker without clashing with any id here.
 */
public final class R$string {
  /**
   * Lowest id in the table, with low 16 bits 0x0000, so entry 0. Names are ordered by character
   * code, with capitals first, then the underscore, then lower case, and the ids rise in that same
   * order. Ad_text through Subscription are the sixteen capitalised names, entries 0 to 15.
   * Because the value is a compile-time constant, it can also stand as a case label in a switch
   * over resource ids.
   */
  public static final int Ad_text = 0x7f120000;

  public static final int Beautify_hint = 0x7f120001;

  public static final int Boomerang = 0x7f120002;

  /**
   * Java names are case-sensitive, so this field and the lower-case download further down are
   * unrelated constants. Here the value is 0x7f120003, entry 3, while download is 0x7f120105,
   * entry 261. Passing one where the other was meant still compiles, because both are plain ints,
   * but it resolves a different entry.
   */
  public static final int Download = 0x7f120003;

  public static final int Effects = 0x7f120004;

  public static final int High_resolution_mode_open = 0x7f120005;

  public static final int Home_btn_selfie = 0x7f120006;

  public static final int IAP_only = 0x7f120007;

  public static final int IAP_removead = 0x7f120008;

  public static final int IAP_unlockfilters = 0x7f120009;

  public static final int IAP_unlockstickers = 0x7f12000a;

  public static final int Magic = 0x7f12000b;

  public static final int Meme = 0x7f12000c;

  public static final int Music = 0x7f12000d;

  public static final int Quick_selfie_hint = 0x7f12000e;

  /**
   * Last of the capitalised names, at 0x7f12000f, entry 15. The next name starts with an
   * underscore, and the underscore's character code, 95, lies above every capital letter, 65 to
   * 90. That puts the next id at 0x10, immediately after this one.
   */
  public static final int Subscription = 0x7f12000f;

  /**
   * The leading underscore, code 95, sorts after the capitals and before any lower-case letter,
   * which starts at 97. That is why this id, 0x7f120010 or entry 16, falls between Subscription at
   * 0x0f and abc_action_bar_home_description at 0x11.
   */
  public static final int _3_days_free_trial = 0x7f120010;

  /**
   * Starts a run of 27 abc_ names whose ids are dense, from 0x7f120011 to 0x7f12002b. The run ends
   * with abc_toolbar_collapse_description. As a check, 0x2b minus 0x11 is 26, and one more gives
   * the 27 fields.
   */
  public static final int abc_action_bar_home_description = 0x7f120011;

  public static final int abc_action_bar_up_description = 0x7f120012;

  public static final int abc_action_menu_overflow_description = 0x7f120013;

  public static final int abc_action_mode_done = 0x7f120014;

  public static final int abc_activity_chooser_view_see_all = 0x7f120015;

  public static final int abc_activitychooserview_choose_application = 0x7f120016;

  public static final int abc_capital_off = 0x7f120017;

  public static final int abc_capital_on = 0x7f120018;

  public static final int abc_menu_alt_shortcut_label = 0x7f120019;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f12001a;

  public static final int abc_menu_delete_shortcut_label = 0x7f12001b;

  public static final int abc_menu_enter_shortcut_label = 0x7f12001c;

  public static final int abc_menu_function_shortcut_label = 0x7f12001d;

  public static final int abc_menu_meta_shortcut_label = 0x7f12001e;

  public static final int abc_menu_shift_shortcut_label = 0x7f12001f;

  public static final int abc_menu_space_shortcut_label = 0x7f120020;

  public static final int abc_menu_sym_shortcut_label = 0x7f120021;

  public static final int abc_prepend_shortcut_label = 0x7f120022;

  public static final int abc_search_hint = 0x7f120023;

  public static final int abc_searchview_description_clear = 0x7f120024;

  public static final int abc_searchview_description_query = 0x7f120025;

  public static final int abc_searchview_description_search = 0x7f120026;

  public static final int abc_searchview_description_submit = 0x7f120027;

  public static final int abc_searchview_description_voice = 0x7f120028;

  public static final int abc_shareactionprovider_share_with = 0x7f120029;

  public static final int abc_shareactionprovider_share_with_application = 0x7f12002a;

  public static final int abc_toolbar_collapse_description = 0x7f12002b;

  /**
   * A shorter name sorts before any longer name that begins with it, and the underscore, 95, sorts
   * before the letter e, 101. So ad (0x2c) comes before ad_tips (0x2d), which comes before every
   * adedit_ name, starting with adedit_Edit_Blur at 0x2e.
   */
  public static final int ad = 0x7f12002c;

  public static final int ad_tips = 0x7f12002d;

  /**
   * Within the adedit_ names, capital letters again sort before lower case. The capitalised
   * adedit_Edit_* names therefore run from 0x2e to 0x35, ahead of adedit_Edit_brightness at 0x36.
   * They stay ahead even though letters such as F and S come later in the alphabet than b.
   */
  public static final int adedit_Edit_Blur = 0x7f12002e;

  public static final int adedit_Edit_Blur_Linear = 0x7f12002f;

  public static final int adedit_Edit_Blur_Radial = 0x7f120030;

  public static final int adedit_Edit_Blur_off = 0x7f120031;

  public static final int adedit_Edit_Fade = 0x7f120032;

  public static final int adedit_Edit_Saturation = 0x7f120033;

  public static final int adedit_Edit_Sharpen = 0x7f120034;

  public static final int adedit_Edit_Temperature = 0x7f120035;

  public static final int adedit_Edit_brightness = 0x7f120036;

  public static final int adedit_Edit_contrast = 0x7f120037;

  public static final int adedit_Edit_enhance = 0x7f120038;

  public static final int adedit_Edit_vignette = 0x7f120039;

  public static final int adedit_adjust_size = 0x7f12003a;

  public static final int adedit_adv_editor_crop_rect_0 = 0x7f12003b;

  public static final int adedit_adv_editor_text_add = 0x7f12003c;

  public static final int adedit_adv_editor_view_free = 0x7f12003d;

  public static final int adedit_body_breast = 0x7f12003e;

  public static final int adedit_body_taller = 0x7f12003f;

  public static final int adedit_body_taller_area = 0x7f120040;

  public static final int adedit_body_waist = 0x7f120041;

  /**
   * The ids jump here from 0x41 (adedit_body_waist) to 0x44, so they do not form a gap-free
   * sequence. Code must never derive one id from another by arithmetic. For instance,
   * adedit_body_waist + 1 gives 0x7f120042, and no field in this class holds that value.
   */
  public static final int adedit_common_network_error = 0x7f120044;

  public static final int adedit_cutout_guide_btn = 0x7f120045;

  public static final int adedit_cutout_guide_entry = 0x7f120046;

  public static final int adedit_deblemish_info1 = 0x7f120047;

  public static final int adedit_deblemish_info2 = 0x7f120048;

  /**
   * Another jump, from 0x48 (adedit_deblemish_info2) to 0x4a. Any loop that walks a range of ids
   * by counting up will meet values that belong to no field here. Keep explicit lists of the
   * fields wanted instead.
   */
  public static final int adedit_deep_colour = 0x7f12004a;

  public static final int adedit_dialog_cancel = 0x7f12004b;

  public static final int adedit_dialog_confirm = 0x7f12004c;

  /**
   * The nine adedit_editbeauty_ names from here on are dense, 0x4e to 0x56.
   * adedit_editbeauty_manual (0x4f) precedes adedit_editbeauty_manual2auto_lint (0x50) because the
   * shorter name is its prefix. That in turn precedes adedit_editbeauty_manualcourse (0x51)
   * because the digit 2, code 50, sorts before the letter c.
   */
  public static final int adedit_editbeauty_auto = 0x7f12004e;

  public static final int adedit_editbeauty_manual = 0x7f12004f;

  public static final int adedit_editbeauty_manual2auto_lint = 0x7f120050;

  public static final int adedit_editbeauty_manualcourse = 0x7f120051;

  public static final int adedit_editbeauty_manualeraser = 0x7f120052;

  public static final int adedit_editbeauty_manualmove = 0x7f120053;

  public static final int adedit_editbeauty_manualsmooth = 0x7f120054;

  public static final int adedit_editbeauty_manualsmoother = 0x7f120055;

  public static final int adedit_editbeauty_manualwhiteteeth = 0x7f120056;

  public static final int adedit_edt_dlg_wait = 0x7f120057;

  /**
   * A four-step jump, from adedit_edt_dlg_wait at 0x57 to 0x5b. The adedit_edt_lbl_ labels then
   * run densely to adedit_edt_lbl_white at 0x6d, nineteen entries in a row.
   */
  public static final int adedit_edt_lbl_color = 0x7f12005b;

  public static final int adedit_edt_lbl_crop = 0x7f12005c;

  public static final int adedit_edt_lbl_deblemish = 0x7f12005d;

  public static final int adedit_edt_lbl_enlargeeyes = 0x7f12005e;

  public static final int adedit_edt_lbl_facetrim = 0x7f12005f;

  public static final int adedit_edt_lbl_filter = 0x7f120060;

  public static final int adedit_edt_lbl_fleckerremove = 0x7f120061;

  public static final int adedit_edt_lbl_graffiti = 0x7f120062;

  public static final int adedit_edt_lbl_noface = 0x7f120063;

  public static final int adedit_edt_lbl_particle = 0x7f120064;

  public static final int adedit_edt_lbl_reshape = 0x7f120065;

  public static final int adedit_edt_lbl_reshape_refine = 0x7f120066;

  public static final int adedit_edt_lbl_reshape_reshape = 0x7f120067;

  public static final int adedit_edt_lbl_rotate = 0x7f120068;

  public static final int adedit_edt_lbl_soften = 0x7f120069;

  public static final int adedit_edt_lbl_stamp = 0x7f12006a;

  public static final int adedit_edt_lbl_text = 0x7f12006b;

  public static final int adedit_edt_lbl_thinofwing = 0x7f12006c;

  public static final int adedit_edt_lbl_white = 0x7f12006d;

  public static final int adedit_edt_lnl_quitmsg = 0x7f12006e;

  public static final int adedit_edt_tst_stamp_exceed_limit = 0x7f12006f;

  public static final int adedit_eye_bag1 = 0x7f120070;

  public static final int adedit_eye_bright = 0x7f120071;

  public static final int adedit_file_save_failed = 0x7f120072;

  public static final int adedit_filter_shop_more = 0x7f120073;

  public static final int adedit_ligth_colour = 0x7f120074;

  /**
   * The id skips from 0x74 (adedit_ligth_colour) to 0x77. Names here must be used exactly as
   * spelled. A reference to a differently spelled field fails to compile, because Java binds these
   * constants by identifier.
   */
  public static final int adedit_qudou_txt = 0x7f120077;

  public static final int adedit_request_permission_show_title = 0x7f120078;

  public static final int adedit_reshape_manual = 0x7f120079;

  public static final int adedit_sns_msg_network_unavailable = 0x7f12007d;

  public static final int adedit_subscribe_guide = 0x7f12007f;

  public static final int adedit_teeth_white = 0x7f120080;

  /**
   * Four dense adview_ ids, 0x87 to 0x8a. Their names sort as large, medium, small, smart, so the
   * number carries no meaning beyond that alphabetical position.
   */
  public static final int adview_adsize_large = 0x7f120087;

  public static final int adview_adsize_medium = 0x7f120088;

  public static final int adview_adsize_small = 0x7f120089;

  public static final int adview_adsize_smart = 0x7f12008a;

  public static final int altamob_action = 0x7f12008b;

  public static final int altamob_key = 0x7f12008c;

  /**
   * A typical read is context.getString(R$string.app_name), which passes 0x7f12008d to the
   * resource table. Resources.getString throws Resources.NotFoundException when the id has no
   * entry in the loaded table. A stale id copied into a caller surfaces at run time, not at
   * compile time.
   */
  public static final int app_name = 0x7f12008d;

  public static final int appbar_scrolling_view_behavior = 0x7f12008e;

  public static final int applovin_list_item_image_description = 0x7f12008f;

  /**
   * The bare name beauty (0x90) precedes the beauty_ names from 0x91 to 0x9e because it is their
   * common prefix. The same prefix-first rule fixes the order of every stem that also exists with
   * longer suffixes.
   */
  public static final int beauty = 0x7f120090;

  public static final int beauty_brow_name = 0x7f120091;

  public static final int beauty_enlarge_name = 0x7f120092;

  public static final int beauty_guide_txt = 0x7f120093;

  public static final int beauty_hump_name = 0x7f120094;

  public static final int beauty_length_name = 0x7f120095;

  public static final int beauty_narrow_name = 0x7f120096;

  public static final int beauty_reset_name = 0x7f120097;

  public static final int beauty_size_name = 0x7f120098;

  public static final int beauty_slant_name = 0x7f120099;

  public static final int beauty_slim_name = 0x7f12009a;

  public static final int beauty_smile_name = 0x7f12009b;

  public static final int beauty_smooth_name = 0x7f12009c;

  public static final int beauty_sticker_hint = 0x7f12009d;

  public static final int beauty_white_name = 0x7f12009e;

  public static final int boomerang_hint_backcam = 0x7f12009f;

  public static final int boomerang_hint_guide = 0x7f1200a0;

  public static final int bottom_sheet_behavior = 0x7f1200a1;

  public static final int bottomsheet_action_expand_halfway = 0x7f1200a2;

  public static final int camera_shot_error = 0x7f1200a3;

  public static final int camera_start_failed = 0x7f1200a4;

  public static final int camera_tips = 0x7f1200a5;

  /**
   * Several fields carry similar names, such as cancel (0xa6), dialog_cancel (0xe9),
   * adedit_dialog_cancel (0x4b), gallery_dialog_cancel (0x173) and tt_cancel (0x383). Each is a
   * separate int, so code that compares ids, for example to tell which button text was set,
   * matches only the exact field it tests for.
   */
  public static final int cancel = 0x7f1200a6;

  public static final int change_network_type = 0x7f1200a7;

  public static final int character_counter_content_description = 0x7f1200a8;

  public static final int character_counter_overflowed_content_description = 0x7f1200a9;

  public static final int character_counter_pattern = 0x7f1200aa;

  public static final int chip_text = 0x7f1200ab;

  public static final int clear_text_end_icon_content_description = 0x7f1200ac;

  /**
   * The ids jump by 25 here, from clear_text_end_icon_content_description at 0xac to 0xc5. From
   * this point every id is offset from its alphabetical neighbour by more than one, so position in
   * the list cannot be turned into an id.
   */
  public static final int common_continue = 0x7f1200c5;

  /**
   * Fifteen dense common_google_play_services_ ids, from 0xc6 to 0xd4. As a check, 0xd4 minus 0xc6
   * is 14, and one more gives 15. The run sits between common_continue and common_loading because
   * g falls between c and l.
   */
  public static final int common_google_play_services_enable_button = 0x7f1200c6;

  public static final int common_google_play_services_enable_text = 0x7f1200c7;

  public static final int common_google_play_services_enable_title = 0x7f1200c8;

  public static final int common_google_play_services_install_button = 0x7f1200c9;

  public static final int common_google_play_services_install_text = 0x7f1200ca;

  public static final int common_google_play_services_install_title = 0x7f1200cb;

  public static final int common_google_play_services_notification_channel_name = 0x7f1200cc;

  public static final int common_google_play_services_notification_ticker = 0x7f1200cd;

  public static final int common_google_play_services_unknown_issue = 0x7f1200ce;

  public static final int common_google_play_services_unsupported_text = 0x7f1200cf;

  public static final int common_google_play_services_update_button = 0x7f1200d0;

  public static final int common_google_play_services_update_text = 0x7f1200d1;

  public static final int common_google_play_services_update_title = 0x7f1200d2;

  public static final int common_google_play_services_updating_text = 0x7f1200d3;

  public static final int common_google_play_services_wear_update_text = 0x7f1200d4;

  public static final int common_loading = 0x7f1200d5;

  public static final int common_login_out_tip = 0x7f1200d6;

  public static final int common_network_error = 0x7f1200d7;

  public static final int common_open_on_phone = 0x7f1200d8;

  public static final int common_privacy = 0x7f1200d9;

  public static final int common_retry = 0x7f1200da;

  public static final int common_signin_button_text = 0x7f1200db;

  public static final int common_signin_button_text_long = 0x7f1200dc;

  public static final int compress_fail_toast = 0x7f1200dd;

  public static final int confirm_restore_beauty = 0x7f1200de;

  public static final int confirm_restore_makeup = 0x7f1200df;

  public static final int copied = 0x7f1200e0;

  public static final int copy_tip = 0x7f1200e1;

  /**
   * The ids jump from copy_tip at 0xe1 to 0xe5. date_format_month_day (0xe5) precedes
   * date_format_year_month_day (0xe6) because m sorts before y, whatever the two texts contain.
   */
  public static final int date_format_month_day = 0x7f1200e5;

  public static final int date_format_year_month_day = 0x7f1200e6;

  public static final int delete = 0x7f1200e8;

  public static final int dialog_cancel = 0x7f1200e9;

  public static final int dialog_confirm = 0x7f1200ea;

  public static final int dialog_delect_sticker_msg = 0x7f1200eb;

  public static final int dialog_onekey_download_sticker_msg = 0x7f1200ec;

  public static final int dialog_onekey_no_wifi_download_sticker_msg = 0x7f1200ed;

  public static final int dialog_rate_cancel = 0x7f1200ee;

  public static final int dialog_rate_description = 0x7f1200ef;

  public static final int dialog_rate_no_feedback = 0x7f1200f0;

  public static final int dialog_rate_page2_line1 = 0x7f1200f1;

  public static final int dialog_rate_page2_line2 = 0x7f1200f2;

  public static final int dialog_rate_page2_line3 = 0x7f1200f3;

  public static final int dialog_rate_page2_line4 = 0x7f1200f4;

  public static final int dialog_rate_page2_line5 = 0x7f1200f5;

  public static final int dialog_rate_page2_submit = 0x7f1200f6;

  public static final int dialog_rate_page2_title = 0x7f1200f7;

  /**
   * The digit 3, code 51, sorts before 4, code 52. So dialog_rate_star3 (0xfa) precedes
   * dialog_rate_star45_as1 (0xfb), and that precedes dialog_rate_star45_gp1 (0xfc) because a sorts
   * before g.
   */
  public static final int dialog_rate_star1 = 0x7f1200f8;

  public static final int dialog_rate_star2 = 0x7f1200f9;

  public static final int dialog_rate_star3 = 0x7f1200fa;

  public static final int dialog_rate_star45_as1 = 0x7f1200fb;

  public static final int dialog_rate_star45_gp1 = 0x7f1200fc;

  public static final int dialog_rate_t1 = 0x7f1200fd;

  public static final int dialog_rate_t2 = 0x7f1200fe;

  public static final int dialog_rate_us = 0x7f1200ff;

  public static final int dialog_share_sticker = 0x7f120100;

  public static final int dialog_update_available = 0x7f120101;

  public static final int dialog_update_install = 0x7f120102;

  public static final int dialog_update_lastestversion = 0x7f120103;

  public static final int dialog_update_localversion = 0x7f120104;

  /**
   * This download (0x7f120105) and Download (0x7f120003) differ only in case, yet they are 258
   * entries apart. Picking the wrong one compiles without complaint.
   */
  public static final int download = 0x7f120105;

  public static final int download_failed = 0x7f120106;

  public static final int download_request = 0x7f120107;

  public static final int edit_save_succeed = 0x7f120109;

  public static final int editor_text_btn = 0x7f12010b;

  public static final int editor_tip_left_gesture = 0x7f12010c;

  /**
   * The ids jump by 23, from editor_tip_left_gesture at 0x10c to 0x123. A capital letter after a
   * shared prefix would have sorted before the lower-case edt_ names, which is the same rule seen
   * at the start of the table.
   */
  public static final int edt_tst_load_failed = 0x7f120123;

  public static final int edt_tst_stamp_exceed_limit = 0x7f120124;

  public static final int empty = 0x7f120125;

  public static final int error_icon_content_description = 0x7f120126;

  /**
   * Fifty-one dense exo_ ids, from 0x127 to 0x159. Since 0x159 minus 0x127 is 0x32, or 50, the run
   * has no holes. exo_controls_* fill 0x127 to 0x141, exo_download_* fill 0x142 to 0x147, and
   * exo_item_list and exo_track_* follow.
   */
  public static final int exo_controls_cc_disabled_description = 0x7f120127;

  public static final int exo_controls_cc_enabled_description = 0x7f120128;

  public static final int exo_controls_custom_playback_speed = 0x7f120129;

  public static final int exo_controls_fastforward_description = 0x7f12012a;

  public static final int exo_controls_fullscreen_enter_description = 0x7f12012b;

  public static final int exo_controls_fullscreen_exit_description = 0x7f12012c;

  public static final int exo_controls_hide = 0x7f12012d;

  public static final int exo_controls_next_description = 0x7f12012e;

  public static final int exo_controls_overflow_hide_description = 0x7f12012f;

  public static final int exo_controls_overflow_show_description = 0x7f120130;

  public static final int exo_controls_pause_description = 0x7f120131;

  public static final int exo_controls_play_description = 0x7f120132;

  public static final int exo_controls_playback_speed = 0x7f120133;

  public static final int exo_controls_playback_speed_normal = 0x7f120134;

  public static final int exo_controls_previous_description = 0x7f120135;

  public static final int exo_controls_repeat_all_description = 0x7f120136;

  public static final int exo_controls_repeat_off_description = 0x7f120137;

  public static final int exo_controls_repeat_one_description = 0x7f120138;

  public static final int exo_controls_rewind_description = 0x7f120139;

  public static final int exo_controls_seek_bar_description = 0x7f12013a;

  public static final int exo_controls_settings_description = 0x7f12013b;

  public static final int exo_controls_show = 0x7f12013c;

  public static final int exo_controls_shuffle_off_description = 0x7f12013d;

  public static final int exo_controls_shuffle_on_description = 0x7f12013e;

  public static final int exo_controls_stop_description = 0x7f12013f;

  public static final int exo_controls_time_placeholder = 0x7f120140;

  public static final int exo_controls_vr_description = 0x7f120141;

  public static final int exo_download_completed = 0x7f120142;

  public static final int exo_download_description = 0x7f120143;

  public static final int exo_download_downloading = 0x7f120144;

  public static final int exo_download_failed = 0x7f120145;

  public static final int exo_download_notification_channel_name = 0x7f120146;

  public static final int exo_download_removing = 0x7f120147;

  public static final int exo_item_list = 0x7f120148;

  public static final int exo_track_bitrate = 0x7f120149;

  public static final int exo_track_mono = 0x7f12014a;

  public static final int exo_track_resolution = 0x7f12014b;

  public static final int exo_track_role_alternate = 0x7f12014c;

  public static final int exo_track_role_closed_captions = 0x7f12014d;

  public static final int exo_track_role_commentary = 0x7f12014e;

  public static final int exo_track_role_supplementary = 0x7f12014f;

  public static final int exo_track_selection_auto = 0x7f120150;

  public static final int exo_track_selection_none = 0x7f120151;

  public static final int exo_track_selection_title_audio = 0x7f120152;

  public static final int exo_track_selection_title_text = 0x7f120153;

  public static final int exo_track_selection_title_video = 0x7f120154;

  public static final int exo_track_stereo = 0x7f120155;

  public static final int exo_track_surround = 0x7f120156;

  /**
   * Digits compare by character code, so exo_track_surround (0x156) precedes
   * exo_track_surround_5_point_1 (0x157), and that precedes exo_track_surround_7_point_1 (0x158).
   * A name that differs only in one digit still gets its own unrelated slot.
   */
  public static final int exo_track_surround_5_point_1 = 0x7f120157;

  public static final int exo_track_surround_7_point_1 = 0x7f120158;

  public static final int exo_track_unknown = 0x7f120159;

  public static final int exposed_dropdown_menu_content_description = 0x7f12015a;

  public static final int fab_transformation_scrim_behavior = 0x7f12015d;

  public static final int fab_transformation_sheet_behavior = 0x7f12015e;

  public static final int facebook_notinstall_alert = 0x7f120161;

  public static final int failed_to_get_more = 0x7f120162;

  public static final int failed_to_load = 0x7f120163;

  public static final int failed_to_refresh = 0x7f120164;

  public static final int fcm_fallback_notification_channel_label = 0x7f120166;

  public static final int feedback = 0x7f120167;

  public static final int file_save_failed = 0x7f120168;

  public static final int filter = 0x7f120169;

  public static final int filter_beauty_tip = 0x7f12016a;

  public static final int filter_makeup_tip = 0x7f12016b;

  public static final int fiverocks_app_id = 0x7f12016c;

  public static final int fiverocks_app_key = 0x7f12016d;

  /**
   * Twenty-five dense gallery_ ids, from 0x16e to 0x186. Mixed-case names such as
   * gallery_currYear_format_str are placed by their lower-case start, c after b, so the capital Y
   * inside them does not move them ahead of gallery_browse_img_last.
   */
  public static final int gallery_browse_img_last = 0x7f12016e;

  public static final int gallery_btn_camera = 0x7f12016f;

  public static final int gallery_choose_picture = 0x7f120170;

  public static final int gallery_currYear_format_str = 0x7f120171;

  public static final int gallery_cutout_guide_entry = 0x7f120172;

  public static final int gallery_dialog_cancel = 0x7f120173;

  public static final int gallery_dialog_confirm = 0x7f120174;

  public static final int gallery_dialog_delete_alter_main_text2 = 0x7f120175;

  public static final int gallery_edt_tst_load_failed = 0x7f120176;

  public static final int gallery_from_share_to_galler = 0x7f120177;

  public static final int gallery_invalid_file = 0x7f120178;

  public static final int gallery_invalid_video_file = 0x7f120179;

  public static final int gallery_limit_nine_pictures = 0x7f12017a;

  public static final int gallery_null_data = 0x7f12017b;

  public static final int gallery_otherYear_format_str = 0x7f12017c;

  public static final int gallery_selbucket = 0x7f12017d;

  public static final int gallery_select_1_9 = 0x7f12017e;

  public static final int gallery_select_number_lint_format = 0x7f12017f;

  public static final int gallery_selfie_third_app_name = 0x7f120180;

  public static final int gallery_snap_third_app_name = 0x7f120181;

  public static final int gallery_string_allphoto_bucketname = 0x7f120182;

  public static final int gallery_string_multi_add = 0x7f120183;

  public static final int gallery_string_multi_confirm_default = 0x7f120184;

  public static final int gallery_today = 0x7f120185;

  public static final int gallery_yesterday = 0x7f120186;

  /**
   * The id skips one value here, from gallery_yesterday at 0x186 to get at 0x188. The field named
   * get is an ordinary int constant like the rest and has no link to Java getters.
   */
  public static final int get = 0x7f120188;

  public static final int getting_more = 0x7f120189;

  public static final int giftbox_loadads_error = 0x7f12018a;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f12018f;

  public static final int hint_font_edit = 0x7f120190;

  public static final int home_btn_camera = 0x7f120191;

  public static final int home_display_vip_message = 0x7f120192;

  public static final int icon_content_description = 0x7f120193;

  public static final int init_storage_tip = 0x7f120194;

  public static final int instagram_notinstall_alert = 0x7f120195;

  public static final int invalid_file = 0x7f120196;

  public static final int invite_on_facebook = 0x7f120197;

  /**
   * Thirty-six dense ios_ ids, from 0x198 to 0x1bb. ios_feeadback_attach (0x19d) and
   * ios_feeadback_email (0x19e) sort before ios_feedback_deleteconfirm (0x19f) because, as
   * spelled, the fourth letter a precedes d.
   */
  public static final int ios_account_email = 0x7f120198;

  public static final int ios_account_facebook = 0x7f120199;

  public static final int ios_account_twitter = 0x7f12019a;

  public static final int ios_editor_needsave = 0x7f12019b;

  public static final int ios_editor_stickerlimit = 0x7f12019c;

  public static final int ios_feeadback_attach = 0x7f12019d;

  public static final int ios_feeadback_email = 0x7f12019e;

  public static final int ios_feedback_deleteconfirm = 0x7f12019f;

  public static final int ios_feedback_desc = 0x7f1201a0;

  public static final int ios_feedback_faild = 0x7f1201a1;

  public static final int ios_feedback_incorrectemail = 0x7f1201a2;

  public static final int ios_feedback_incorrectpic = 0x7f1201a3;

  public static final int ios_feedback_privacy = 0x7f1201a4;

  public static final int ios_feedback_sizelimit = 0x7f1201a5;

  public static final int ios_feedback_submit = 0x7f1201a6;

  public static final int ios_feedback_succuss = 0x7f1201a7;

  public static final int ios_feedback_textlimit = 0x7f1201a8;

  public static final int ios_feedback_uploading = 0x7f1201a9;

  public static final int ios_feedback_uploadlimit = 0x7f1201aa;

  public static final int ios_gallery_albun = 0x7f1201ab;

  public static final int ios_gallery_all = 0x7f1201ac;

  public static final int ios_gallery_edit = 0x7f1201ad;

  public static final int ios_gallery_today = 0x7f1201ae;

  public static final int ios_gallery_yesterday = 0x7f1201af;

  public static final int ios_giftbox_error = 0x7f1201b0;

  public static final int ios_magic_snapping = 0x7f1201b1;

  public static final int ios_opensettings = 0x7f1201b2;

  public static final int ios_permission_camera = 0x7f1201b3;

  public static final int ios_permission_contacts = 0x7f1201b4;

  public static final int ios_permission_microphone = 0x7f1201b5;

  public static final int ios_permission_photos = 0x7f1201b6;

  public static final int ios_setting_feedback = 0x7f1201b7;

  public static final int ios_setting_mirror = 0x7f1201b8;

  public static final int ios_setting_slogan = 0x7f1201b9;

  public static final int ios_setting_version = 0x7f1201ba;

  public static final int ios_sure = 0x7f1201bb;

  public static final int item_view_role_description = 0x7f1201bc;

  public static final int join_tip = 0x7f1201bd;

  public static final int js_tag = 0x7f1201be;

  public static final int just_before = 0x7f1201bf;

  public static final int landscap_tip = 0x7f1201c0;

  public static final int launch_skip = 0x7f1201c1;

  public static final int layout_meme_hold_text = 0x7f1201c2;

  public static final int like_fb = 0x7f1201c3;

  public static final int like_ins = 0x7f1201c4;

  public static final int like_us_on_facebook = 0x7f1201c5;

  public static final int line_notinstall_alert = 0x7f1201c6;

  public static final int loading = 0x7f1201c7;

  /**
   * The ids jump from loading at 0x1c7 to makeup_blusher at 0x1cd. The six makeup_ names then run
   * densely to 0x1d2.
   */
  public static final int makeup_blusher = 0x7f1201cd;

  public static final int makeup_clear_name = 0x7f1201ce;

  public static final int makeup_contour = 0x7f1201cf;

  public static final int makeup_eyebrows = 0x7f1201d0;

  public static final int makeup_lipstick = 0x7f1201d1;

  public static final int makeup_none_name = 0x7f1201d2;

  /**
   * Twenty dense material_ ids, from 0x1d3 to 0x1e6 (0x13 apart, plus one). They sort before
   * meme_fast at 0x1e7 because a sorts before e.
   */
  public static final int material_clock_display_divider = 0x7f1201d3;

  public static final int material_clock_toggle_content_description = 0x7f1201d4;

  public static final int material_hour_selection = 0x7f1201d5;

  public static final int material_hour_suffix = 0x7f1201d6;

  public static final int material_minute_selection = 0x7f1201d7;

  public static final int material_minute_suffix = 0x7f1201d8;

  public static final int material_motion_easing_accelerated = 0x7f1201d9;

  public static final int material_motion_easing_decelerated = 0x7f1201da;

  public static final int material_motion_easing_emphasized = 0x7f1201db;

  public static final int material_motion_easing_linear = 0x7f1201dc;

  public static final int material_motion_easing_standard = 0x7f1201dd;

  public static final int material_slider_range_end = 0x7f1201de;

  public static final int material_slider_range_start = 0x7f1201df;

  public static final int material_timepicker_am = 0x7f1201e0;

  public static final int material_timepicker_clock_mode_description = 0x7f1201e1;

  public static final int material_timepicker_hour = 0x7f1201e2;

  public static final int material_timepicker_minute = 0x7f1201e3;

  public static final int material_timepicker_pm = 0x7f1201e4;

  public static final int material_timepicker_select_time = 0x7f1201e5;

  public static final int material_timepicker_text_input_mode_description = 0x7f1201e6;

  public static final int meme_fast = 0x7f1201e7;

  public static final int meme_mode_tip = 0x7f1201e8;

  public static final int meme_normal = 0x7f1201e9;

  public static final int meme_text_hint = 0x7f1201ea;

  public static final int messenger_notinstall_alert = 0x7f1201eb;

  public static final int mobpower_component_btn_download_text = 0x7f1201ed;

  public static final int more_delay_time = 0x7f1201ee;

  public static final int more_flash = 0x7f1201ef;

  public static final int more_grid = 0x7f1201f0;

  public static final int more_touch_capture = 0x7f1201f1;

  public static final int mouth_open_tip = 0x7f1201f2;

  /**
   * Thirty-five dense mtrl_ ids, from 0x1f3 to 0x215. mtrl_badge_ sorts before mtrl_chip_, which
   * sorts before mtrl_exceed_ and mtrl_picker_. That alphabetical order alone decides each picker
   * string's position.
   */
  public static final int mtrl_badge_numberless_content_description = 0x7f1201f3;

  public static final int mtrl_chip_close_icon_content_description = 0x7f1201f4;

  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f1201f5;

  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f1201f6;

  public static final int mtrl_picker_a11y_next_month = 0x7f1201f7;

  public static final int mtrl_picker_a11y_prev_month = 0x7f1201f8;

  public static final int mtrl_picker_announce_current_selection = 0x7f1201f9;

  public static final int mtrl_picker_cancel = 0x7f1201fa;

  public static final int mtrl_picker_confirm = 0x7f1201fb;

  public static final int mtrl_picker_date_header_selected = 0x7f1201fc;

  public static final int mtrl_picker_date_header_title = 0x7f1201fd;

  public static final int mtrl_picker_date_header_unselected = 0x7f1201fe;

  public static final int mtrl_picker_day_of_week_column_header = 0x7f1201ff;

  public static final int mtrl_picker_invalid_format = 0x7f120200;

  public static final int mtrl_picker_invalid_format_example = 0x7f120201;

  public static final int mtrl_picker_invalid_format_use = 0x7f120202;

  public static final int mtrl_picker_invalid_range = 0x7f120203;

  public static final int mtrl_picker_navigate_to_year_description = 0x7f120204;

  public static final int mtrl_picker_out_of_range = 0x7f120205;

  public static final int mtrl_picker_range_header_only_end_selected = 0x7f120206;

  public static final int mtrl_picker_range_header_only_start_selected = 0x7f120207;

  public static final int mtrl_picker_range_header_selected = 0x7f120208;

  public static final int mtrl_picker_range_header_title = 0x7f120209;

  public static final int mtrl_picker_range_header_unselected = 0x7f12020a;

  public static final int mtrl_picker_save = 0x7f12020b;

  public static final int mtrl_picker_text_input_date_hint = 0x7f12020c;

  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f12020d;

  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f12020e;

  public static final int mtrl_picker_text_input_day_abbr = 0x7f12020f;

  public static final int mtrl_picker_text_input_month_abbr = 0x7f120210;

  public static final int mtrl_picker_text_input_year_abbr = 0x7f120211;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f120212;

  public static final int mtrl_picker_toggle_to_day_selection = 0x7f120213;

  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f120214;

  public static final int mtrl_picker_toggle_to_year_selection = 0x7f120215;

  /**
   * Four separate fields share a network_error stem: adedit_common_network_error (0x44),
   * common_network_error (0xd7), this one (0x216) and str_home_network_error (0x323). Each lookup
   * resolves only its own entry.
   */
  public static final int network_error = 0x7f120216;

  public static final int no = 0x7f120217;

  public static final int no_ad_experience = 0x7f120218;

  public static final int no_app_market_alter = 0x7f120219;

  public static final int no_browser_alter = 0x7f12021a;

  public static final int no_enough_space = 0x7f12021b;

  public static final int no_face_tip = 0x7f12021c;

  public static final int no_sd_tips = 0x7f12021d;

  public static final int no_thank_you = 0x7f12021e;

  public static final int offline_notification_text = 0x7f12021f;

  public static final int offline_notification_title = 0x7f120220;

  public static final int offline_opt_in_confirm = 0x7f120221;

  public static final int offline_opt_in_confirmation = 0x7f120222;

  public static final int offline_opt_in_decline = 0x7f120223;

  public static final int offline_opt_in_message = 0x7f120224;

  public static final int offline_opt_in_title = 0x7f120225;

  /**
   * ok sits at 0x226, and the next field, particle_tip, is at 0x228. The value in between belongs
   * to no field here.
   */
  public static final int ok = 0x7f120226;

  public static final int particle_tip = 0x7f120228;

  public static final int password_toggle_content_description = 0x7f120229;

  public static final int path_password_eye = 0x7f12022a;

  public static final int path_password_eye_mask_strike_through = 0x7f12022b;

  public static final int path_password_eye_mask_visible = 0x7f12022c;

  public static final int path_password_strike_through = 0x7f12022d;

  public static final int phone_optimal = 0x7f12022e;

  public static final int pinterest_notinstall_alert = 0x7f12022f;

  public static final int please_discribe_your_problem = 0x7f120230;

  public static final int please_enter_at_least_1_characters_here = 0x7f120231;

  public static final int please_install_email = 0x7f120232;

  public static final int please_install_google_play = 0x7f120233;

  public static final int please_wait = 0x7f120234;

  public static final int portraint_tip = 0x7f120235;

  public static final int preview_adjust_tip = 0x7f120236;

  public static final int preview_font_edit_done = 0x7f120237;

  public static final int pull_down_to_load = 0x7f12023a;

  public static final int pull_down_to_refresh = 0x7f12023b;

  public static final int pull_up_to_get_more = 0x7f12023c;

  public static final int qq_notinstall_alert = 0x7f12023d;

  public static final int rate_us = 0x7f12023e;

  public static final int recommend_text = 0x7f12023f;

  public static final int refresh = 0x7f120240;

  public static final int release_to_get_more = 0x7f120241;

  public static final int release_to_load = 0x7f120242;

  public static final int release_to_refresh = 0x7f120243;

  public static final int request_audio_text = 0x7f120244;

  public static final int request_audio_title = 0x7f120245;

  public static final int request_camera_show_tips = 0x7f120246;

  public static final int request_camera_text = 0x7f120247;

  public static final int request_camera_title = 0x7f120248;

  public static final int request_permission_ok = 0x7f120249;

  public static final int request_permission_setting = 0x7f12024a;

  public static final int request_permission_show_tips = 0x7f12024b;

  public static final int request_permission_show_tips_europe = 0x7f12024c;

  public static final int request_permission_show_title = 0x7f12024d;

  public static final int request_permission_show_title_europe = 0x7f12024e;

  public static final int request_permission_tip = 0x7f12024f;

  public static final int request_record_show_tips = 0x7f120250;

  public static final int request_setting_camera_permission = 0x7f120251;

  public static final int request_setting_record_permission = 0x7f120252;

  public static final int request_setting_storage_permission = 0x7f120253;

  public static final int request_storage_show_tips = 0x7f120254;

  public static final int request_storage_text = 0x7f120255;

  public static final int request_storage_title = 0x7f120256;

  /**
   * s1 to s7 are one of the few runs where a numeric pattern holds: 0x257 through 0x25d, so s1 + 6
   * equals s7. Relying on that arithmetic ties callers to this exact layout, which the gaps
   * elsewhere show is not a general rule.
   */
  public static final int s1 = 0x7f120257;

  public static final int s2 = 0x7f120258;

  public static final int s3 = 0x7f120259;

  public static final int s4 = 0x7f12025a;

  public static final int s5 = 0x7f12025b;

  public static final int s6 = 0x7f12025c;

  public static final int s7 = 0x7f12025d;

  public static final int saved_to_album = 0x7f12025e;

  /**
   * The ids jump by 45, from saved_to_album at 0x25e to 0x28b. This shows how far apart two
   * alphabetical neighbours can be.
   */
  public static final int search_hint = 0x7f12028b;

  public static final int search_menu_title = 0x7f12028c;

  public static final int selbucket = 0x7f12028d;

  public static final int selfie = 0x7f12028e;

  public static final int setting = 0x7f12028f;

  public static final int setting_feed_back = 0x7f120290;

  public static final int setting_feedback_3_images_msg = 0x7f120291;

  /**
   * The double underscore sorts between digits and letters. setting_feedback_3_images_msg (0x291)
   * comes first because 3, code 51, is below the underscore, 95. This field follows at 0x292, and
   * setting_feedback_attach_description (0x293) comes after it because a, 97, is above the
   * underscore.
   */
  public static final int setting_feedback__dialog_3_images_msg = 0x7f120292;

  public static final int setting_feedback_attach_description = 0x7f120293;

  public static final int setting_feedback_attach_screenshots = 0x7f120294;

  public static final int setting_feedback_description = 0x7f120295;

  public static final int setting_feedback_dialog_delete_cancel = 0x7f120296;

  public static final int setting_feedback_dialog_delete_msg = 0x7f120297;

  public static final int setting_feedback_dialog_submission_failed = 0x7f120298;

  public static final int setting_feedback_dialog_successfully_submitted = 0x7f120299;

  public static final int setting_feedback_dialog_sure = 0x7f12029a;

  public static final int setting_feedback_email = 0x7f12029b;

  public static final int setting_feedback_less_than_3mb = 0x7f12029c;

  public static final int setting_feedback_privacy_policy = 0x7f12029d;

  public static final int setting_feedback_privacy_policy_redline = 0x7f12029e;

  public static final int setting_feedback_problem_description = 0x7f12029f;

  public static final int setting_feedback_submit = 0x7f1202a0;

  public static final int setting_feedback_title = 0x7f1202a1;

  public static final int setting_high_resolution = 0x7f1202a2;

  public static final int setting_mirror = 0x7f1202a3;

  public static final int setting_pay_for = 0x7f1202a4;

  public static final int setting_pay_for_ad_pay_failed = 0x7f1202a5;

  public static final int setting_pay_for_ad_pay_success = 0x7f1202a6;

  public static final int setting_setting = 0x7f1202a7;

  public static final int setting_share = 0x7f1202a8;

  public static final int setting_share_app_text = 0x7f1202a9;

  public static final int setting_storage_optimization = 0x7f1202aa;

  public static final int setting_storage_optimization_intro = 0x7f1202ab;

  public static final int setting_to_album = 0x7f1202ac;

  public static final int setting_to_audio = 0x7f1202ad;

  public static final int setting_to_camera = 0x7f1202ae;

  public static final int setting_to_storage = 0x7f1202af;

  public static final int setting_watermark = 0x7f1202b0;

  public static final int settings = 0x7f1202b1;

  public static final int share = 0x7f1202b2;

  public static final int share_hashtag_tip = 0x7f1202b3;

  public static final int share_media_follow = 0x7f1202b4;

  public static final int share_overlay_go_to_camera = 0x7f1202b5;

  public static final int share_overlay_go_to_collage = 0x7f1202b6;

  public static final int share_overlay_go_to_gallery = 0x7f1202b7;

  public static final int share_overlay_rating_us = 0x7f1202b8;

  public static final int share_overlay_rating_us_md = 0x7f1202b9;

  public static final int share_send_to = 0x7f1202ba;

  public static final int share_status_success = 0x7f1202bb;

  public static final int share_story_slideshow_title = 0x7f1202bc;

  public static final int share_to_moments = 0x7f1202bd;

  public static final int share_to_more = 0x7f1202be;

  public static final int share_to_msg = 0x7f1202bf;

  public static final int share_to_quan = 0x7f1202c0;

  public static final int share_to_tip = 0x7f1202c1;

  public static final int share_to_twitter = 0x7f1202c2;

  public static final int share_to_wechat = 0x7f1202c3;

  public static final int sign_in = 0x7f1202c4;

  public static final int sign_out = 0x7f1202c5;

  public static final int sign_up = 0x7f1202c6;

  public static final int slideshow_describetion_1 = 0x7f1202c7;

  public static final int slideshow_describetion_2 = 0x7f1202c8;

  public static final int slideshow_download = 0x7f1202c9;

  /**
   * The snap_ names are not dense. snap_ad_loading (0x2ca) skips to snap_check_network (0x2cc),
   * and later snap_native_install (0x2cf) jumps to 0x2e2.
   */
  public static final int snap_ad_loading = 0x7f1202ca;

  public static final int snap_check_network = 0x7f1202cc;

  public static final int snap_downloaded_stickers_tips = 0x7f1202cd;

  public static final int snap_homepage_agree_and_start_using = 0x7f1202ce;

  public static final int snap_native_install = 0x7f1202cf;

  /**
   * The ids jump by 19, from 0x2cf to 0x2e2. snap_recommend_unlock_content and
   * snap_recommend_unlock_tips then take consecutive slots, 0x2e2 and 0x2e3.
   */
  public static final int snap_recommend_unlock_content = 0x7f1202e2;

  public static final int snap_recommend_unlock_tips = 0x7f1202e3;

  public static final int snap_saved_successfully = 0x7f1202e4;

  /**
   * More holes follow: snap_saved_successfully is 0x2e4, this field is 0x2e6, and snap_unlock is
   * 0x2ed, a step of seven.
   */
  public static final int snap_sticker_unlocked = 0x7f1202e6;

  public static final int snap_unlock = 0x7f1202ed;

  public static final int snap_unlock_sticker_tips = 0x7f1202ee;

  public static final int snap_use = 0x7f1202ef;

  public static final int snapchat_notinstall_alert = 0x7f1202f0;

  public static final int snapfx_pro = 0x7f1202f1;

  public static final int sns_label_facebook = 0x7f1202f2;

  public static final int sns_label_instagram = 0x7f1202f3;

  public static final int sns_label_line = 0x7f1202f4;

  public static final int sns_label_pinterest = 0x7f1202f5;

  public static final int sns_label_snopchat = 0x7f1202f6;

  public static final int sns_label_whatsapp = 0x7f1202f7;

  public static final int sns_msg_network_unavailable = 0x7f1202f8;

  public static final int sta_downloaded = 0x7f1202f9;

  public static final int sta_downloading = 0x7f1202fa;

  public static final int star_4_8 = 0x7f1202fb;

  public static final int status_bar_notification_info_overflow = 0x7f1202fc;

  public static final int sticker = 0x7f1202fd;

  public static final int sticker_download_manager_title = 0x7f1202fe;

  public static final int sticker_download_null_data_tip = 0x7f1202ff;

  public static final int sticker_new_tip = 0x7f120300;

  /**
   * The str_ names run from 0x301 to 0x349. Within that range the slot 0x328, between
   * str_login_privacypolicy_termsofuse and str_longvideo, belongs to no field here.
   */
  public static final int str_ad_video_err = 0x7f120301;

  public static final int str_album_empty = 0x7f120302;

  public static final int str_album_save_tip = 0x7f120303;

  public static final int str_all_album = 0x7f120304;

  public static final int str_april_fools_text1 = 0x7f120305;

  public static final int str_april_fools_text2 = 0x7f120306;

  public static final int str_back = 0x7f120307;

  public static final int str_capture_horizontal_tips = 0x7f120308;

  public static final int str_click_to_edit = 0x7f120309;

  public static final int str_clip = 0x7f12030a;

  public static final int str_common_read = 0x7f12030b;

  public static final int str_congratulations = 0x7f12030c;

  public static final int str_copy = 0x7f12030d;

  public static final int str_data_error = 0x7f12030e;

  public static final int str_download_timeout = 0x7f12030f;

  public static final int str_downloading = 0x7f120310;

  public static final int str_edit = 0x7f120311;

  public static final int str_exit = 0x7f120312;

  public static final int str_face_recognition = 0x7f120313;

  public static final int str_feedback_email_invalid_hint = 0x7f120314;

  public static final int str_finished_try_next = 0x7f120315;

  public static final int str_first_hor_tips = 0x7f120316;

  public static final int str_free_trial = 0x7f120317;

  public static final int str_fx_cancel_tips = 0x7f120318;

  public static final int str_fx_pre_free_unlock = 0x7f120319;

  public static final int str_fx_pre_use = 0x7f12031a;

  public static final int str_fx_video_tips = 0x7f12031b;

  public static final int str_got_it = 0x7f12031c;

  public static final int str_hardware_failed = 0x7f12031d;

  public static final int str_home_large_gift_free = 0x7f12031e;

  public static final int str_home_large_gift_keep_pop_continue = 0x7f12031f;

  public static final int str_home_large_gift_keep_pop_desc = 0x7f120320;

  public static final int str_home_large_gift_keep_pop_discard = 0x7f120321;

  public static final int str_home_large_gift_keep_pop_title = 0x7f120322;

  public static final int str_home_network_error = 0x7f120323;

  public static final int str_language = 0x7f120324;

  public static final int str_leave_tip = 0x7f120325;

  /**
   * A repeated word in a name has no effect on the id. Only sort position counts, and this field
   * holds 0x326, one below str_login_privacypolicy_termsofuse.
   */
  public static final int str_login_privacypolicy_privacypolicye = 0x7f120326;

  public static final int str_login_privacypolicy_termsofuse = 0x7f120327;

  public static final int str_longvideo = 0x7f120329;

  public static final int str_min_fx_record_time = 0x7f12032a;

  public static final int str_multi_delete = 0x7f12032b;

  public static final int str_multi_give_up = 0x7f12032c;

  public static final int str_multi_reshoot = 0x7f12032d;

  public static final int str_no_special_close_dialog_msg = 0x7f12032e;

  public static final int str_not_more = 0x7f12032f;

  public static final int str_one_time_purchase = 0x7f120330;

  public static final int str_only_photo = 0x7f120331;

  public static final int str_play_now = 0x7f120332;

  public static final int str_quick_save = 0x7f120333;

  public static final int str_record_time_too_short = 0x7f120334;

  public static final int str_remove_ads = 0x7f120335;

  public static final int str_reshoot = 0x7f120336;

  public static final int str_save = 0x7f120337;

  public static final int str_saving = 0x7f120338;

  public static final int str_share_jokes = 0x7f120339;

  public static final int str_shop_resaddlg_precentoff = 0x7f12033a;

  public static final int str_special_close_dialog_msg = 0x7f12033b;

  public static final int str_start_free_trial = 0x7f12033c;

  public static final int str_sub_restore_fail = 0x7f12033d;

  public static final int str_sub_restore_success = 0x7f12033e;

  public static final int str_subscribe_board_1 = 0x7f12033f;

  public static final int str_subscribe_board_2 = 0x7f120340;

  public static final int str_subscribe_board_3 = 0x7f120341;

  public static final int str_subscribe_tips = 0x7f120342;

  public static final int str_system = 0x7f120343;

  public static final int str_try_it = 0x7f120344;

  public static final int str_try_now = 0x7f120345;

  public static final int str_try_with_friends = 0x7f120346;

  public static final int str_uploading = 0x7f120347;

  public static final int str_use_for_free = 0x7f120348;

  public static final int str_you_unlock = 0x7f120349;

  public static final int string_clear_all_fragment_discard = 0x7f12034a;

  public static final int string_clear_all_fragment_message = 0x7f12034b;

  public static final int string_editbeauty_manualcourse = 0x7f12034c;

  public static final int string_editbeauty_manualeraser = 0x7f12034d;

  public static final int string_editor_cut = 0x7f12034e;

  public static final int string_editor_cut_add = 0x7f12034f;

  public static final int string_mainact_giftbox = 0x7f120350;

  public static final int string_saved_success_toast = 0x7f120351;

  /**
   * The name is used exactly as spelled. subc sorts before subm and subs, so subcribe_str_continue
   * (0x352) precedes submit (0x353), and that precedes subscribe_annual_desc_3days_free_trial
   * (0x354).
   */
  public static final int subcribe_str_continue = 0x7f120352;

  public static final int submit = 0x7f120353;

  public static final int subscribe_annual_desc_3days_free_trial = 0x7f120354;

  public static final int subscribe_annual_desc_format = 0x7f120355;

  public static final int subscribe_annual_desc_format_default = 0x7f120356;

  public static final int subscribe_app_name_pro = 0x7f120357;

  public static final int subscribe_introduce_1 = 0x7f120358;

  public static final int subscribe_introduce_2 = 0x7f120359;

  public static final int subscribe_introduce_3 = 0x7f12035a;

  public static final int subscribe_mo = 0x7f12035b;

  public static final int subscribe_month_desc_format = 0x7f12035c;

  public static final int subscribe_month_desc_format_default = 0x7f12035d;

  public static final int subscribe_purchase_msg = 0x7f12035e;

  public static final int subscribe_title = 0x7f12035f;

  public static final int subscribe_week_desc_format = 0x7f120360;

  public static final int subscribe_week_desc_format_default = 0x7f120361;

  public static final int subscribe_year = 0x7f120362;

  public static final int support_us_on_facebook = 0x7f120363;

  public static final int sure = 0x7f120364;

  public static final int swap_front_camera_tip = 0x7f120365;

  public static final int swap_rear_camera_tip = 0x7f120366;

  public static final int tab_beauty_name = 0x7f120367;

  public static final int tab_makeup_name = 0x7f120368;

  public static final int tap_to_boost = 0x7f120369;

  public static final int text_manager_top_restore = 0x7f12036b;

  public static final int text_not_installed_browser_app = 0x7f12036c;

  public static final int text_not_installed_market_app = 0x7f12036d;

  public static final int tip_filter_gesture = 0x7f12036f;

  public static final int tip_record_btn = 0x7f120370;

  public static final int today = 0x7f120372;

  /**
   * The longest dense run in the table: 126 tt_ ids, from 0x373 to 0x3f0. As a check, 0x3f0 minus
   * 0x373 is 0x7d, or 125, and one more gives 126.
   */
  public static final int tt_00_00 = 0x7f120373;

  public static final int tt_ad = 0x7f120374;

  public static final int tt_ad_clicked_text = 0x7f120375;

  public static final int tt_ad_close_text = 0x7f120376;

  public static final int tt_ad_data_error = 0x7f120377;

  public static final int tt_ad_logo_txt = 0x7f120378;

  public static final int tt_ad_showed_text = 0x7f120379;

  public static final int tt_ad_source = 0x7f12037a;

  public static final int tt_adslot_empty = 0x7f12037b;

  public static final int tt_adslot_id_error = 0x7f12037c;

  public static final int tt_adslot_size_empty = 0x7f12037d;

  public static final int tt_adtype_not_match_rit = 0x7f12037e;

  public static final int tt_app_empty = 0x7f12037f;

  public static final int tt_app_name = 0x7f120380;

  public static final int tt_auto_play_cancel_text = 0x7f120381;

  public static final int tt_banner_ad_load_image_error = 0x7f120382;

  public static final int tt_cancel = 0x7f120383;

  public static final int tt_click_to_replay = 0x7f120384;

  public static final int tt_comment_num = 0x7f120385;

  public static final int tt_comment_num_backup = 0x7f120386;

  public static final int tt_comment_score = 0x7f120387;

  public static final int tt_confirm_download = 0x7f120388;

  public static final int tt_confirm_download_have_app_name = 0x7f120389;

  public static final int tt_content_type = 0x7f12038a;

  public static final int tt_count_down_view = 0x7f12038b;

  public static final int tt_dislike_header_tv_back = 0x7f12038c;

  public static final int tt_dislike_header_tv_title = 0x7f12038d;

  public static final int tt_error_access_method_pass = 0x7f12038e;

  public static final int tt_error_ad_able_false_msg = 0x7f12038f;

  public static final int tt_error_ad_type = 0x7f120390;

  public static final int tt_error_adtype_differ = 0x7f120391;

  public static final int tt_error_apk_sign_check_error = 0x7f120392;

  public static final int tt_error_code_adcount_error = 0x7f120393;

  public static final int tt_error_code_click_event_error = 0x7f120394;

  public static final int tt_error_image_size = 0x7f120395;

  public static final int tt_error_media_id = 0x7f120396;

  public static final int tt_error_media_type = 0x7f120397;

  public static final int tt_error_new_register_limit = 0x7f120398;

  public static final int tt_error_origin_ad_error = 0x7f120399;

  public static final int tt_error_package_name = 0x7f12039a;

  public static final int tt_error_redirect = 0x7f12039b;

  public static final int tt_error_request_invalid = 0x7f12039c;

  public static final int tt_error_slot_id_app_id_differ = 0x7f12039d;

  public static final int tt_error_splash_ad_type = 0x7f12039e;

  public static final int tt_error_union_os_error = 0x7f12039f;

  public static final int tt_error_union_sdk_too_old = 0x7f1203a0;

  public static final int tt_error_unknow = 0x7f1203a1;

  public static final int tt_error_verify_reward = 0x7f1203a2;

  public static final int tt_feedback_experience_text = 0x7f1203a3;

  public static final int tt_feedback_submit_text = 0x7f1203a4;

  public static final int tt_feedback_thank_text = 0x7f1203a5;

  public static final int tt_frequent_call_erroe = 0x7f1203a6;

  public static final int tt_full_screen_skip_tx = 0x7f1203a7;

  public static final int tt_get_reward = 0x7f1203a8;

  public static final int tt_init_setting_config_not_complete = 0x7f1203a9;

  public static final int tt_insert_ad_load_image_error = 0x7f1203aa;

  public static final int tt_label_cancel = 0x7f1203ab;

  public static final int tt_label_ok = 0x7f1203ac;

  public static final int tt_lack_android_manifest_configuration = 0x7f1203ad;

  public static final int tt_load_creative_icon_error = 0x7f1203ae;

  public static final int tt_load_creative_icon_response_error = 0x7f1203af;

  public static final int tt_load_failed_text = 0x7f1203b0;

  public static final int tt_load_success_text = 0x7f1203b1;

  public static final int tt_msgPlayable = 0x7f1203b2;

  public static final int tt_native_banner_call = 0x7f1203b3;

  public static final int tt_native_banner_download = 0x7f1203b4;

  public static final int tt_native_banner_view = 0x7f1203b5;

  public static final int tt_negtiveBtnBtnText = 0x7f1203b6;

  public static final int tt_negtive_txt = 0x7f1203b7;

  public static final int tt_net_error = 0x7f1203b8;

  public static final int tt_no_ad = 0x7f1203b9;

  public static final int tt_no_ad_parse = 0x7f1203ba;

  public static final int tt_no_network = 0x7f1203bb;

  public static final int tt_parse_fail = 0x7f1203bc;

  public static final int tt_permission_denied = 0x7f1203bd;

  public static final int tt_playable_btn_play = 0x7f1203be;

  public static final int tt_postiveBtnText = 0x7f1203bf;

  public static final int tt_postiveBtnTextPlayable = 0x7f1203c0;

  public static final int tt_postive_txt = 0x7f1203c1;

  public static final int tt_reder_ad_load_timeout = 0x7f1203c2;

  public static final int tt_render_diff_template_invalid = 0x7f1203c3;

  public static final int tt_render_fail_meta_invalid = 0x7f1203c4;

  public static final int tt_render_fail_template_parse_error = 0x7f1203c5;

  public static final int tt_render_fail_timeout = 0x7f1203c6;

  public static final int tt_render_fail_unknown = 0x7f1203c7;

  public static final int tt_render_main_template_invalid = 0x7f1203c8;

  public static final int tt_render_render_parse_error = 0x7f1203c9;

  public static final int tt_request_body_error = 0x7f1203ca;

  public static final int tt_request_pb_error = 0x7f1203cb;

  public static final int tt_request_permission_descript_external_storage = 0x7f1203cc;

  public static final int tt_request_permission_descript_location = 0x7f1203cd;

  public static final int tt_request_permission_descript_read_phone_state = 0x7f1203ce;

  public static final int tt_reward_feedback = 0x7f1203cf;

  public static final int tt_reward_msg = 0x7f1203d0;

  public static final int tt_reward_screen_skip_tx = 0x7f1203d1;

  public static final int tt_reward_video_show_error = 0x7f1203d2;

  public static final int tt_ror_code_show_event_error = 0x7f1203d3;

  public static final int tt_skip_ad_time_text = 0x7f1203d4;

  public static final int tt_splash_ad_load_image_error = 0x7f1203d5;

  public static final int tt_splash_cache_expired_error = 0x7f1203d6;

  public static final int tt_splash_cache_parse_error = 0x7f1203d7;

  public static final int tt_splash_not_have_cache_error = 0x7f1203d8;

  public static final int tt_splash_skip_tv = 0x7f1203d9;

  public static final int tt_sys_error = 0x7f1203da;

  public static final int tt_template_load_fail = 0x7f1203db;

  public static final int tt_tip = 0x7f1203dc;

  public static final int tt_toast_ad_on_rewarded = 0x7f1203dd;

  public static final int tt_toast_later_download = 0x7f1203de;

  public static final int tt_toast_no_ad = 0x7f1203df;

  public static final int tt_toast_start_loading = 0x7f1203e0;

  public static final int tt_toast_tiktok_ad_failed = 0x7f1203e1;

  public static final int tt_txt_skip = 0x7f1203e2;

  public static final int tt_unlike = 0x7f1203e3;

  /**
   * The prefix-first and capitals-first rules together give tt_video_bytesize (0x3e4), then
   * tt_video_bytesize_M (0x3e5), then tt_video_bytesize_MB (0x3e6). All three sort before
   * tt_video_continue_play because the underscore-suffixed names share the prefix tt_video_b.
   */
  public static final int tt_video_bytesize = 0x7f1203e4;

  public static final int tt_video_bytesize_M = 0x7f1203e5;

  public static final int tt_video_bytesize_MB = 0x7f1203e6;

  public static final int tt_video_continue_play = 0x7f1203e7;

  public static final int tt_video_dial_phone = 0x7f1203e8;

  public static final int tt_video_download_apk = 0x7f1203e9;

  public static final int tt_video_mobile_go_detail = 0x7f1203ea;

  public static final int tt_video_retry_des = 0x7f1203eb;

  public static final int tt_video_retry_des_txt = 0x7f1203ec;

  public static final int tt_video_without_wifi_tips = 0x7f1203ed;

  public static final int tt_wap_empty = 0x7f1203ee;

  public static final int tt_web_title_default = 0x7f1203ef;

  public static final int tt_will_play = 0x7f1203f0;

  public static final int tv_boomerang_hint_text = 0x7f1203f1;

  public static final int twitter_notinstall_alert = 0x7f1203f2;

  public static final int unlock_all_templates = 0x7f1203f3;

  public static final int updating = 0x7f1203f4;

  public static final int video_tip = 0x7f1203f5;

  public static final int video_tips = 0x7f1203f6;

  public static final int watermark = 0x7f1203f7;

  public static final int wechat_notinstall_alert = 0x7f1203f8;

  public static final int whatsapp_notinstall_alert = 0x7f1203f9;

  public static final int wink_tip = 0x7f1203fa;

  public static final int year_after_free_trial = 0x7f1203fb;

  /**
   * yes (0x3fc) precedes yes_i_agree (0x3fd), which precedes yesterday (0x3fe). After the shared
   * prefix, the underscore (95) sorts before the letter t (116).
   */
  public static final int yes = 0x7f1203fc;

  public static final int yes_i_agree = 0x7f1203fd;

  public static final int yesterday = 0x7f1203fe;

  /**
   * Highest id in the table: low 16 bits 0x03ff, entry 1023. The 16-bit entry field could reach
   * 0xffff, so no value here comes near overflowing into the type byte 0x12.
   */
  public static final int you_have_unlocked_all_paid_contents = 0x7f1203ff;

  /**
   * The private constructor stops instantiation from outside the class. All access therefore goes
   * through the static fields, and their constant values are inlined into callers rather than read
   * from this class at run time.
   */
  private R$string() {}
}
