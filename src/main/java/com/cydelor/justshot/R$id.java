/*
 * Assigns every identifier name in this namespace a distinct int ID, so other code can refer to
 * each ID by a symbol instead of by a raw number. The class has no behavior, no state and no
 * required call order. It holds only public static final int fields set from literals, so any
 * reader sees a fixed value with nothing to initialize first. All 1772 values share the high half
 * 0x7f0a. Their low half counts up from 0x0000 to 0x06eb with no gaps, one step per name, in the
 * byte-wise sorted order of the names.
 */
package com.cydelor.justshot;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated; it acts purely as a namespace for constants. The dollar sign is an ordinary
 * identifier character in Java, so references spell the class name exactly as R$id. Each field is
 * a static final int set from a literal. The compiler therefore copies its value into every class
 * that reads it, so a value changed here reaches those classes only when they are recompiled. The
 * same property lets these names serve as case labels in a switch.
 */
public final class R$id {
  /**
   * This is the first entry, with low half 0x0000, so its index is 0. Every later value is
   * 0x7f0a0000 plus the position of its name in the sorted list, so any entry's index is its value
   * minus 0x7f0a0000. For example, TOP_START at 0x7f0a0014 is entry 20. Names that begin with an
   * uppercase letter come first because the ordering compares character codes, and A to Z (0x41 to
   * 0x5A) all sit below a to z (0x61 to 0x7A).
   */
  public static final int ALT = 0x7f0a0000;

  /**
   * BOTTOM and the lowercase bottom further down are separate fields with separate values,
   * 0x7f0a0001 and 0x7f0a0089, because Java names are case-sensitive. Passing one where the other
   * is expected looks up a different ID, not the same one under another spelling. The same split
   * holds for CENTER and center, LEFT and left, RIGHT and right, and TOP and top.
   */
  public static final int BOTTOM = 0x7f0a0001;

  /**
   * A name that is a strict prefix of another sorts ahead of it, which is why BOTTOM (index 1)
   * precedes BOTTOM_END (index 2). After the shared prefix BOTTOM_, the letter E (0x45) is below S
   * (0x53), so BOTTOM_END at 0x7f0a0002 comes before BOTTOM_START at 0x7f0a0003.
   */
  public static final int BOTTOM_END = 0x7f0a0002;

  public static final int BOTTOM_START = 0x7f0a0003;

  /**
   * CENTER is 0x7f0a0004, while the lowercase center is 0x7f0a00c7. The difference, 0xc3 or 195,
   * equals the number of names that sort between the two spellings, because each name takes the
   * next integer.
   */
  public static final int CENTER = 0x7f0a0004;

  public static final int CTRL = 0x7f0a0005;

  /**
   * CropOverlayView lands after CTRL, although a case-blind dictionary would put Cr first. The
   * second characters compare as T (0x54) against r (0x72), so the all-caps name wins: CTRL is
   * 0x7f0a0005 and CropOverlayView is 0x7f0a0006. Mixed-case names are therefore not grouped with
   * their case-insensitive neighbors.
   */
  public static final int CropOverlayView = 0x7f0a0006;

  public static final int FUNCTION = 0x7f0a0007;

  /**
   * ImageView_image sits among the uppercase-initial names at index 8. That puts it nowhere near
   * image at 0x7f0a027c or imageView at 0x7f0a027d, so a search of this class for a name has to
   * match its exact case.
   */
  public static final int ImageView_image = 0x7f0a0008;

  public static final int LEFT = 0x7f0a0009;

  public static final int META = 0x7f0a000a;

  /**
   * NO_DEBUG, like every field here, is only an int, and nothing in this class reads it or acts on
   * it. Whatever effect the name suggests is decided entirely by the code that receives the value.
   */
  public static final int NO_DEBUG = 0x7f0a000b;

  public static final int RIGHT = 0x7f0a000c;

  public static final int SHIFT = 0x7f0a000d;

  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS hold the consecutive values 0x7f0a000e to 0x7f0a0010
   * only because no other name sorts between them. The adjacency is a side effect of the sort and
   * not a relation the fields promise. An expression such as SHOW_ALL + 1 equals SHOW_PATH only
   * while the name list stays as it is.
   */
  public static final int SHOW_ALL = 0x7f0a000e;

  public static final int SHOW_PATH = 0x7f0a000f;

  public static final int SHOW_PROGRESS = 0x7f0a0010;

  public static final int SYM = 0x7f0a0011;

  /**
   * TOP is 0x7f0a0012 (index 18), while top is 0x7f0a0556 (index 1366). The 1348 slots between
   * them are every name that sorts after the uppercase block and before top.
   */
  public static final int TOP = 0x7f0a0012;

  public static final int TOP_END = 0x7f0a0013;

  public static final int TOP_START = 0x7f0a0014;

  /**
   * This is the first name that begins with a lowercase letter, at index 21; exactly the 21
   * uppercase-initial names from ALT to TOP_START precede it. From here on the names run from a to
   * z. Within a name, the underscore (0x5F) sorts after digits and uppercase letters but before
   * lowercase letters, and that one rule places every entry below.
   */
  public static final int about_network = 0x7f0a0015;

  /**
   * about_network (0x7f0a0015) is a strict prefix of this name, so it sorts first. This name is in
   * turn a prefix of about_network_error_retry_press, which therefore takes the next value,
   * 0x7f0a0017.
   */
  public static final int about_network_error_retry = 0x7f0a0016;

  public static final int about_network_error_retry_press = 0x7f0a0017;

  public static final int accelerate = 0x7f0a0018;

  public static final int accessibility_action_clickable_span = 0x7f0a0019;

  /**
   * This starts a run of 32 names, suffixes 0 to 31, at values 0x7f0a001a through 0x7f0a0039. The
   * suffixes are compared as text, not as numbers, so values do not climb with the number. The ID
   * for suffix n cannot be computed as the value for suffix 0 plus n.
   */
  public static final int accessibility_custom_action_0 = 0x7f0a001a;

  public static final int accessibility_custom_action_1 = 0x7f0a001b;

  /**
   * Suffix 10 follows suffix 1 directly: after the shared prefix, the shorter text 1 sorts before
   * 10. So _1 is 0x7f0a001b and _10 is 0x7f0a001c, and the ten names _10 through _19 fill
   * 0x7f0a001c to 0x7f0a0025 before _2 appears.
   */
  public static final int accessibility_custom_action_10 = 0x7f0a001c;

  public static final int accessibility_custom_action_11 = 0x7f0a001d;

  public static final int accessibility_custom_action_12 = 0x7f0a001e;

  public static final int accessibility_custom_action_13 = 0x7f0a001f;

  public static final int accessibility_custom_action_14 = 0x7f0a0020;

  public static final int accessibility_custom_action_15 = 0x7f0a0021;

  public static final int accessibility_custom_action_16 = 0x7f0a0022;

  public static final int accessibility_custom_action_17 = 0x7f0a0023;

  public static final int accessibility_custom_action_18 = 0x7f0a0024;

  public static final int accessibility_custom_action_19 = 0x7f0a0025;

  /**
   * As a worked check of the text ordering, _0 is 0x7f0a001a, so adding 2 would give 0x7f0a001c,
   * which belongs to _10. The real _2 is 0x7f0a0026, twelve slots after _0, because _1 and the ten
   * teens come first. _20 through _29 then take 0x7f0a0027 to 0x7f0a0030.
   */
  public static final int accessibility_custom_action_2 = 0x7f0a0026;

  public static final int accessibility_custom_action_20 = 0x7f0a0027;

  public static final int accessibility_custom_action_21 = 0x7f0a0028;

  public static final int accessibility_custom_action_22 = 0x7f0a0029;

  public static final int accessibility_custom_action_23 = 0x7f0a002a;

  public static final int accessibility_custom_action_24 = 0x7f0a002b;

  public static final int accessibility_custom_action_25 = 0x7f0a002c;

  public static final int accessibility_custom_action_26 = 0x7f0a002d;

  public static final int accessibility_custom_action_27 = 0x7f0a002e;

  public static final int accessibility_custom_action_28 = 0x7f0a002f;

  public static final int accessibility_custom_action_29 = 0x7f0a0030;

  /**
   * Only suffixes 30 and 31 start with the digit 3 after 3 itself. So _3 at 0x7f0a0031 is followed
   * by _30 and _31 at 0x7f0a0032 and 0x7f0a0033, and _4 arrives three slots later rather than
   * eleven.
   */
  public static final int accessibility_custom_action_3 = 0x7f0a0031;

  public static final int accessibility_custom_action_30 = 0x7f0a0032;

  public static final int accessibility_custom_action_31 = 0x7f0a0033;

  /**
   * From _4 to _9 no two-digit suffix exists, so these six names take the consecutive values
   * 0x7f0a0034 to 0x7f0a0039 and close the run. The name action0 then takes the next value,
   * 0x7f0a003a.
   */
  public static final int accessibility_custom_action_4 = 0x7f0a0034;

  public static final int accessibility_custom_action_5 = 0x7f0a0035;

  public static final int accessibility_custom_action_6 = 0x7f0a0036;

  public static final int accessibility_custom_action_7 = 0x7f0a0037;

  public static final int accessibility_custom_action_8 = 0x7f0a0038;

  public static final int accessibility_custom_action_9 = 0x7f0a0039;

  /**
   * action0 precedes every action_ name because, at the first differing position, the digit 0
   * (0x30) is below the underscore (0x5F). It therefore sits at 0x7f0a003a, directly before
   * action_bar at 0x7f0a003b.
   */
  public static final int action0 = 0x7f0a003a;

  public static final int action_bar = 0x7f0a003b;

  public static final int action_bar_activity_content = 0x7f0a003c;

  public static final int action_bar_container = 0x7f0a003d;

  public static final int action_bar_root = 0x7f0a003e;

  public static final int action_bar_spinner = 0x7f0a003f;

  public static final int action_bar_subtitle = 0x7f0a0040;

  public static final int action_bar_title = 0x7f0a0041;

  public static final int action_container = 0x7f0a0042;

  public static final int action_context_bar = 0x7f0a0043;

  public static final int action_divider = 0x7f0a0044;

  public static final int action_image = 0x7f0a0045;

  public static final int action_menu_divider = 0x7f0a0046;

  public static final int action_menu_presenter = 0x7f0a0047;

  public static final int action_mode_bar = 0x7f0a0048;

  public static final int action_mode_bar_stub = 0x7f0a0049;

  public static final int action_mode_close_button = 0x7f0a004a;

  public static final int action_share = 0x7f0a004b;

  public static final int action_text = 0x7f0a004c;

  /**
   * actions comes after every action_ name, at 0x7f0a004d right behind action_text at 0x7f0a004c,
   * because s (0x73) is above the underscore. This is the reverse of action0, where a digit sorted
   * ahead of the underscore.
   */
  public static final int actions = 0x7f0a004d;

  public static final int activity_chooser_view_content = 0x7f0a004e;

  public static final int ad_control_button = 0x7f0a004f;

  public static final int ad_controls_view = 0x7f0a0050;

  public static final int ad_presenter_view = 0x7f0a0051;

  public static final int add = 0x7f0a0052;

  public static final int add_hint_view = 0x7f0a0053;

  public static final int adjust_height = 0x7f0a0054;

  public static final int adjust_width = 0x7f0a0055;

  public static final int alertTitle = 0x7f0a0056;

  public static final int aligned = 0x7f0a0057;

  public static final int all = 0x7f0a0058;

  /**
   * The alter_dialog_ names are used exactly as spelled. Any other spelling is a different
   * identifier that does not exist in this class, so code using it fails to compile rather than
   * silently picking up one of these IDs.
   */
  public static final int alter_dialog_cancel = 0x7f0a0059;

  public static final int alter_dialog_cancel_tv = 0x7f0a005a;

  public static final int alter_dialog_confirm = 0x7f0a005b;

  public static final int alter_dialog_confirm_tv = 0x7f0a005c;

  public static final int alter_dialog_main_text = 0x7f0a005d;

  public static final int alter_dialog_title = 0x7f0a005e;

  public static final int always = 0x7f0a005f;

  public static final int animateToEnd = 0x7f0a0060;

  public static final int animateToStart = 0x7f0a0061;

  public static final int annual_icon = 0x7f0a0062;

  public static final int app_title = 0x7f0a0063;

  public static final int arc = 0x7f0a0064;

  public static final int asConfigured = 0x7f0a0065;

  public static final int async = 0x7f0a0066;

  public static final int auto = 0x7f0a0067;

  /**
   * autoComplete (0x7f0a0068) is a prefix of autoCompleteToEnd and autoCompleteToStart, which take
   * 0x7f0a0069 and 0x7f0a006a. automatic follows at 0x7f0a006b because, after auto, the uppercase
   * C (0x43) sorts below m (0x6D).
   */
  public static final int autoComplete = 0x7f0a0068;

  public static final int autoCompleteToEnd = 0x7f0a0069;

  public static final int autoCompleteToStart = 0x7f0a006a;

  public static final int automatic = 0x7f0a006b;

  public static final int back_dialog_cancel = 0x7f0a006c;

  public static final int back_dialog_confirm = 0x7f0a006d;

  public static final int background_vp = 0x7f0a006e;

  public static final int banner_ad_view_container = 0x7f0a006f;

  public static final int banner_control_button = 0x7f0a0070;

  public static final int banner_control_view = 0x7f0a0071;

  public static final int banner_label = 0x7f0a0072;

  public static final int barrier = 0x7f0a0073;

  /**
   * The base_editor_ names occupy 0x7f0a0074 to 0x7f0a0077, but the base_rl_editor_ names do not
   * follow them directly. base_next_iv and base_previous_iv fall in between, at 0x7f0a0078 and
   * 0x7f0a0079, because n and p sort between e and r.
   */
  public static final int base_editor_back = 0x7f0a0074;

  public static final int base_editor_bottom = 0x7f0a0075;

  public static final int base_editor_effect = 0x7f0a0076;

  public static final int base_editor_save = 0x7f0a0077;

  public static final int base_next_iv = 0x7f0a0078;

  public static final int base_previous_iv = 0x7f0a0079;

  public static final int base_rl_editor_back = 0x7f0a007a;

  public static final int base_rl_editor_effect = 0x7f0a007b;

  public static final int base_rl_editor_save = 0x7f0a007c;

  /**
   * baseline sits after every base_ name, at 0x7f0a007d following base_rl_editor_save at
   * 0x7f0a007c. After base, the letter l (0x6C) outranks the underscore (0x5F), so all
   * underscore-continued names come first.
   */
  public static final int baseline = 0x7f0a007d;

  public static final int beauty_default_idot = 0x7f0a007e;

  public static final int beauty_filter_list_rl = 0x7f0a007f;

  public static final int beauty_list_recycler_view = 0x7f0a0080;

  public static final int beauty_sb_layout = 0x7f0a0081;

  public static final int beauty_tip_txt = 0x7f0a0082;

  public static final int beginOnFirstDraw = 0x7f0a0083;

  public static final int beginning = 0x7f0a0084;

  public static final int bg_image = 0x7f0a0085;

  public static final int bg_progressview = 0x7f0a0086;

  public static final int bg_thumb = 0x7f0a0087;

  public static final int blocking = 0x7f0a0088;

  /**
   * The lowercase bottom is index 137 (0x89), far from the uppercase BOTTOM at index 1. It is also
   * a prefix of the next two names, so it sorts ahead of both.
   */
  public static final int bottom = 0x7f0a0089;

  /**
   * bottomToTop (0x7f0a008a) comes before bottom_btn_layout (0x7f0a008b) because the uppercase T
   * (0x54) is below the underscore (0x5F). A camel-case continuation of a word therefore sorts
   * before an underscore continuation of the same word.
   */
  public static final int bottomToTop = 0x7f0a008a;

  public static final int bottom_btn_layout = 0x7f0a008b;

  public static final int bottom_crop_bar_rl = 0x7f0a008c;

  public static final int bottom_crop_ll = 0x7f0a008d;

  public static final int bottom_face_bar_ll = 0x7f0a008e;

  public static final int bottom_filter_panel_ll = 0x7f0a008f;

  public static final int bottom_particle_bar_rl = 0x7f0a0090;

  public static final int bottom_rotate_bar_rl = 0x7f0a0091;

  public static final int bottom_rotate_rl = 0x7f0a0092;

  public static final int bottom_soften_rl = 0x7f0a0093;

  public static final int bottom_taller_bar_rl = 0x7f0a0094;

  public static final int bottom_yuan = 0x7f0a0095;

