/*
 * Gives each string entry a fixed int id, one public static final field per entry, so callers can
 * name an entry in code and pass the number on. The class has no state, no logic and no required
 * order of use: besides the fields it has only a private constructor, and every field is a
 * literal. Fields appear in ASCII order of their names, and their values rise in step from
 * 0x7f120000 to 0x7f1203ff. All values share the upper 16 bits 0x7f12, and a few low-half values
 * inside that span belong to no field, so the ids are sorted but not gap-free.
 */
package com.cydelor.justshot;

/**
 * Being final with only a private constructor, the class can be neither extended nor instantiated.
 * It serves purely as a namespace for the fields below, which are read as R$string.app_name and
 * the like. The dollar sign is an ordinary identifier character in Java, so every reference must
 * spell the class name with it exactly.
 */
public final class R$string {
  /**
   * Every field is a static final int initialised from a literal, which makes it a compile-time
   * constant. Java inlines the number into each class that reads it rather than loading it from
   * here at run time. A changed value therefore reaches other classes only once they are rebuilt.
   * The same property lets any of these fields serve as a case label in a switch statement.
   */
  public static final int Ad_text = 0x7f120000;
  /**
   * Names that begin with a capital letter come first, because capitals (65 to 90 in ASCII)
   * precede both the underscore and all lowercase letters. The sixteen such fields, Ad_text
   * through Subscription, hold the sixteen consecutive values 0x7f120000 to 0x7f12000f. Within
   * this run, an id minus 0x7f120000 equals the field's zero-based position.
   */
  public static final int Beautify_hint = 0x7f120001;
  public static final int Boomerang = 0x7f120002;
  /**
   * Download here and download further down are separate fields, because Java identifiers are case
   * sensitive. Their values, 0x7f120003 and 0x7f120105, differ by 0x102, which is 258. Typing one
   * for the other compiles without any warning and simply picks a different entry.
   */
  public static final int Download = 0x7f120003;
  public static final int Effects = 0x7f120004;
  public static final int High_resolution_mode_open = 0x7f120005;
  public static final int Home_btn_selfie = 0x7f120006;
  /**
   * The four IAP_ fields follow the character order of their suffixes (only, removead,
   * unlockfilters, unlockstickers) and take 0x7f120007 to 0x7f12000a with no value skipped.
   * Iterating from IAP_only up to IAP_unlockstickers inclusive therefore visits exactly these four
   * ids.
   */
  public static final int IAP_only = 0x7f120007;
  public static final int IAP_removead = 0x7f120008;
  public static final int IAP_unlockfilters = 0x7f120009;
  public static final int IAP_unlockstickers = 0x7f12000a;
  public static final int Magic = 0x7f12000b;
  public static final int Meme = 0x7f12000c;
  public static final int Music = 0x7f12000d;
  public static final int Quick_selfie_hint = 0x7f12000e;
  public static final int Subscription = 0x7f12000f;
  /**
   * A Java identifier may not begin with a digit, so this name opens with an underscore. The
   * underscore (95) falls between 'Z' (90) and 'a' (97). That is why this field takes 0x7f120010,
   * directly after Subscription at 0x7f12000f and directly before abc_action_bar_home_description
   * at 0x7f120011.
   */
  public static final int _3_days_free_trial = 0x7f120010;
  /**
   * The abc_ fields run from 0x7f120011 here to 0x7f12002b for abc_toolbar_collapse_description.
   * 0x2b minus 0x11 plus one gives 27, matching the 27 abc_ fields. The block therefore has no
   * holes, and each id is the first one plus the field's offset within the block.
   */
  public static final int abc_action_bar_home_description = 0x7f120011;
  public static final int abc_action_bar_up_description = 0x7f120012;
  public static final int abc_action_menu_overflow_description = 0x7f120013;
  public static final int abc_action_mode_done = 0x7f120014;
  public static final int abc_activity_chooser_view_see_all = 0x7f120015;
  public static final int abc_activitychooserview_choose_application = 0x7f120016;
  public static final int abc_capital_off = 0x7f120017;
  public static final int abc_capital_on = 0x7f120018;
  /**
   * The nine abc_menu_*_shortcut_label fields, alt through sym, occupy 0x7f120019 to 0x7f120021,
   * ordered by the word in the middle. abc_prepend_shortcut_label then follows at 0x7f120022,
   * because 'p' sorts after 'm'.
   */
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
   * The bare name ad (0x7f12002c) precedes ad_tips (0x7f12002d) and every adedit_ and adview_
   * name, because here a name that is a prefix of another is placed first. ad_tips in turn
   * precedes the adedit_ names, since at the third character the underscore sorts before 'e'.
   */
  public static final int ad = 0x7f12002c;
  public static final int ad_tips = 0x7f12002d;
  /**
   * Case matters inside names too. adedit_Edit_Temperature (0x7f120035) comes before
   * adedit_Edit_brightness (0x7f120036) because 'T' is 84 and 'b' is 98. Likewise every
   * adedit_Edit_ field, up to adedit_Edit_vignette at 0x7f120039, precedes adedit_adjust_size at
   * 0x7f12003a, since 'E' (69) is less than 'a' (97).
   */
  public static final int adedit_Edit_Blur = 0x7f12002e;
  /**
   * adedit_Edit_Blur and its three longer variants, Blur_Linear, Blur_Radial and Blur_off, take
   * four consecutive ids from 0x7f12002e. The shortest comes first, and Blur_off trails
   * Blur_Radial because lowercase 'o' sorts after capital 'R'.
   */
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
   * The numbering jumps here from 0x7f120041 to 0x7f120044, and no field holds 0x7f120042 or
   * 0x7f120043. Any code that turns an id into a list position by subtracting 0x7f120000 goes
   * astray from this point. For example, adedit_common_network_error is the 67th field, yet its
   * offset is 0x44, which is 68: two more than the contiguous value of 66.
   */
  public static final int adedit_common_network_error = 0x7f120044;
  public static final int adedit_cutout_guide_btn = 0x7f120045;
  public static final int adedit_cutout_guide_entry = 0x7f120046;
  public static final int adedit_deblemish_info1 = 0x7f120047;
  public static final int adedit_deblemish_info2 = 0x7f120048;
  /**
   * Another jump: 0x7f120048 is followed by 0x7f12004a, leaving 0x7f120049 without a field.
   * Counting this hole with the two above, adedit_deep_colour, the 72nd field, has offset 0x4a =
   * 74. That is three past the 71 a gap-free sequence would give.
   */
  public static final int adedit_deep_colour = 0x7f12004a;
  /**
   * Several cancel-style fields exist, and none is an alias of another: cancel is 0x7f1200a6,
   * dialog_cancel 0x7f1200e9, adedit_dialog_cancel 0x7f12004b, gallery_dialog_cancel 0x7f120173
   * and tt_cancel 0x7f120383. Passing one where another is meant compiles and just selects a
   * different entry. The matching confirm fields are split the same way.
   */
  public static final int adedit_dialog_cancel = 0x7f12004b;
  public static final int adedit_dialog_confirm = 0x7f12004c;
  /**
   * 0x7f12004d has no field, so adedit_dialog_confirm at 0x7f12004c is followed by
   * adedit_editbeauty_auto at 0x7f12004e. The running count of unassigned values in the span is
   * now four: this 75th field sits at offset 0x4e = 78 rather than 74.
   */
  public static final int adedit_editbeauty_auto = 0x7f12004e;
  public static final int adedit_editbeauty_manual = 0x7f12004f;
  /**
   * adedit_editbeauty_manual (0x7f12004f) comes before adedit_editbeauty_manual2auto_lint
   * (0x7f120050), which in turn comes before manualcourse and the other manual-prefixed names. The
   * shorter prefix sorts first, and the digit '2' (50) sorts ahead of every letter.
   */
  public static final int adedit_editbeauty_manual2auto_lint = 0x7f120050;
  public static final int adedit_editbeauty_manualcourse = 0x7f120051;
  public static final int adedit_editbeauty_manualeraser = 0x7f120052;
  public static final int adedit_editbeauty_manualmove = 0x7f120053;
  public static final int adedit_editbeauty_manualsmooth = 0x7f120054;
  public static final int adedit_editbeauty_manualsmoother = 0x7f120055;
  public static final int adedit_editbeauty_manualwhiteteeth = 0x7f120056;
  public static final int adedit_edt_dlg_wait = 0x7f120057;
  /**
   * Three values, 0x7f120058 to 0x7f12005a, belong to no field, so the count rises from 0x7f120057
   * straight to 0x7f12005b. Seven values in the span are now unassigned. This field and
   * edt_lbl_color (0x7f120111) share a suffix but are 0xb6, or 182, apart. adedit_edt_lbl_crop and
   * edt_lbl_crop are also 182 apart.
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
  /**
   * The three adedit_edt_lbl_reshape names take 0x7f120065, 0x7f120066 and 0x7f120067, with the
   * bare name first and _refine before _reshape by character order. The unprefixed edt_lbl_ group
   * further down contains no reshape names, so the two groups do not line up one for one.
   */
  public static final int adedit_edt_lbl_reshape_refine = 0x7f120066;
  public static final int adedit_edt_lbl_reshape_reshape = 0x7f120067;
  public static final int adedit_edt_lbl_rotate = 0x7f120068;
  public static final int adedit_edt_lbl_soften = 0x7f120069;
  public static final int adedit_edt_lbl_stamp = 0x7f12006a;
  public static final int adedit_edt_lbl_text = 0x7f12006b;
  public static final int adedit_edt_lbl_thinofwing = 0x7f12006c;
  public static final int adedit_edt_lbl_white = 0x7f12006d;
  /**
   * The infix here is lnl, and callers write it that way, as they do for edt_lnl_quitmsg at
   * 0x7f120122. Because 'n' sorts after 'b', this field lands at 0x7f12006e, after every
   * adedit_edt_lbl_ field rather than among them.
   */
  public static final int adedit_edt_lnl_quitmsg = 0x7f12006e;
  public static final int adedit_edt_tst_stamp_exceed_limit = 0x7f12006f;
  /**
   * adedit_eye_bag1 (0x7f120070) and eye_bag1 (0x7f12015b) are different ids. So are
   * adedit_eye_bright and eye_bright, and adedit_teeth_white (0x7f120080) and teeth_white
   * (0x7f12036a). The adedit_ prefix is simply part of each name and does not point to the
   * unprefixed field.
   */
  public static final int adedit_eye_bag1 = 0x7f120070;
  public static final int adedit_eye_bright = 0x7f120071;
  /**
   * adedit_file_save_failed (0x7f120072) and file_save_failed (0x7f120168) are likewise separate
   * values, 0xf6 or 246 apart.
   */
  public static final int adedit_file_save_failed = 0x7f120072;
  public static final int adedit_filter_shop_more = 0x7f120073;
  public static final int adedit_ligth_colour = 0x7f120074;
  /**
   * Values 0x7f120075 and 0x7f120076 have no field, so adedit_ligth_colour at 0x7f120074 is
   * followed directly by adedit_qudou_txt at 0x7f120077. This brings the unassigned count to nine.
   */
  public static final int adedit_qudou_txt = 0x7f120077;
  public static final int adedit_request_permission_show_title = 0x7f120078;
  public static final int adedit_reshape_manual = 0x7f120079;
  /**
   * Three more values, 0x7f12007a to 0x7f12007c, are unassigned between adedit_reshape_manual and
   * this field. This 114th field therefore sits at offset 0x7d = 125, twelve past the gap-free
   * position of 113.
   */
  public static final int adedit_sns_msg_network_unavailable = 0x7f12007d;
  /**
   * 0x7f12007e is unassigned as well, making thirteen holes. adedit_subscribe_guide therefore has
   * offset 0x7f = 127, although it is only the 115th field.
   */
  public static final int adedit_subscribe_guide = 0x7f12007f;
  public static final int adedit_teeth_white = 0x7f120080;
  /**
   * The widest jump in the class: six values, 0x7f120081 through 0x7f120086, sit between
   * adedit_teeth_white and this field with no field of their own. Nineteen values are now
   * unassigned in total, and adview_adsize_large, the 117th field, carries offset 0x87 = 135
   * instead of 116.
   */
  public static final int adview_adsize_large = 0x7f120087;
  /**
   * The four adview_adsize_ suffixes (large, medium, small, smart) sort by character, with small
   * before smart because 'l' precedes 'r'. They occupy 0x7f120087 to 0x7f12008a.
   */
  public static final int adview_adsize_medium = 0x7f120088;
  public static final int adview_adsize_small = 0x7f120089;
  public static final int adview_adsize_smart = 0x7f12008a;
  public static final int altamob_action = 0x7f12008b;
  public static final int altamob_key = 0x7f12008c;
  public static final int app_name = 0x7f12008d;
  public static final int appbar_scrolling_view_behavior = 0x7f12008e;
  public static final int applovin_list_item_image_description = 0x7f12008f;
  /**
   * beauty at 0x7f120090 heads the 14 beauty_ fields that follow at 0x7f120091 to 0x7f12009e,
   * since a name that is a prefix of the others sorts first. 0x9e minus 0x91 plus one confirms the
   * count of 14.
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
  /**
   * boomerang_hint_backcam (0x7f12009f), Boomerang (0x7f120002) and tv_boomerang_hint_text
   * (0x7f1203f1) are three separate ids. The first sorts here under 'b', the capitalised one among
   * the leading capitals, and the tv_ one near the end under 't'.
   */
  public static final int boomerang_hint_backcam = 0x7f12009f;
  public static final int boomerang_hint_guide = 0x7f1200a0;
  public static final int bottom_sheet_behavior = 0x7f1200a1;
  public static final int bottomsheet_action_expand_halfway = 0x7f1200a2;
  public static final int camera_shot_error = 0x7f1200a3;
  public static final int camera_start_failed = 0x7f1200a4;
  public static final int camera_tips = 0x7f1200a5;
  public static final int cancel = 0x7f1200a6;
  public static final int change_network_type = 0x7f1200a7;
  public static final int character_counter_content_description = 0x7f1200a8;
  public static final int character_counter_overflowed_content_description = 0x7f1200a9;
  public static final int character_counter_pattern = 0x7f1200aa;
  public static final int chip_text = 0x7f1200ab;
  public static final int clear_text_end_icon_content_description = 0x7f1200ac;
  /**
   * com_ names precede common_ names because, after "com", the underscore (95) sorts below 'm'
   * (109). That is why com_facebook_tooltip_default at 0x7f1200c4 is immediately followed by
   * common_continue at 0x7f1200c5.
   */
  public static final int com_crashlytics_android_build_id = 0x7f1200ad;
  /**
   * The 23 com_facebook_ fields span 0x7f1200ae to 0x7f1200c4 without a hole: 0xc4 minus 0xae plus
   * one equals 23.
   */
  public static final int com_facebook_device_auth_instructions = 0x7f1200ae;
  public static final int com_facebook_image_download_unknown_error = 0x7f1200af;
  public static final int com_facebook_internet_permission_error_message = 0x7f1200b0;
  public static final int com_facebook_internet_permission_error_title = 0x7f1200b1;
  public static final int com_facebook_like_button_liked = 0x7f1200b2;
  public static final int com_facebook_like_button_not_liked = 0x7f1200b3;
  public static final int com_facebook_loading = 0x7f1200b4;
  public static final int com_facebook_loginview_cancel_action = 0x7f1200b5;
  public static final int com_facebook_loginview_log_in_button = 0x7f1200b6;
  public static final int com_facebook_loginview_log_in_button_continue = 0x7f1200b7;
  public static final int com_facebook_loginview_log_in_button_long = 0x7f1200b8;
  public static final int com_facebook_loginview_log_out_action = 0x7f1200b9;
  public static final int com_facebook_loginview_log_out_button = 0x7f1200ba;
  public static final int com_facebook_loginview_logged_in_as = 0x7f1200bb;
  public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f1200bc;
  public static final int com_facebook_send_button_text = 0x7f1200bd;
  public static final int com_facebook_share_button_text = 0x7f1200be;
  public static final int com_facebook_smart_device_instructions = 0x7f1200bf;
  public static final int com_facebook_smart_device_instructions_or = 0x7f1200c0;
  public static final int com_facebook_smart_login_confirmation_cancel = 0x7f1200c1;
  public static final int com_facebook_smart_login_confirmation_continue_as = 0x7f1200c2;
  public static final int com_facebook_smart_login_confirmation_title = 0x7f1200c3;
  public static final int com_facebook_tooltip_default = 0x7f1200c4;
  public static final int common_continue = 0x7f1200c5;
  /**
   * The common_google_play_services_ group holds 15 contiguous ids, 0x7f1200c6 to 0x7f1200d4. They
   * are ordered by the word after the prefix: enable, install, notification, unknown, unsupported,
   * update, updating, wear.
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
  /**
   * Five network-error style fields are distinct ids: common_network_error 0x7f1200d7,
   * adedit_common_network_error 0x7f120044, network_error 0x7f120216, str_home_network_error
   * 0x7f120323 and tt_net_error 0x7f1203b8. Choosing among them is a matter of which entry is
   * wanted; they are not equivalent.
   */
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
  public static final int cutout_background = 0x7f1200e2;
  public static final int cutout_filter = 0x7f1200e3;
  /**
   * 0x7f1200e4 has no field, so cutout_filter at 0x7f1200e3 is followed by date_format_month_day
   * at 0x7f1200e5. Twenty values in the span are now unassigned: this 210th field carries offset
   * 0xe5 = 229 against a gap-free 209.
   */
  public static final int date_format_month_day = 0x7f1200e5;
  public static final int date_format_year_month_day = 0x7f1200e6;
  public static final int default_web_client_id = 0x7f1200e7;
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
   * download (0x7f120105), download_failed (0x7f120106) and download_request (0x7f120107) sort
   * after dialog_update_localversion (0x7f120104), since 'o' follows 'i'. download_failed is also
   * a separate id from exo_download_failed at 0x7f120145.
   */
  public static final int download = 0x7f120105;
  public static final int download_failed = 0x7f120106;
  public static final int download_request = 0x7f120107;
  /**
   * This is the last hole in the class: 0x7f120108 has no field, so the count steps from
   * 0x7f120107 to 0x7f120109 and the unassigned total reaches 21. From this field to the end there
   * are 759 fields, and the low-half values 0x109 through 0x3ff are also 759. This final stretch
   * is therefore contiguous, and id = 0x7f120109 + index counted from here.
   */
  public static final int edit_save_succeed = 0x7f120109;
  public static final int editor_frame_btn_color = 0x7f12010a;
  public static final int editor_text_btn = 0x7f12010b;
  public static final int editor_tip_left_gesture = 0x7f12010c;
  public static final int edt_dlg_wait = 0x7f12010d;
  public static final int edt_help_deblemish = 0x7f12010e;
  public static final int edt_help_seekbar = 0x7f12010f;
  /**
   * The unprefixed edt_lbl_ group runs from 0x7f120110 to 0x7f120121 and includes beforeafter and
   * frames, which the adedit_edt_lbl_ group does not. So the distance between same-word pairs
   * shifts. color to color is 182, but graffiti to graffiti is 183, because edt_lbl_frames adds
   * one entry in between. After the three adedit reshape names, rotate to rotate drops to 180.
   */
  public static final int edt_lbl_beforeafter = 0x7f120110;
  public static final int edt_lbl_color = 0x7f120111;
  public static final int edt_lbl_crop = 0x7f120112;
  public static final int edt_lbl_deblemish = 0x7f120113;
  public static final int edt_lbl_enlargeeyes = 0x7f120114;
  public static final int edt_lbl_facetrim = 0x7f120115;
  public static final int edt_lbl_filter = 0x7f120116;
  public static final int edt_lbl_fleckerremove = 0x7f120117;
  public static final int edt_lbl_frames = 0x7f120118;
  public static final int edt_lbl_graffiti = 0x7f120119;
  public static final int edt_lbl_noface = 0x7f12011a;
  public static final int edt_lbl_particle = 0x7f12011b;
  public static final int edt_lbl_rotate = 0x7f12011c;
  public static final int edt_lbl_soften = 0x7f12011d;
  public static final int edt_lbl_stamp = 0x7f12011e;
  public static final int edt_lbl_text = 0x7f12011f;
  public static final int edt_lbl_thinofwing = 0x7f120120;
  public static final int edt_lbl_white = 0x7f120121;
  public static final int edt_lnl_quitmsg = 0x7f120122;
  public static final int edt_tst_load_failed = 0x7f120123;
  public static final int edt_tst_stamp_exceed_limit = 0x7f120124;
  public static final int empty = 0x7f120125;
  public static final int error_icon_content_description = 0x7f120126;
  /**
   * The exo_ fields occupy 51 contiguous ids, 0x7f120127 to 0x7f120159. They are grouped by the
   * next word: controls, download, item, track.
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
  /**
   * exo_track_surround precedes exo_track_surround_5_point_1 and exo_track_surround_7_point_1
   * (0x7f120156 to 0x7f120158). The bare form is a prefix of the other two, and '5' sorts before
   * '7'.
   */
  public static final int exo_track_surround = 0x7f120156;
  public static final int exo_track_surround_5_point_1 = 0x7f120157;
  public static final int exo_track_surround_7_point_1 = 0x7f120158;
  public static final int exo_track_unknown = 0x7f120159;
  public static final int exposed_dropdown_menu_content_description = 0x7f12015a;
  public static final int eye_bag1 = 0x7f12015b;
  public static final int eye_bright = 0x7f12015c;
  public static final int fab_transformation_scrim_behavior = 0x7f12015d;
  public static final int fab_transformation_sheet_behavior = 0x7f12015e;
  public static final int face_point_hint = 0x7f12015f;
  public static final int facebook_app_id = 0x7f120160;
  public static final int facebook_notinstall_alert = 0x7f120161;
  public static final int failed_to_get_more = 0x7f120162;
  public static final int failed_to_load = 0x7f120163;
  public static final int failed_to_refresh = 0x7f120164;
  public static final int fb_login_protocol_scheme = 0x7f120165;
  public static final int fcm_fallback_notification_channel_label = 0x7f120166;
  public static final int feedback = 0x7f120167;
  public static final int file_save_failed = 0x7f120168;
  public static final int filter = 0x7f120169;
  public static final int filter_beauty_tip = 0x7f12016a;
  public static final int filter_makeup_tip = 0x7f12016b;
  public static final int fiverocks_app_id = 0x7f12016c;
  public static final int fiverocks_app_key = 0x7f12016d;
  /**
   * The 25 gallery_ fields span 0x7f12016e to 0x7f120186 with no hole. Among them,
   * gallery_currYear_format_str precedes gallery_cutout_guide_entry because the third letters of
   * the suffixes already differ ('r' before 't'), so the capital Y never affects the order.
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
  /**
   * gallery_select_1_9 (0x7f12017e) precedes gallery_select_number_lint_format (0x7f12017f), since
   * the digit '1' (49) sorts ahead of 'n'.
   */
  public static final int gallery_select_1_9 = 0x7f12017e;
  public static final int gallery_select_number_lint_format = 0x7f12017f;
  public static final int gallery_selfie_third_app_name = 0x7f120180;
  public static final int gallery_snap_third_app_name = 0x7f120181;
  public static final int gallery_string_allphoto_bucketname = 0x7f120182;
  public static final int gallery_string_multi_add = 0x7f120183;
  public static final int gallery_string_multi_confirm_default = 0x7f120184;
  /**
   * gallery_today (0x7f120185), ios_gallery_today (0x7f1201ae) and today (0x7f120372) are three
   * separate ids. The yesterday fields split the same way at 0x7f120186, 0x7f1201af and
   * 0x7f1203fe.
   */
  public static final int gallery_today = 0x7f120185;
  public static final int gallery_yesterday = 0x7f120186;
  public static final int gcm_defaultSenderId = 0x7f120187;
  public static final int get = 0x7f120188;
  public static final int getting_more = 0x7f120189;
  public static final int giftbox_loadads_error = 0x7f12018a;
  public static final int google_api_key = 0x7f12018b;
  public static final int google_app_id = 0x7f12018c;
  public static final int google_crash_reporting_api_key = 0x7f12018d;
  public static final int google_storage_bucket = 0x7f12018e;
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
   * The ios_ fields take 36 contiguous ids, from 0x7f120198 to 0x7f1201bb. An id's offset from
   * 0x7f120198 is its position within this group.
   */
  public static final int ios_account_email = 0x7f120198;
  public static final int ios_account_facebook = 0x7f120199;
  public static final int ios_account_twitter = 0x7f12019a;
  public static final int ios_editor_needsave = 0x7f12019b;
  public static final int ios_editor_stickerlimit = 0x7f12019c;
  /**
   * ios_feeadback_attach and ios_feeadback_email come before the ios_feedback_ names because,
   * after "fee", 'a' (97) sorts ahead of 'd' (100). ios_feeadback_email at 0x7f12019e is thus
   * followed by ios_feedback_deleteconfirm at 0x7f12019f.
   */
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
  /**
   * item_view_role_description (0x7f1201bc) follows the whole ios_ run because 't' sorts after 'o'
   * at the second character.
   */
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
  public static final int mail_choose_text = 0x7f1201c8;
  public static final int mail_content = 0x7f1201c9;
  public static final int mail_tittle_efct = 0x7f1201ca;
  public static final int mail_tittle_fx = 0x7f1201cb;
  public static final int mail_tittle_snap_lite = 0x7f1201cc;
  /**
   * The six makeup_ fields, 0x7f1201cd to 0x7f1201d2, are separate from tab_makeup_name
   * (0x7f120368) and filter_makeup_tip (0x7f12016b). Nothing in these values links them.
   */
  public static final int makeup_blusher = 0x7f1201cd;
  public static final int makeup_clear_name = 0x7f1201ce;
  public static final int makeup_contour = 0x7f1201cf;
  public static final int makeup_eyebrows = 0x7f1201d0;
  public static final int makeup_lipstick = 0x7f1201d1;
  public static final int makeup_none_name = 0x7f1201d2;
  /**
   * material_ holds 20 contiguous ids, 0x7f1201d3 to 0x7f1201e6. The group sorts before meme_
   * because 'a' is less than 'e' at the second character.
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
  public static final int messenger_send_button_text = 0x7f1201ec;
  public static final int mobpower_component_btn_download_text = 0x7f1201ed;
  public static final int more_delay_time = 0x7f1201ee;
  public static final int more_flash = 0x7f1201ef;
  public static final int more_grid = 0x7f1201f0;
  public static final int more_touch_capture = 0x7f1201f1;
  public static final int mouth_open_tip = 0x7f1201f2;
  /**
   * The mtrl_ fields occupy 35 contiguous ids, 0x7f1201f3 to 0x7f120215. One badge name, one chip
   * name and two exceed names come first, followed by 31 mtrl_picker_ names.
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
  public static final int network_error = 0x7f120216;
  public static final int no = 0x7f120217;
  public static final int no_ad_experience = 0x7f120218;
  public static final int no_app_market_alter = 0x7f120219;
  public static final int no_browser_alter = 0x7f12021a;
  public static final int no_enough_space = 0x7f12021b;
  public static final int no_face_tip = 0x7f12021c;
  public static final int no_sd_tips = 0x7f12021d;
  public static final int no_thank_you = 0x7f12021e;
  /**
   * The seven offline_ fields take 0x7f12021f to 0x7f120225. offline_notification_ precedes
   * offline_opt_in_ ('n' before 'o'). Within offline_opt_in_, confirm comes first as the prefix of
   * confirmation, then decline, message and title.
   */
  public static final int offline_notification_text = 0x7f12021f;
  public static final int offline_notification_title = 0x7f120220;
  public static final int offline_opt_in_confirm = 0x7f120221;
  public static final int offline_opt_in_confirmation = 0x7f120222;
  public static final int offline_opt_in_decline = 0x7f120223;
  public static final int offline_opt_in_message = 0x7f120224;
  public static final int offline_opt_in_title = 0x7f120225;
  public static final int ok = 0x7f120226;
  public static final int one_key_beautify = 0x7f120227;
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
  public static final int profile_edit_save = 0x7f120238;
  public static final int project_id = 0x7f120239;
  /**
   * The pull_ and release_ triples do not line up by position. pull_down_to_load,
   * pull_down_to_refresh and pull_up_to_get_more take 0x7f12023a to 0x7f12023c, while
   * release_to_get_more, release_to_load and release_to_refresh take 0x7f120241 to 0x7f120243.
   * Pairing them by offset would match pull_down_to_load with release_to_get_more.
   */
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
  /**
   * The 19 request_ fields run from 0x7f120244 to 0x7f120256 with no hole. They are ordered by the
   * next word: audio, camera, permission, record, setting, storage.
   */
  public static final int request_audio_text = 0x7f120244;
  public static final int request_audio_title = 0x7f120245;
  public static final int request_camera_show_tips = 0x7f120246;
  public static final int request_camera_text = 0x7f120247;
  public static final int request_camera_title = 0x7f120248;
  public static final int request_permission_ok = 0x7f120249;
  public static final int request_permission_setting = 0x7f12024a;
  public static final int request_permission_show_tips = 0x7f12024b;
  /**
   * request_permission_show_tips_europe (0x7f12024c) directly follows request_permission_show_tips
   * (0x7f12024b) because the shorter name is its prefix. The same holds for the _title pair at
   * 0x7f12024d and 0x7f12024e.
   */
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
   * s1 through s7 hold the seven consecutive ids 0x7f120257 to 0x7f12025d. They sort ahead of
   * saved_to_album (0x7f12025e) and the sc_ names because digits (48 to 57) precede letters.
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
   * The 44 sc_ fields span 0x7f12025f to 0x7f12028a without a hole. Within
   * sc_dialog_subscription_, the digit-led names 1_month_ and 3_day_ come before activity_ and the
   * rest, because digits sort ahead of letters.
   */
  public static final int sc_dialog_subscription_1_month_cancel_anytime = 0x7f12025f;
  public static final int sc_dialog_subscription_1_month_continue = 0x7f120260;
  public static final int sc_dialog_subscription_1_month_your_payment_will = 0x7f120261;
  public static final int sc_dialog_subscription_3_day_free_trial = 0x7f120262;
  public static final int sc_dialog_subscription_activity_continue_off = 0x7f120263;
  public static final int sc_dialog_subscription_activity_continue_special_offer = 0x7f120264;
  public static final int sc_dialog_subscription_activity_continue_xx = 0x7f120265;
  public static final int sc_dialog_subscription_after_trial_cancel_anytime = 0x7f120266;
  public static final int sc_dialog_subscription_best_value = 0x7f120267;
  public static final int sc_dialog_subscription_free_trial = 0x7f120268;
  public static final int sc_dialog_subscription_later = 0x7f120269;
  public static final int sc_dialog_subscription_mo = 0x7f12026a;
  public static final int sc_dialog_subscription_month = 0x7f12026b;
  public static final int sc_dialog_subscription_months = 0x7f12026c;
  public static final int sc_dialog_subscription_most_popular = 0x7f12026d;
  public static final int sc_dialog_subscription_network = 0x7f12026e;
  public static final int sc_dialog_subscription_purchase_canceled = 0x7f12026f;
  public static final int sc_dialog_subscription_purchase_done = 0x7f120270;
  public static final int sc_dialog_subscription_sorry_error = 0x7f120271;
  public static final int sc_dialog_subscription_wk = 0x7f120272;
  public static final int sc_dialog_subscription_your_payment_will = 0x7f120273;
  public static final int sc_dialog_tips_chat_1_4_stars = 0x7f120274;
  public static final int sc_dialog_tips_chat_5_stars = 0x7f120275;
  public static final int sc_dialog_tips_chat_feedback_app_crash = 0x7f120276;
  public static final int sc_dialog_tips_chat_feedback_how_to_use = 0x7f120277;
  public static final int sc_dialog_tips_chat_feedback_no_feature = 0x7f120278;
  public static final int sc_dialog_tips_chat_rate_page2_cancel = 0x7f120279;
  public static final int sc_dialog_tips_chat_rate_page2_line1 = 0x7f12027a;
  public static final int sc_dialog_tips_chat_rate_page2_line5 = 0x7f12027b;
  public static final int sc_dialog_tips_chat_rate_page2_submit = 0x7f12027c;
  public static final int sc_dialog_tips_chat_rate_page2_title = 0x7f12027d;
  public static final int sc_dialog_tips_chat_rate_t1 = 0x7f12027e;
  public static final int sc_dialog_tips_title_like_chat = 0x7f12027f;
  /**
   * Singular and plural pairs, such as sc_text_day and sc_text_days (0x7f120280, 0x7f120281) or
   * sc_text_hour and sc_text_hours, sit on adjacent ids. The singular comes first, being a prefix
   * of the plural.
   */
  public static final int sc_text_day = 0x7f120280;
  public static final int sc_text_days = 0x7f120281;
  public static final int sc_text_hour = 0x7f120282;
  public static final int sc_text_hours = 0x7f120283;
  public static final int sc_text_subscription_become_VIP = 0x7f120284;
  public static final int sc_text_week = 0x7f120285;
  public static final int sc_text_weeks = 0x7f120286;
  public static final int sc_text_year = 0x7f120287;
  public static final int sc_text_years = 0x7f120288;
  public static final int sc_toast_check_you_google_server = 0x7f120289;
  public static final int sc_toast_subscription_item_not_available_country = 0x7f12028a;
  public static final int search_hint = 0x7f12028b;
  public static final int search_menu_title = 0x7f12028c;
  public static final int selbucket = 0x7f12028d;
  public static final int selfie = 0x7f12028e;
  public static final int setting = 0x7f12028f;
  public static final int setting_feed_back = 0x7f120290;
  /**
   * One character decides the order here. setting_feedback_3_images_msg (0x7f120291),
   * setting_feedback__dialog_3_images_msg (0x7f120292) and setting_feedback_attach_description
   * (0x7f120293) differ at the character after "feedback_", where '3' is 51, '_' is 95 and 'a' is
   * 97.
   */
  public static final int setting_feedback_3_images_msg = 0x7f120291;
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
  /**
   * settings (0x7f1202b1) follows every setting_ name even though it is shorter. At the eighth
   * character, 's' (115) outranks '_' (95), so setting_watermark at 0x7f1202b0 lands just before
   * it.
   */
  public static final int settings = 0x7f1202b1;
  /**
   * share (0x7f1202b2) heads the 17 share_ fields at 0x7f1202b3 to 0x7f1202c3. 0x2c3 minus 0x2b3
   * plus one confirms the count of 17.
   */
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
  public static final int snap_ad_loading = 0x7f1202ca;
  public static final int snap_btn_next = 0x7f1202cb;
  public static final int snap_check_network = 0x7f1202cc;
  public static final int snap_downloaded_stickers_tips = 0x7f1202cd;
  /**
   * The snap_ fields hold 34 contiguous ids, 0x7f1202ce to 0x7f1202ef. snapchat_notinstall_alert
   * (0x7f1202f0) and snapfx_pro (0x7f1202f1) follow them, since 'c' and 'f' sort after the
   * underscore.
   */
  public static final int snap_homepage_agree_and_start_using = 0x7f1202ce;
  public static final int snap_native_install = 0x7f1202cf;
  /**
   * Within snap_permission_, the words ask, required and secondary_confirm order the groups. Six
   * ask fields take 0x7f1202d0 to 0x7f1202d5, nine required fields take 0x7f1202d6 to 0x7f1202de,
   * and three secondary_confirm fields take 0x7f1202df to 0x7f1202e1.
   */
  public static final int snap_permission_ask_camera = 0x7f1202d0;
  public static final int snap_permission_ask_camera_reason = 0x7f1202d1;
  public static final int snap_permission_ask_microphone = 0x7f1202d2;
  public static final int snap_permission_ask_microphone_reason = 0x7f1202d3;
  public static final int snap_permission_ask_storage = 0x7f1202d4;
  public static final int snap_permission_ask_storage_reason = 0x7f1202d5;
  public static final int snap_permission_required_camera = 0x7f1202d6;
  public static final int snap_permission_required_camera_reason = 0x7f1202d7;
  public static final int snap_permission_required_got_it = 0x7f1202d8;
  public static final int snap_permission_required_microphone = 0x7f1202d9;
  public static final int snap_permission_required_microphone_reason = 0x7f1202da;
  public static final int snap_permission_required_overview = 0x7f1202db;
  public static final int snap_permission_required_overview_reason = 0x7f1202dc;
  public static final int snap_permission_required_storage = 0x7f1202dd;
  public static final int snap_permission_required_storage_reason = 0x7f1202de;
  public static final int snap_permission_secondary_confirm_camera = 0x7f1202df;
  public static final int snap_permission_secondary_confirm_microphone = 0x7f1202e0;
  public static final int snap_permission_secondary_confirm_storage = 0x7f1202e1;
  public static final int snap_recommend_unlock_content = 0x7f1202e2;
  public static final int snap_recommend_unlock_tips = 0x7f1202e3;
  public static final int snap_saved_successfully = 0x7f1202e4;
  public static final int snap_share_page_save_and_share = 0x7f1202e5;
  public static final int snap_sticker_unlocked = 0x7f1202e6;
  public static final int snap_text_allow = 0x7f1202e7;
  public static final int snap_text_deny = 0x7f1202e8;
  public static final int snap_text_ok = 0x7f1202e9;
  public static final int snap_text_settings = 0x7f1202ea;
  public static final int snap_tips_subscription_vip_right = 0x7f1202eb;
  public static final int snap_tips_subscription_vip_title = 0x7f1202ec;
  public static final int snap_unlock = 0x7f1202ed;
  public static final int snap_unlock_sticker_tips = 0x7f1202ee;
  public static final int snap_use = 0x7f1202ef;
  public static final int snapchat_notinstall_alert = 0x7f1202f0;
  public static final int snapfx_pro = 0x7f1202f1;
  /**
   * The sns_label_ fields take 0x7f1202f2 to 0x7f1202f7. sns_msg_network_unavailable (0x7f1202f8)
   * is a distinct id from adedit_sns_msg_network_unavailable (0x7f12007d).
   */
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
   * The 73 str_ fields run without a hole from 0x7f120301 to 0x7f120349, so an id's offset from
   * 0x7f120301 is its position among them.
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
  public static final int str_login_privacypolicy_privacypolicye = 0x7f120326;
  public static final int str_login_privacypolicy_termsofuse = 0x7f120327;
  public static final int str_login_privacypolicy_termsofuse_and_privacypolicy = 0x7f120328;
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
  /**
   * string_ names follow every str_ name because at the fourth character 'i' (105) outranks '_'
   * (95). str_you_unlock at 0x7f120349 is thus followed directly by
   * string_clear_all_fragment_discard at 0x7f12034a. string_editbeauty_manualcourse (0x7f12034c)
   * is also a separate id from adedit_editbeauty_manualcourse (0x7f120051).
   */
  public static final int string_clear_all_fragment_discard = 0x7f12034a;
  public static final int string_clear_all_fragment_message = 0x7f12034b;
  public static final int string_editbeauty_manualcourse = 0x7f12034c;
  public static final int string_editbeauty_manualeraser = 0x7f12034d;
  public static final int string_editor_cut = 0x7f12034e;
  public static final int string_editor_cut_add = 0x7f12034f;
  public static final int string_mainact_giftbox = 0x7f120350;
  public static final int string_saved_success_toast = 0x7f120351;
  /**
   * subcribe_str_continue (0x7f120352) sorts before submit and the subscribe_ names because at the
   * fourth character 'c' precedes both 'm' and 's'.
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
  /**
   * tab_beauty_name (0x7f120367) and tab_makeup_name (0x7f120368) are separate ids from beauty and
   * the makeup_ fields. Nothing in the values ties them together.
   */
  public static final int tab_beauty_name = 0x7f120367;
  public static final int tab_makeup_name = 0x7f120368;
  public static final int tap_to_boost = 0x7f120369;
  public static final int teeth_white = 0x7f12036a;
  public static final int text_manager_top_restore = 0x7f12036b;
  public static final int text_not_installed_browser_app = 0x7f12036c;
  public static final int text_not_installed_market_app = 0x7f12036d;
  public static final int tip_beauty_btn = 0x7f12036e;
  public static final int tip_filter_gesture = 0x7f12036f;
  public static final int tip_record_btn = 0x7f120370;
  public static final int toast_home_exit_again = 0x7f120371;
  public static final int today = 0x7f120372;
  /**
   * tt_00_00 opens the tt_ run at 0x7f120373 because '0' sorts ahead of every letter. The run then
   * holds 126 contiguous ids, up to tt_will_play at 0x7f1203f0.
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
  /**
   * The 21 tt_error_ fields occupy 0x7f12038e to 0x7f1203a2, ordered by the words after the
   * prefix. For example, tt_error_union_os_error (0x7f12039f) and tt_error_union_sdk_too_old
   * precede tt_error_unknow (0x7f1203a1), because at the third letter 'i' comes before 'k'.
   */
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
  /**
   * Camel-case words sort ahead of underscores. tt_negtiveBtnBtnText (0x7f1203b6) precedes
   * tt_negtive_txt (0x7f1203b7) because 'B' is 66 and '_' is 95. The tt_postive trio at 0x7f1203bf
   * to 0x7f1203c1 follows the same rule, with tt_postiveBtnTextPlayable sitting between the Btn
   * name it extends and tt_postive_txt.
   */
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
  /**
   * tt_reder_ad_load_timeout (0x7f1203c2) sits ahead of the seven tt_render_ fields (0x7f1203c3 to
   * 0x7f1203c9), because at the third letter of that word 'd' precedes 'n'.
   */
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
  /**
   * tt_ror_code_show_event_error (0x7f1203d3) falls after tt_reward_video_show_error and before
   * tt_skip_ad_time_text, because "ro" sorts after "re" and before "s".
   */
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
   * tt_video_bytesize, tt_video_bytesize_M and tt_video_bytesize_MB take 0x7f1203e4 to 0x7f1203e6
   * in that order, each being a prefix of the next.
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
  /**
   * tv_boomerang_hint_text follows the entire tt_ run, since 'v' (118) outranks 't' at the second
   * character.
   */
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
  /**
   * year_after_free_trial (0x7f1203fb) precedes yes, yes_i_agree and yesterday because at the
   * third letter 'a' comes before 's'. yes_i_agree then precedes yesterday, since '_' (95) is
   * below 't' (116).
   */
  public static final int year_after_free_trial = 0x7f1203fb;
  public static final int yes = 0x7f1203fc;
  public static final int yes_i_agree = 0x7f1203fd;
  public static final int yesterday = 0x7f1203fe;
  /**
   * The last and largest id, 0x7f1203ff, is 2131887103 in decimal; the first, 0x7f120000, is
   * 2131886080. Both are positive because the top byte 0x7f leaves the sign bit clear, so every id
   * here is greater than zero and signed comparisons order them exactly as listed. The low halves
   * cover 0x000 to 0x3ff, which is 1024 values: 1003 belong to the 1003 fields and 21 to none.
   */
  public static final int you_have_unlocked_all_paid_contents = 0x7f1203ff;

  /**
   * As the sole constructor, and private, it stops code outside the class from writing new
   * R$string(). Together with the final modifier, it keeps the class a pure holder of constants
   * that is never instantiated by the shown code.
   */
  private R$string() {}
}
