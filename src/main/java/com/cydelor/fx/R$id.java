/*
 * Maps each identifier name to a fixed positive int, and holds no state or logic beyond these
 * constants. Every field is a public static final int set from a literal, so Java treats it as a
 * compile-time constant and copies the number into any class that reads it. Callers pass these
 * numbers to lookups such as findViewById, to switch labels or to tag keys, and match them by
 * equality only. Each value is larger than the one on the line above it, so the numbers follow the
 * same order as the names. That name order is case-sensitive character order.
 */
package com.cydelor.fx;

/**
 * Declared final, and its only constructor is private, so the class can be neither subclassed nor
 * instantiated; it is only a namespace for constants. Because every field is a constant variable,
 * code compiled against it stores the literal numbers, not a reference to the field. If a value
 * here changes, every class that uses it must be recompiled, or it will keep looking up the old
 * number. Reading a field by reflection, for example Class.getField("zoom").getInt(null), returns
 * the value written here, which can then differ from what already-compiled callers use.
 */
public final class R$id {
    /**
     * The upper-case names come first because upper-case letters sort before lower-case ones.
     * BOTTOM at 2131361793 opens the list, and lower-case bottom appears much later at 2131361929.
     * Java names are case-sensitive, so the two are separate constants with different values. A
     * lookup that uses BOTTOM will not find an element registered under bottom, and the reverse
     * also holds. Keep the exact spelling when you copy a reference from one place to another.
     */
    public static final int BOTTOM = 2131361793;
    /**
     * BOTTOM_END and BOTTOM_START follow BOTTOM at 2131361794 and 2131361795 because an underscore
     * sorts after the end of the shorter name. Neighbouring values here happen to differ by one,
     * but that spacing is not guaranteed anywhere in the list. Code should name each constant it
     * needs rather than derive one from another, for example BOTTOM + 2 to reach BOTTOM_START.
     */
    public static final int BOTTOM_END = 2131361794;
    public static final int BOTTOM_START = 2131361795;
    /**
     * CENTER is 2131361796 and the next field, CropOverlayView, is 2131361798, so the value
     * 2131361797 does not belong to any name here. This gap is the first sign that the numbers are
     * not a dense range. A loop from the first value to the last, stepping by one, would produce
     * numbers that match no field. Iterating over the names, for example through reflection over
     * the declared fields, is the only way to visit exactly the listed IDs.
     */
    public static final int CENTER = 2131361796;
    /**
     * CropOverlayView keeps mixed case and sorts between CENTER and ImageView_image. The
     * comparison is character by character: "Ce" against "Cr" is decided by 'e' coming before 'r'.
     * ImageView_image then comes before LEFT because 'I' sorts before 'L'. Renaming a constant to
     * change its capitals moves its place in this ordering.
     */
    public static final int CropOverlayView = 2131361798;
    public static final int ImageView_image = 2131361800;
    public static final int LEFT = 2131361801;
    public static final int NO_DEBUG = 2131361803;
    public static final int RIGHT = 2131361804;
    /**
     * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS are 2131361806, 2131361807 and 2131361808. They share
     * a prefix but are separate values with no bit pattern in common that could be tested
     * together. A caller that must accept any of the three has to compare against each one, or
     * list each one as a case label.
     */
    public static final int SHOW_ALL = 2131361806;
    public static final int SHOW_PATH = 2131361807;
    public static final int SHOW_PROGRESS = 2131361808;
    public static final int TOP = 2131361810;
    public static final int TOP_END = 2131361811;
    /**
     * TOP_START at 2131361812 is the last upper-case name. The lower-case list starts at
     * accelerate, 2131361816, so the jump between the two groups is four. As with the gap after
     * CENTER, nothing should assume the upper-case group is followed immediately by the lower-case
     * one.
     */
    public static final int TOP_START = 2131361812;
    public static final int accelerate = 2131361816;
    public static final int accessibility_action_clickable_span = 2131361817;
    /**
     * The numbered accessibility_custom_action names are ordered as text, not as numbers. _0 is
     * 2131361818, _1 is 2131361819 and _10 is 2131361820, so _10 sits directly after _1. A caller
     * that wants action N cannot compute accessibility_custom_action_0 + N. Tracing N = 2 that way
     * gives 2131361820, which is accessibility_custom_action_10.
     */
    public static final int accessibility_custom_action_0 = 2131361818;
    public static final int accessibility_custom_action_1 = 2131361819;
    public static final int accessibility_custom_action_10 = 2131361820;
    public static final int accessibility_custom_action_11 = 2131361821;
    public static final int accessibility_custom_action_12 = 2131361822;
    public static final int accessibility_custom_action_13 = 2131361823;
    public static final int accessibility_custom_action_14 = 2131361824;
    public static final int accessibility_custom_action_15 = 2131361825;
    public static final int accessibility_custom_action_16 = 2131361826;
    public static final int accessibility_custom_action_17 = 2131361827;
    public static final int accessibility_custom_action_18 = 2131361828;
    public static final int accessibility_custom_action_19 = 2131361829;
    /**
     * accessibility_custom_action_2 is 2131361830, placed right after
     * accessibility_custom_action_19 at 2131361829. That is the text order "19" < "2" at work.
     * Mapping an index to one of these 32 constants therefore needs an explicit table, for example
     * an int array written in numeric order and filled with the named fields. Arithmetic on the
     * values will not do it.
     */
    public static final int accessibility_custom_action_2 = 2131361830;
    public static final int accessibility_custom_action_20 = 2131361831;
    public static final int accessibility_custom_action_21 = 2131361832;
    public static final int accessibility_custom_action_22 = 2131361833;
    public static final int accessibility_custom_action_23 = 2131361834;
    public static final int accessibility_custom_action_24 = 2131361835;
    public static final int accessibility_custom_action_25 = 2131361836;
    public static final int accessibility_custom_action_26 = 2131361837;
    public static final int accessibility_custom_action_27 = 2131361838;
    public static final int accessibility_custom_action_28 = 2131361839;
    public static final int accessibility_custom_action_29 = 2131361840;
    public static final int accessibility_custom_action_3 = 2131361841;
    public static final int accessibility_custom_action_30 = 2131361842;
    public static final int accessibility_custom_action_31 = 2131361843;
    public static final int accessibility_custom_action_4 = 2131361844;
    public static final int accessibility_custom_action_5 = 2131361845;
    public static final int accessibility_custom_action_6 = 2131361846;
    public static final int accessibility_custom_action_7 = 2131361847;
    public static final int accessibility_custom_action_8 = 2131361848;
    public static final int accessibility_custom_action_9 = 2131361849;
    /**
     * action0, with no underscore, is a separate constant at 2131361850. It does not alias
     * accessibility_custom_action_0, which is 2131361818. The action_bar and action_mode names
     * that follow it are also each distinct, so a prefix in a name says nothing about how the
     * values relate.
     */
    public static final int action0 = 2131361850;
    public static final int action_bar = 2131361851;
    public static final int action_bar_activity_content = 2131361852;
    public static final int action_bar_container = 2131361853;
    public static final int action_bar_root = 2131361854;
    public static final int action_bar_spinner = 2131361855;
    public static final int action_bar_subtitle = 2131361856;
    /**
     * action_bar_subtitle at 2131361856 comes before action_bar_title at 2131361857 because 's'
     * sorts before 't'. Names that share a long prefix stay grouped, which makes a family easy to
     * find in the source. The order still comes only from the spelling, not from layout position
     * or importance.
     */
    public static final int action_bar_title = 2131361857;
    public static final int action_container = 2131361858;
    public static final int action_context_bar = 2131361859;
    public static final int action_divider = 2131361860;
    public static final int action_image = 2131361861;
    public static final int action_menu_divider = 2131361862;
    public static final int action_menu_presenter = 2131361863;
    public static final int action_mode_bar = 2131361864;
    public static final int action_mode_bar_stub = 2131361865;
    public static final int action_mode_close_button = 2131361866;
    public static final int action_share = 2131361867;
    public static final int action_text = 2131361868;
    public static final int actions = 2131361869;
    public static final int activity_chooser_view_content = 2131361870;
    /**
     * The ad_* names, such as ad_control_button and ad_controls_view, differ in one letter. Their
     * values, 2131361871 and 2131361872, are adjacent but not interchangeable. A typo between the
     * singular and plural form compiles without error and silently targets the other element, so
     * check which one the matching layout declares.
     */
    public static final int ad_control_button = 2131361871;
    public static final int ad_controls_view = 2131361872;
    public static final int ad_presenter_view = 2131361873;
    public static final int add = 2131361874;
    public static final int add_hint_view = 2131361875;
    public static final int adjust_height = 2131361876;
    public static final int adjust_width = 2131361877;
    public static final int alertTitle = 2131361878;
    public static final int aligned = 2131361879;
    /**
     * Each alter_dialog element name comes with a _tv form one higher in value:
     * alter_dialog_cancel is 2131361881 and alter_dialog_cancel_tv is 2131361882. The confirm pair
     * behaves the same way. The "+1" appears only because the names sort next to each other, so
     * code should still reference both names directly.
     */
    public static final int alter_dialog_cancel = 2131361881;
    public static final int alter_dialog_cancel_tv = 2131361882;
    public static final int alter_dialog_confirm = 2131361883;
    public static final int alter_dialog_confirm_tv = 2131361884;
    public static final int alter_dialog_main_text = 2131361885;
    public static final int alter_dialog_title = 2131361886;
    public static final int always = 2131361887;
    public static final int animateToEnd = 2131361888;
    public static final int animateToStart = 2131361889;
    public static final int arc = 2131361892;
    public static final int asConfigured = 2131361893;
    public static final int async = 2131361894;
    public static final int auto = 2131361895;
    public static final int autoComplete = 2131361896;
    public static final int autoCompleteToEnd = 2131361897;
    public static final int autoCompleteToStart = 2131361898;
    public static final int automatic = 2131361899;
    public static final int back_dialog_cancel = 2131361900;
    public static final int back_dialog_confirm = 2131361901;
    /**
     * The banner_*, interstitial_*, mrec_* and rewarded_* control names follow one naming pattern
     * but live in separate places in the list. banner_control_button is 2131361904, and
     * interstitial_control_button is 2131362455. Shared suffixes do not mean shared values or even
     * nearby values.
     */
    public static final int banner_ad_view_container = 2131361903;
    public static final int banner_control_button = 2131361904;
    public static final int banner_control_view = 2131361905;
    public static final int banner_label = 2131361906;
    public static final int barrier = 2131361907;
    public static final int base_next_iv = 2131361912;
    public static final int base_previous_iv = 2131361913;
    public static final int baseline = 2131361917;
    public static final int blocking = 2131361928;
    /**
     * Lower-case bottom at 2131361929 is unrelated to BOTTOM at 2131361793. bottomToTop at
     * 2131361930 follows it because uppercase 'T' sorts before the underscore in
     * bottom_crop_bar_rl at 2131361932. The same upper/lower pairing occurs for center, left,
     * right and top further down, each pair holding two different values.
     */
    public static final int bottom = 2131361929;
    public static final int bottomToTop = 2131361930;
    public static final int bottom_crop_bar_rl = 2131361932;
    public static final int bottom_crop_ll = 2131361933;
    public static final int bottom_filter_panel_ll = 2131361935;
    public static final int bottom_particle_bar_rl = 2131361936;
    public static final int bottom_rotate_bar_rl = 2131361937;
    public static final int bottom_rotate_rl = 2131361938;
    public static final int bottom_soften_rl = 2131361939;
    public static final int bottom_taller_bar_rl = 2131361940;
    public static final int bottom_yuan = 2131361941;
    public static final int bounce = 2131361942;
    public static final int box_ad = 2131361943;
    public static final int box_ad_background = 2131361944;
    public static final int boxad_native = 2131361946;
    public static final int browser_actions_header_text = 2131361948;
    public static final int browser_actions_menu_item_icon = 2131361949;
    public static final int browser_actions_menu_item_text = 2131361950;
    public static final int browser_actions_menu_items = 2131361951;
    public static final int browser_actions_menu_view = 2131361952;
    public static final int bt_test_switch_decode = 2131361953;
    public static final int btn_action = 2131361954;
    /**
     * The crop-ratio names keep digits and underscores, and text order places btn_crop_16_9 at
     * 2131361957 before btn_crop_1_1 at 2131361958. After the common "btn_crop_1", the next
     * character '6' sorts before '_', so 16_9 wins. btn_crop_free closes the group at 2131361963,
     * because letters sort after digits.
     */
    public static final int btn_crop_16_9 = 2131361957;
    public static final int btn_crop_1_1 = 2131361958;
    public static final int btn_crop_3_4 = 2131361959;
    public static final int btn_crop_4_3 = 2131361960;
    public static final int btn_crop_4_5 = 2131361961;
    public static final int btn_crop_9_16 = 2131361962;
    public static final int btn_crop_free = 2131361963;
    /**
     * The four rotate and mirror buttons run from btn_rotate_left at 2131361969 to
     * btn_rotate_right at 2131361972. mirrorx and mirrory sit between left and right only because
     * of alphabetical order. Any code that walks these as a sequence should list the fields
     * explicitly in its own intended order.
     */
    public static final int btn_rotate_left = 2131361969;
    public static final int btn_rotate_mirrorx = 2131361970;
    public static final int btn_rotate_mirrory = 2131361971;
    public static final int btn_rotate_right = 2131361972;
    public static final int button = 2131361974;
    public static final int buttonPanel = 2131361975;
    public static final int camera_cheelview = 2131361978;
    public static final int camera_cheelview_layout = 2131361979;
    public static final int cancel_action = 2131361984;
    public static final int cancel_button = 2131361985;
    /**
     * center at 2131361991 and CENTER at 2131361796 are different numbers. centerCrop and
     * centerInside follow directly at 2131361992 and 2131361993. center_line at 2131361995 comes
     * after them because uppercase letters sort before the underscore.
     */
    public static final int center = 2131361991;
    public static final int centerCrop = 2131361992;
    public static final int centerInside = 2131361993;
    public static final int center_line = 2131361995;
    public static final int chain = 2131361997;
    public static final int checkbox = 2131361999;
    public static final int checked = 2131362000;
    public static final int chip = 2131362001;
    /**
     * chip, chip1, chip2, chip3 and chip_group take the values 2131362001 to 2131362005. This is
     * one of the few runs with no gap. Even here, chip + 2 reaching chip2 is a coincidence of
     * spelling, so use the named field.
     */
    public static final int chip1 = 2131362002;
    public static final int chip2 = 2131362003;
    public static final int chip3 = 2131362004;
    public static final int chip_group = 2131362005;
    public static final int chronometer = 2131362006;
    public static final int circle_center = 2131362007;
    public static final int circle_progress = 2131362008;
    public static final int civ_crop_view = 2131362009;
    public static final int cl_bottom_menu = 2131362011;
    public static final int cl_clip = 2131362012;
    public static final int cl_delete = 2131362014;
    public static final int clamp = 2131362025;
    public static final int clear_text = 2131362026;
    public static final int clip_view = 2131362030;
    public static final int clockwise = 2131362031;
    public static final int collage_thumb = 2131362035;
    public static final int color_item_image = 2131362039;
    public static final int color_item_image_focus = 2131362040;
    public static final int color_seekbar = 2131362041;
    public static final int confirm_button = 2131362052;
    public static final int container = 2131362054;
    public static final int content = 2131362055;
    public static final int contentPanel = 2131362056;
    public static final int content_layout = 2131362057;
    public static final int contiguous = 2131362059;
    public static final int controller = 2131362060;
    public static final int coordinator = 2131362061;
    /**
     * cos at 2131362062 and sin at 2131363046 are far apart although they look like a pair.
     * Placement follows each name's own letters, so related meanings give no nearness in value.
     */
    public static final int cos = 2131362062;
    public static final int count_down_view = 2131362063;
    public static final int counterclockwise = 2131362064;
    public static final int courseview = 2131362065;
    public static final int custom = 2131362068;
    public static final int customPanel = 2131362069;
    public static final int cut = 2131362070;
    public static final int cv_content = 2131362083;
    public static final int dark = 2131362084;
    public static final int data = 2131362085;
    public static final int date_picker_actions = 2131362086;
    public static final int decelerate = 2131362088;
    public static final int decelerateAndComplete = 2131362089;
    public static final int decor_content_parent = 2131362090;
    public static final int deep_image = 2131362091;
    public static final int deep_layout = 2131362092;
    public static final int deep_txt = 2131362093;
    public static final int default_activity_button = 2131362094;
    public static final int deltaRelative = 2131362097;
    public static final int design_bottom_sheet = 2131362100;
    public static final int design_menu_item_action_area = 2131362101;
    public static final int design_menu_item_action_area_stub = 2131362102;
    public static final int design_menu_item_text = 2131362103;
    public static final int design_navigation_view = 2131362104;
    public static final int detailImageView = 2131362105;
    public static final int dialog_button = 2131362106;
    public static final int disjoint = 2131362115;
    public static final int dot_view = 2131362119;
    public static final int download_icon = 2131362120;
    public static final int dragDown = 2131362121;
    public static final int dragEnd = 2131362122;
    public static final int dragLeft = 2131362123;
    public static final int dragRight = 2131362124;
    public static final int dragStart = 2131362125;
    public static final int dragUp = 2131362126;
    public static final int dropdown_menu = 2131362127;
    public static final int easeIn = 2131362128;
    public static final int easeInOut = 2131362129;
    public static final int easeOut = 2131362130;
    public static final int edit_query = 2131362132;
    /**
     * The editor_ family starts at editor_afinar_size, 2131362133, and ends at
     * editor_trim_seek_rl, 2131362208. That span of 75 holds 65 names, so there are gaps inside
     * it. A range check such as value >= editor_afinar_size && value <= editor_trim_seek_rl would
     * also match numbers that belong to no editor_ name.
     */
    public static final int editor_afinar_size = 2131362133;
    public static final int editor_afinar_title = 2131362134;
    public static final int editor_bar_txt = 2131362135;
    public static final int editor_beauty_manual_brighteye = 2131362136;
    public static final int editor_beauty_manual_course = 2131362137;
    public static final int editor_beauty_manual_eraser = 2131362138;
    public static final int editor_beauty_manual_move = 2131362139;
    public static final int editor_beauty_manual_refine = 2131362140;
    public static final int editor_beauty_manual_reshape = 2131362141;
    public static final int editor_beauty_manual_smooth = 2131362142;
    public static final int editor_beauty_manual_smoother = 2131362143;
    public static final int editor_beauty_manual_whiteteeth = 2131362144;
    public static final int editor_body_title = 2131362145;
    public static final int editor_bottom_compare_rl = 2131362146;
    public static final int editor_button_afinar = 2131362147;
    /**
     * editor_button_ba at 2131362148 and editor_label_ba at 2131362189 share the suffix _ba but
     * are separated by the whole editor_button_ list. Any element registered under one cannot be
     * reached with the other.
     */
    public static final int editor_button_ba = 2131362148;
    public static final int editor_button_beauty = 2131362150;
    public static final int editor_button_body = 2131362151;
    public static final int editor_button_brighteyes = 2131362152;
    public static final int editor_button_cancel = 2131362153;
    public static final int editor_button_confirm = 2131362154;
    public static final int editor_button_crop = 2131362155;
    public static final int editor_button_deblemish = 2131362156;
    public static final int editor_button_editor = 2131362157;
    public static final int editor_button_enlargeeyes = 2131362158;
    public static final int editor_button_eyebag = 2131362159;
    public static final int editor_button_eyecircle = 2131362160;
    public static final int editor_button_face = 2131362161;
    public static final int editor_button_facecolor = 2131362162;
    public static final int editor_button_facesoften = 2131362163;
    public static final int editor_button_facetrim = 2131362164;
    public static final int editor_button_facewhiten = 2131362165;
    public static final int editor_button_filter = 2131362166;
    public static final int editor_button_fleckerremove = 2131362167;
    public static final int editor_button_frame = 2131362168;
    public static final int editor_button_graffiti = 2131362169;
    public static final int editor_button_height = 2131362170;
    public static final int editor_button_particle = 2131362172;
    public static final int editor_button_reshape = 2131362173;
    public static final int editor_button_rotate = 2131362174;
    public static final int editor_button_sexy = 2131362176;
    public static final int editor_button_stamp = 2131362177;
    public static final int editor_button_teethwhiten = 2131362178;
    public static final int editor_button_text = 2131362179;
    public static final int editor_button_thinofwing = 2131362180;
    public static final int editor_deblemish_seekbar = 2131362182;
    public static final int editor_deblemish_undobn = 2131362183;
    public static final int editor_display_view = 2131362184;
    public static final int editor_erase_seek = 2131362185;
    public static final int editor_filter_seek = 2131362186;
    public static final int editor_filter_seek_rl = 2131362187;
    public static final int editor_label_ba = 2131362189;
    /**
     * editor_onekey_level_1 through _5 are 2131362193 to 2131362197, so within this group the
     * level number happens to match the value's offset from level_1 plus one. Level 3, for
     * example, gives 2131362193 + 2 = 2131362195. This holds only while the names stay
     * single-digit; a level_10 would sort between _1 and _2 and break the pattern.
     */
    public static final int editor_onekey_level_1 = 2131362193;
    public static final int editor_onekey_level_2 = 2131362194;
    public static final int editor_onekey_level_3 = 2131362195;
    public static final int editor_onekey_level_4 = 2131362196;
    public static final int editor_onekey_level_5 = 2131362197;
    public static final int editor_panel_bottom = 2131362199;
    public static final int editor_panel_overlay = 2131362200;
    public static final int editor_panel_top = 2131362201;
    public static final int editor_seek_rl = 2131362202;
    public static final int editor_seekbar = 2131362203;
    public static final int editor_taller_title = 2131362205;
    public static final int editor_text_recyclerview = 2131362206;
    public static final int editor_trim_seek = 2131362207;
    public static final int editor_trim_seek_rl = 2131362208;
    public static final int edt_font_edit_input = 2131362209;
    public static final int elastic = 2131362210;
    public static final int end = 2131362213;
    public static final int endToStart = 2131362214;
    public static final int end_padder = 2131362215;
    public static final int enlarge_image_position_collage = 2131362216;
    public static final int erase = 2131362219;
    /**
     * The exo_ names run from exo_ad_overlay at 2131362222 to exo_vr at 2131362270, and that block
     * is contiguous. They are ordinary int fields like the rest, so a lookup with one of them
     * behaves just like any other ID here. findViewById returns null when no view in the searched
     * hierarchy carries the number.
     */
    public static final int exo_ad_overlay = 2131362222;
    public static final int exo_artwork = 2131362223;
    public static final int exo_audio_track = 2131362224;
    public static final int exo_basic_controls = 2131362225;
    public static final int exo_bottom_bar = 2131362226;
    public static final int exo_buffering = 2131362227;
    public static final int exo_center_controls = 2131362228;
    public static final int exo_check = 2131362229;
    public static final int exo_content_frame = 2131362230;
    public static final int exo_controller = 2131362231;
    public static final int exo_controller_placeholder = 2131362232;
    public static final int exo_controls_background = 2131362233;
    public static final int exo_duration = 2131362234;
    public static final int exo_error_message = 2131362235;
    public static final int exo_extra_controls = 2131362236;
    public static final int exo_extra_controls_scroll_view = 2131362237;
    public static final int exo_ffwd = 2131362238;
    public static final int exo_ffwd_with_amount = 2131362239;
    public static final int exo_fullscreen = 2131362240;
    public static final int exo_icon = 2131362241;
    public static final int exo_main_text = 2131362242;
    public static final int exo_minimal_controls = 2131362243;
    public static final int exo_minimal_fullscreen = 2131362244;
    public static final int exo_next = 2131362245;
    public static final int exo_overflow_hide = 2131362246;
    public static final int exo_overflow_show = 2131362247;
    public static final int exo_overlay = 2131362248;
    /**
     * exo_pause at 2131362249, exo_play at 2131362250 and exo_play_pause at 2131362251 are three
     * separate IDs. Code that handles play and pause controls must check all the ones it cares
     * about, because sharing words in a name does not combine their values.
     */
    public static final int exo_pause = 2131362249;
    public static final int exo_play = 2131362250;
    public static final int exo_play_pause = 2131362251;
    /**
     * exo_playback_speed at 2131362252 follows exo_play_pause because 'b' sorts before '_'? No:
     * "exo_play_pause" against "exo_playback_speed" compares '_' with 'b', and '_' is lower, so
     * exo_play_pause comes first as shown. Checking orders by hand this way is error-prone, so
     * rely on the names, not on positions.
     */
    public static final int exo_playback_speed = 2131362252;
    public static final int exo_position = 2131362253;
    public static final int exo_prev = 2131362254;
    public static final int exo_progress = 2131362255;
    public static final int exo_progress_placeholder = 2131362256;
    public static final int exo_repeat_toggle = 2131362257;
    public static final int exo_rew = 2131362258;
    public static final int exo_rew_with_amount = 2131362259;
    public static final int exo_settings = 2131362260;
    public static final int exo_settings_listview = 2131362261;
    public static final int exo_shuffle = 2131362262;
    public static final int exo_shutter = 2131362263;
    public static final int exo_sub_text = 2131362264;
    public static final int exo_subtitle = 2131362265;
    public static final int exo_subtitles = 2131362266;
    public static final int exo_text = 2131362267;
    public static final int exo_time = 2131362268;
    public static final int exo_track_selection_view = 2131362269;
    public static final int exo_vr = 2131362270;
    public static final int expand_activities_button = 2131362271;
    public static final int expanded_menu = 2131362272;
    public static final int face_point_image = 2131362282;
    public static final int fade = 2131362284;
    public static final int fill = 2131362286;
    public static final int filled = 2131362289;
    public static final int filter_directory_rc = 2131362291;
    public static final int filter_frame_fl = 2131362292;
    public static final int filter_image_new_icon = 2131362293;
    public static final int filter_item_favorite = 2131362294;
    public static final int filter_list_left_arrow = 2131362295;
    public static final int filter_list_recycler_view = 2131362296;
    public static final int filter_list_right_arrow = 2131362297;
    public static final int filter_new_icon = 2131362298;
    public static final int filter_recyclerView_view = 2131362299;
    public static final int first_finish_tips = 2131362300;
    public static final int fit = 2131362301;
    public static final int fitBottomStart = 2131362302;
    public static final int fitCenter = 2131362303;
    public static final int fitEnd = 2131362304;
    public static final int fitStart = 2131362305;
    /**
     * The fit names run fitBottomStart, fitCenter, fitEnd, fitStart, then fitXY at 2131362307.
     * fitXY follows fitStart at 2131362305 because 'X' sorts after 'S'. The skipped 2131362306
     * again matches no name.
     */
    public static final int fitXY = 2131362307;
    public static final int fixed = 2131362308;
    public static final int fixed_height = 2131362309;
    public static final int fixed_width = 2131362310;
    public static final int fl_crop_container = 2131362314;
    public static final int fl_delay = 2131362315;
    public static final int fl_function = 2131362318;
    public static final int fl_fx_content = 2131362320;
    public static final int fl_large = 2131362321;
    public static final int fl_root = 2131362325;
    public static final int fl_tiny = 2131362328;
    public static final int fl_video = 2131362330;
    public static final int fl_water_mark = 2131362331;
    public static final int flip = 2131362333;
    public static final int floating = 2131362334;
    public static final int floder_image = 2131362335;
    public static final int floder_image_layout = 2131362336;
    public static final int floder_text = 2131362337;
    public static final int fm_confirm = 2131362338;
    public static final int fm_gallerylayout = 2131362339;
    public static final int fm_sharelayout = 2131362340;
    public static final int fm_touchviewpager_parent = 2131362341;
    public static final int focusCrop = 2131362342;
    public static final int forever = 2131362346;
    public static final int fragment_container_view_tag = 2131362348;
    public static final int frame_recyclerview = 2131362349;
    /**
     * The fx_ names run from fx_capture_record at 2131362352 to fx_video_preview at 2131362360,
     * with 2131362359 unused. Code that sets up this family should look up each named field; a
     * loop over the numeric range would hit the unused value.
     */
    public static final int fx_capture_record = 2131362352;
    public static final int fx_download_group = 2131362353;
    public static final int fx_download_view = 2131362354;
    public static final int fx_loading_txt = 2131362355;
    public static final int fx_menu = 2131362356;
    public static final int fx_record_ad_view = 2131362357;
    public static final int fx_record_lottie = 2131362358;
    public static final int fx_video_preview = 2131362360;
    public static final int gallery_main_layout = 2131362361;
    public static final int ghost_view = 2131362364;
    public static final int ghost_view_holder = 2131362365;
    /**
     * gl_surface_view at 2131362379, spherical_gl_surface_view at 2131363060 and
     * video_decoder_gl_surface_view at 2131363517 share the ending "gl_surface_view" yet are far
     * apart. Ordering uses the leading characters, so a suffix search over the values is not
     * possible; only a search over names would gather them.
     */
    public static final int gl_surface_view = 2131362379;
    public static final int glide_custom_view_target_tag = 2131362380;
    public static final int gone = 2131362381;
    public static final int gp_water_mark = 2131362382;
    public static final int graffiti_recyclerview = 2131362383;
    public static final int graffitiview = 2131362384;
    public static final int group_divider = 2131362388;
    public static final int guideline = 2131362393;
    public static final int hardware = 2131362396;
    public static final int header_title = 2131362398;
    public static final int helpview_image = 2131362399;
    public static final int helpview_message = 2131362400;
    public static final int home = 2131362402;
    public static final int honorRequest = 2131362408;
    public static final int horizontal = 2131362409;
    public static final int ibtn_delete = 2131362411;
    public static final int ibtn_editor = 2131362412;
    public static final int ibtn_share = 2131362413;
    public static final int icon = 2131362414;
    public static final int icon_group = 2131362417;
    public static final int icon_only = 2131362418;
    public static final int ignore = 2131362420;
    public static final int ignoreRequest = 2131362421;
    /**
     * image at 2131362428, imageView at 2131362429 and imageview at 2131362435 are three different
     * constants whose names differ only in case or length. Swapping imageView for imageview
     * compiles and gives a lookup for another number. If no element carries that number,
     * findViewById returns null.
     */
    public static final int image = 2131362428;
    public static final int imageView = 2131362429;
    public static final int imageview = 2131362435;
    public static final int imageview_sel = 2131362436;
    public static final int img_ad = 2131362438;
    public static final int img_close = 2131362444;
    public static final int indicator_view = 2131362451;
    public static final int info = 2131362452;
    public static final int inner_parent_layout = 2131362454;
    public static final int interstitial_control_button = 2131362455;
    public static final int interstitial_control_view = 2131362456;
    public static final int invisible = 2131362457;
    public static final int inward = 2131362458;
    public static final int italic = 2131362459;
    public static final int item_filter_edit_list = 2131362461;
    public static final int item_touch_helper_previous_elevation = 2131362464;
    /**
     * The iv_ family starts at iv_back, 2131362470, and runs to iv_whitedot_move at 2131362612.
     * Names sort letter by letter after the prefix, so iv_close at 2131362490 comes before
     * iv_close_ad at 2131362491. The shorter name always precedes its extension.
     */
    public static final int iv_back = 2131362470;
    public static final int iv_bg = 2131362477;
    public static final int iv_blur_frame = 2131362479;
    public static final int iv_border_red = 2131362480;
    public static final int iv_border_white = 2131362481;
    public static final int iv_bottom_triangle = 2131362483;
    public static final int iv_browse = 2131362484;
    public static final int iv_camera = 2131362485;
    public static final int iv_cancel = 2131362487;
    public static final int iv_check_update_top = 2131362488;
    public static final int iv_clip = 2131362489;
    public static final int iv_close = 2131362490;
    public static final int iv_close_ad = 2131362491;
    public static final int iv_collage_dot = 2131362494;
    public static final int iv_confirm = 2131362496;
    public static final int iv_control = 2131362497;
    public static final int iv_course = 2131362498;
    public static final int iv_course_compare = 2131362499;
    public static final int iv_course_compare_whitedot = 2131362500;
    public static final int iv_cursor = 2131362501;
    public static final int iv_data = 2131362505;
    public static final int iv_delay = 2131362506;
    public static final int iv_delete = 2131362507;
    public static final int iv_download = 2131362509;
    public static final int iv_edit = 2131362510;
    public static final int iv_edit_controller = 2131362511;
    public static final int iv_editor = 2131362513;
    public static final int iv_enhance = 2131362514;
    public static final int iv_erase_cancel = 2131362515;
    public static final int iv_erase_confirm = 2131362516;
    public static final int iv_eraser_guide = 2131362517;
    public static final int iv_extra = 2131362520;
    public static final int iv_flash = 2131362526;
    public static final int iv_font_edit_submit = 2131362528;
    public static final int iv_frame = 2131362529;
    public static final int iv_frame_edit_crop = 2131362530;
    public static final int iv_frame_edit_rotate = 2131362531;
    public static final int iv_frame_edit_x_turn = 2131362532;
    public static final int iv_frame_edit_y_turn = 2131362533;
    public static final int iv_free_image = 2131362534;
    public static final int iv_gallery_takephoto_icon = 2131362535;
    /**
     * iv_horizontal_extend at 2131362539 sits next to iv_horizontal_unextend at 2131362540, and
     * the vertical pair is 2131362605 and 2131362606. Each name in a pair has its own value, so
     * toggling between the two states means switching between two separate constants. Flipping a
     * flag on one value will not reach the other.
     */
    public static final int iv_horizontal_extend = 2131362539;
    public static final int iv_horizontal_unextend = 2131362540;
    public static final int iv_icon = 2131362541;
    public static final int iv_large_player = 2131362548;
    public static final int iv_magic_cate_bk = 2131362550;
    public static final int iv_magic_cate_cover = 2131362551;
    public static final int iv_magic_cate_lock = 2131362552;
    public static final int iv_new_filter = 2131362557;
    public static final int iv_new_store = 2131362558;
    public static final int iv_no_frame = 2131362559;
    public static final int iv_pay_hint = 2131362562;
    public static final int iv_play = 2131362566;
    public static final int iv_point = 2131362567;
    public static final int iv_preview_back = 2131362568;
    public static final int iv_preview_save = 2131362569;
    public static final int iv_record = 2131362571;
    public static final int iv_selector = 2131362575;
    public static final int iv_sexy_guide = 2131362576;
    public static final int iv_slim_guide = 2131362581;
    public static final int iv_stamp_loading = 2131362583;
    public static final int iv_stamp_more = 2131362584;
    public static final int iv_sticker = 2131362586;
    public static final int iv_store_more = 2131362592;
    public static final int iv_switch = 2131362596;
    public static final int iv_taller_guide = 2131362597;
    public static final int iv_thumb = 2131362598;
    public static final int iv_tiny_player = 2131362601;
    public static final int iv_top_triangle = 2131362603;
    public static final int iv_topbar_left = 2131362604;
    public static final int iv_vertical_extend = 2131362605;
    public static final int iv_vertical_unextend = 2131362606;
    public static final int iv_video = 2131362607;
    public static final int iv_water_mark = 2131362609;
    public static final int iv_water_mark_close = 2131362610;
    public static final int iv_whitedot_move = 2131362612;
    public static final int jumpToEnd = 2131362614;
    public static final int jumpToStart = 2131362615;
    public static final int labeled = 2131362617;
    public static final int layout = 2131362620;
    public static final int layout_activity_gallery = 2131362621;
    public static final int layout_bottom_del_gallery = 2131362625;
    public static final int layout_browse_bottom = 2131362626;
    public static final int layout_content_gallery = 2131362628;
    public static final int layout_multiphotolayout = 2131362632;
    public static final int layout_video = 2131362636;
    /**
     * Lower-case left at 2131362637 differs from LEFT at 2131361801, and leftToRight follows at
     * 2131362638. As with the other case pairs, a lookup must use the exact field its source
     * declares.
     */
    public static final int left = 2131362637;
    public static final int leftToRight = 2131362638;
    public static final int level_item_ll = 2131362639;
    public static final int light = 2131362640;
    public static final int light_image = 2131362641;
    public static final int light_layout = 2131362642;
    public static final int light_txt = 2131362643;
    public static final int line1 = 2131362644;
    public static final int line3 = 2131362645;
    public static final int line_image = 2131362646;
    public static final int linear = 2131362647;
    public static final int listMode = 2131362648;
    public static final int listView = 2131362649;
    public static final int list_item = 2131362650;
    public static final int ll_bottom = 2131362656;
    public static final int ll_bottom_blur = 2131362657;
    public static final int ll_courser_manualitem_layout = 2131362659;
    public static final int ll_erase_menu_layout = 2131362663;
    public static final int ll_manualauto_layout = 2131362666;
    public static final int ll_manualitem_layout = 2131362667;
    public static final int ll_preview_back = 2131362668;
    public static final int ll_preview_save = 2131362669;
    public static final int ll_previous_next_container = 2131362670;
    public static final int ll_stamp_cate_layout = 2131362674;
    public static final int ll_stamp_erase_layout = 2131362675;
    public static final int ll_store = 2131362676;
    /**
     * loading_time_progressbar at 2131362683 and time_progressbar at 2131363148 share an ending
     * but sit far apart. loading_view and lottie_loading are also separate. Grouping by meaning
     * needs an explicit list in the caller.
     */
    public static final int loading_time_progressbar = 2131362683;
    public static final int loading_view = 2131362684;
    public static final int lottie_loading = 2131362686;
    public static final int lottie_tip = 2131362687;
    public static final int masked = 2131362698;
    /**
     * The material_ names run from material_clock_display at 2131362699 to material_value_index at
     * 2131362717 with no gaps. The clock, timepicker and hour/minute names sort together by their
     * shared prefix, not by any screen structure.
     */
    public static final int material_clock_display = 2131362699;
    public static final int material_clock_face = 2131362700;
    public static final int material_clock_hand = 2131362701;
    public static final int material_clock_period_am_button = 2131362702;
    public static final int material_clock_period_pm_button = 2131362703;
    public static final int material_clock_period_toggle = 2131362704;
    public static final int material_hour_text_input = 2131362705;
    public static final int material_hour_tv = 2131362706;
    public static final int material_label = 2131362707;
    public static final int material_minute_text_input = 2131362708;
    public static final int material_minute_tv = 2131362709;
    public static final int material_textinput_timepicker = 2131362710;
    public static final int material_timepicker_cancel_button = 2131362711;
    public static final int material_timepicker_container = 2131362712;
    public static final int material_timepicker_edit_text = 2131362713;
    public static final int material_timepicker_mode_button = 2131362714;
    public static final int material_timepicker_ok_button = 2131362715;
    public static final int material_timepicker_view = 2131362716;
    public static final int material_value_index = 2131362717;
    public static final int media_actions = 2131362718;
    public static final int media_controller_compat_view_tag = 2131362719;
    public static final int message = 2131362727;
    public static final int middle = 2131362729;
    public static final int mini = 2131362730;
    public static final int mirror = 2131362731;
    /**
     * The mobpower_ names form an unbroken run from 2131362732 to 2131362754, twenty-three values
     * for twenty-three names. That density follows from the sorted spelling. Inserting a name
     * would push later values up, and compiled callers would still hold the old numbers.
     */
    public static final int mobpower_ad_choice = 2131362732;
    public static final int mobpower_app_banner = 2131362733;
    public static final int mobpower_app_desc = 2131362734;
    public static final int mobpower_app_icon = 2131362735;
    public static final int mobpower_app_name = 2131362736;
    public static final int mobpower_app_rating = 2131362737;
    public static final int mobpower_bottom_view = 2131362738;
    public static final int mobpower_content = 2131362739;
    public static final int mobpower_content_view = 2131362740;
    public static final int mobpower_download = 2131362741;
    public static final int mobpower_icon_close = 2131362742;
    public static final int mobpower_land_top_view = 2131362743;
    public static final int mobpower_loading_view = 2131362744;
    public static final int mobpower_policy_agree_view = 2131362745;
    public static final int mobpower_policy_check_box = 2131362746;
    public static final int mobpower_policy_check_text = 2131362747;
    public static final int mobpower_policy_check_view = 2131362748;
    public static final int mobpower_policy_close_view = 2131362749;
    public static final int mobpower_policy_content_view = 2131362750;
    public static final int mobpower_policy_loading_view = 2131362751;
    public static final int mobpower_policy_reject_view = 2131362752;
    public static final int mobpower_policy_webview = 2131362753;
    public static final int mobpower_webview_bg = 2131362754;
    public static final int month_grid = 2131362756;
    public static final int month_navigation_bar = 2131362758;
    public static final int month_navigation_fragment_toggle = 2131362759;
    public static final int month_navigation_next = 2131362760;
    public static final int month_navigation_previous = 2131362761;
    public static final int month_title = 2131362762;
    public static final int motion_base = 2131362776;
    public static final int mrec_ad_view_container = 2131362777;
    public static final int mrec_control_button = 2131362778;
    public static final int mrec_control_view = 2131362779;
    public static final int mtrl_anchor_parent = 2131362780;
    public static final int mtrl_calendar_day_selector_frame = 2131362781;
    public static final int mtrl_calendar_days_of_week = 2131362782;
    public static final int mtrl_calendar_frame = 2131362783;
    public static final int mtrl_calendar_main_pane = 2131362784;
    public static final int mtrl_calendar_months = 2131362785;
    public static final int mtrl_calendar_selection_frame = 2131362786;
    public static final int mtrl_calendar_text_input_frame = 2131362787;
    public static final int mtrl_calendar_year_selector_frame = 2131362788;
    /**
     * mtrl_card_checked_layer_id is an ordinary constant, 2131362789, despite the _id ending. The
     * ending gives it no special role, and it can be compared with ==, switched on, or passed to a
     * lookup like any other field.
     */
    public static final int mtrl_card_checked_layer_id = 2131362789;
    public static final int mtrl_child_content_container = 2131362790;
    public static final int mtrl_internal_children_alpha_tag = 2131362791;
    public static final int mtrl_motion_snapshot_view = 2131362792;
    public static final int mtrl_picker_fullscreen = 2131362793;
    public static final int mtrl_picker_header = 2131362794;
    public static final int mtrl_picker_header_selection_text = 2131362795;
    public static final int mtrl_picker_header_title_and_selection = 2131362796;
    public static final int mtrl_picker_header_toggle = 2131362797;
    public static final int mtrl_picker_text_input_date = 2131362798;
    public static final int mtrl_picker_text_input_range_end = 2131362799;
    public static final int mtrl_picker_text_input_range_start = 2131362800;
    public static final int mtrl_picker_title_text = 2131362801;
    public static final int mtrl_view_tag_bottom_padding = 2131362802;
    public static final int multiply = 2131362803;
    public static final int native_ad_content_linear_layout = 2131362804;
    public static final int native_body_text_view = 2131362806;
    public static final int native_cta_button = 2131362807;
    public static final int native_icon_and_text_layout = 2131362808;
    public static final int native_icon_image_view = 2131362809;
    public static final int native_icon_view = 2131362810;
    public static final int native_leader_icon_and_text_layout = 2131362811;
    public static final int native_media_content_view = 2131362812;
    public static final int native_title_text_view = 2131362814;
    public static final int navigation_bar_item_icon_view = 2131362815;
    public static final int navigation_bar_item_labels_group = 2131362816;
    public static final int navigation_bar_item_large_label_view = 2131362817;
    public static final int navigation_bar_item_small_label_view = 2131362818;
    public static final int navigation_header_container = 2131362819;
    public static final int never = 2131362821;
    public static final int none = 2131362825;
    public static final int normal = 2131362826;
    public static final int notification_background = 2131362829;
    public static final int notification_main_column = 2131362830;
    public static final int notification_main_column_container = 2131362831;
    public static final int null_data_image = 2131362832;
    public static final int null_data_rl = 2131362833;
    public static final int off = 2131362836;
    public static final int on = 2131362837;
    public static final int onTouch = 2131362838;
    public static final int options_view = 2131362841;
    public static final int outline = 2131362844;
    public static final int outward = 2131362845;
    public static final int packed = 2131362846;
    public static final int pager_img = 2131362848;
    /**
     * paint_size_1 through paint_size_4 alternate with their _rl forms: 2131362849, 2131362850,
     * 2131362851 and so on up to paint_size_4_rl at 2131362856. Within this group, the _rl form
     * for size N is one above the plain form, but only because of spelling. A paint_size_10 would
     * break that, so reference each name directly.
     */
    public static final int paint_size_1 = 2131362849;
    public static final int paint_size_1_rl = 2131362850;
    public static final int paint_size_2 = 2131362851;
    public static final int paint_size_2_rl = 2131362852;
    public static final int paint_size_3 = 2131362853;
    public static final int paint_size_3_rl = 2131362854;
    public static final int paint_size_4 = 2131362855;
    public static final int paint_size_4_rl = 2131362856;
    public static final int pangle_banner_root_view = 2131362857;
    public static final int parallax = 2131362858;
    public static final int parent = 2131362859;
    public static final int parentPanel = 2131362860;
    public static final int parentRelative = 2131362861;
    public static final int parent_matrix = 2131362862;
    public static final int particle_recyclerview = 2131362863;
    public static final int password_toggle = 2131362868;
    public static final int path = 2131362869;
    public static final int pathRelative = 2131362870;
    public static final int pb_horizontal = 2131362872;
    public static final int pb_progress = 2131362874;
    public static final int pb_vertical = 2131362875;
    public static final int percent = 2131362877;
    public static final int photoview = 2131362878;
    public static final int pin = 2131362879;
    public static final int position = 2131362884;
    public static final int postLayout = 2131362885;
    public static final int progressBar = 2131362890;
    public static final int progress_circular = 2131362892;
    public static final int progress_download = 2131362894;
    public static final int progress_horizontal = 2131362895;
    public static final int progress_layout = 2131362896;
    public static final int radio = 2131362902;
    /**
     * ratio_frame_layout at 2131362906 and ratio_image_view at 2131362907 are adjacent but denote
     * different elements. rc_items at 2131362909 leaves 2131362908 unused, which is another reason
     * never to step through values by one.
     */
    public static final int ratio_frame_layout = 2131362906;
    public static final int ratio_image_view = 2131362907;
    public static final int rc_items = 2131362909;
    public static final int rectangles = 2131362913;
    public static final int recyclerview_stamp_cate = 2131362918;
    public static final int repeat = 2131362920;
    public static final int restart = 2131362922;
    public static final int reverse = 2131362925;
    public static final int reverseSawtooth = 2131362926;
    public static final int rewarded_control_button = 2131362927;
    public static final int rewarded_control_view = 2131362928;
    public static final int rewarded_interstitial_control_button = 2131362929;
    public static final int rewarded_interstitial_control_view = 2131362930;
    /**
     * right at 2131362931 is distinct from RIGHT at 2131361804. rightToLeft, right_icon and
     * right_side follow at 2131362932 to 2131362934, again sorted with capitals before the
     * underscore.
     */
    public static final int right = 2131362931;
    public static final int rightToLeft = 2131362932;
    public static final int right_icon = 2131362933;
    public static final int right_side = 2131362934;
    public static final int rl_bottom = 2131362942;
    public static final int rl_bottom_enhance = 2131362943;
    public static final int rl_bottom_enhance_control = 2131362944;
    public static final int rl_color_seekbar = 2131362947;
    public static final int rl_content = 2131362949;
    public static final int rl_enhance = 2131362952;
    public static final int rl_erase_bottom = 2131362953;
    public static final int rl_extralayout = 2131362954;
    public static final int rl_function = 2131362956;
    public static final int rl_hor_foreGround = 2131362957;
    public static final int rl_layout_go_to_camera = 2131362958;
    public static final int rl_maincontent = 2131362959;
    public static final int rl_mainlayout = 2131362960;
    public static final int rl_manualcontent_layout = 2131362961;
    public static final int rl_multi_btn_layout = 2131362963;
    public static final int rl_root_eraser = 2131362967;
    public static final int rl_select = 2131362969;
    public static final int rl_sticker = 2131362972;
    public static final int rl_store_view = 2131362975;
    public static final int rl_top = 2131362976;
    public static final int rl_top_layout_gallery = 2131362977;
    /**
     * root at 2131362980 is a plain name with no prefix, while fl_root is 2131362325 and
     * root_clickable_view is 2131362981. Looking up root does not find an element registered under
     * fl_root. The fact that root is a shorter word gives it no priority.
     */
    public static final int root = 2131362980;
    public static final int root_clickable_view = 2131362981;
    public static final int rounded = 2131362983;
    public static final int row_index_key = 2131362984;
    public static final int rv_frame = 2131362988;
    public static final int rv_images = 2131362989;
    public static final int rv_photos = 2131362992;
    public static final int rv_videos = 2131362995;
    public static final int save_non_transition_alpha = 2131362996;
    public static final int save_overlay_view = 2131362997;
    public static final int sawtooth = 2131362998;
    public static final int scale = 2131363007;
    public static final int screen = 2131363009;
    /**
     * scrollIndicatorDown at 2131363011 sorts before scrollIndicatorUp at 2131363012 because 'D'
     * comes before 'U'. scrollView at 2131363013 and scrollable at 2131363014 follow it, because
     * 'V' sorts before 'a'. Capitals inside a name matter for order as much as at its start.
     */
    public static final int scrollIndicatorDown = 2131363011;
    public static final int scrollIndicatorUp = 2131363012;
    public static final int scrollView = 2131363013;
    public static final int scrollable = 2131363014;
    public static final int search_badge = 2131363017;
    public static final int search_bar = 2131363018;
    public static final int search_button = 2131363019;
    public static final int search_close_btn = 2131363020;
    public static final int search_edit_frame = 2131363021;
    public static final int search_go_btn = 2131363022;
    public static final int search_mag_icon = 2131363023;
    public static final int search_plate = 2131363024;
    public static final int search_src_text = 2131363025;
    public static final int search_voice_btn = 2131363026;
    public static final int seek_bar = 2131363027;
    public static final int select_cover = 2131363029;
    public static final int select_dialog_listview = 2131363030;
    public static final int selected = 2131363032;
    public static final int selection_type = 2131363033;
    public static final int shortcut = 2131363042;
    public static final int sin = 2131363046;
    public static final int slide = 2131363049;
    public static final int snackbar_action = 2131363051;
    public static final int snackbar_text = 2131363052;
    public static final int software = 2131363055;
    public static final int spacer = 2131363057;
    /**
     * special_effects_controller_view_tag at 2131363058 is a plain int constant like the rest. A
     * constant declared this way can be passed as the key to View.setTag(int, Object), which
     * expects keys that are application resource IDs. It can equally be used with findViewById,
     * since nothing in the field limits how callers use it.
     */
    public static final int special_effects_controller_view_tag = 2131363058;
    public static final int spherical_gl_surface_view = 2131363060;
    public static final int spline = 2131363061;
    public static final int split_action_bar = 2131363062;
    public static final int spread = 2131363063;
    public static final int spread_inside = 2131363064;
    public static final int square = 2131363065;
    public static final int src_atop = 2131363066;
    public static final int src_in = 2131363067;
    public static final int src_over = 2131363068;
    public static final int stamp_cate_image = 2131363069;
    public static final int stamp_image = 2131363070;
    public static final int stamp_image_new_icon = 2131363071;
    public static final int stamp_list = 2131363072;
    public static final int standard = 2131363073;
    /**
     * start at 2131363074 is followed by startHorizontal, startToEnd, startVertical, then
     * staticLayout at 2131363079, with 2131363078 unused in between. Capital letters after "start"
     * sort before lower-case ones, which is why startToEnd precedes startVertical.
     */
    public static final int start = 2131363074;
    public static final int startHorizontal = 2131363075;
    public static final int startToEnd = 2131363076;
    public static final int startVertical = 2131363077;
    public static final int staticLayout = 2131363079;
    public static final int staticPostLayout = 2131363080;
    public static final int status_bar_latest_event_content = 2131363081;
    public static final int status_textview = 2131363082;
    public static final int stop = 2131363087;
    public static final int stretch = 2131363088;
    public static final int submenuarrow = 2131363089;
    public static final int submit_area = 2131363090;
    public static final int surface_view = 2131363095;
    public static final int tabMode = 2131363097;
    public static final int tabtitle = 2131363098;
    /**
     * The tag_ group runs from tag_accessibility_actions at 2131363099 to
     * tag_window_insets_animation_callback at 2131363114. Because each is a distinct
     * resource-style int, two different keys from this group can never clash as setTag keys. A
     * caller still has to use the same constant to read a value that it used to store it.
     */
    public static final int tag_accessibility_actions = 2131363099;
    public static final int tag_accessibility_clickable_spans = 2131363100;
    public static final int tag_accessibility_heading = 2131363101;
    public static final int tag_accessibility_pane_title = 2131363102;
    public static final int tag_new = 2131363103;
    public static final int tag_new_btn_shop = 2131363104;
    public static final int tag_on_apply_window_listener = 2131363105;
    public static final int tag_on_receive_content_listener = 2131363106;
    public static final int tag_on_receive_content_mime_types = 2131363107;
    public static final int tag_position = 2131363108;
    public static final int tag_screen_reader_focusable = 2131363109;
    public static final int tag_state_description = 2131363110;
    public static final int tag_transition_group = 2131363111;
    public static final int tag_unhandled_key_event_manager = 2131363112;
    public static final int tag_unhandled_key_listeners = 2131363113;
    public static final int tag_window_insets_animation_callback = 2131363114;
    /**
     * The test_ names for checkbox and radiobutton tint are 2131363120 to 2131363123, following
     * 2131363114 with three unused numbers between them. They are still public constants and
     * compile into any caller that references them.
     */
    public static final int test_checkbox_android_button_tint = 2131363120;
    public static final int test_checkbox_app_button_tint = 2131363121;
    public static final int test_radiobutton_android_button_tint = 2131363122;
    public static final int test_radiobutton_app_button_tint = 2131363123;
    public static final int text = 2131363124;
    public static final int text2 = 2131363125;
    public static final int textSpacerNoButtons = 2131363127;
    public static final int textSpacerNoTitle = 2131363128;
    /**
     * text at 2131363124, text2 at 2131363125, textView at 2131363131 and textview at 2131363144
     * are four separate values. textView and textview differ only in one capital, so check which
     * spelling the element declares before using either.
     */
    public static final int textView = 2131363131;
    public static final int text_input_end_icon = 2131363132;
    public static final int text_input_error_icon = 2131363133;
    public static final int text_input_start_icon = 2131363134;
    public static final int textinput_counter = 2131363136;
    public static final int textinput_error = 2131363137;
    public static final int textinput_helper_text = 2131363138;
    public static final int textinput_placeholder = 2131363139;
    public static final int textinput_prefix_text = 2131363140;
    public static final int textinput_suffix_text = 2131363141;
    public static final int texture_view = 2131363142;
    public static final int textview = 2131363144;
    public static final int time = 2131363146;
    public static final int time_progressbar = 2131363148;
    public static final int title = 2131363152;
    public static final int titleDividerNoCustom = 2131363153;
    public static final int title_template = 2131363154;
    public static final int toast_txt = 2131363156;
    /**
     * top at 2131363158 differs from TOP at 2131361810. topPanel and topToBottom come next, ahead
     * of top_back at 2131363161, since capitals sort before the underscore.
     */
    public static final int top = 2131363158;
    public static final int topPanel = 2131363159;
    public static final int topToBottom = 2131363160;
    public static final int top_back = 2131363161;
    public static final int top_banner_50 = 2131363162;
    public static final int top_bar_rl = 2131363163;
    public static final int top_confirm = 2131363166;
    public static final int top_line = 2131363167;
    public static final int top_other_bucket = 2131363169;
    public static final int top_title = 2131363171;
    public static final int touch_outside = 2131363174;
    public static final int transition_current_scene = 2131363178;
    public static final int transition_layout_save = 2131363179;
    public static final int transition_position = 2131363180;
    public static final int transition_scene_layoutid_cache = 2131363181;
    public static final int transition_transform = 2131363182;
    public static final int triangle = 2131363184;
    /**
     * The tt_ names form one unbroken run from tt_ad_close at 2131363186 to
     * tt_video_traffic_tip_tv at 2131363356: 171 names for 171 values. This is the longest
     * gap-free run in the list. It would break if a name were added or removed, so code should not
     * rely on it.
     */
    public static final int tt_ad_close = 2131363186;
    public static final int tt_ad_logo = 2131363187;
    public static final int tt_ad_website = 2131363188;
    public static final int tt_backup_draw_bg = 2131363189;
    public static final int tt_backup_logoLayout = 2131363190;
    public static final int tt_battery_time_layout = 2131363191;
    public static final int tt_browser_download_btn = 2131363192;
    public static final int tt_browser_download_btn_stub = 2131363193;
    public static final int tt_browser_progress = 2131363194;
    public static final int tt_browser_titlebar_dark_view_stub = 2131363195;
    public static final int tt_browser_titlebar_view_stub = 2131363196;
    public static final int tt_browser_webview = 2131363197;
    public static final int tt_browser_webview_loading = 2131363198;
    public static final int tt_bu_close = 2131363199;
    public static final int tt_bu_desc = 2131363200;
    public static final int tt_bu_dislike = 2131363201;
    public static final int tt_bu_download = 2131363202;
    public static final int tt_bu_icon = 2131363203;
    public static final int tt_bu_img = 2131363204;
    public static final int tt_bu_img_1 = 2131363205;
    public static final int tt_bu_img_2 = 2131363206;
    public static final int tt_bu_img_3 = 2131363207;
    public static final int tt_bu_img_container = 2131363208;
    public static final int tt_bu_img_content = 2131363209;
    public static final int tt_bu_name = 2131363210;
    public static final int tt_bu_score = 2131363211;
    public static final int tt_bu_score_bar = 2131363212;
    public static final int tt_bu_title = 2131363213;
    public static final int tt_bu_video_container = 2131363214;
    public static final int tt_bu_video_container_inner = 2131363215;
    public static final int tt_bu_video_icon = 2131363216;
    public static final int tt_bu_video_name1 = 2131363217;
    public static final int tt_bu_video_name2 = 2131363218;
    public static final int tt_bu_video_score = 2131363219;
    public static final int tt_bu_video_score_bar = 2131363220;
    public static final int tt_click_lower_non_content_layout = 2131363221;
    public static final int tt_click_upper_non_content_layout = 2131363222;
    public static final int tt_column_line = 2131363223;
    public static final int tt_comment_backup = 2131363224;
    public static final int tt_comment_vertical = 2131363225;
    public static final int tt_dislike_header_back = 2131363226;
    public static final int tt_dislike_header_tv = 2131363227;
    public static final int tt_dislike_line1 = 2131363228;
    public static final int tt_dislike_title_content = 2131363229;
    public static final int tt_filer_words_lv = 2131363230;
    public static final int tt_filer_words_lv_second = 2131363231;
    public static final int tt_group_image1 = 2131363232;
    public static final int tt_group_image2 = 2131363233;
    public static final int tt_group_image3 = 2131363234;
    public static final int tt_image = 2131363235;
    public static final int tt_image_layout = 2131363236;
    public static final int tt_info_layout = 2131363237;
    public static final int tt_insert_ad_img = 2131363238;
    public static final int tt_insert_ad_logo = 2131363239;
    public static final int tt_insert_ad_text = 2131363240;
    public static final int tt_insert_dislike_icon_img = 2131363241;
    public static final int tt_insert_express_ad_fl = 2131363242;
    public static final int tt_install_btn_no = 2131363243;
    public static final int tt_install_btn_yes = 2131363244;
    public static final int tt_install_content = 2131363245;
    public static final int tt_install_title = 2131363246;
    public static final int tt_item_arrow = 2131363247;
    public static final int tt_item_tv = 2131363248;
    public static final int tt_layout_image_group = 2131363249;
    public static final int tt_main_image = 2131363250;
    public static final int tt_message = 2131363251;
    public static final int tt_native_video_container = 2131363252;
    public static final int tt_native_video_frame = 2131363253;
    public static final int tt_native_video_img_cover = 2131363254;
    public static final int tt_native_video_img_cover_viewStub = 2131363255;
    public static final int tt_native_video_img_id = 2131363256;
    public static final int tt_native_video_layout = 2131363257;
    public static final int tt_native_video_play = 2131363258;
    public static final int tt_native_video_titlebar = 2131363259;
    /**
     * tt_negtive at 2131363260 and tt_positive at 2131363279 keep their spelling exactly as
     * declared. A caller must use the identifier as written; a differently spelled reference will
     * not compile, so a typo is caught at build time.
     */
    public static final int tt_negtive = 2131363260;
    public static final int tt_pangle_ad_btn = 2131363261;
    public static final int tt_pangle_ad_close_layout = 2131363262;
    public static final int tt_pangle_ad_content = 2131363263;
    public static final int tt_pangle_ad_content_layout = 2131363264;
    public static final int tt_pangle_ad_icon = 2131363265;
    public static final int tt_pangle_ad_icon_adapter = 2131363266;
    public static final int tt_pangle_ad_image_layout = 2131363267;
    public static final int tt_pangle_ad_logo = 2131363268;
    public static final int tt_pangle_ad_main_img = 2131363269;
    public static final int tt_pangle_ad_root = 2131363270;
    public static final int tt_pangle_ad_score = 2131363271;
    public static final int tt_pangle_ad_score_num = 2131363272;
    public static final int tt_pangle_ad_title = 2131363273;
    public static final int tt_playable_ad_close = 2131363274;
    public static final int tt_playable_ad_close_layout = 2131363275;
    public static final int tt_playable_pb_view = 2131363276;
    public static final int tt_playable_play = 2131363277;
    public static final int tt_playable_progress_tip = 2131363278;
    public static final int tt_positive = 2131363279;
    public static final int tt_privacy_accept_btn = 2131363280;
    public static final int tt_privacy_back = 2131363281;
    public static final int tt_privacy_back_layout = 2131363282;
    public static final int tt_privacy_introduce_msg = 2131363283;
    public static final int tt_privacy_reject_btn = 2131363284;
    public static final int tt_privacy_webview = 2131363285;
    public static final int tt_rb_score = 2131363286;
    public static final int tt_rb_score_backup = 2131363287;
    public static final int tt_reward_ad_appname = 2131363288;
    public static final int tt_reward_ad_appname_backup = 2131363289;
    public static final int tt_reward_ad_download = 2131363290;
    public static final int tt_reward_ad_download_backup = 2131363291;
    public static final int tt_reward_ad_download_layout = 2131363292;
    public static final int tt_reward_ad_icon = 2131363293;
    public static final int tt_reward_ad_icon_backup = 2131363294;
    public static final int tt_reward_browser_webview = 2131363295;
    public static final int tt_reward_full_endcard_backup = 2131363296;
    public static final int tt_reward_playable_loading = 2131363297;
    public static final int tt_reward_root = 2131363298;
    public static final int tt_rl_download = 2131363299;
    public static final int tt_root_view = 2131363300;
    public static final int tt_score_val = 2131363301;
    public static final int tt_splash_ad_gif = 2131363302;
    public static final int tt_splash_express_container = 2131363303;
    public static final int tt_splash_skip_btn = 2131363304;
    public static final int tt_splash_video_ad_mute = 2131363305;
    public static final int tt_splash_video_container = 2131363306;
    public static final int tt_title = 2131363307;
    public static final int tt_titlebar_back = 2131363308;
    public static final int tt_titlebar_close = 2131363309;
    public static final int tt_titlebar_title = 2131363310;
    public static final int tt_top_countdown = 2131363311;
    public static final int tt_top_dislike = 2131363312;
    public static final int tt_top_layout_proxy = 2131363313;
    public static final int tt_top_mute = 2131363314;
    public static final int tt_top_skip = 2131363315;
    public static final int tt_video_ad_bottom_layout = 2131363316;
    public static final int tt_video_ad_button = 2131363317;
    public static final int tt_video_ad_button_draw = 2131363318;
    public static final int tt_video_ad_close = 2131363319;
    public static final int tt_video_ad_close_layout = 2131363320;
    public static final int tt_video_ad_cover = 2131363321;
    public static final int tt_video_ad_cover_center_layout = 2131363322;
    public static final int tt_video_ad_cover_center_layout_draw = 2131363323;
    public static final int tt_video_ad_covers = 2131363324;
    public static final int tt_video_ad_finish_cover_image = 2131363325;
    public static final int tt_video_ad_full_screen = 2131363326;
    public static final int tt_video_ad_logo_image = 2131363327;
    public static final int tt_video_ad_name = 2131363328;
    public static final int tt_video_ad_replay = 2131363329;
    public static final int tt_video_back = 2131363330;
    public static final int tt_video_btn_ad_image_tv = 2131363331;
    public static final int tt_video_close = 2131363332;
    public static final int tt_video_current_time = 2131363333;
    public static final int tt_video_draw_layout_viewStub = 2131363334;
    public static final int tt_video_fullscreen_back = 2131363335;
    public static final int tt_video_loading_cover_image = 2131363336;
    public static final int tt_video_loading_progress = 2131363337;
    public static final int tt_video_loading_retry = 2131363338;
    public static final int tt_video_loading_retry_layout = 2131363339;
    public static final int tt_video_play = 2131363340;
    public static final int tt_video_progress = 2131363341;
    public static final int tt_video_retry = 2131363342;
    public static final int tt_video_retry_des = 2131363343;
    public static final int tt_video_reward_bar = 2131363344;
    public static final int tt_video_reward_container = 2131363345;
    public static final int tt_video_seekbar = 2131363346;
    public static final int tt_video_time_left_time = 2131363347;
    public static final int tt_video_time_play = 2131363348;
    public static final int tt_video_title = 2131363349;
    public static final int tt_video_top_layout = 2131363350;
    public static final int tt_video_top_title = 2131363351;
    public static final int tt_video_traffic_continue_play_btn = 2131363352;
    public static final int tt_video_traffic_continue_play_tv = 2131363353;
    public static final int tt_video_traffic_tip_layout = 2131363354;
    public static final int tt_video_traffic_tip_layout_viewStub = 2131363355;
    public static final int tt_video_traffic_tip_tv = 2131363356;
    /**
     * The tv_ names begin at tv_auto, 2131363362, five above the last tt_ value, and end at
     * tv_version_compare, 2131363498. tv_preview_back and tv_preview_save at 2131363449 and
     * 2131363450 correspond by name to iv_preview_back and ll_preview_back. Each still has its own
     * value with no numeric link to the others.
     */
    public static final int tv_auto = 2131363362;
    public static final int tv_blur_linear = 2131363368;
    public static final int tv_blur_off = 2131363369;
    public static final int tv_blur_radial = 2131363370;
    public static final int tv_brush = 2131363373;
    public static final int tv_click_ad = 2131363377;
    public static final int tv_clip = 2131363378;
    public static final int tv_content = 2131363380;
    public static final int tv_delay_time = 2131363383;
    public static final int tv_delete = 2131363384;
    public static final int tv_desc = 2131363385;
    public static final int tv_duration = 2131363390;
    public static final int tv_editor = 2131363391;
    public static final int tv_end = 2131363393;
    public static final int tv_enhance = 2131363394;
    public static final int tv_eraser = 2131363395;
    public static final int tv_error_msg = 2131363396;
    public static final int tv_exit = 2131363397;
    public static final int tv_foldername = 2131363400;
    public static final int tv_gallery_cutout_tips = 2131363402;
    public static final int tv_get = 2131363403;
    public static final int tv_hor_tips = 2131363408;
    public static final int tv_image_position = 2131363409;
    public static final int tv_large = 2131363417;
    public static final int tv_left = 2131363418;
    public static final int tv_magic_cate_text = 2131363422;
    public static final int tv_manual = 2131363423;
    public static final int tv_multi_add_yes = 2131363429;
    public static final int tv_ok = 2131363433;
    public static final int tv_one = 2131363434;
    public static final int tv_photonum = 2131363447;
    public static final int tv_pre_tips = 2131363448;
    public static final int tv_preview_back = 2131363449;
    public static final int tv_preview_save = 2131363450;
    public static final int tv_progress = 2131363452;
    public static final int tv_right = 2131363457;
    public static final int tv_save = 2131363458;
    public static final int tv_select_num = 2131363459;
    public static final int tv_start = 2131363466;
    public static final int tv_subscribe_banner = 2131363477;
    public static final int tv_time = 2131363486;
    public static final int tv_tiny = 2131363487;
    public static final int tv_tips = 2131363488;
    public static final int tv_title = 2131363490;
    public static final int tv_update_desc = 2131363496;
    public static final int tv_version_compare = 2131363498;
    /**
     * two_btn_left at 2131363499 and two_btn_right at 2131363500 are adjacent, and tx_content
     * follows at 2131363501. Adjacency here comes from spelling, not from any relation between the
     * elements.
     */
    public static final int two_btn_left = 2131363499;
    public static final int two_btn_right = 2131363500;
    public static final int tx_content = 2131363501;
    public static final int type = 2131363503;
    public static final int unchecked = 2131363504;
    public static final int uniform = 2131363505;
    public static final int unlabeled = 2131363507;
    public static final int up = 2131363508;
    public static final int v_save = 2131363510;
    public static final int v_select_erase = 2131363511;
    public static final int v_select_stick = 2131363512;
    public static final int vb_first_hor_tips = 2131363513;
    public static final int vb_hand_type_tips = 2131363514;
    public static final int vertical = 2131363515;
    /**
     * video_decoder_gl_surface_view at 2131363517, video_layout at 2131363519 and video_texture at
     * 2131363520 sort together by prefix. layout_video at 2131362636 is elsewhere, because order
     * depends on the first word of the name.
     */
    public static final int video_decoder_gl_surface_view = 2131363517;
    public static final int video_layout = 2131363519;
    public static final int video_texture = 2131363520;
    public static final int video_time_line_layout = 2131363521;
    public static final int view = 2131363523;
    public static final int view_font_edit_bg = 2131363528;
    public static final int view_margin_one = 2131363534;
    public static final int view_offset_helper = 2131363535;
    public static final int view_topline = 2131363537;
    /**
     * The three view_tree_ owner names, 2131363538 to 2131363540, are consecutive and share a long
     * prefix. Each can be used on its own as a setTag key or lookup number, and no one of them
     * implies the other two.
     */
    public static final int view_tree_lifecycle_owner = 2131363538;
    public static final int view_tree_saved_state_registry_owner = 2131363539;
    public static final int view_tree_view_model_store_owner = 2131363540;
    public static final int viewpage_li = 2131363541;
    public static final int visible = 2131363542;
    public static final int visible_removing_fragment_view_tag = 2131363543;
    public static final int vp_browser = 2131363544;
    public static final int vungle_custom_container = 2131363546;
    public static final int vv_ad = 2131363548;
    public static final int vv_course = 2131363549;
    public static final int vv_show = 2131363551;
    public static final int when_playing = 2131363555;
    public static final int wide = 2131363556;
    public static final int withinBounds = 2131363558;
    public static final int wrap = 2131363560;
    public static final int wrap_content = 2131363561;
    public static final int zero_corner_chip = 2131363562;
    /**
     * zoom at 2131363563 is the last and largest value, so every listed ID lies between 2131361793
     * and 2131363563. All are positive and none is zero. The largest int is 2147483647, which
     * leaves 16120084 above zoom, so no value here is near overflow in plain comparisons. Adding
     * large offsets to these numbers is still not meaningful.
     */
    public static final int zoom = 2131363563;

    /**
     * A private constructor with an empty body means no instance of the class is ever created. All
     * access goes through the static fields, so code reads BOTTOM or zoom through the class name
     * alone, and there is no instance state to set up or tear down.
     */
    private R$id() {
    }
}