  public static final int bounce = 0x7f0a0096;

  public static final int box_ad = 0x7f0a0097;

  public static final int box_ad_background = 0x7f0a0098;

  public static final int box_count = 0x7f0a0099;

  public static final int boxad_native = 0x7f0a009a;

  public static final int bright_seekbar = 0x7f0a009b;

  public static final int browser_actions_header_text = 0x7f0a009c;

  public static final int browser_actions_menu_item_icon = 0x7f0a009d;

  public static final int browser_actions_menu_item_text = 0x7f0a009e;

  public static final int browser_actions_menu_items = 0x7f0a009f;

  public static final int browser_actions_menu_view = 0x7f0a00a0;

  /**
   * bt_test_switch_decode (0x7f0a00a1) precedes all btn_ names, starting with btn_action at
   * 0x7f0a00a2. In the third position the underscore of bt_ is compared with the n of btn, and
   * 0x5F is below 0x6E.
   */
  public static final int bt_test_switch_decode = 0x7f0a00a1;

  public static final int btn_action = 0x7f0a00a2;

  public static final int btn_ad_action = 0x7f0a00a3;

  public static final int btn_continue = 0x7f0a00a4;

  /**
   * The crop-ratio names sort by character, not by ratio. The 6 in 16_9 (0x36) is below the
   * underscore in 1_1, so btn_crop_16_9 is 0x7f0a00a5 and btn_crop_1_1 is 0x7f0a00a6. The rest
   * follow as 3_4, 4_3, 4_5 and 9_16.
   */
  public static final int btn_crop_16_9 = 0x7f0a00a5;

  public static final int btn_crop_1_1 = 0x7f0a00a6;

  public static final int btn_crop_3_4 = 0x7f0a00a7;

  public static final int btn_crop_4_3 = 0x7f0a00a8;

  public static final int btn_crop_4_5 = 0x7f0a00a9;

  public static final int btn_crop_9_16 = 0x7f0a00aa;

  /**
   * btn_crop_free takes 0x7f0a00ab, after btn_crop_9_16 at 0x7f0a00aa, because every lowercase
   * letter sorts above every digit.
   */
  public static final int btn_crop_free = 0x7f0a00ab;

  public static final int btn_del = 0x7f0a00ac;

  public static final int btn_discard = 0x7f0a00ad;

  public static final int btn_finish = 0x7f0a00ae;

  public static final int btn_meme = 0x7f0a00af;

  public static final int btn_record = 0x7f0a00b0;

  /**
   * The four btn_rotate_ names run left, mirrorx, mirrory, right at 0x7f0a00b1 to 0x7f0a00b4,
   * since l < m < r. mirrorx and mirrory differ only in their last letter, and x (0x78) sorts
   * below y (0x79).
   */
  public static final int btn_rotate_left = 0x7f0a00b1;

  public static final int btn_rotate_mirrorx = 0x7f0a00b2;

  public static final int btn_rotate_mirrory = 0x7f0a00b3;

  public static final int btn_rotate_right = 0x7f0a00b4;

  public static final int btn_sticker_action = 0x7f0a00b5;

  public static final int button = 0x7f0a00b6;

  public static final int buttonPanel = 0x7f0a00b7;

  public static final int byHeight = 0x7f0a00b8;

  public static final int byWidth = 0x7f0a00b9;

  public static final int camera_cheelview = 0x7f0a00ba;

  public static final int camera_cheelview_layout = 0x7f0a00bb;

  public static final int camera_context_view = 0x7f0a00bc;

  public static final int camera_gridline = 0x7f0a00bd;

  public static final int camera_makeup_panel = 0x7f0a00be;

  public static final int camera_makeup_sub_panel = 0x7f0a00bf;

  public static final int cancel_action = 0x7f0a00c0;

  public static final int cancel_button = 0x7f0a00c1;

  public static final int car_gif = 0x7f0a00c2;

  public static final int card_fodder_del = 0x7f0a00c3;

  public static final int card_layout = 0x7f0a00c4;

  public static final int cb_bgm_volume = 0x7f0a00c5;

  public static final int cb_language = 0x7f0a00c6;

  /**
   * The lowercase center (0x7f0a00c7) heads a cluster. centerCrop and centerInside follow at
   * 0x7f0a00c8 and 0x7f0a00c9 because their uppercase continuations sort below the underscore.
   * center_horizontal comes next at 0x7f0a00ca, and center_line and center_vertical follow it.
   */
  public static final int center = 0x7f0a00c7;

  public static final int centerCrop = 0x7f0a00c8;

  public static final int centerInside = 0x7f0a00c9;

  public static final int center_horizontal = 0x7f0a00ca;

  public static final int center_line = 0x7f0a00cb;

  public static final int center_vertical = 0x7f0a00cc;

  public static final int chain = 0x7f0a00cd;

  public static final int chains = 0x7f0a00ce;

  public static final int checkbox = 0x7f0a00cf;

  public static final int checked = 0x7f0a00d0;

  public static final int chip = 0x7f0a00d1;

  /**
   * chip1 (0x7f0a00d2) follows chip (0x7f0a00d1) because a shorter prefix sorts first. chip2 and
   * chip3 then take 0x7f0a00d3 and 0x7f0a00d4, since single digits do sort in numeric order.
   */
  public static final int chip1 = 0x7f0a00d2;

  public static final int chip2 = 0x7f0a00d3;

  public static final int chip3 = 0x7f0a00d4;

  /**
   * chip_group is 0x7f0a00d5 and comes after chip3, because the underscore (0x5F) is above every
   * digit. Within one base name, digit suffixes precede underscore suffixes.
   */
  public static final int chip_group = 0x7f0a00d5;

  public static final int chronometer = 0x7f0a00d6;

  public static final int circle_center = 0x7f0a00d7;

  public static final int circle_progress = 0x7f0a00d8;

  public static final int civ_crop_view = 0x7f0a00d9;

  /**
   * The cl_ names form a block of 15, from cl_bottom at 0x7f0a00da to cl_watermark at 0x7f0a00e8.
   * cl_unSubscribed_status sorts between cl_top_bar and cl_watermark because its first differing
   * letter, u, falls between t and w; the capital S later in the name does not affect its place.
   */
  public static final int cl_bottom = 0x7f0a00da;

  public static final int cl_bottom_menu = 0x7f0a00db;

  public static final int cl_clip = 0x7f0a00dc;

  public static final int cl_content = 0x7f0a00dd;

  public static final int cl_delete = 0x7f0a00de;

  public static final int cl_download_bg = 0x7f0a00df;

  public static final int cl_download_sticker = 0x7f0a00e0;

  public static final int cl_feed_back = 0x7f0a00e1;

  public static final int cl_rate_us = 0x7f0a00e2;

  public static final int cl_sticker_icon = 0x7f0a00e3;

  public static final int cl_subscribed_status = 0x7f0a00e4;

  public static final int cl_subscription_container = 0x7f0a00e5;

  public static final int cl_top_bar = 0x7f0a00e6;

  public static final int cl_unSubscribed_status = 0x7f0a00e7;

  public static final int cl_watermark = 0x7f0a00e8;

  /**
   * clamp (0x7f0a00e9) comes after the whole cl_ block. After cl, the a (0x61) is compared against
   * the underscore (0x5F), so every cl_ name sorts first.
   */
  public static final int clamp = 0x7f0a00e9;

  public static final int clear_text = 0x7f0a00ea;

  public static final int clip_horizontal = 0x7f0a00eb;

  public static final int clip_txt = 0x7f0a00ec;

  public static final int clip_vertical = 0x7f0a00ed;

  public static final int clip_view = 0x7f0a00ee;

  /**
   * clockwise (0x7f0a00ef) and counterclockwise (0x7f0a0110) are unrelated in position. Names sort
   * by their leading characters, so words that belong together by meaning can be 33 slots apart.
   */
  public static final int clockwise = 0x7f0a00ef;

  public static final int close_display_panel_bg = 0x7f0a00f0;

  public static final int collage_cover = 0x7f0a00f1;

  public static final int collage_item_view = 0x7f0a00f2;

  public static final int collage_thumb = 0x7f0a00f3;

  public static final int collage_triangle_icon = 0x7f0a00f4;

  public static final int collage_view = 0x7f0a00f5;

  public static final int collapseActionView = 0x7f0a00f6;

  public static final int color_item_image = 0x7f0a00f7;

  public static final int color_item_image_focus = 0x7f0a00f8;

  public static final int color_seekbar = 0x7f0a00f9;

  public static final int com_facebook_body_frame = 0x7f0a00fa;

  public static final int com_facebook_button_xout = 0x7f0a00fb;

  public static final int com_facebook_device_auth_instructions = 0x7f0a00fc;

  public static final int com_facebook_fragment_container = 0x7f0a00fd;

  public static final int com_facebook_login_fragment_progress_bar = 0x7f0a00fe;

  public static final int com_facebook_smart_instructions_0 = 0x7f0a00ff;

  public static final int com_facebook_smart_instructions_or = 0x7f0a0100;

  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0a0101;

  public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0a0102;

  public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0a0103;

  public static final int confirm_button = 0x7f0a0104;

  public static final int confirmation_code = 0x7f0a0105;

  public static final int container = 0x7f0a0106;

  public static final int content = 0x7f0a0107;

  public static final int contentPanel = 0x7f0a0108;

  public static final int content_layout = 0x7f0a0109;

  public static final int context_item_rl = 0x7f0a010a;

  public static final int contiguous = 0x7f0a010b;

  public static final int controller = 0x7f0a010c;

  public static final int coordinator = 0x7f0a010d;

  public static final int cos = 0x7f0a010e;

  public static final int count_down_view = 0x7f0a010f;

  public static final int counterclockwise = 0x7f0a0110;

  public static final int courseview = 0x7f0a0111;

  public static final int cover_view = 0x7f0a0112;

  public static final int ctrl_editor_view = 0x7f0a0113;

  public static final int custom = 0x7f0a0114;

  public static final int customPanel = 0x7f0a0115;

  public static final int cut = 0x7f0a0116;

  public static final int cut_bg_item_view = 0x7f0a0117;

  /**
   * The cut_btn_ names fill 0x7f0a0118 to 0x7f0a011f. preview (0x7f0a011d) precedes previous
   * (0x7f0a011e) because the sixth letters compare e below o. next comes before both, at
   * 0x7f0a011c, because n sorts below p.
   */
  public static final int cut_btn_cancel = 0x7f0a0118;

  public static final int cut_btn_cut = 0x7f0a0119;

  public static final int cut_btn_erase = 0x7f0a011a;

  public static final int cut_btn_help = 0x7f0a011b;

  public static final int cut_btn_next = 0x7f0a011c;

  public static final int cut_btn_preview = 0x7f0a011d;

  public static final int cut_btn_previous = 0x7f0a011e;

  public static final int cut_btn_sure = 0x7f0a011f;

  public static final int cut_editor_bg_recyclerview = 0x7f0a0120;

  public static final int cut_editor_filter_recyclerview = 0x7f0a0121;

  public static final int cut_select_view = 0x7f0a0122;

  public static final int cv_content = 0x7f0a0123;

  public static final int dark = 0x7f0a0124;

  public static final int data = 0x7f0a0125;

  public static final int date_picker_actions = 0x7f0a0126;

  public static final int debugInfos = 0x7f0a0127;

  public static final int decelerate = 0x7f0a0128;

  public static final int decelerateAndComplete = 0x7f0a0129;

  public static final int decor_content_parent = 0x7f0a012a;

  public static final int deep_image = 0x7f0a012b;

  public static final int deep_layout = 0x7f0a012c;

  public static final int deep_txt = 0x7f0a012d;

  public static final int default_activity_button = 0x7f0a012e;

  public static final int delay_time = 0x7f0a012f;

  public static final int delete_select_iv = 0x7f0a0130;

  public static final int deltaRelative = 0x7f0a0131;

  public static final int desc = 0x7f0a0132;

  public static final int description_txt = 0x7f0a0133;

  public static final int design_bottom_sheet = 0x7f0a0134;

  public static final int design_menu_item_action_area = 0x7f0a0135;

  public static final int design_menu_item_action_area_stub = 0x7f0a0136;

  public static final int design_menu_item_text = 0x7f0a0137;

  public static final int design_navigation_view = 0x7f0a0138;

  public static final int detailImageView = 0x7f0a0139;

  public static final int dialog_button = 0x7f0a013a;

  public static final int dialog_edit = 0x7f0a013b;

  public static final int dialog_edit_done = 0x7f0a013c;

  public static final int dimensions = 0x7f0a013d;

  public static final int direct = 0x7f0a013e;

  public static final int disableHome = 0x7f0a013f;

  public static final int disablePostScroll = 0x7f0a0140;

  public static final int disableScroll = 0x7f0a0141;

  public static final int discard_layout = 0x7f0a0142;

  public static final int disjoint = 0x7f0a0143;

  public static final int display_always = 0x7f0a0144;

  public static final int display_panel = 0x7f0a0145;

  public static final int div_line = 0x7f0a0146;

  public static final int dot_view = 0x7f0a0147;

  public static final int download_icon = 0x7f0a0148;

  /**
   * The six drag names run Down, End, Left, Right, Start, Up over 0x7f0a0149 to 0x7f0a014e. Only
   * their first uppercase letter after drag decides the order.
   */
  public static final int dragDown = 0x7f0a0149;

  public static final int dragEnd = 0x7f0a014a;

  public static final int dragLeft = 0x7f0a014b;

  public static final int dragRight = 0x7f0a014c;

  public static final int dragStart = 0x7f0a014d;

  public static final int dragUp = 0x7f0a014e;

  public static final int dropdown_menu = 0x7f0a014f;

  /**
   * easeIn (0x7f0a0150) is a prefix of easeInOut (0x7f0a0151). easeOut follows at 0x7f0a0152
   * because, at the fifth character, I (0x49) sorts below O (0x4F).
   */
  public static final int easeIn = 0x7f0a0150;

  public static final int easeInOut = 0x7f0a0151;

  public static final int easeOut = 0x7f0a0152;

  /**
   * edit_menu_sticker and edit_query (0x7f0a0153 and 0x7f0a0154) come before every editor_ name.
   * After edit, the underscore (0x5F) is compared against the o of editor (0x6F).
   */
  public static final int edit_menu_sticker = 0x7f0a0153;

  public static final int edit_query = 0x7f0a0154;

  /**
   * The editor_ names span 76 entries, from 0x7f0a0155 here to editor_trim_seek_rl at 0x7f0a01a0.
   * Groups that share a longer prefix, such as editor_button_ and editor_beauty_manual_, sit as
   * unbroken runs inside it.
   */
  public static final int editor_afinar_size = 0x7f0a0155;

  public static final int editor_afinar_title = 0x7f0a0156;

  public static final int editor_bar_txt = 0x7f0a0157;

  public static final int editor_beauty_manual_brighteye = 0x7f0a0158;

  public static final int editor_beauty_manual_course = 0x7f0a0159;

  public static final int editor_beauty_manual_eraser = 0x7f0a015a;

  public static final int editor_beauty_manual_move = 0x7f0a015b;

  public static final int editor_beauty_manual_refine = 0x7f0a015c;

  public static final int editor_beauty_manual_reshape = 0x7f0a015d;

  public static final int editor_beauty_manual_smooth = 0x7f0a015e;

  public static final int editor_beauty_manual_smoother = 0x7f0a015f;

  public static final int editor_beauty_manual_whiteteeth = 0x7f0a0160;

  public static final int editor_body_title = 0x7f0a0161;

  public static final int editor_bottom_compare_rl = 0x7f0a0162;

  /**
   * The editor_button_ names form 34 consecutive entries, from afinar at 0x7f0a0163 to thinofwing
   * at 0x7f0a0184. Counting check: 0x184 - 0x163 = 0x21, or 33, plus one for the first entry,
   * gives 34.
   */
  public static final int editor_button_afinar = 0x7f0a0163;

  public static final int editor_button_ba = 0x7f0a0164;

  public static final int editor_button_back = 0x7f0a0165;

  public static final int editor_button_beauty = 0x7f0a0166;

  public static final int editor_button_body = 0x7f0a0167;

  public static final int editor_button_brighteyes = 0x7f0a0168;

  public static final int editor_button_cancel = 0x7f0a0169;

  public static final int editor_button_confirm = 0x7f0a016a;

  public static final int editor_button_crop = 0x7f0a016b;

  public static final int editor_button_deblemish = 0x7f0a016c;

  public static final int editor_button_editor = 0x7f0a016d;

  public static final int editor_button_enlargeeyes = 0x7f0a016e;

  public static final int editor_button_eyebag = 0x7f0a016f;

  public static final int editor_button_eyecircle = 0x7f0a0170;

  public static final int editor_button_face = 0x7f0a0171;

  public static final int editor_button_facecolor = 0x7f0a0172;

  public static final int editor_button_facesoften = 0x7f0a0173;

  public static final int editor_button_facetrim = 0x7f0a0174;

  public static final int editor_button_facewhiten = 0x7f0a0175;

  public static final int editor_button_filter = 0x7f0a0176;

  public static final int editor_button_fleckerremove = 0x7f0a0177;

  public static final int editor_button_frame = 0x7f0a0178;

  public static final int editor_button_graffiti = 0x7f0a0179;

  public static final int editor_button_height = 0x7f0a017a;

  public static final int editor_button_onkeybeauty = 0x7f0a017b;

  public static final int editor_button_particle = 0x7f0a017c;

  public static final int editor_button_reshape = 0x7f0a017d;

  public static final int editor_button_rotate = 0x7f0a017e;

  public static final int editor_button_save = 0x7f0a017f;

  public static final int editor_button_sexy = 0x7f0a0180;

  public static final int editor_button_stamp = 0x7f0a0181;

  public static final int editor_button_teethwhiten = 0x7f0a0182;

  public static final int editor_button_text = 0x7f0a0183;

  public static final int editor_button_thinofwing = 0x7f0a0184;

  public static final int editor_cut_size = 0x7f0a0185;

  public static final int editor_deblemish_seekbar = 0x7f0a0186;

  public static final int editor_deblemish_undobn = 0x7f0a0187;

  public static final int editor_display_view = 0x7f0a0188;

  public static final int editor_erase_seek = 0x7f0a0189;

  public static final int editor_filter_seek = 0x7f0a018a;

  public static final int editor_filter_seek_rl = 0x7f0a018b;

  public static final int editor_image_new_icon = 0x7f0a018c;

  public static final int editor_label_ba = 0x7f0a018d;

  public static final int editor_layout = 0x7f0a018e;

  public static final int editor_main_btn_image = 0x7f0a018f;

  public static final int editor_main_btn_text = 0x7f0a0190;

  /**
   * The five editor_onekey_level_ names hold consecutive values 0x7f0a0191 to 0x7f0a0195, in
   * numeric order because each suffix is one digit. Level n is 0x7f0a0190 + n here, but that holds
   * only while the suffixes stay single-digit and no other name sorts among them.
   */
  public static final int editor_onekey_level_1 = 0x7f0a0191;

  public static final int editor_onekey_level_2 = 0x7f0a0192;

  public static final int editor_onekey_level_3 = 0x7f0a0193;

  public static final int editor_onekey_level_4 = 0x7f0a0194;

  public static final int editor_onekey_level_5 = 0x7f0a0195;

  public static final int editor_paint_size_seek = 0x7f0a0196;

  public static final int editor_panel_bottom = 0x7f0a0197;

  public static final int editor_panel_overlay = 0x7f0a0198;

  public static final int editor_panel_top = 0x7f0a0199;

  public static final int editor_seek_rl = 0x7f0a019a;

  public static final int editor_seekbar = 0x7f0a019b;

  public static final int editor_sticker_view = 0x7f0a019c;

  public static final int editor_taller_title = 0x7f0a019d;

  public static final int editor_text_recyclerview = 0x7f0a019e;

  public static final int editor_trim_seek = 0x7f0a019f;

  public static final int editor_trim_seek_rl = 0x7f0a01a0;

  /**
   * edt_font_edit_input (0x7f0a01a1) sorts right after the last editor_ name. At the third
   * character, t (0x74) is compared against i (0x69), so edi names all come first.
   */
  public static final int edt_font_edit_input = 0x7f0a01a1;

  public static final int elastic = 0x7f0a01a2;

  public static final int empty_layout = 0x7f0a01a3;

  public static final int empty_view = 0x7f0a01a4;

  public static final int end = 0x7f0a01a5;

  public static final int endToStart = 0x7f0a01a6;

  public static final int end_padder = 0x7f0a01a7;

  public static final int enlarge_image_position_collage = 0x7f0a01a8;

  public static final int enterAlways = 0x7f0a01a9;

  public static final int enterAlwaysCollapsed = 0x7f0a01aa;

  public static final int erase = 0x7f0a01ab;

  public static final int et_feed_us = 0x7f0a01ac;

  public static final int exitUntilCollapsed = 0x7f0a01ad;

  /**
   * The exo_ names form a block of 49 entries, from 0x7f0a01ae to exo_vr at 0x7f0a01de. Inside it
   * the usual rule places shorter prefixes first: exo_ffwd (0x7f0a01be) precedes
   * exo_ffwd_with_amount (0x7f0a01bf).
   */
  public static final int exo_ad_overlay = 0x7f0a01ae;

  public static final int exo_artwork = 0x7f0a01af;

  public static final int exo_audio_track = 0x7f0a01b0;

  public static final int exo_basic_controls = 0x7f0a01b1;

  public static final int exo_bottom_bar = 0x7f0a01b2;

  public static final int exo_buffering = 0x7f0a01b3;

  public static final int exo_center_controls = 0x7f0a01b4;

  public static final int exo_check = 0x7f0a01b5;

  public static final int exo_content_frame = 0x7f0a01b6;

  public static final int exo_controller = 0x7f0a01b7;

  public static final int exo_controller_placeholder = 0x7f0a01b8;

  public static final int exo_controls_background = 0x7f0a01b9;

  public static final int exo_duration = 0x7f0a01ba;

  public static final int exo_error_message = 0x7f0a01bb;

  public static final int exo_extra_controls = 0x7f0a01bc;

  public static final int exo_extra_controls_scroll_view = 0x7f0a01bd;

  public static final int exo_ffwd = 0x7f0a01be;

  public static final int exo_ffwd_with_amount = 0x7f0a01bf;

  public static final int exo_fullscreen = 0x7f0a01c0;

  public static final int exo_icon = 0x7f0a01c1;

  public static final int exo_main_text = 0x7f0a01c2;

  public static final int exo_minimal_controls = 0x7f0a01c3;

  public static final int exo_minimal_fullscreen = 0x7f0a01c4;

  public static final int exo_next = 0x7f0a01c5;

  public static final int exo_overflow_hide = 0x7f0a01c6;

  public static final int exo_overflow_show = 0x7f0a01c7;

  public static final int exo_overlay = 0x7f0a01c8;

  public static final int exo_pause = 0x7f0a01c9;

  /**
   * exo_play (0x7f0a01ca) precedes exo_play_pause (0x7f0a01cb), which precedes exo_playback_speed
   * (0x7f0a01cc). The underscore (0x5F) sorts below b (0x62). exo_pause sits just before all three
   * at 0x7f0a01c9, since pau is below pla.
   */
  public static final int exo_play = 0x7f0a01ca;

  public static final int exo_play_pause = 0x7f0a01cb;

  public static final int exo_playback_speed = 0x7f0a01cc;

  public static final int exo_position = 0x7f0a01cd;

  public static final int exo_prev = 0x7f0a01ce;

  public static final int exo_progress = 0x7f0a01cf;

  public static final int exo_progress_placeholder = 0x7f0a01d0;

  public static final int exo_repeat_toggle = 0x7f0a01d1;

  public static final int exo_rew = 0x7f0a01d2;

  public static final int exo_rew_with_amount = 0x7f0a01d3;

  public static final int exo_settings = 0x7f0a01d4;

  public static final int exo_settings_listview = 0x7f0a01d5;

  public static final int exo_shuffle = 0x7f0a01d6;

  public static final int exo_shutter = 0x7f0a01d7;

  public static final int exo_sub_text = 0x7f0a01d8;

  public static final int exo_subtitle = 0x7f0a01d9;

  public static final int exo_subtitles = 0x7f0a01da;

  public static final int exo_text = 0x7f0a01db;

  public static final int exo_time = 0x7f0a01dc;

  public static final int exo_track_selection_view = 0x7f0a01dd;

  public static final int exo_vr = 0x7f0a01de;

  public static final int expand_activities_button = 0x7f0a01df;

  public static final int expanded_menu = 0x7f0a01e0;

  /**
   * extra_tag (0x7f0a01e1) is a prefix of extra_tag_grid and extra_tag_sticker, which take
   * 0x7f0a01e2 and 0x7f0a01e3 in g-before-s order.
   */
  public static final int extra_tag = 0x7f0a01e1;

  public static final int extra_tag_grid = 0x7f0a01e2;

  public static final int extra_tag_sticker = 0x7f0a01e3;

  public static final int face_button_back = 0x7f0a01e4;

  public static final int face_button_done = 0x7f0a01e5;

  public static final int face_display_guide_view = 0x7f0a01e6;

  public static final int face_display_layout = 0x7f0a01e7;

  public static final int face_display_view = 0x7f0a01e8;

  public static final int face_hint_rl = 0x7f0a01e9;

  public static final int face_point_image = 0x7f0a01ea;

  public static final int facesegmentview = 0x7f0a01eb;

  public static final int fade = 0x7f0a01ec;

  public static final int fg_thumb = 0x7f0a01ed;

  /**
   * fill (0x7f0a01ee) leads fill_horizontal and fill_vertical. filled comes after them at
   * 0x7f0a01f1 because e (0x65) is above the underscore (0x5F).
   */
  public static final int fill = 0x7f0a01ee;

  public static final int fill_horizontal = 0x7f0a01ef;

  public static final int fill_vertical = 0x7f0a01f0;

  public static final int filled = 0x7f0a01f1;

  public static final int filter_default_idot = 0x7f0a01f2;

  public static final int filter_directory_rc = 0x7f0a01f3;

  public static final int filter_frame_fl = 0x7f0a01f4;

  public static final int filter_image_new_icon = 0x7f0a01f5;

  public static final int filter_item_favorite = 0x7f0a01f6;

  public static final int filter_list_left_arrow = 0x7f0a01f7;

  public static final int filter_list_recycler_view = 0x7f0a01f8;

  public static final int filter_list_right_arrow = 0x7f0a01f9;

  public static final int filter_new_icon = 0x7f0a01fa;

  /**
   * filter_recyclerView_view (0x7f0a01fb) keeps its internal capital as written; a lookup with a
   * different case pattern is a different name.
   */
  public static final int filter_recyclerView_view = 0x7f0a01fb;

  public static final int first_finish_tips = 0x7f0a01fc;

  /**
   * fit (0x7f0a01fd) heads a run of camel-case continuations: fitBottomStart, fitCenter, fitEnd,
   * fitStart, fitToContents and fitXY, taking 0x7f0a01fe to 0x7f0a0203. They are ordered by the
   * capital that follows fit: B, C, E, S, T, X.
   */
  public static final int fit = 0x7f0a01fd;

  public static final int fitBottomStart = 0x7f0a01fe;

  public static final int fitCenter = 0x7f0a01ff;

  public static final int fitEnd = 0x7f0a0200;

  public static final int fitStart = 0x7f0a0201;

  public static final int fitToContents = 0x7f0a0202;

  public static final int fitXY = 0x7f0a0203;

  public static final int fixed = 0x7f0a0204;

  public static final int fixed_height = 0x7f0a0205;

  public static final int fixed_width = 0x7f0a0206;

  /**
   * The fl_ names form 21 consecutive entries, from fl_alert_content at 0x7f0a0207 to
   * fl_water_mark at 0x7f0a021b. Counting check: 0x21b - 0x207 = 0x14, or 20, plus one, gives 21.
   */
  public static final int fl_alert_content = 0x7f0a0207;

  public static final int fl_bottom = 0x7f0a0208;

  public static final int fl_bottom_background = 0x7f0a0209;

  public static final int fl_crop_container = 0x7f0a020a;

  public static final int fl_delay = 0x7f0a020b;

  public static final int fl_empty_background = 0x7f0a020c;

  public static final int fl_filter_icon = 0x7f0a020d;

  public static final int fl_function = 0x7f0a020e;

  public static final int fl_function_close = 0x7f0a020f;

  public static final int fl_fx_content = 0x7f0a0210;

  public static final int fl_large = 0x7f0a0211;

  public static final int fl_page2_dialog_cancel = 0x7f0a0212;

  public static final int fl_page2_submit = 0x7f0a0213;

  public static final int fl_rate = 0x7f0a0214;

  public static final int fl_root = 0x7f0a0215;

  public static final int fl_stroke = 0x7f0a0216;

  public static final int fl_subscribe_status = 0x7f0a0217;

  public static final int fl_tiny = 0x7f0a0218;

  public static final int fl_tips_dialog_cancel = 0x7f0a0219;

  public static final int fl_video = 0x7f0a021a;

  public static final int fl_water_mark = 0x7f0a021b;

  public static final int flash_view = 0x7f0a021c;

  public static final int flip = 0x7f0a021d;

  public static final int floating = 0x7f0a021e;

  public static final int floder_image = 0x7f0a021f;

  public static final int floder_image_layout = 0x7f0a0220;

  public static final int floder_text = 0x7f0a0221;

  public static final int fm_confirm = 0x7f0a0222;

  public static final int fm_gallerylayout = 0x7f0a0223;

  public static final int fm_sharelayout = 0x7f0a0224;

  public static final int fm_touchviewpager_parent = 0x7f0a0225;

  public static final int focusCrop = 0x7f0a0226;

  public static final int focus_view = 0x7f0a0227;

  public static final int font_controller = 0x7f0a0228;

  public static final int foreground = 0x7f0a0229;

  public static final int forever = 0x7f0a022a;

  public static final int fr_cloud = 0x7f0a022b;

  public static final int fragment_container_view_tag = 0x7f0a022c;

  public static final int frame_recyclerview = 0x7f0a022d;

  public static final int free_trial_layout = 0x7f0a022e;

  /**
   * The ten fx_ names take 0x7f0a022f to 0x7f0a0238, ordered by the first letter after fx_: b, c,
   * d, l, m, r, s, v.
   */
  public static final int fx_back_btn = 0x7f0a022f;

  public static final int fx_capture_record = 0x7f0a0230;

  public static final int fx_download_group = 0x7f0a0231;

  public static final int fx_download_view = 0x7f0a0232;

  public static final int fx_loading_txt = 0x7f0a0233;

  public static final int fx_menu = 0x7f0a0234;

  public static final int fx_record_ad_view = 0x7f0a0235;

  public static final int fx_record_lottie = 0x7f0a0236;

  public static final int fx_sticker_view = 0x7f0a0237;

  public static final int fx_video_preview = 0x7f0a0238;

  public static final int gallery_main_layout = 0x7f0a0239;

  public static final int gas_first_iv = 0x7f0a023a;

  public static final int gas_second_iv = 0x7f0a023b;

  public static final int ghost_view = 0x7f0a023c;

  public static final int ghost_view_holder = 0x7f0a023d;

  /**
   * gif_radio (0x7f0a023e) precedes every gift_ name. At the fourth character, the underscore
   * (0x5F) sorts below t (0x74).
   */
  public static final int gif_radio = 0x7f0a023e;

  public static final int gift_box_play_btn = 0x7f0a023f;

  public static final int gift_box_progress_bar = 0x7f0a0240;

  public static final int gift_box_progress_layout = 0x7f0a0241;

  public static final int gift_box_view = 0x7f0a0242;

  public static final int gift_close_btn = 0x7f0a0243;

  public static final int gift_lottie_view = 0x7f0a0244;

  public static final int gift_thumb = 0x7f0a0245;

  public static final int gift_thumb_cover = 0x7f0a0246;

  public static final int gift_video_view = 0x7f0a0247;

  /**
   * giftbox_card (0x7f0a0248) follows the last gift_ name, gift_video_view (0x7f0a0247), because b
   * (0x62) is above the underscore.
   */
  public static final int giftbox_card = 0x7f0a0248;

  public static final int giftbox_loading = 0x7f0a0249;

  public static final int gl_filter = 0x7f0a024a;

  public static final int gl_surface_view = 0x7f0a024b;

  public static final int glide_custom_view_target_tag = 0x7f0a024c;

  public static final int gone = 0x7f0a024d;

  public static final int gp_water_mark = 0x7f0a024e;

  public static final int graffiti_recyclerview = 0x7f0a024f;

  public static final int graffitiview = 0x7f0a0250;

  public static final int graph = 0x7f0a0251;

  public static final int graph_wrap = 0x7f0a0252;

  /**
   * groupName (0x7f0a0253) sorts before group_divider (0x7f0a0254) because N (0x4E) is below the
   * underscore. groups comes last of the family at 0x7f0a0257, since s (0x73) is above the
   * underscore.
   */
  public static final int groupName = 0x7f0a0253;

  public static final int group_divider = 0x7f0a0254;

  public static final int group_subscription = 0x7f0a0255;

  public static final int group_subscription_introduce = 0x7f0a0256;

  public static final int groups = 0x7f0a0257;

  public static final int gtv_sticker_txt = 0x7f0a0258;

  public static final int guideline = 0x7f0a0259;

  public static final int guideline_bottom = 0x7f0a025a;

  public static final int guideline_top = 0x7f0a025b;

  public static final int hardware = 0x7f0a025c;

  public static final int hd_quality_sb_md = 0x7f0a025d;

  public static final int header_title = 0x7f0a025e;

  public static final int helpview_image = 0x7f0a025f;

  public static final int helpview_message = 0x7f0a0260;

  public static final int hideable = 0x7f0a0261;

  /**
   * home (0x7f0a0262), homeAsUp (0x7f0a0263) and home_large_gift_close (0x7f0a0264) follow the
   * ladder of prefix, then uppercase continuation, then underscore continuation.
   */
  public static final int home = 0x7f0a0262;

  public static final int homeAsUp = 0x7f0a0263;

  public static final int home_large_gift_close = 0x7f0a0264;

  public static final int home_large_gift_free_btn = 0x7f0a0265;

  public static final int home_large_gift_free_btn_lottie_view = 0x7f0a0266;

  public static final int home_large_gift_lottie_view = 0x7f0a0267;

  public static final int honorRequest = 0x7f0a0268;

  public static final int horizontal = 0x7f0a0269;

  public static final int hot_tag = 0x7f0a026a;

  public static final int ibtn_delete = 0x7f0a026b;

  public static final int ibtn_editor = 0x7f0a026c;

  public static final int ibtn_share = 0x7f0a026d;

  public static final int icon = 0x7f0a026e;

  public static final int icon_beauty = 0x7f0a026f;

  public static final int icon_filter = 0x7f0a0270;

  public static final int icon_group = 0x7f0a0271;

  public static final int icon_only = 0x7f0a0272;

  public static final int ifRoom = 0x7f0a0273;

  public static final int ignore = 0x7f0a0274;

  public static final int ignoreRequest = 0x7f0a0275;

  /**
   * The im_ names take 0x7f0a0276 to 0x7f0a027b and all precede image at 0x7f0a027c. After im, the
   * underscore (0x5F) sorts below a (0x61).
   */
  public static final int im_arrow = 0x7f0a0276;

  public static final int im_checked = 0x7f0a0277;

  public static final int im_checked1 = 0x7f0a0278;

  public static final int im_close_gift_box = 0x7f0a0279;

  public static final int im_feed_us_back = 0x7f0a027a;

  public static final int im_setting_back = 0x7f0a027b;

  /**
   * image (0x7f0a027c) is a prefix of imageView, image_view and imageview. These are three
   * distinct fields at 0x7f0a027d, 0x7f0a0281 and 0x7f0a0283, which differ only in case and
   * underscores.
   */
  public static final int image = 0x7f0a027c;

  /**
   * imageView (0x7f0a027d) comes right after image because its capital V (0x56) is below the
   * underscore. Four image_ names then sit between it and image_view.
   */
  public static final int imageView = 0x7f0a027d;

  public static final int image_selected_bg_view = 0x7f0a027e;

  public static final int image_show = 0x7f0a027f;

  public static final int image_tips_rl = 0x7f0a0280;

  /**
   * image_view (0x7f0a0281) is four slots after imageView and two before imageview.
   * image_view_layout takes 0x7f0a0282, in between, because a longer name with the same start
   * sorts after the shorter one.
   */
  public static final int image_view = 0x7f0a0281;

  public static final int image_view_layout = 0x7f0a0282;

  /**
   * imageview (0x7f0a0283) is the third near-duplicate of this spelling. It sorts after all image_
   * names because v (0x76) is above the underscore.
   */
  public static final int imageview = 0x7f0a0283;

  public static final int imageview_sel = 0x7f0a0284;

  /**
   * img (0x7f0a0285) starts the img_ run, which ends with img_shape_cor_line at 0x7f0a0291. Since
   * g sorts below m, the whole run comes after every image name and before imageview's successor
   * group.
   */
  public static final int img = 0x7f0a0285;

  public static final int img_ad = 0x7f0a0286;

  public static final int img_add_text = 0x7f0a0287;

  public static final int img_album_close = 0x7f0a0288;

  public static final int img_child = 0x7f0a0289;

  public static final int img_child_crown = 0x7f0a028a;

  public static final int img_child_download = 0x7f0a028b;

  public static final int img_close = 0x7f0a028c;

  public static final int img_group = 0x7f0a028d;

  public static final int img_group_arrow = 0x7f0a028e;

  public static final int img_meme_view = 0x7f0a028f;

  public static final int img_motion_hand = 0x7f0a0290;

  public static final int img_shape_cor_line = 0x7f0a0291;

  public static final int indicator = 0x7f0a0292;

  public static final int indicator_view = 0x7f0a0293;

  public static final int info = 0x7f0a0294;

  public static final int inline = 0x7f0a0295;

  public static final int inner_parent_layout = 0x7f0a0296;

  public static final int interstitial_control_button = 0x7f0a0297;

  public static final int interstitial_control_view = 0x7f0a0298;

  public static final int invisible = 0x7f0a0299;

  public static final int inward = 0x7f0a029a;

  public static final int italic = 0x7f0a029b;

  public static final int item_beauty_list = 0x7f0a029c;

  public static final int item_filter_edit_list = 0x7f0a029d;

  public static final int item_filter_list = 0x7f0a029e;

  public static final int item_makeup_list = 0x7f0a029f;

  public static final int item_touch_helper_previous_elevation = 0x7f0a02a0;

  /**
   * The iv_ names form the largest block in the class: 149 entries, from iv_activity_close at
   * 0x7f0a02a1 to iv_yun at 0x7f0a0335. Counting check: 0x335 - 0x2a1 = 0x94, or 148, plus one,
   * gives 149.
   */
  public static final int iv_activity_close = 0x7f0a02a1;

  public static final int iv_ad_icon = 0x7f0a02a2;

  public static final int iv_album_arrow = 0x7f0a02a3;

  public static final int iv_app_icon = 0x7f0a02a4;

  public static final int iv_audio_wave = 0x7f0a02a5;

  public static final int iv_back = 0x7f0a02a6;

  public static final int iv_beauty_changed = 0x7f0a02a7;

  public static final int iv_beauty_diff = 0x7f0a02a8;

  public static final int iv_beauty_guide_arrow = 0x7f0a02a9;

  public static final int iv_beauty_guide_img = 0x7f0a02aa;

  public static final int iv_beauty_icon = 0x7f0a02ab;

  public static final int iv_beauty_reset = 0x7f0a02ac;

  public static final int iv_bg = 0x7f0a02ad;

  public static final int iv_bgm = 0x7f0a02ae;

  public static final int iv_blur_frame = 0x7f0a02af;

  public static final int iv_border_red = 0x7f0a02b0;

  public static final int iv_border_white = 0x7f0a02b1;

  public static final int iv_bottom_line = 0x7f0a02b2;

  public static final int iv_bottom_triangle = 0x7f0a02b3;

  public static final int iv_browse = 0x7f0a02b4;

  public static final int iv_camera = 0x7f0a02b5;

  public static final int iv_camera_tip = 0x7f0a02b6;

  public static final int iv_cancel = 0x7f0a02b7;

  public static final int iv_check_update_top = 0x7f0a02b8;

  public static final int iv_clip = 0x7f0a02b9;

  public static final int iv_close = 0x7f0a02ba;

  public static final int iv_close_ad = 0x7f0a02bb;

  public static final int iv_close_seekbar = 0x7f0a02bc;

  public static final int iv_close_subscribe = 0x7f0a02bd;

  public static final int iv_collage_dot = 0x7f0a02be;

  public static final int iv_collage_index = 0x7f0a02bf;

  public static final int iv_confirm = 0x7f0a02c0;

  public static final int iv_control = 0x7f0a02c1;

  public static final int iv_course = 0x7f0a02c2;

  public static final int iv_course_compare = 0x7f0a02c3;

  public static final int iv_course_compare_whitedot = 0x7f0a02c4;

  public static final int iv_cursor = 0x7f0a02c5;

  public static final int iv_cut_add = 0x7f0a02c6;

  public static final int iv_cut_bg = 0x7f0a02c7;

  public static final int iv_cut_filter = 0x7f0a02c8;

  public static final int iv_data = 0x7f0a02c9;

  public static final int iv_delay = 0x7f0a02ca;

  public static final int iv_delete = 0x7f0a02cb;

  public static final int iv_dialog_rate_app = 0x7f0a02cc;

  public static final int iv_download = 0x7f0a02cd;

  public static final int iv_edit = 0x7f0a02ce;

  public static final int iv_edit_controller = 0x7f0a02cf;

  public static final int iv_edit_text_in_photo = 0x7f0a02d0;

  public static final int iv_editor = 0x7f0a02d1;

  public static final int iv_enhance = 0x7f0a02d2;

  public static final int iv_erase_cancel = 0x7f0a02d3;

  public static final int iv_erase_confirm = 0x7f0a02d4;

  public static final int iv_eraser_guide = 0x7f0a02d5;

  public static final int iv_event = 0x7f0a02d6;

  public static final int iv_extend = 0x7f0a02d7;

  public static final int iv_extra = 0x7f0a02d8;

  public static final int iv_fb = 0x7f0a02d9;

  public static final int iv_filter_cover = 0x7f0a02da;

  public static final int iv_filter_icon = 0x7f0a02db;

  public static final int iv_filter_name = 0x7f0a02dc;

  public static final int iv_filter_strength_icon = 0x7f0a02dd;

  public static final int iv_flash = 0x7f0a02de;

  public static final int iv_flash_in_main = 0x7f0a02df;

  public static final int iv_font_edit_submit = 0x7f0a02e0;

  public static final int iv_frame = 0x7f0a02e1;

  public static final int iv_frame_edit_crop = 0x7f0a02e2;

  public static final int iv_frame_edit_rotate = 0x7f0a02e3;

  public static final int iv_frame_edit_x_turn = 0x7f0a02e4;

  public static final int iv_frame_edit_y_turn = 0x7f0a02e5;

  public static final int iv_free_image = 0x7f0a02e6;

  public static final int iv_gallery_takephoto_icon = 0x7f0a02e7;

  public static final int iv_gif = 0x7f0a02e8;

  public static final int iv_header = 0x7f0a02e9;

  public static final int iv_help = 0x7f0a02ea;

  public static final int iv_horizontal_extend = 0x7f0a02eb;

  public static final int iv_horizontal_unextend = 0x7f0a02ec;

  public static final int iv_icon = 0x7f0a02ed;

  public static final int iv_icon_sticker = 0x7f0a02ee;

  public static final int iv_icon_sticker_pressed = 0x7f0a02ef;

  public static final int iv_image = 0x7f0a02f0;

  public static final int iv_img = 0x7f0a02f1;

  public static final int iv_item_dialog_feedback_check = 0x7f0a02f2;

  public static final int iv_item_subscription_icon = 0x7f0a02f3;

  public static final int iv_large_player = 0x7f0a02f4;

  public static final int iv_lock = 0x7f0a02f5;

  public static final int iv_magic_cate_bk = 0x7f0a02f6;

  public static final int iv_magic_cate_cover = 0x7f0a02f7;

  public static final int iv_magic_cate_lock = 0x7f0a02f8;

  public static final int iv_money = 0x7f0a02f9;

  public static final int iv_more = 0x7f0a02fa;

  public static final int iv_msg = 0x7f0a02fb;

  public static final int iv_new = 0x7f0a02fc;

  public static final int iv_new_filter = 0x7f0a02fd;

  public static final int iv_new_store = 0x7f0a02fe;

  public static final int iv_no_frame = 0x7f0a02ff;

  public static final int iv_notify_banner = 0x7f0a0300;

  public static final int iv_notify_icon = 0x7f0a0301;

  public static final int iv_pay_hint = 0x7f0a0302;

  public static final int iv_permission_camera = 0x7f0a0303;

  public static final int iv_permission_storage = 0x7f0a0304;

  public static final int iv_permission_voice = 0x7f0a0305;

  public static final int iv_play = 0x7f0a0306;

  public static final int iv_point = 0x7f0a0307;

  public static final int iv_preview_back = 0x7f0a0308;

  public static final int iv_preview_save = 0x7f0a0309;

  public static final int iv_recommend_sticker_bg = 0x7f0a030a;

  public static final int iv_record = 0x7f0a030b;

  public static final int iv_revert = 0x7f0a030c;

  public static final int iv_save = 0x7f0a030d;

  public static final int iv_save_icon = 0x7f0a030e;

  public static final int iv_selector = 0x7f0a030f;

  public static final int iv_sexy_guide = 0x7f0a0310;

  public static final int iv_share = 0x7f0a0311;

  public static final int iv_share_tips = 0x7f0a0312;

  public static final int iv_show = 0x7f0a0313;

  public static final int iv_shrink = 0x7f0a0314;

  public static final int iv_slim_guide = 0x7f0a0315;

  public static final int iv_sound_magic = 0x7f0a0316;

  public static final int iv_stamp_loading = 0x7f0a0317;

  public static final int iv_stamp_more = 0x7f0a0318;

  public static final int iv_state = 0x7f0a0319;

  public static final int iv_sticker = 0x7f0a031a;

  public static final int iv_sticker_close = 0x7f0a031b;

  public static final int iv_sticker_icon = 0x7f0a031c;

  public static final int iv_sticker_new = 0x7f0a031d;

  public static final int iv_sticker_pressed = 0x7f0a031e;

  public static final int iv_sticker_recommend = 0x7f0a031f;

  public static final int iv_store_more = 0x7f0a0320;

  /**
   * The three iv_subscribe_board_ names hold 0x7f0a0321 to 0x7f0a0323, in numeric order because
   * each suffix is a single digit.
   */
  public static final int iv_subscribe_board_1 = 0x7f0a0321;

  public static final int iv_subscribe_board_2 = 0x7f0a0322;

  public static final int iv_subscribe_board_3 = 0x7f0a0323;

  public static final int iv_switch = 0x7f0a0324;

  public static final int iv_taller_guide = 0x7f0a0325;

  /**
   * iv_thumb (0x7f0a0326) is followed by iv_thumb_nail (0x7f0a0327) and then iv_thumbnail
   * (0x7f0a0328). The underscore (0x5F) sorts below n (0x6E), so the split spelling comes first.
   */
  public static final int iv_thumb = 0x7f0a0326;

  public static final int iv_thumb_nail = 0x7f0a0327;

  public static final int iv_thumbnail = 0x7f0a0328;

  public static final int iv_tiny_player = 0x7f0a0329;

  public static final int iv_title_bar_left = 0x7f0a032a;

  public static final int iv_top_triangle = 0x7f0a032b;

  public static final int iv_topbar_left = 0x7f0a032c;

  public static final int iv_vertical_extend = 0x7f0a032d;

  public static final int iv_vertical_unextend = 0x7f0a032e;

  public static final int iv_video = 0x7f0a032f;

  public static final int iv_video_edit_music = 0x7f0a0330;

  public static final int iv_water_mark = 0x7f0a0331;

  public static final int iv_water_mark_close = 0x7f0a0332;

  public static final int iv_whats = 0x7f0a0333;

  public static final int iv_whitedot_move = 0x7f0a0334;

  public static final int iv_yun = 0x7f0a0335;

  public static final int jumpToEnd = 0x7f0a0336;

  public static final int jumpToStart = 0x7f0a0337;

  public static final int la_course = 0x7f0a0338;

  public static final int labeled = 0x7f0a0339;

  public static final int large = 0x7f0a033a;

  public static final int lav_save_success_animation = 0x7f0a033b;

  public static final int layout = 0x7f0a033c;

  public static final int layout_activity_gallery = 0x7f0a033d;

  public static final int layout_ad_bg = 0x7f0a033e;

  public static final int layout_ad_choice = 0x7f0a033f;

  public static final int layout_bottom = 0x7f0a0340;

  public static final int layout_bottom_del_gallery = 0x7f0a0341;

  public static final int layout_browse_bottom = 0x7f0a0342;

  public static final int layout_camera = 0x7f0a0343;

  public static final int layout_content_gallery = 0x7f0a0344;

  public static final int layout_dir_selector = 0x7f0a0345;

  public static final int layout_include = 0x7f0a0346;

  public static final int layout_meme_hint = 0x7f0a0347;

  public static final int layout_multiphotolayout = 0x7f0a0348;

  public static final int layout_native_ad_content = 0x7f0a0349;

  public static final int layout_sticker_ad_content = 0x7f0a034a;

  public static final int layout_sticker_ad_empty = 0x7f0a034b;

  public static final int layout_video = 0x7f0a034c;

  /**
   * The lowercase left is 0x7f0a034d, while the uppercase LEFT is 0x7f0a0009. leftToRight follows
   * left directly at 0x7f0a034e because it has no underscore continuation to sort after it.
   */
  public static final int left = 0x7f0a034d;

  public static final int leftToRight = 0x7f0a034e;

  public static final int level_item_ll = 0x7f0a034f;

  public static final int light = 0x7f0a0350;

  public static final int light_image = 0x7f0a0351;

  public static final int light_layout = 0x7f0a0352;

  public static final int light_txt = 0x7f0a0353;

  /**
   * line1 and line3 are 0x7f0a0354 and 0x7f0a0355, followed by line_image (0x7f0a0356) and linear
   * (0x7f0a0357). Digits, then the underscore, then lowercase letters is the same three-way split
   * seen throughout the class.
   */
  public static final int line1 = 0x7f0a0354;

  public static final int line3 = 0x7f0a0355;

  public static final int line_image = 0x7f0a0356;

  public static final int linear = 0x7f0a0357;

  public static final int listMode = 0x7f0a0358;

  public static final int listView = 0x7f0a0359;

  public static final int list_item = 0x7f0a035a;

  public static final int list_pop = 0x7f0a035b;

  /**
   * The ll_ names form 31 entries, from 0x7f0a035c to ll_video_control at 0x7f0a037a. Counting
   * check: 0x37a - 0x35c = 0x1e, or 30, plus one, gives 31.
   */
  public static final int ll_agree_privacy_policy = 0x7f0a035c;

  public static final int ll_beauty_container = 0x7f0a035d;

  public static final int ll_beauty_reset = 0x7f0a035e;

  public static final int ll_bg_cate_layout = 0x7f0a035f;

  public static final int ll_bottom = 0x7f0a0360;

  public static final int ll_bottom_blur = 0x7f0a0361;

  public static final int ll_container = 0x7f0a0362;

  public static final int ll_courser_manualitem_layout = 0x7f0a0363;

  public static final int ll_cut_menu = 0x7f0a0364;

  public static final int ll_dialog_feedback_container = 0x7f0a0365;

  public static final int ll_editor_slideshow_bt = 0x7f0a0366;

  public static final int ll_erase_menu_layout = 0x7f0a0367;

  public static final int ll_filter_cate_layout = 0x7f0a0368;

  public static final int ll_hd_quality = 0x7f0a0369;

  public static final int ll_manualauto_layout = 0x7f0a036a;

  public static final int ll_manualitem_layout = 0x7f0a036b;

  public static final int ll_preview_back = 0x7f0a036c;

  public static final int ll_preview_save = 0x7f0a036d;

  public static final int ll_previous_next_container = 0x7f0a036e;

  public static final int ll_pur_price = 0x7f0a036f;

  public static final int ll_quick_save = 0x7f0a0370;

  public static final int ll_root = 0x7f0a0371;

  public static final int ll_stamp_cate_layout = 0x7f0a0372;

  public static final int ll_stamp_erase_layout = 0x7f0a0373;

  public static final int ll_store = 0x7f0a0374;

  public static final int ll_subscribe_confirm = 0x7f0a0375;

  public static final int ll_subscription_top_bg = 0x7f0a0376;

  public static final int ll_title_bar = 0x7f0a0377;

  public static final int ll_top_more_feedback = 0x7f0a0378;

  public static final int ll_top_more_rate_us = 0x7f0a0379;

  public static final int ll_video_control = 0x7f0a037a;

  public static final int loading_time_progressbar = 0x7f0a037b;

  public static final int loading_view = 0x7f0a037c;

  public static final int lottie_activities_entrance = 0x7f0a037d;

  public static final int lottie_loading = 0x7f0a037e;

  public static final int lottie_tip = 0x7f0a037f;

  public static final int lv_beauty = 0x7f0a0380;

  public static final int lv_filter = 0x7f0a0381;

  public static final int main_line_iv = 0x7f0a0382;

  public static final int makeup_recyclerView = 0x7f0a0383;

  public static final int makeup_sub_panel_back = 0x7f0a0384;

  public static final int makeup_sub_panel_back_layout = 0x7f0a0385;

  public static final int makeup_sub_recyclerView = 0x7f0a0386;

  public static final int manager_delect_bottom_rl = 0x7f0a0387;

  public static final int manager_delect_top_rl = 0x7f0a0388;

  public static final int mask_view = 0x7f0a0389;

  public static final int masked = 0x7f0a038a;

  /**
   * The material_ names take 19 consecutive values, from 0x7f0a038b to material_value_index at
   * 0x7f0a039d. The clock and timepicker subgroups stay unbroken runs because each shares a longer
   * prefix.
   */
  public static final int material_clock_display = 0x7f0a038b;

  public static final int material_clock_face = 0x7f0a038c;

  public static final int material_clock_hand = 0x7f0a038d;

  public static final int material_clock_period_am_button = 0x7f0a038e;

  public static final int material_clock_period_pm_button = 0x7f0a038f;

  public static final int material_clock_period_toggle = 0x7f0a0390;

  public static final int material_hour_text_input = 0x7f0a0391;

  public static final int material_hour_tv = 0x7f0a0392;

  public static final int material_label = 0x7f0a0393;

  public static final int material_minute_text_input = 0x7f0a0394;

  public static final int material_minute_tv = 0x7f0a0395;

  public static final int material_textinput_timepicker = 0x7f0a0396;

  public static final int material_timepicker_cancel_button = 0x7f0a0397;

  public static final int material_timepicker_container = 0x7f0a0398;

  public static final int material_timepicker_edit_text = 0x7f0a0399;

  public static final int material_timepicker_mode_button = 0x7f0a039a;

  public static final int material_timepicker_ok_button = 0x7f0a039b;

  public static final int material_timepicker_view = 0x7f0a039c;

  public static final int material_value_index = 0x7f0a039d;

  public static final int media_actions = 0x7f0a039e;

  public static final int media_controller_compat_view_tag = 0x7f0a039f;

  public static final int menu_beauty = 0x7f0a03a0;

  public static final int menu_camera = 0x7f0a03a1;

  public static final int menu_filer_item_container = 0x7f0a03a2;

  public static final int menu_filter = 0x7f0a03a3;

  public static final int menu_main = 0x7f0a03a4;

  public static final int menu_sticker = 0x7f0a03a5;

  public static final int menu_top = 0x7f0a03a6;

  public static final int message = 0x7f0a03a7;

  public static final int messenger_send_button = 0x7f0a03a8;

  public static final int middle = 0x7f0a03a9;

  public static final int mini = 0x7f0a03aa;

  public static final int mirror = 0x7f0a03ab;

  public static final int mobpower_ad_choice = 0x7f0a03ac;

  public static final int mobpower_app_banner = 0x7f0a03ad;

  public static final int mobpower_app_desc = 0x7f0a03ae;

  public static final int mobpower_app_icon = 0x7f0a03af;

  public static final int mobpower_app_name = 0x7f0a03b0;

  public static final int mobpower_app_rating = 0x7f0a03b1;

  public static final int mobpower_bottom_view = 0x7f0a03b2;

  public static final int mobpower_content = 0x7f0a03b3;

  public static final int mobpower_content_view = 0x7f0a03b4;

  public static final int mobpower_download = 0x7f0a03b5;

  public static final int mobpower_icon_close = 0x7f0a03b6;

  public static final int mobpower_land_top_view = 0x7f0a03b7;

  public static final int mobpower_loading_view = 0x7f0a03b8;

  public static final int mobpower_policy_agree_view = 0x7f0a03b9;

  public static final int mobpower_policy_check_box = 0x7f0a03ba;

  public static final int mobpower_policy_check_text = 0x7f0a03bb;

  public static final int mobpower_policy_check_view = 0x7f0a03bc;

  public static final int mobpower_policy_close_view = 0x7f0a03bd;

  public static final int mobpower_policy_content_view = 0x7f0a03be;

  public static final int mobpower_policy_loading_view = 0x7f0a03bf;

  public static final int mobpower_policy_reject_view = 0x7f0a03c0;

  public static final int mobpower_policy_webview = 0x7f0a03c1;

  public static final int mobpower_webview_bg = 0x7f0a03c2;

  public static final int mode_change_layout = 0x7f0a03c3;

  public static final int month_grid = 0x7f0a03c4;

  public static final int month_icon = 0x7f0a03c5;

  public static final int month_navigation_bar = 0x7f0a03c6;

  public static final int month_navigation_fragment_toggle = 0x7f0a03c7;

  public static final int month_navigation_next = 0x7f0a03c8;

  public static final int month_navigation_previous = 0x7f0a03c9;

  public static final int month_title = 0x7f0a03ca;

  /**
   * The more_id_ names come in triples of a base name followed by its _rl and _txt forms. Delay
   * time, flash, grid and touch capture give twelve entries from 0x7f0a03cb to 0x7f0a03d6, and
   * within each triple rl sorts below txt.
   */
  public static final int more_id_delay_time = 0x7f0a03cb;

  public static final int more_id_delay_time_rl = 0x7f0a03cc;

  public static final int more_id_delay_time_txt = 0x7f0a03cd;

  public static final int more_id_flash = 0x7f0a03ce;

  public static final int more_id_flash_rl = 0x7f0a03cf;

  public static final int more_id_flash_txt = 0x7f0a03d0;

  public static final int more_id_grid = 0x7f0a03d1;

  public static final int more_id_grid_rl = 0x7f0a03d2;

  public static final int more_id_grid_txt = 0x7f0a03d3;

  public static final int more_id_touch_capture = 0x7f0a03d4;

  public static final int more_id_touch_capture_rl = 0x7f0a03d5;

  public static final int more_id_touch_capture_txt = 0x7f0a03d6;

  public static final int more_triangle_icon = 0x7f0a03d7;

  public static final int motion_base = 0x7f0a03d8;

  public static final int mrec_ad_view_container = 0x7f0a03d9;

  public static final int mrec_control_button = 0x7f0a03da;

  public static final int mrec_control_view = 0x7f0a03db;

  /**
   * The mtrl_ names hold 23 values, from 0x7f0a03dc to mtrl_view_tag_bottom_padding at 0x7f0a03f2.
   * mtrl_ sorts after the material_ block because t (0x74) is above a (0x61) in the second
   * position.
   */
  public static final int mtrl_anchor_parent = 0x7f0a03dc;

  public static final int mtrl_calendar_day_selector_frame = 0x7f0a03dd;

  public static final int mtrl_calendar_days_of_week = 0x7f0a03de;

  public static final int mtrl_calendar_frame = 0x7f0a03df;

  public static final int mtrl_calendar_main_pane = 0x7f0a03e0;

  public static final int mtrl_calendar_months = 0x7f0a03e1;

  public static final int mtrl_calendar_selection_frame = 0x7f0a03e2;

  public static final int mtrl_calendar_text_input_frame = 0x7f0a03e3;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0a03e4;

  public static final int mtrl_card_checked_layer_id = 0x7f0a03e5;

  public static final int mtrl_child_content_container = 0x7f0a03e6;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0a03e7;

  public static final int mtrl_motion_snapshot_view = 0x7f0a03e8;

  public static final int mtrl_picker_fullscreen = 0x7f0a03e9;

  public static final int mtrl_picker_header = 0x7f0a03ea;

  public static final int mtrl_picker_header_selection_text = 0x7f0a03eb;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0a03ec;

  public static final int mtrl_picker_header_toggle = 0x7f0a03ed;

  public static final int mtrl_picker_text_input_date = 0x7f0a03ee;

  public static final int mtrl_picker_text_input_range_end = 0x7f0a03ef;

  public static final int mtrl_picker_text_input_range_start = 0x7f0a03f0;

  public static final int mtrl_picker_title_text = 0x7f0a03f1;

  public static final int mtrl_view_tag_bottom_padding = 0x7f0a03f2;

  public static final int multiply = 0x7f0a03f3;

  /**
   * The native_ names run from 0x7f0a03f4 to native_title_text_view at 0x7f0a03fe, 11 entries.
   * native_icon_and_text_layout precedes native_icon_image_view because a sorts below i.
   */
  public static final int native_ad_content_linear_layout = 0x7f0a03f4;

  public static final int native_ad_view = 0x7f0a03f5;

  public static final int native_body_text_view = 0x7f0a03f6;

  public static final int native_cta_button = 0x7f0a03f7;

  public static final int native_icon_and_text_layout = 0x7f0a03f8;

  public static final int native_icon_image_view = 0x7f0a03f9;

  public static final int native_icon_view = 0x7f0a03fa;

  public static final int native_leader_icon_and_text_layout = 0x7f0a03fb;

  public static final int native_media_content_view = 0x7f0a03fc;

  public static final int native_sticker_ad_view = 0x7f0a03fd;

  public static final int native_title_text_view = 0x7f0a03fe;

  public static final int navigation_bar_item_icon_view = 0x7f0a03ff;

  public static final int navigation_bar_item_labels_group = 0x7f0a0400;

  public static final int navigation_bar_item_large_label_view = 0x7f0a0401;

  public static final int navigation_bar_item_small_label_view = 0x7f0a0402;

  public static final int navigation_header_container = 0x7f0a0403;

  public static final int net_err_layout = 0x7f0a0404;

  /**
   * never (0x7f0a0405) is a prefix of never_display (0x7f0a0406). This is the same placement rule
   * that puts a bare word ahead of its extended forms elsewhere in the class.
   */
  public static final int never = 0x7f0a0405;

  public static final int never_display = 0x7f0a0406;

  public static final int new_tag = 0x7f0a0407;

  public static final int noScroll = 0x7f0a0408;

  public static final int none = 0x7f0a0409;

  public static final int normal = 0x7f0a040a;

  public static final int normal_subscribe_content_layout = 0x7f0a040b;

  public static final int notch_subscribe = 0x7f0a040c;

  public static final int notification_background = 0x7f0a040d;

  public static final int notification_main_column = 0x7f0a040e;

  public static final int notification_main_column_container = 0x7f0a040f;

  public static final int null_data_image = 0x7f0a0410;

  public static final int null_data_rl = 0x7f0a0411;

  public static final int null_data_tip_rl = 0x7f0a0412;

  public static final int null_data_tip_txt = 0x7f0a0413;

  /**
   * off, on, onTouch and one take 0x7f0a0414 to 0x7f0a0417. onTouch precedes one because T (0x54)
   * is below e (0x65), even though a case-blind dictionary would reverse them.
   */
  public static final int off = 0x7f0a0414;

  public static final int on = 0x7f0a0415;

  public static final int onTouch = 0x7f0a0416;

  public static final int one = 0x7f0a0417;

  public static final int open_graph = 0x7f0a0418;

  public static final int options_view = 0x7f0a0419;

  public static final int origin_scen_image = 0x7f0a041a;

  public static final int origin_scen_image_rl = 0x7f0a041b;

  public static final int outline = 0x7f0a041c;

  public static final int outward = 0x7f0a041d;

  public static final int packed = 0x7f0a041e;

  public static final int page = 0x7f0a041f;

  public static final int pager_img = 0x7f0a0420;

  /**
   * The paint_size_ names interleave each size with its _rl form: paint_size_1 is 0x7f0a0421,
   * paint_size_1_rl is 0x7f0a0422 and paint_size_2 is 0x7f0a0423. So size n is 0x7f0a041f + 2n,
   * and its _rl form is one more.
   */
  public static final int paint_size_1 = 0x7f0a0421;

  public static final int paint_size_1_rl = 0x7f0a0422;

  public static final int paint_size_2 = 0x7f0a0423;

  public static final int paint_size_2_rl = 0x7f0a0424;

  public static final int paint_size_3 = 0x7f0a0425;

  public static final int paint_size_3_rl = 0x7f0a0426;

  public static final int paint_size_4 = 0x7f0a0427;

  public static final int paint_size_4_rl = 0x7f0a0428;

  public static final int pangle_banner_root_view = 0x7f0a0429;

  public static final int parallax = 0x7f0a042a;

  public static final int parent = 0x7f0a042b;

  public static final int parentPanel = 0x7f0a042c;

  public static final int parentRelative = 0x7f0a042d;

  public static final int parent_matrix = 0x7f0a042e;

  public static final int particle_recyclerview = 0x7f0a042f;

  public static final int particle_tip = 0x7f0a0430;

  public static final int particle_tip_image = 0x7f0a0431;

  public static final int particle_tip_msg = 0x7f0a0432;

  public static final int particle_view = 0x7f0a0433;

  public static final int password_toggle = 0x7f0a0434;

  public static final int path = 0x7f0a0435;

  public static final int pathRelative = 0x7f0a0436;

  public static final int pb_download = 0x7f0a0437;

  public static final int pb_horizontal = 0x7f0a0438;

  public static final int pb_loading = 0x7f0a0439;

  public static final int pb_progress = 0x7f0a043a;

  public static final int pb_vertical = 0x7f0a043b;

  public static final int peekHeight = 0x7f0a043c;

  public static final int percent = 0x7f0a043d;

  public static final int photoview = 0x7f0a043e;

  public static final int pin = 0x7f0a043f;

  /**
   * playBtn (0x7f0a0440) and play_btn (0x7f0a0441) are different fields; the capital B (0x42)
   * sorts below the underscore. Confusing the two selects the neighboring ID.
   */
  public static final int playBtn = 0x7f0a0440;

  public static final int play_btn = 0x7f0a0441;

  public static final int player_view = 0x7f0a0442;

  public static final int policy_layout = 0x7f0a0443;

  public static final int position = 0x7f0a0444;

  public static final int postLayout = 0x7f0a0445;

  public static final int price_view_of_annual_layout = 0x7f0a0446;

  public static final int price_view_of_month_layout = 0x7f0a0447;

  public static final int privacy_clause_view = 0x7f0a0448;

  public static final int pro_tag = 0x7f0a0449;

  /**
   * progressBar (0x7f0a044a), progress_bar (0x7f0a044b) and progressbar (0x7f0a0451) are three
   * distinct IDs. The first two are adjacent, while the third comes after the six progress_ names
   * in between.
   */
  public static final int progressBar = 0x7f0a044a;

  public static final int progress_bar = 0x7f0a044b;

  public static final int progress_circular = 0x7f0a044c;

  public static final int progress_down = 0x7f0a044d;

  public static final int progress_download = 0x7f0a044e;

  public static final int progress_horizontal = 0x7f0a044f;

  public static final int progress_layout = 0x7f0a0450;

  /**
   * progressbar sits at 0x7f0a0451, after progress_layout at 0x7f0a0450, because b (0x62) is above
   * the underscore. That places it seven slots from progressBar despite the near-identical
   * spelling.
   */
  public static final int progressbar = 0x7f0a0451;

  /**
   * pur_price (0x7f0a0452) leads pur_price_symbol and pur_price_unit, which follow at 0x7f0a0453
   * and 0x7f0a0454 in s-before-u order.
   */
  public static final int pur_price = 0x7f0a0452;

  public static final int pur_price_symbol = 0x7f0a0453;

  public static final int pur_price_unit = 0x7f0a0454;

  public static final int quickSave_sb_md = 0x7f0a0455;

  public static final int radio = 0x7f0a0456;

  public static final int radio_fast = 0x7f0a0457;

  public static final int radio_normal = 0x7f0a0458;

  public static final int ratio = 0x7f0a0459;

  public static final int ratio_frame_layout = 0x7f0a045a;

  public static final int ratio_image_view = 0x7f0a045b;

  public static final int rb_take = 0x7f0a045c;

  public static final int rc_items = 0x7f0a045d;

  public static final int record_contxt_rl = 0x7f0a045e;

  public static final int record_tip_layout = 0x7f0a045f;

  public static final int record_tip_txt = 0x7f0a0460;

  public static final int rectangles = 0x7f0a0461;

  public static final int recycle_view_page = 0x7f0a0462;

  public static final int recycler_view = 0x7f0a0463;

  public static final int recyclerview_editmain_option = 0x7f0a0464;

  public static final int recyclerview_editmain_submenu_option = 0x7f0a0465;

  public static final int recyclerview_stamp_cate = 0x7f0a0466;

  public static final int remove_ad_btn = 0x7f0a0467;

  public static final int repeat = 0x7f0a0468;

  public static final int res_tag = 0x7f0a0469;

  public static final int restart = 0x7f0a046a;

  public static final int restore_purchase_view = 0x7f0a046b;

  public static final int retry_btn = 0x7f0a046c;

  public static final int reverse = 0x7f0a046d;

  public static final int reverseSawtooth = 0x7f0a046e;

  public static final int rewarded_control_button = 0x7f0a046f;

  public static final int rewarded_control_view = 0x7f0a0470;

  public static final int rewarded_interstitial_control_button = 0x7f0a0471;

  public static final int rewarded_interstitial_control_view = 0x7f0a0472;

  /**
   * The lowercase right is 0x7f0a0473, far from the uppercase RIGHT at 0x7f0a000c. rightToLeft,
   * right_icon and right_side follow in the usual order of uppercase continuation, then underscore
   * continuations.
   */
  public static final int right = 0x7f0a0473;

  public static final int rightToLeft = 0x7f0a0474;

  public static final int right_icon = 0x7f0a0475;

  public static final int right_side = 0x7f0a0476;

  public static final int riv_back = 0x7f0a0477;

  public static final int riv_close = 0x7f0a0478;

  public static final int riv_more = 0x7f0a0479;

  public static final int riv_preview = 0x7f0a047a;

  public static final int riv_switch = 0x7f0a047b;

  /**
   * rl_123_page (0x7f0a047c) heads the rl_ block because digits sort below all letters. The block
   * holds 40 entries through rl_video_edit_music at 0x7f0a04a3.
   */
  public static final int rl_123_page = 0x7f0a047c;

  public static final int rl_boomer_back_camera_tip = 0x7f0a047d;

  public static final int rl_bottom = 0x7f0a047e;

  public static final int rl_bottom_enhance = 0x7f0a047f;

  public static final int rl_bottom_enhance_control = 0x7f0a0480;

  public static final int rl_bottom_panel = 0x7f0a0481;

  public static final int rl_btn_layout = 0x7f0a0482;

  public static final int rl_color_seekbar = 0x7f0a0483;

  public static final int rl_container = 0x7f0a0484;

  public static final int rl_content = 0x7f0a0485;

  public static final int rl_del_root = 0x7f0a0486;

  public static final int rl_delaytime_root = 0x7f0a0487;

  public static final int rl_enhance = 0x7f0a0488;

  public static final int rl_erase_bottom = 0x7f0a0489;

  public static final int rl_extralayout = 0x7f0a048a;

  public static final int rl_face_tip = 0x7f0a048b;

  public static final int rl_function = 0x7f0a048c;

  public static final int rl_hor_foreGround = 0x7f0a048d;

  public static final int rl_layout_go_to_camera = 0x7f0a048e;

  public static final int rl_maincontent = 0x7f0a048f;

  public static final int rl_mainlayout = 0x7f0a0490;

  public static final int rl_manualcontent_layout = 0x7f0a0491;

  public static final int rl_menu_sticker = 0x7f0a0492;

  public static final int rl_multi_btn_layout = 0x7f0a0493;

  public static final int rl_one_month_vip = 0x7f0a0494;

  public static final int rl_play_control = 0x7f0a0495;

  public static final int rl_rate_page = 0x7f0a0496;

  public static final int rl_root_eraser = 0x7f0a0497;

  public static final int rl_seekbar = 0x7f0a0498;

  public static final int rl_select = 0x7f0a0499;

  public static final int rl_share_close_ad = 0x7f0a049a;

  public static final int rl_six_month_vip = 0x7f0a049b;

  public static final int rl_sticker = 0x7f0a049c;

  public static final int rl_sticker_close = 0x7f0a049d;

  public static final int rl_sticker_face_tip = 0x7f0a049e;

  public static final int rl_store_view = 0x7f0a049f;

  public static final int rl_top = 0x7f0a04a0;

  public static final int rl_top_layout_gallery = 0x7f0a04a1;

  public static final int rl_top_panel = 0x7f0a04a2;

  public static final int rl_video_edit_music = 0x7f0a04a3;

  public static final int root = 0x7f0a04a4;

  public static final int root_clickable_view = 0x7f0a04a5;

  public static final int root_header = 0x7f0a04a6;

  public static final int rounded = 0x7f0a04a7;

  public static final int row_index_key = 0x7f0a04a8;

  /**
   * rv (0x7f0a04a9) precedes the ten rv_ names, which run from rv_collage at 0x7f0a04aa to
   * rv_videos at 0x7f0a04b3, for 11 entries in all.
   */
  public static final int rv = 0x7f0a04a9;

  public static final int rv_collage = 0x7f0a04aa;

  public static final int rv_fodder = 0x7f0a04ab;

  public static final int rv_frame = 0x7f0a04ac;

  public static final int rv_images = 0x7f0a04ad;

  public static final int rv_music_list = 0x7f0a04ae;

  public static final int rv_particle_list = 0x7f0a04af;

  public static final int rv_photos = 0x7f0a04b0;

  public static final int rv_scene = 0x7f0a04b1;

  public static final int rv_sticker_list = 0x7f0a04b2;

  public static final int rv_videos = 0x7f0a04b3;

  public static final int save_non_transition_alpha = 0x7f0a04b4;

  public static final int save_overlay_view = 0x7f0a04b5;

  public static final int sawtooth = 0x7f0a04b6;

  /**
   * The eight sb_ names occupy 0x7f0a04b7 to 0x7f0a04be. sb_changed_bright precedes
   * sb_changed_bright_rl because a name that is a strict prefix of another sorts first.
   */
  public static final int sb_beauty = 0x7f0a04b7;

  public static final int sb_changed_bright = 0x7f0a04b8;

  public static final int sb_changed_bright_rl = 0x7f0a04b9;

  public static final int sb_filter = 0x7f0a04ba;

  public static final int sb_progress = 0x7f0a04bb;

  public static final int sb_subscribe_banner = 0x7f0a04bc;

  public static final int sb_switch_logo = 0x7f0a04bd;

  public static final int sb_switch_mirror_mode = 0x7f0a04be;

  public static final int scale = 0x7f0a04bf;

  public static final int scen_view_rl = 0x7f0a04c0;

  public static final int screen = 0x7f0a04c1;

  /**
   * scroll (0x7f0a04c2) is followed by scrollIndicatorDown, scrollIndicatorUp, scrollView,
   * scrollable and scrollingView_behind. Ordered by the character after scroll (I, V, a, i), they
   * take 0x7f0a04c3 through 0x7f0a04c7.
   */
  public static final int scroll = 0x7f0a04c2;

  public static final int scrollIndicatorDown = 0x7f0a04c3;

  public static final int scrollIndicatorUp = 0x7f0a04c4;

  public static final int scrollView = 0x7f0a04c5;

  public static final int scrollable = 0x7f0a04c6;

  public static final int scrollingView_behind = 0x7f0a04c7;

  public static final int scrollingView_front = 0x7f0a04c8;

  /**
   * The ten search_ names take 0x7f0a04c9 to 0x7f0a04d2 in plain letter order of their suffixes,
   * from badge to voice_btn.
   */
  public static final int search_badge = 0x7f0a04c9;

  public static final int search_bar = 0x7f0a04ca;

  public static final int search_button = 0x7f0a04cb;

  public static final int search_close_btn = 0x7f0a04cc;

  public static final int search_edit_frame = 0x7f0a04cd;

  public static final int search_go_btn = 0x7f0a04ce;

  public static final int search_mag_icon = 0x7f0a04cf;

  public static final int search_plate = 0x7f0a04d0;

  public static final int search_src_text = 0x7f0a04d1;

  public static final int search_voice_btn = 0x7f0a04d2;

  public static final int seek_bar = 0x7f0a04d3;

  public static final int select_all_iv = 0x7f0a04d4;

  public static final int select_cover = 0x7f0a04d5;

  public static final int select_dialog_listview = 0x7f0a04d6;

  public static final int select_sticker_count_txt = 0x7f0a04d7;

  public static final int selected = 0x7f0a04d8;

  public static final int selection_type = 0x7f0a04d9;

  public static final int setting = 0x7f0a04da;

  public static final int setting_back_btn = 0x7f0a04db;

  public static final int setting_web = 0x7f0a04dc;

  public static final int shareRv = 0x7f0a04dd;

  public static final int share_content = 0x7f0a04de;

  public static final int share_layout = 0x7f0a04df;

  public static final int share_view = 0x7f0a04e0;

  public static final int shimmer_layout_ad_bg = 0x7f0a04e1;

  public static final int shortcut = 0x7f0a04e2;

  public static final int showCustom = 0x7f0a04e3;

  public static final int showHome = 0x7f0a04e4;

  public static final int showTitle = 0x7f0a04e5;

  public static final int sin = 0x7f0a04e6;

  public static final int sk_video = 0x7f0a04e7;

  public static final int skipCollapsed = 0x7f0a04e8;

  public static final int slide = 0x7f0a04e9;

  public static final int small = 0x7f0a04ea;

  public static final int snackbar_action = 0x7f0a04eb;

  public static final int snackbar_text = 0x7f0a04ec;

  public static final int snap = 0x7f0a04ed;

  public static final int snapMargins = 0x7f0a04ee;

  public static final int software = 0x7f0a04ef;

  public static final int space_in_deitor_main_btn_image_right_top = 0x7f0a04f0;

  public static final int spacer = 0x7f0a04f1;

  public static final int special_effects_controller_view_tag = 0x7f0a04f2;

  public static final int special_fodder = 0x7f0a04f3;

  public static final int spherical_gl_surface_view = 0x7f0a04f4;

  public static final int spline = 0x7f0a04f5;

  public static final int split_action_bar = 0x7f0a04f6;

  public static final int spread = 0x7f0a04f7;

  public static final int spread_inside = 0x7f0a04f8;

  public static final int square = 0x7f0a04f9;

  public static final int src_atop = 0x7f0a04fa;

  public static final int src_in = 0x7f0a04fb;

  public static final int src_over = 0x7f0a04fc;

  public static final int stamp_cate_image = 0x7f0a04fd;

  public static final int stamp_image = 0x7f0a04fe;

  public static final int stamp_image_new_icon = 0x7f0a04ff;

  public static final int stamp_list = 0x7f0a0500;

  public static final int standard = 0x7f0a0501;

  /**
   * start (0x7f0a0502) is followed by startHorizontal, startToEnd and startVertical (H, T, V) at
   * 0x7f0a0503 to 0x7f0a0505. start_record_cancel_icon comes last at 0x7f0a0506, since the
   * underscore sorts above every capital.
   */
  public static final int start = 0x7f0a0502;

  public static final int startHorizontal = 0x7f0a0503;

  public static final int startToEnd = 0x7f0a0504;

  public static final int startVertical = 0x7f0a0505;

  public static final int start_record_cancel_icon = 0x7f0a0506;

  public static final int staticLayout = 0x7f0a0507;

  public static final int staticPostLayout = 0x7f0a0508;

  public static final int status_bar_latest_event_content = 0x7f0a0509;

  public static final int status_textview = 0x7f0a050a;

  public static final int sticker_context_menu = 0x7f0a050b;

  public static final int sticker_download_view = 0x7f0a050c;

  public static final int sticker_layout = 0x7f0a050d;

  public static final int sticker_progress = 0x7f0a050e;

  public static final int stop = 0x7f0a050f;

  public static final int stretch = 0x7f0a0510;

  public static final int submenuarrow = 0x7f0a0511;

  public static final int submit_area = 0x7f0a0512;

  public static final int subscribe_confirm_bg_lottie_view = 0x7f0a0513;

  public static final int subscribe_confirm_layout = 0x7f0a0514;

  public static final int subscribe_introduce_layout = 0x7f0a0515;

  public static final int surface_layout = 0x7f0a0516;

  public static final int surface_view = 0x7f0a0517;

  public static final int switch_watermark = 0x7f0a0518;

  public static final int tabMode = 0x7f0a0519;

  public static final int tabtitle = 0x7f0a051a;

  /**
   * The tag_ names hold 16 consecutive values, 0x7f0a051b to 0x7f0a052a. They are ints like every
   * other field here, and this class gives them no meaning beyond their distinct values.
   */
  public static final int tag_accessibility_actions = 0x7f0a051b;

  public static final int tag_accessibility_clickable_spans = 0x7f0a051c;

  public static final int tag_accessibility_heading = 0x7f0a051d;

  public static final int tag_accessibility_pane_title = 0x7f0a051e;

  public static final int tag_new = 0x7f0a051f;

  public static final int tag_new_btn_shop = 0x7f0a0520;

  public static final int tag_on_apply_window_listener = 0x7f0a0521;

  public static final int tag_on_receive_content_listener = 0x7f0a0522;

  public static final int tag_on_receive_content_mime_types = 0x7f0a0523;

  public static final int tag_position = 0x7f0a0524;

  public static final int tag_screen_reader_focusable = 0x7f0a0525;

  public static final int tag_state_description = 0x7f0a0526;

  public static final int tag_transition_group = 0x7f0a0527;

  public static final int tag_unhandled_key_event_manager = 0x7f0a0528;

  public static final int tag_unhandled_key_listeners = 0x7f0a0529;

  public static final int tag_window_insets_animation_callback = 0x7f0a052a;

  public static final int take_photo_rl = 0x7f0a052b;

  public static final int template_gift_box = 0x7f0a052c;

  public static final int template_group = 0x7f0a052d;

  public static final int template_list = 0x7f0a052e;

  public static final int template_vp = 0x7f0a052f;

  public static final int test_checkbox_android_button_tint = 0x7f0a0530;

  public static final int test_checkbox_app_button_tint = 0x7f0a0531;

  public static final int test_radiobutton_android_button_tint = 0x7f0a0532;

  public static final int test_radiobutton_app_button_tint = 0x7f0a0533;

  /**
   * text (0x7f0a0534) is followed by text2 (0x7f0a0535) and then the camel-case names textEnd to
   * textView. The digit 2 (0x32) sorts below every capital letter.
   */
  public static final int text = 0x7f0a0534;

  public static final int text2 = 0x7f0a0535;

  public static final int textEnd = 0x7f0a0536;

  public static final int textSpacerNoButtons = 0x7f0a0537;

  public static final int textSpacerNoTitle = 0x7f0a0538;

  public static final int textStart = 0x7f0a0539;

  public static final int textTop = 0x7f0a053a;

  /**
   * textView (0x7f0a053b) is one of three near-identical names: text_view is 0x7f0a053f and
   * textview is 0x7f0a0548. The ordering capital, then underscore, then lowercase decides their
   * places.
   */
  public static final int textView = 0x7f0a053b;

  public static final int text_input_end_icon = 0x7f0a053c;

  public static final int text_input_error_icon = 0x7f0a053d;

  public static final int text_input_start_icon = 0x7f0a053e;

  public static final int text_view = 0x7f0a053f;

  public static final int textinput_counter = 0x7f0a0540;

  public static final int textinput_error = 0x7f0a0541;

  public static final int textinput_helper_text = 0x7f0a0542;

  public static final int textinput_placeholder = 0x7f0a0543;

  public static final int textinput_prefix_text = 0x7f0a0544;

  public static final int textinput_suffix_text = 0x7f0a0545;

  /**
   * texture_view (0x7f0a0546) and textureview (0x7f0a0547) are adjacent but distinct. textview
   * then comes at 0x7f0a0548, because at the fifth letter v (0x76) is above u (0x75).
   */
  public static final int texture_view = 0x7f0a0546;

  public static final int textureview = 0x7f0a0547;

  public static final int textview = 0x7f0a0548;

  public static final int thumb_img = 0x7f0a0549;

  public static final int time = 0x7f0a054a;

  public static final int timeView = 0x7f0a054b;

  public static final int time_progressbar = 0x7f0a054c;

  public static final int tip_beauty_guide = 0x7f0a054d;

  public static final int tip_move_rl = 0x7f0a054e;

  public static final int tip_no_data_image = 0x7f0a054f;

  /**
   * title is 0x7f0a0550; titleDividerNoCustom, title_template and title_txt follow at 0x7f0a0551
   * to 0x7f0a0553. The capital D continuation sorts ahead of the two underscore continuations.
   */
  public static final int title = 0x7f0a0550;

  public static final int titleDividerNoCustom = 0x7f0a0551;

  public static final int title_template = 0x7f0a0552;

  public static final int title_txt = 0x7f0a0553;

  public static final int toast_txt = 0x7f0a0554;

  public static final int toggle = 0x7f0a0555;

  /**
   * The lowercase top is 0x7f0a0556 (index 1366), while the uppercase TOP is 0x7f0a0012 (index
   * 18). topPanel and topToBottom sit between top and the top_ names, ordered P before T.
   */
  public static final int top = 0x7f0a0556;

  public static final int topPanel = 0x7f0a0557;

  public static final int topToBottom = 0x7f0a0558;

  public static final int top_back = 0x7f0a0559;

  public static final int top_banner_50 = 0x7f0a055a;

  public static final int top_bar_rl = 0x7f0a055b;

  public static final int top_camera_ll = 0x7f0a055c;

  public static final int top_collage_view = 0x7f0a055d;

  public static final int top_confirm = 0x7f0a055e;

  public static final int top_line = 0x7f0a055f;

  public static final int top_more_context_view = 0x7f0a0560;

  public static final int top_other_bucket = 0x7f0a0561;

  public static final int top_set_rl = 0x7f0a0562;

  public static final int top_title = 0x7f0a0563;

  public static final int top_title_bar = 0x7f0a0564;

  public static final int touch_controller = 0x7f0a0565;

  public static final int touch_outside = 0x7f0a0566;

  public static final int trackScroll = 0x7f0a0567;

  public static final int transitionToEnd = 0x7f0a0568;

  public static final int transitionToStart = 0x7f0a0569;

  public static final int transition_current_scene = 0x7f0a056a;

  public static final int transition_layout_save = 0x7f0a056b;

  public static final int transition_position = 0x7f0a056c;

  public static final int transition_scene_layoutid_cache = 0x7f0a056d;

  public static final int transition_transform = 0x7f0a056e;

  public static final int trial_clause_view = 0x7f0a056f;

  public static final int triangle = 0x7f0a0570;

  public static final int try_btn = 0x7f0a0571;

  /**
   * The tt_ names form a block of 171 entries, from tt_ad_close at 0x7f0a0572 to
   * tt_video_traffic_tip_tv at 0x7f0a061c. Counting check: 0x61c - 0x572 = 0xaa, or 170, plus one,
   * gives 171.
   */
  public static final int tt_ad_close = 0x7f0a0572;

  public static final int tt_ad_logo = 0x7f0a0573;

  public static final int tt_ad_website = 0x7f0a0574;

  public static final int tt_backup_draw_bg = 0x7f0a0575;

  public static final int tt_backup_logoLayout = 0x7f0a0576;

  public static final int tt_battery_time_layout = 0x7f0a0577;

  public static final int tt_browser_download_btn = 0x7f0a0578;

  public static final int tt_browser_download_btn_stub = 0x7f0a0579;

  public static final int tt_browser_progress = 0x7f0a057a;

  public static final int tt_browser_titlebar_dark_view_stub = 0x7f0a057b;

  public static final int tt_browser_titlebar_view_stub = 0x7f0a057c;

  public static final int tt_browser_webview = 0x7f0a057d;

  public static final int tt_browser_webview_loading = 0x7f0a057e;

  public static final int tt_bu_close = 0x7f0a057f;

  public static final int tt_bu_desc = 0x7f0a0580;

  public static final int tt_bu_dislike = 0x7f0a0581;

  public static final int tt_bu_download = 0x7f0a0582;

  public static final int tt_bu_icon = 0x7f0a0583;

  public static final int tt_bu_img = 0x7f0a0584;

  /**
   * tt_bu_img (0x7f0a0584) is followed by tt_bu_img_1, _2 and _3 at 0x7f0a0585 to 0x7f0a0587.
   * tt_bu_img_container and tt_bu_img_content come next, since digits sort below letters and
   * container sorts below content (a before e).
   */
  public static final int tt_bu_img_1 = 0x7f0a0585;

  public static final int tt_bu_img_2 = 0x7f0a0586;

  public static final int tt_bu_img_3 = 0x7f0a0587;

  public static final int tt_bu_img_container = 0x7f0a0588;

  public static final int tt_bu_img_content = 0x7f0a0589;

  public static final int tt_bu_name = 0x7f0a058a;

  public static final int tt_bu_score = 0x7f0a058b;

  public static final int tt_bu_score_bar = 0x7f0a058c;

  public static final int tt_bu_title = 0x7f0a058d;

  public static final int tt_bu_video_container = 0x7f0a058e;

  public static final int tt_bu_video_container_inner = 0x7f0a058f;

  public static final int tt_bu_video_icon = 0x7f0a0590;

  public static final int tt_bu_video_name1 = 0x7f0a0591;

  public static final int tt_bu_video_name2 = 0x7f0a0592;

  public static final int tt_bu_video_score = 0x7f0a0593;

  public static final int tt_bu_video_score_bar = 0x7f0a0594;

  public static final int tt_click_lower_non_content_layout = 0x7f0a0595;

  public static final int tt_click_upper_non_content_layout = 0x7f0a0596;

  public static final int tt_column_line = 0x7f0a0597;

  public static final int tt_comment_backup = 0x7f0a0598;

  public static final int tt_comment_vertical = 0x7f0a0599;

  public static final int tt_dislike_header_back = 0x7f0a059a;

  public static final int tt_dislike_header_tv = 0x7f0a059b;

  public static final int tt_dislike_line1 = 0x7f0a059c;

  public static final int tt_dislike_title_content = 0x7f0a059d;

  public static final int tt_filer_words_lv = 0x7f0a059e;

  public static final int tt_filer_words_lv_second = 0x7f0a059f;

  public static final int tt_group_image1 = 0x7f0a05a0;

  public static final int tt_group_image2 = 0x7f0a05a1;

  public static final int tt_group_image3 = 0x7f0a05a2;

  public static final int tt_image = 0x7f0a05a3;

  public static final int tt_image_layout = 0x7f0a05a4;

  public static final int tt_info_layout = 0x7f0a05a5;

  public static final int tt_insert_ad_img = 0x7f0a05a6;

  public static final int tt_insert_ad_logo = 0x7f0a05a7;

  public static final int tt_insert_ad_text = 0x7f0a05a8;

  public static final int tt_insert_dislike_icon_img = 0x7f0a05a9;

  public static final int tt_insert_express_ad_fl = 0x7f0a05aa;

  public static final int tt_install_btn_no = 0x7f0a05ab;

  public static final int tt_install_btn_yes = 0x7f0a05ac;

  public static final int tt_install_content = 0x7f0a05ad;

  public static final int tt_install_title = 0x7f0a05ae;

  public static final int tt_item_arrow = 0x7f0a05af;

  public static final int tt_item_tv = 0x7f0a05b0;

  public static final int tt_layout_image_group = 0x7f0a05b1;

  public static final int tt_main_image = 0x7f0a05b2;

  public static final int tt_message = 0x7f0a05b3;

  public static final int tt_native_video_container = 0x7f0a05b4;

  public static final int tt_native_video_frame = 0x7f0a05b5;

  public static final int tt_native_video_img_cover = 0x7f0a05b6;

  public static final int tt_native_video_img_cover_viewStub = 0x7f0a05b7;

  public static final int tt_native_video_img_id = 0x7f0a05b8;

  public static final int tt_native_video_layout = 0x7f0a05b9;

  public static final int tt_native_video_play = 0x7f0a05ba;

  public static final int tt_native_video_titlebar = 0x7f0a05bb;

  /**
   * tt_negtive is spelled as it stands, and any other spelling names a different, absent field. It
   * sits at 0x7f0a05bc, before tt_pangle_ad_btn, because n sorts below p.
   */
  public static final int tt_negtive = 0x7f0a05bc;

  public static final int tt_pangle_ad_btn = 0x7f0a05bd;

  public static final int tt_pangle_ad_close_layout = 0x7f0a05be;

  public static final int tt_pangle_ad_content = 0x7f0a05bf;

  public static final int tt_pangle_ad_content_layout = 0x7f0a05c0;

  public static final int tt_pangle_ad_icon = 0x7f0a05c1;

  public static final int tt_pangle_ad_icon_adapter = 0x7f0a05c2;

  public static final int tt_pangle_ad_image_layout = 0x7f0a05c3;

  public static final int tt_pangle_ad_logo = 0x7f0a05c4;

  public static final int tt_pangle_ad_main_img = 0x7f0a05c5;

  public static final int tt_pangle_ad_root = 0x7f0a05c6;

  public static final int tt_pangle_ad_score = 0x7f0a05c7;

  public static final int tt_pangle_ad_score_num = 0x7f0a05c8;

  public static final int tt_pangle_ad_title = 0x7f0a05c9;

  public static final int tt_playable_ad_close = 0x7f0a05ca;

  public static final int tt_playable_ad_close_layout = 0x7f0a05cb;

  public static final int tt_playable_pb_view = 0x7f0a05cc;

  public static final int tt_playable_play = 0x7f0a05cd;

  public static final int tt_playable_progress_tip = 0x7f0a05ce;

  public static final int tt_positive = 0x7f0a05cf;

  public static final int tt_privacy_accept_btn = 0x7f0a05d0;

  public static final int tt_privacy_back = 0x7f0a05d1;

  public static final int tt_privacy_back_layout = 0x7f0a05d2;

  public static final int tt_privacy_introduce_msg = 0x7f0a05d3;

  public static final int tt_privacy_reject_btn = 0x7f0a05d4;

  public static final int tt_privacy_webview = 0x7f0a05d5;

  public static final int tt_rb_score = 0x7f0a05d6;

  public static final int tt_rb_score_backup = 0x7f0a05d7;

  public static final int tt_reward_ad_appname = 0x7f0a05d8;

  public static final int tt_reward_ad_appname_backup = 0x7f0a05d9;

  public static final int tt_reward_ad_download = 0x7f0a05da;

  public static final int tt_reward_ad_download_backup = 0x7f0a05db;

  public static final int tt_reward_ad_download_layout = 0x7f0a05dc;

  public static final int tt_reward_ad_icon = 0x7f0a05dd;

  public static final int tt_reward_ad_icon_backup = 0x7f0a05de;

  public static final int tt_reward_browser_webview = 0x7f0a05df;

  public static final int tt_reward_full_endcard_backup = 0x7f0a05e0;

  public static final int tt_reward_playable_loading = 0x7f0a05e1;

  public static final int tt_reward_root = 0x7f0a05e2;

  public static final int tt_rl_download = 0x7f0a05e3;

  public static final int tt_root_view = 0x7f0a05e4;

  public static final int tt_score_val = 0x7f0a05e5;

  public static final int tt_splash_ad_gif = 0x7f0a05e6;

  public static final int tt_splash_express_container = 0x7f0a05e7;

  public static final int tt_splash_skip_btn = 0x7f0a05e8;

  public static final int tt_splash_video_ad_mute = 0x7f0a05e9;

  public static final int tt_splash_video_container = 0x7f0a05ea;

  public static final int tt_title = 0x7f0a05eb;

  public static final int tt_titlebar_back = 0x7f0a05ec;

  public static final int tt_titlebar_close = 0x7f0a05ed;

  public static final int tt_titlebar_title = 0x7f0a05ee;

  public static final int tt_top_countdown = 0x7f0a05ef;

  public static final int tt_top_dislike = 0x7f0a05f0;

  public static final int tt_top_layout_proxy = 0x7f0a05f1;

  public static final int tt_top_mute = 0x7f0a05f2;

  public static final int tt_top_skip = 0x7f0a05f3;

  public static final int tt_video_ad_bottom_layout = 0x7f0a05f4;

  public static final int tt_video_ad_button = 0x7f0a05f5;

  public static final int tt_video_ad_button_draw = 0x7f0a05f6;

  public static final int tt_video_ad_close = 0x7f0a05f7;

  public static final int tt_video_ad_close_layout = 0x7f0a05f8;

  public static final int tt_video_ad_cover = 0x7f0a05f9;

  public static final int tt_video_ad_cover_center_layout = 0x7f0a05fa;

  public static final int tt_video_ad_cover_center_layout_draw = 0x7f0a05fb;

  public static final int tt_video_ad_covers = 0x7f0a05fc;

  public static final int tt_video_ad_finish_cover_image = 0x7f0a05fd;

  public static final int tt_video_ad_full_screen = 0x7f0a05fe;

  public static final int tt_video_ad_logo_image = 0x7f0a05ff;

  public static final int tt_video_ad_name = 0x7f0a0600;

  public static final int tt_video_ad_replay = 0x7f0a0601;

  public static final int tt_video_back = 0x7f0a0602;

  public static final int tt_video_btn_ad_image_tv = 0x7f0a0603;

  public static final int tt_video_close = 0x7f0a0604;

  public static final int tt_video_current_time = 0x7f0a0605;

  public static final int tt_video_draw_layout_viewStub = 0x7f0a0606;

  public static final int tt_video_fullscreen_back = 0x7f0a0607;

  public static final int tt_video_loading_cover_image = 0x7f0a0608;

  public static final int tt_video_loading_progress = 0x7f0a0609;

  public static final int tt_video_loading_retry = 0x7f0a060a;

  public static final int tt_video_loading_retry_layout = 0x7f0a060b;

  public static final int tt_video_play = 0x7f0a060c;

  public static final int tt_video_progress = 0x7f0a060d;

  public static final int tt_video_retry = 0x7f0a060e;

  public static final int tt_video_retry_des = 0x7f0a060f;

  public static final int tt_video_reward_bar = 0x7f0a0610;

  public static final int tt_video_reward_container = 0x7f0a0611;

  public static final int tt_video_seekbar = 0x7f0a0612;

  public static final int tt_video_time_left_time = 0x7f0a0613;

  public static final int tt_video_time_play = 0x7f0a0614;

  public static final int tt_video_title = 0x7f0a0615;

  public static final int tt_video_top_layout = 0x7f0a0616;

  public static final int tt_video_top_title = 0x7f0a0617;

  public static final int tt_video_traffic_continue_play_btn = 0x7f0a0618;

  public static final int tt_video_traffic_continue_play_tv = 0x7f0a0619;

  public static final int tt_video_traffic_tip_layout = 0x7f0a061a;

  public static final int tt_video_traffic_tip_layout_viewStub = 0x7f0a061b;

  public static final int tt_video_traffic_tip_tv = 0x7f0a061c;

  /**
   * tv (0x7f0a061d) heads the tv_ block, which holds 142 entries in all through tv_version_compare
   * at 0x7f0a06aa. It is the second-largest block after the iv_ names.
   */
  public static final int tv = 0x7f0a061d;

  public static final int tv_ad_title = 0x7f0a061e;

  public static final int tv_anim_bottom = 0x7f0a061f;

  public static final int tv_anim_top = 0x7f0a0620;

  public static final int tv_app_name = 0x7f0a0621;

  public static final int tv_auto = 0x7f0a0622;

  public static final int tv_back = 0x7f0a0623;

  public static final int tv_beauty_guide_tips = 0x7f0a0624;

  public static final int tv_beauty_name = 0x7f0a0625;

  public static final int tv_beauty_reset = 0x7f0a0626;

  public static final int tv_bg = 0x7f0a0627;

  public static final int tv_blur_linear = 0x7f0a0628;

  public static final int tv_blur_off = 0x7f0a0629;

  public static final int tv_blur_radial = 0x7f0a062a;

  public static final int tv_boomer_back_camera_tip = 0x7f0a062b;

  public static final int tv_bottom = 0x7f0a062c;

  public static final int tv_brush = 0x7f0a062d;

  public static final int tv_camera_tip = 0x7f0a062e;

  public static final int tv_chat_gallery_entry = 0x7f0a062f;

  public static final int tv_child_title = 0x7f0a0630;

  public static final int tv_click_ad = 0x7f0a0631;

  public static final int tv_clip = 0x7f0a0632;

  public static final int tv_confirm = 0x7f0a0633;

  public static final int tv_content = 0x7f0a0634;

  public static final int tv_context_rate_high = 0x7f0a0635;

  public static final int tv_cover = 0x7f0a0636;

  public static final int tv_delay_time = 0x7f0a0637;

  public static final int tv_delete = 0x7f0a0638;

  public static final int tv_desc = 0x7f0a0639;

  public static final int tv_dir_image_selector = 0x7f0a063a;

  public static final int tv_discount_tag = 0x7f0a063b;

  public static final int tv_discribe = 0x7f0a063c;

  public static final int tv_download_tips = 0x7f0a063d;

  public static final int tv_duration = 0x7f0a063e;

  public static final int tv_editor = 0x7f0a063f;

  public static final int tv_effect = 0x7f0a0640;

  public static final int tv_end = 0x7f0a0641;

  public static final int tv_enhance = 0x7f0a0642;

  public static final int tv_eraser = 0x7f0a0643;

  public static final int tv_error_msg = 0x7f0a0644;

  public static final int tv_exit = 0x7f0a0645;

  public static final int tv_feedback = 0x7f0a0646;

  public static final int tv_filter = 0x7f0a0647;

  public static final int tv_foldername = 0x7f0a0648;

  public static final int tv_free_trial_label = 0x7f0a0649;

  public static final int tv_gallery_cutout_tips = 0x7f0a064a;

  public static final int tv_get = 0x7f0a064b;

  public static final int tv_get_three_day = 0x7f0a064c;

  public static final int tv_gif_hint = 0x7f0a064d;

  public static final int tv_group_title = 0x7f0a064e;

  public static final int tv_hd_quality = 0x7f0a064f;

  public static final int tv_hor_tips = 0x7f0a0650;

  public static final int tv_image_position = 0x7f0a0651;

  public static final int tv_input_length = 0x7f0a0652;

  public static final int tv_input_limit = 0x7f0a0653;

  public static final int tv_input_split = 0x7f0a0654;

  public static final int tv_item_dialog_feedback_reason = 0x7f0a0655;

  public static final int tv_item_subscription_desc = 0x7f0a0656;

  public static final int tv_item_subscription_func = 0x7f0a0657;

  public static final int tv_language = 0x7f0a0658;

  public static final int tv_large = 0x7f0a0659;

  public static final int tv_left = 0x7f0a065a;

  public static final int tv_level = 0x7f0a065b;

  public static final int tv_lock_tips = 0x7f0a065c;

  public static final int tv_logo = 0x7f0a065d;

  public static final int tv_magic_cate_text = 0x7f0a065e;

  public static final int tv_manual = 0x7f0a065f;

  public static final int tv_meme_view = 0x7f0a0660;

  public static final int tv_mirror = 0x7f0a0661;

  public static final int tv_mode = 0x7f0a0662;

  public static final int tv_month_desc = 0x7f0a0663;

  public static final int tv_msg = 0x7f0a0664;

  public static final int tv_multi_add_yes = 0x7f0a0665;

  public static final int tv_music = 0x7f0a0666;

  public static final int tv_name = 0x7f0a0667;

  public static final int tv_notify_desc = 0x7f0a0668;

  public static final int tv_ok = 0x7f0a0669;

  /**
   * tv_one (0x7f0a066a) is a prefix of tv_one_month (0x7f0a066b), which is a prefix of
   * tv_one_month_price (0x7f0a066c). So the three take consecutive values in order of length.
   */
  public static final int tv_one = 0x7f0a066a;

  public static final int tv_one_month = 0x7f0a066b;

  public static final int tv_one_month_price = 0x7f0a066c;

  public static final int tv_page2_dialog_cancel = 0x7f0a066d;

  public static final int tv_page2_submit = 0x7f0a066e;

  public static final int tv_permission_camera_des = 0x7f0a066f;

  public static final int tv_permission_camera_title = 0x7f0a0670;

  public static final int tv_permission_required_tips = 0x7f0a0671;

  public static final int tv_permission_required_title = 0x7f0a0672;

  public static final int tv_permission_storage_des = 0x7f0a0673;

  public static final int tv_permission_storage_title = 0x7f0a0674;

  public static final int tv_permission_voice_des = 0x7f0a0675;

  public static final int tv_permission_voice_title = 0x7f0a0676;

  public static final int tv_photonum = 0x7f0a0677;

  public static final int tv_pre_tips = 0x7f0a0678;

  public static final int tv_preview_back = 0x7f0a0679;

  public static final int tv_preview_save = 0x7f0a067a;

  public static final int tv_privacy_policy = 0x7f0a067b;

  public static final int tv_progress = 0x7f0a067c;

  public static final int tv_pur_year_tips = 0x7f0a067d;

  public static final int tv_quick_save = 0x7f0a067e;

  public static final int tv_rate = 0x7f0a067f;

  public static final int tv_rate_us = 0x7f0a0680;

  public static final int tv_right = 0x7f0a0681;

  public static final int tv_save = 0x7f0a0682;

  public static final int tv_select_num = 0x7f0a0683;

  public static final int tv_share = 0x7f0a0684;

  public static final int tv_share_action = 0x7f0a0685;

  public static final int tv_share_close_ad = 0x7f0a0686;

  public static final int tv_share_sticker_desc = 0x7f0a0687;

  public static final int tv_share_title = 0x7f0a0688;

  public static final int tv_six_months_and_price = 0x7f0a0689;

  public static final int tv_start = 0x7f0a068a;

  public static final int tv_sticker_ad_desc = 0x7f0a068b;

  public static final int tv_sticker_ad_empty = 0x7f0a068c;

  public static final int tv_sticker_ad_title = 0x7f0a068d;

  public static final int tv_sticker_download = 0x7f0a068e;

  public static final int tv_sticker_downloaded = 0x7f0a068f;

  public static final int tv_sticker_hint = 0x7f0a0690;

  public static final int tv_sticker_status = 0x7f0a0691;

  public static final int tv_submit = 0x7f0a0692;

  public static final int tv_subscribe_annual = 0x7f0a0693;

  public static final int tv_subscribe_annual_title = 0x7f0a0694;

  public static final int tv_subscribe_banner = 0x7f0a0695;

  public static final int tv_subscribe_cancel = 0x7f0a0696;

  public static final int tv_subscribe_confirm = 0x7f0a0697;

  public static final int tv_subscribe_hint = 0x7f0a0698;

  public static final int tv_subscribe_intro_content = 0x7f0a0699;

  public static final int tv_subscribe_intro_title = 0x7f0a069a;

  /**
   * tv_subscribe_title (0x7f0a069b) and tv_subscribe_tittle (0x7f0a069c) are separate fields that
   * differ by one letter. They sort this way because the fourth letters, l (0x6C) and t (0x74),
   * compare l first.
   */
  public static final int tv_subscribe_title = 0x7f0a069b;

  public static final int tv_subscribe_tittle = 0x7f0a069c;

  public static final int tv_terms_of_service = 0x7f0a069d;

  public static final int tv_time = 0x7f0a069e;

  public static final int tv_tiny = 0x7f0a069f;

  public static final int tv_tips = 0x7f0a06a0;

  public static final int tv_tips_dialog_cancel = 0x7f0a06a1;

  /**
   * tv_title is 0x7f0a06a2, while tv_tittle, three entries later at 0x7f0a06a5, is a separate
   * field. The same one-letter pair appears under tv_subscribe_, so each spelling has to be
   * matched exactly.
   */
  public static final int tv_title = 0x7f0a06a2;

  public static final int tv_title_bar_center = 0x7f0a06a3;

  public static final int tv_title_dialog = 0x7f0a06a4;

  public static final int tv_tittle = 0x7f0a06a5;

  public static final int tv_txt = 0x7f0a06a6;

  public static final int tv_unlock_success = 0x7f0a06a7;

  public static final int tv_update_desc = 0x7f0a06a8;

  public static final int tv_version = 0x7f0a06a9;

  public static final int tv_version_compare = 0x7f0a06aa;

  /**
   * two_btn_left and two_btn_right (0x7f0a06ab and 0x7f0a06ac) come right after the tv_ block,
   * because at the second letter w is above v.
   */
  public static final int two_btn_left = 0x7f0a06ab;

  public static final int two_btn_right = 0x7f0a06ac;

  public static final int tx_content = 0x7f0a06ad;

  public static final int txt_most_popular = 0x7f0a06ae;

  public static final int type = 0x7f0a06af;

  public static final int unchecked = 0x7f0a06b0;

  public static final int uniform = 0x7f0a06b1;

  public static final int unknown = 0x7f0a06b2;

  public static final int unlabeled = 0x7f0a06b3;

  public static final int up = 0x7f0a06b4;

  public static final int useLogo = 0x7f0a06b5;

  /**
   * v_save (0x7f0a06b6) and the two v_select_ names precede vb_first_hor_tips (0x7f0a06b9). After
   * v, the underscore (0x5F) sorts below b (0x62).
   */
  public static final int v_save = 0x7f0a06b6;

  public static final int v_select_erase = 0x7f0a06b7;

  public static final int v_select_stick = 0x7f0a06b8;

  public static final int vb_first_hor_tips = 0x7f0a06b9;

  public static final int vb_hand_type_tips = 0x7f0a06ba;

  public static final int vertical = 0x7f0a06bb;

  public static final int video_cover_view = 0x7f0a06bc;

  public static final int video_decoder_gl_surface_view = 0x7f0a06bd;

  public static final int video_gif = 0x7f0a06be;

  public static final int video_layout = 0x7f0a06bf;

  public static final int video_texture = 0x7f0a06c0;

  public static final int video_time_line_layout = 0x7f0a06c1;

  public static final int videoseek_tips = 0x7f0a06c2;

  /**
   * view (0x7f0a06c3) is a prefix of every view_ name that follows, up to
   * view_tree_view_model_store_owner at 0x7f0a06d4. So it takes the lowest value in that group.
   */
  public static final int view = 0x7f0a06c3;

  public static final int view_bg_selected = 0x7f0a06c4;

  public static final int view_container = 0x7f0a06c5;

  public static final int view_empty_bottom = 0x7f0a06c6;

  public static final int view_filter_selected = 0x7f0a06c7;

  public static final int view_font_edit_bg = 0x7f0a06c8;

  public static final int view_h = 0x7f0a06c9;

  public static final int view_hide = 0x7f0a06ca;

  public static final int view_hide_music_list = 0x7f0a06cb;

  public static final int view_hot_dot = 0x7f0a06cc;

  public static final int view_line = 0x7f0a06cd;

  public static final int view_margin_one = 0x7f0a06ce;

  public static final int view_offset_helper = 0x7f0a06cf;

  public static final int view_page = 0x7f0a06d0;

  public static final int view_topline = 0x7f0a06d1;

  public static final int view_tree_lifecycle_owner = 0x7f0a06d2;

  public static final int view_tree_saved_state_registry_owner = 0x7f0a06d3;

  public static final int view_tree_view_model_store_owner = 0x7f0a06d4;

  public static final int viewpage_li = 0x7f0a06d5;

  public static final int visible = 0x7f0a06d6;

  public static final int visible_removing_fragment_view_tag = 0x7f0a06d7;

  public static final int vp_browser = 0x7f0a06d8;

  public static final int vs_agree_privacy_policy = 0x7f0a06d9;

  public static final int vungle_custom_container = 0x7f0a06da;

  /**
   * vv (0x7f0a06db) precedes its four vv_ extensions, which run from vv_ad at 0x7f0a06dc to
   * vv_show at 0x7f0a06df.
   */
  public static final int vv = 0x7f0a06db;

  public static final int vv_ad = 0x7f0a06dc;

  public static final int vv_course = 0x7f0a06dd;

  public static final int vv_guide = 0x7f0a06de;

  public static final int vv_show = 0x7f0a06df;

  public static final int watermask = 0x7f0a06e0;

  public static final int web_txt = 0x7f0a06e1;

  public static final int webview = 0x7f0a06e2;

  public static final int when_playing = 0x7f0a06e3;

  public static final int wide = 0x7f0a06e4;

  public static final int withText = 0x7f0a06e5;

  public static final int withinBounds = 0x7f0a06e6;

  public static final int wmenu = 0x7f0a06e7;

  /**
   * wrap (0x7f0a06e8) precedes wrap_content (0x7f0a06e9), following the same prefix rule as
   * everywhere else. Together with zoom they are the last three entries.
   */
  public static final int wrap = 0x7f0a06e8;

  public static final int wrap_content = 0x7f0a06e9;

  public static final int zero_corner_chip = 0x7f0a06ea;

  /**
   * zoom is the final entry at 0x7f0a06eb, index 1771, so the class holds 1772 values in all.
   * Because each step adds one and the low half ends at 0x06eb, every value lies between
   * 0x7f0a0000 and 0x7f0a06eb. They are all positive ints, and no two fields share a value.
   */
  public static final int zoom = 0x7f0a06eb;

  /**
   * The private empty constructor means no instance of this class can be created from outside it.
   * Every member is a static constant, so the fields are read straight off the class name.
   */
  private R$id() {}
}
