/*
 * Maps drawable resource names to fixed int IDs, so other code can name an image or background as
 * R$drawable.logo and pass that int to Android calls that take a drawable resource ID. The class
 * holds only public static final int fields and a private constructor, so it keeps no run-time
 * state and needs no setup or call order. Every value shares the high bytes 0x7f06. The low 16
 * bits count up by one from 0x0000 to 0x01ed, following the names in ascending character-code
 * order, which gives 494 entries.
 */
package com.fw.ACZK;

/**
 * Final, with only static members, so callers read each ID as R$drawable.name and never need an
 * instance or a subclass. Each field is a primitive constant initialised by a literal, so javac
 * copies its value into every class that reads it. A value changed here reaches other classes only
 * after they are recompiled too, and a switch over drawable IDs can use these fields as case
 * labels.
 */
public final class R$drawable {
  /**
   * Values follow the Android resource ID layout 0xPPTTEEEE: PP is the package byte (0x7f here),
   * TT is the type byte (0x06 for every field in this class), and EEEE is the entry index. Here
   * 0x7f060000 splits into 0x7f, 0x06 and entry 0. Each later line adds exactly one with no gaps,
   * so a field's entry index equals its position in this list counted from zero. For example, add
   * on the 85th field is 0x0054 = 84.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f060000;
  public static final int abc_action_bar_item_background_material = 0x7f060001;
  public static final int abc_btn_borderless_material = 0x7f060002;
  public static final int abc_btn_check_material = 0x7f060003;
  /**
   * Digit suffixes sort as text, not as numbers: _000 comes before _015 here only because both
   * have three digits. That puts them at indices 4 and 5. The same holds for the 00001 and 00012
   * pair two lines below.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f060004;
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f060005;
  public static final int abc_btn_colored_material = 0x7f060006;
  public static final int abc_btn_default_mtrl_shape = 0x7f060007;
  public static final int abc_btn_radio_material = 0x7f060008;
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f060009;
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f06000a;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f06000b;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f06000c;
  public static final int abc_cab_background_internal_bg = 0x7f06000d;
  public static final int abc_cab_background_top_material = 0x7f06000e;
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f06000f;
  public static final int abc_control_background_material = 0x7f060010;
  public static final int abc_dialog_material_background = 0x7f060011;
  public static final int abc_edit_text_material = 0x7f060012;
  public static final int abc_ic_ab_back_material = 0x7f060013;
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f060014;
  public static final int abc_ic_clear_material = 0x7f060015;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f060016;
  public static final int abc_ic_go_search_api_material = 0x7f060017;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f060018;
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f060019;
  public static final int abc_ic_menu_overflow_material = 0x7f06001a;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f06001b;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f06001c;
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f06001d;
  public static final int abc_ic_search_api_material = 0x7f06001e;
  /**
   * The 16dp, 36dp and 48dp variants take indices 0x1f, 0x20 and 0x21 in numeric order only
   * because each suffix has two digits. A three-digit suffix such as 100dp would sort between 16dp
   * and 36dp, because '0' is lower than '6'.
   */
  public static final int abc_ic_star_black_16dp = 0x7f06001f;
  public static final int abc_ic_star_black_36dp = 0x7f060020;
  public static final int abc_ic_star_black_48dp = 0x7f060021;
  public static final int abc_ic_star_half_black_16dp = 0x7f060022;
  public static final int abc_ic_star_half_black_36dp = 0x7f060023;
  public static final int abc_ic_star_half_black_48dp = 0x7f060024;
  public static final int abc_ic_voice_search_api_material = 0x7f060025;
  public static final int abc_item_background_holo_dark = 0x7f060026;
  public static final int abc_item_background_holo_light = 0x7f060027;
  public static final int abc_list_divider_material = 0x7f060028;
  public static final int abc_list_divider_mtrl_alpha = 0x7f060029;
  public static final int abc_list_focused_holo = 0x7f06002a;
  public static final int abc_list_longpressed_holo = 0x7f06002b;
  public static final int abc_list_pressed_holo_dark = 0x7f06002c;
  public static final int abc_list_pressed_holo_light = 0x7f06002d;
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f06002e;
  public static final int abc_list_selector_background_transition_holo_light = 0x7f06002f;
  public static final int abc_list_selector_disabled_holo_dark = 0x7f060030;
  public static final int abc_list_selector_disabled_holo_light = 0x7f060031;
  public static final int abc_list_selector_holo_dark = 0x7f060032;
  public static final int abc_list_selector_holo_light = 0x7f060033;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f060034;
  public static final int abc_popup_background_mtrl_mult = 0x7f060035;
  public static final int abc_ratingbar_indicator_material = 0x7f060036;
  public static final int abc_ratingbar_material = 0x7f060037;
  public static final int abc_ratingbar_small_material = 0x7f060038;
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f060039;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f06003a;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f06003b;
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f06003c;
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f06003d;
  public static final int abc_seekbar_thumb_material = 0x7f06003e;
  public static final int abc_seekbar_tick_mark_material = 0x7f06003f;
  public static final int abc_seekbar_track_material = 0x7f060040;
  public static final int abc_spinner_mtrl_am_alpha = 0x7f060041;
  public static final int abc_spinner_textfield_background_material = 0x7f060042;
  public static final int abc_switch_thumb_material = 0x7f060043;
  public static final int abc_switch_track_mtrl_alpha = 0x7f060044;
  public static final int abc_tab_indicator_material = 0x7f060045;
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f060046;
  public static final int abc_text_cursor_material = 0x7f060047;
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f060048;
  public static final int abc_text_select_handle_left_mtrl_light = 0x7f060049;
  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f06004a;
  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f06004b;
  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f06004c;
  public static final int abc_text_select_handle_right_mtrl_light = 0x7f06004d;
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f06004e;
  public static final int abc_textfield_default_mtrl_alpha = 0x7f06004f;
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f060050;
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f060051;
  public static final int abc_textfield_search_material = 0x7f060052;
  /**
   * The last abc_ name, at index 0x53 = 83, so names with that prefix fill indices 0 through 83 as
   * one unbroken run. The next name, add, starts at 84 because "ad" sorts after "ab".
   */
  public static final int abc_vector_test = 0x7f060053;
  /**
   * A bare name sorts before its suffixed variants because it is a shorter prefix of them: add is
   * 0x54, add_off 0x55 and add_on 0x56. Many later groups follow this base-then-variants pattern
   * (bank, bus, food, history), with _normal before _pressed because 'n' sorts before 'p'.
   */
  public static final int add = 0x7f060054;
  public static final int add_off = 0x7f060055;
  public static final int add_on = 0x7f060056;
  public static final int alarm = 0x7f060057;
  /**
   * Angle-style suffixes 0, 135, 180, 225, 270, 315, 45 and 90 sort as text, so the eight IDs run
   * 0x58 to 0x5f in that order, not in numeric order. alarm_45 is 0x7f06005e, which is alarm_0
   * plus 6, not plus 1, and alarm_90 is alarm_0 plus 7. The resulting offset table (0→0, 135→1,
   * 180→2, 225→3, 270→4, 315→5, 45→6, 90→7) is the same for the driving_, offline_ and online_
   * sets below, because they use the same eight suffixes.
   */
  public static final int alarm_0 = 0x7f060058;
  public static final int alarm_135 = 0x7f060059;
  public static final int alarm_180 = 0x7f06005a;
  public static final int alarm_225 = 0x7f06005b;
  public static final int alarm_270 = 0x7f06005c;
  public static final int alarm_315 = 0x7f06005d;
  public static final int alarm_45 = 0x7f06005e;
  public static final int alarm_90 = 0x7f06005f;
  public static final int alarm_enable = 0x7f060060;
  public static final int alarm_normal = 0x7f060061;
  public static final int alarm_off = 0x7f060062;
  public static final int alarm_on = 0x7f060063;
  public static final int alarm_pressed = 0x7f060064;
  /**
   * alarmdisplacement_icon lands after alarm_pressed, not next to alarm, because '_' (0x5f) sorts
   * below 'd' (0x64). Names that continue a word without an underscore therefore come after the
   * whole underscore group of the same stem. alarmvibration_icon follows at 0x66 for the same
   * reason.
   */
  public static final int alarmdisplacement_icon = 0x7f060065;
  public static final int alarmvibration_icon = 0x7f060066;
  public static final int audio_head = 0x7f060067;
  public static final int audio_left_normal = 0x7f060068;
  public static final int audio_left_pressed = 0x7f060069;
  public static final int audio_voice_left_a = 0x7f06006a;
  public static final int audio_voice_left_b = 0x7f06006b;
  public static final int audio_voice_left_c = 0x7f06006c;
  public static final int back = 0x7f06006d;
  public static final int back_no = 0x7f06006e;
  public static final int back_normal = 0x7f06006f;
  public static final int back_pressed = 0x7f060070;
  public static final int bank = 0x7f060071;
  public static final int bank_normal = 0x7f060072;
  public static final int bank_pressed = 0x7f060073;
  public static final int bg_audio_left = 0x7f060074;
  public static final int bg_bl = 0x7f060075;
  public static final int bg_bl_normal = 0x7f060076;
  public static final int bg_bl_pressed = 0x7f060077;
  /**
   * bg_black_transparent (0x78) follows bg_bl_pressed (0x77) because after the shared "bg_bl" the
   * '_' in bg_bl_ sorts before the 'a' in black. bg_blue at 0x79 comes next, since 'a' sorts
   * before 'u'.
   */
  public static final int bg_black_transparent = 0x7f060078;
  public static final int bg_blue = 0x7f060079;
  public static final int bg_br = 0x7f06007a;
  public static final int bg_br_normal = 0x7f06007b;
  public static final int bg_br_pressed = 0x7f06007c;
  public static final int bg_btn_blue_r = 0x7f06007d;
  public static final int bg_btn_blue_r1 = 0x7f06007e;
  public static final int bg_btn_gray_r = 0x7f06007f;
  public static final int bg_btn_grey_c = 0x7f060080;
  public static final int bg_btn_grey_r = 0x7f060081;
  public static final int bg_btn_transparent = 0x7f060082;
  public static final int bg_btn_white_grey = 0x7f060083;
  public static final int bg_btn_white_r = 0x7f060084;
  public static final int bg_btn_white_t_r = 0x7f060085;
  public static final int bg_circle_blue_line = 0x7f060086;
  public static final int bg_dialog = 0x7f060087;
  public static final int bg_et = 0x7f060088;
  public static final int bg_foget = 0x7f060089;
  public static final int bg_home = 0x7f06008a;
  public static final int bg_jc = 0x7f06008b;
  public static final int bg_lf = 0x7f06008c;
  public static final int bg_login = 0x7f06008d;
  public static final int bg_sc = 0x7f06008e;
  public static final int bg_sq = 0x7f06008f;
  public static final int bg_time_grey = 0x7f060090;
  public static final int bg_tl = 0x7f060091;
  public static final int bg_tl_normal = 0x7f060092;
  public static final int bg_tl_pressed = 0x7f060093;
  /**
   * bg_tll and bg_tlr sit after bg_tl_pressed (0x93) at 0x94 and 0x95 because '_' sorts before
   * 'l'. bg_tr then restarts the base-normal-pressed pattern at 0x96.
   */
  public static final int bg_tll = 0x7f060094;
  public static final int bg_tlr = 0x7f060095;
  public static final int bg_tr = 0x7f060096;
  public static final int bg_tr_normal = 0x7f060097;
  public static final int bg_tr_pressed = 0x7f060098;
  public static final int bg_wx = 0x7f060099;
  public static final int blue_list_box = 0x7f06009a;
  public static final int boot_time_icon = 0x7f06009b;
  public static final int booth_blue = 0x7f06009c;
  public static final int booth_red = 0x7f06009d;
  public static final int btn_blue = 0x7f06009e;
  public static final int btn_bluetooth = 0x7f06009f;
  public static final int btn_login = 0x7f0600a0;
  public static final int btn_pay_normal = 0x7f0600a1;
  public static final int btn_pay_pressed = 0x7f0600a2;
  public static final int bus = 0x7f0600a3;
  public static final int bus_normal = 0x7f0600a4;
  public static final int bus_pressed = 0x7f0600a5;
  public static final int callcenternumber_icon = 0x7f0600a6;
  public static final int car_door_open = 0x7f0600a7;
  public static final int car_light = 0x7f0600a8;
  public static final int car_states = 0x7f0600a9;
  public static final int cb_circle_t_w = 0x7f0600aa;
  public static final int cb_green_rt = 0x7f0600ab;
  public static final int cb_password = 0x7f0600ac;
  public static final int cb_rem = 0x7f0600ad;
  public static final int cb_rem_normal = 0x7f0600ae;
  public static final int cb_rem_pressed = 0x7f0600af;
  public static final int cb_wx = 0x7f0600b0;
  public static final int center_number_icon = 0x7f0600b1;
  /**
   * center_number_icon (0xb1) and centernumber_icon (0xb2) are two separate fields with different
   * values. Choosing one name or the other yields a different resource ID, and neither is an alias
   * of the other.
   */
  public static final int centernumber_icon = 0x7f0600b2;
  public static final int change_password_icon = 0x7f0600b3;
  public static final int checkbox_play = 0x7f0600b4;
  public static final int checkbox_play_play = 0x7f0600b5;
  public static final int checkbox_play_stop = 0x7f0600b6;
  public static final int command = 0x7f0600b7;
  public static final int command_normal = 0x7f0600b8;
  public static final int command_pressed = 0x7f0600b9;
  public static final int common_full_open_on_phone = 0x7f0600ba;
  /**
   * The common_google_signin_btn_ entries fill 0xbb through 0xcc, 18 fields in all. They cover
   * icon and text forms in dark and light, each with focused, normal and normal_background
   * variants, plus one disabled entry per form. The disabled entry sits between dark and light
   * because "di" sorts between "da" and "li".
   */
  public static final int common_google_signin_btn_icon_dark = 0x7f0600bb;
  public static final int common_google_signin_btn_icon_dark_focused = 0x7f0600bc;
  public static final int common_google_signin_btn_icon_dark_normal = 0x7f0600bd;
  public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f0600be;
  public static final int common_google_signin_btn_icon_disabled = 0x7f0600bf;
  public static final int common_google_signin_btn_icon_light = 0x7f0600c0;
  public static final int common_google_signin_btn_icon_light_focused = 0x7f0600c1;
  public static final int common_google_signin_btn_icon_light_normal = 0x7f0600c2;
  public static final int common_google_signin_btn_icon_light_normal_background = 0x7f0600c3;
  public static final int common_google_signin_btn_text_dark = 0x7f0600c4;
  public static final int common_google_signin_btn_text_dark_focused = 0x7f0600c5;
  public static final int common_google_signin_btn_text_dark_normal = 0x7f0600c6;
  public static final int common_google_signin_btn_text_dark_normal_background = 0x7f0600c7;
  public static final int common_google_signin_btn_text_disabled = 0x7f0600c8;
  public static final int common_google_signin_btn_text_light = 0x7f0600c9;
  public static final int common_google_signin_btn_text_light_focused = 0x7f0600ca;
  public static final int common_google_signin_btn_text_light_normal = 0x7f0600cb;
  public static final int common_google_signin_btn_text_light_normal_background = 0x7f0600cc;
  public static final int customer_service = 0x7f0600cd;
  public static final int customer_service_normal = 0x7f0600ce;
  public static final int customer_service_pressed = 0x7f0600cf;
  public static final int device = 0x7f0600d0;
  public static final int device_normal = 0x7f0600d1;
  public static final int device_pressed = 0x7f0600d2;
  public static final int deviceinfo_icon = 0x7f0600d3;
  public static final int do_not_disturb = 0x7f0600d4;
  public static final int download = 0x7f0600d5;
  /**
   * The eight driving_ entries run 0xd6 to 0xdd. They use the same text-order offset table as the
   * alarm_ set, so driving_0 is 0xd6, driving_45 is 0xdc and driving_90 is 0xdd.
   */
  public static final int driving_0 = 0x7f0600d6;
  public static final int driving_135 = 0x7f0600d7;
  public static final int driving_180 = 0x7f0600d8;
  public static final int driving_225 = 0x7f0600d9;
  public static final int driving_270 = 0x7f0600da;
  public static final int driving_315 = 0x7f0600db;
  public static final int driving_45 = 0x7f0600dc;
  public static final int driving_90 = 0x7f0600dd;
  /**
   * edit, edit_off and edit_on repeat the off/on triple seen with add. electronic starts the next
   * group at 0xe1 because "ed" sorts before "el".
   */
  public static final int edit = 0x7f0600de;
  public static final int edit_off = 0x7f0600df;
  public static final int edit_on = 0x7f0600e0;
  public static final int electronic = 0x7f0600e1;
  public static final int electronic_normal = 0x7f0600e2;
  public static final int electronic_pressed = 0x7f0600e3;
  public static final int fall_off_alarm_icon = 0x7f0600e4;
  public static final int family_number_icon = 0x7f0600e5;
  public static final int find_car = 0x7f0600e6;
  public static final int food = 0x7f0600e7;
  public static final int food_normal = 0x7f0600e8;
  public static final int food_pressed = 0x7f0600e9;
  public static final int googleg_disabled_color_18 = 0x7f0600ea;
  public static final int googleg_standard_color_18 = 0x7f0600eb;
  public static final int gps_setting = 0x7f0600ec;
  public static final int grey_list_box = 0x7f0600ed;
  public static final int head_empty = 0x7f0600ee;
  public static final int history = 0x7f0600ef;
  public static final int history_normal = 0x7f0600f0;
  public static final int history_pressed = 0x7f0600f1;
  public static final int hospital = 0x7f0600f2;
  public static final int hospital_normal = 0x7f0600f3;
  public static final int hospital_pressed = 0x7f0600f4;
  public static final int hotel = 0x7f0600f5;
  public static final int hotel_normal = 0x7f0600f6;
  public static final int hotel_pressed = 0x7f0600f7;
  /**
   * Inside the ic_ run, the order bluetooth_blue, bluetooth_gray, bluetooth_normal comes from
   * comparing characters after the shared prefix: 'b' before 'g' before 'n'. ic_find_car precedes
   * ic_fire because "fin" sorts before "fir".
   */
  public static final int ic_bluetooth_blue = 0x7f0600f8;
  public static final int ic_bluetooth_gray = 0x7f0600f9;
  public static final int ic_bluetooth_normal = 0x7f0600fa;
  public static final int ic_find_car_normal = 0x7f0600fb;
  public static final int ic_find_car_pressed = 0x7f0600fc;
  public static final int ic_fire_normal = 0x7f0600fd;
  public static final int ic_fire_pressed = 0x7f0600fe;
  public static final int ic_notice_normal = 0x7f0600ff;
  public static final int ic_pwd = 0x7f060100;
  public static final int ic_remove_fence_normal = 0x7f060101;
  public static final int ic_remove_fence_pressed = 0x7f060102;
  public static final int ic_server = 0x7f060103;
  public static final int ic_set_fence_normal = 0x7f060104;
  public static final int ic_set_fence_pressed = 0x7f060105;
  public static final int ic_tail_box_normal = 0x7f060106;
  public static final int ic_tail_box_pressed = 0x7f060107;
  public static final int ic_temperature = 0x7f060108;
  public static final int ic_user = 0x7f060109;
  public static final int ic_voltage = 0x7f06010a;
  /**
   * icon (0x10b) follows every ic_ entry, because "ic_" sorts before "ico" when '_' (0x5f) is
   * compared with 'o' (0x6f).
   */
  public static final int icon = 0x7f06010b;
  public static final int illegal = 0x7f06010c;
  public static final int illegal_normal = 0x7f06010d;
  public static final int illegal_pressed = 0x7f06010e;
  public static final int increase = 0x7f06010f;
  public static final int languageandtimezone_icon = 0x7f060110;
  public static final int lat_car = 0x7f060111;
  public static final int lat_car_normal = 0x7f060112;
  public static final int lat_car_pressed = 0x7f060113;
  public static final int lat_dp = 0x7f060114;
  public static final int lat_dp_normal = 0x7f060115;
  public static final int lat_dp_pressed = 0x7f060116;
  public static final int lat_person = 0x7f060117;
  public static final int lat_person_normal = 0x7f060118;
  public static final int lat_person_pressed = 0x7f060119;
  public static final int light_green = 0x7f06011a;
  public static final int light_grey = 0x7f06011b;
  public static final int link = 0x7f06011c;
  /**
   * list2 and its variants (0x11e to 0x120) fall between list (0x11d) and list_normal (0x121)
   * because the digit '2' (0x32) sorts below '_' (0x5f). list_tab and list_tab2 then follow
   * list_pressed, as 't' sorts after 'p'.
   */
  public static final int list = 0x7f06011d;
  public static final int list2 = 0x7f06011e;
  public static final int list2_normal = 0x7f06011f;
  public static final int list2_pressed = 0x7f060120;
  public static final int list_normal = 0x7f060121;
  public static final int list_pressed = 0x7f060122;
  public static final int list_tab = 0x7f060123;
  public static final int list_tab2 = 0x7f060124;
  public static final int loading = 0x7f060125;
  public static final int location_carandperson = 0x7f060126;
  public static final int login_car = 0x7f060127;
  public static final int login_car_normal = 0x7f060128;
  public static final int login_car_pressed = 0x7f060129;
  public static final int login_user = 0x7f06012a;
  public static final int login_user_normal = 0x7f06012b;
  public static final int login_user_pressed = 0x7f06012c;
  /**
   * loginput (0x12d) follows the login_user group because "login_" sorts before "loginp". logo
   * follows because "logi" sorts before "logo".
   */
  public static final int loginput = 0x7f06012d;
  public static final int logo = 0x7f06012e;
  public static final int logout = 0x7f06012f;
  public static final int logout_normal = 0x7f060130;
  public static final int logout_pressed = 0x7f060131;
  public static final int long_audio = 0x7f060132;
  public static final int main_tab_bg = 0x7f060133;
  public static final int main_tab_bg_normal = 0x7f060134;
  public static final int main_tab_bg_pressed = 0x7f060135;
  public static final int main_tab_home = 0x7f060136;
  public static final int main_tab_home_normal = 0x7f060137;
  public static final int main_tab_home_selected = 0x7f060138;
  public static final int main_tab_list = 0x7f060139;
  public static final int main_tab_list_normal = 0x7f06013a;
  public static final int main_tab_list_selected = 0x7f06013b;
  public static final int main_tab_message = 0x7f06013c;
  public static final int main_tab_message_normal = 0x7f06013d;
  public static final int main_tab_message_selected = 0x7f06013e;
  public static final int main_tab_more = 0x7f06013f;
  public static final int main_tab_more_normal = 0x7f060140;
  public static final int main_tab_more_selected = 0x7f060141;
  public static final int main_tab_setting = 0x7f060142;
  public static final int main_tab_setting_normal = 0x7f060143;
  public static final int main_tab_setting_selected = 0x7f060144;
  public static final int main_tab_tracking = 0x7f060145;
  public static final int main_tab_tracking_normal = 0x7f060146;
  public static final int main_tab_tracking_selected = 0x7f060147;
  public static final int main_tab_trc = 0x7f060148;
  public static final int map_alert_bg = 0x7f060149;
  public static final int map_compass = 0x7f06014a;
  public static final int map_end_point = 0x7f06014b;
  public static final int map_midd_point = 0x7f06014c;
  public static final int map_popup_bg = 0x7f06014d;
  public static final int map_select = 0x7f06014e;
  public static final int map_start_point = 0x7f06014f;
  public static final int map_type_normal = 0x7f060150;
  public static final int map_type_satellite = 0x7f060151;
  public static final int maptype = 0x7f060152;
  public static final int message = 0x7f060153;
  public static final int message_normal = 0x7f060154;
  public static final int message_pressed = 0x7f060155;
  public static final int monitor_number_icon = 0x7f060156;
  public static final int monitoring = 0x7f060157;
  public static final int monitoring_normal = 0x7f060158;
  public static final int monitoring_pressed = 0x7f060159;
  public static final int msg_center = 0x7f06015a;
  public static final int msg_center_normal = 0x7f06015b;
  public static final int msg_center_pressed = 0x7f06015c;
  public static final int msg_noti_ic = 0x7f06015d;
  public static final int nav = 0x7f06015e;
  public static final int nav_normal = 0x7f06015f;
  public static final int nav_pressed = 0x7f060160;
  public static final int navi = 0x7f060161;
  public static final int navi_normal = 0x7f060162;
  public static final int navi_pressed = 0x7f060163;
  public static final int notification_action_background = 0x7f060164;
  public static final int notification_bg = 0x7f060165;
  public static final int notification_bg_low = 0x7f060166;
  public static final int notification_bg_low_normal = 0x7f060167;
  public static final int notification_bg_low_pressed = 0x7f060168;
  public static final int notification_bg_normal = 0x7f060169;
  public static final int notification_bg_normal_pressed = 0x7f06016a;
  public static final int notification_icon_background = 0x7f06016b;
  public static final int notification_template_icon_bg = 0x7f06016c;
  public static final int notification_template_icon_low_bg = 0x7f06016d;
  public static final int notification_tile_bg = 0x7f06016e;
  public static final int notify_panel_notification_icon_bg = 0x7f06016f;
  /**
   * The offline_ set uses the same eight suffixes and offset table, at 0x170 through 0x177.
   * offline_activation_icon comes right after offline_90 because the letter 'a' sorts above the
   * digit '9'.
   */
  public static final int offline_0 = 0x7f060170;
  public static final int offline_135 = 0x7f060171;
  public static final int offline_180 = 0x7f060172;
  public static final int offline_225 = 0x7f060173;
  public static final int offline_270 = 0x7f060174;
  public static final int offline_315 = 0x7f060175;
  public static final int offline_45 = 0x7f060176;
  public static final int offline_90 = 0x7f060177;
  public static final int offline_activation_icon = 0x7f060178;
  public static final int offlinemap = 0x7f060179;
  public static final int offlinemap_normal = 0x7f06017a;
  public static final int offlinemap_pressed = 0x7f06017b;
  public static final int oiloff_icon = 0x7f06017c;
  public static final int oilon_icon = 0x7f06017d;
  /**
   * The online_ set again uses the shared offset table, at 0x17e through 0x185. online_0 and
   * offline_0 are 14 entries apart (0x17e − 0x170), so each angle in one set sits 14 entries from
   * the same angle in the other.
   */
  public static final int online_0 = 0x7f06017e;
  public static final int online_135 = 0x7f06017f;
  public static final int online_180 = 0x7f060180;
  public static final int online_225 = 0x7f060181;
  public static final int online_270 = 0x7f060182;
  public static final int online_315 = 0x7f060183;
  public static final int online_45 = 0x7f060184;
  public static final int online_90 = 0x7f060185;
  /**
   * The five pano_sdk_ entries fill 0x186 to 0x18a in character order, where bad_request_error
   * precedes banner_drawable because 'd' sorts before 'n'.
   */
  public static final int pano_sdk_bad_request_error = 0x7f060186;
  public static final int pano_sdk_banner_drawable = 0x7f060187;
  public static final int pano_sdk_error_toast_image = 0x7f060188;
  public static final int pano_sdk_invalidate_error = 0x7f060189;
  public static final int pano_sdk_toast_drawable = 0x7f06018a;
  public static final int panoview = 0x7f06018b;
  public static final int panoview_normal = 0x7f06018c;
  public static final int panoview_pressed = 0x7f06018d;
  public static final int parkinglot = 0x7f06018e;
  public static final int parkinglot_normal = 0x7f06018f;
  public static final int parkinglot_pressed = 0x7f060190;
  /**
   * Single-digit suffixes keep numeric order, so pic_4g_n equals 0x7f060191 + n for n from 0 to 4.
   * For example, pic_4g_3 is 0x7f060194. pic_gps_n likewise equals 0x7f060197 + n, because
   * pic_blue_line sits between the two runs.
   */
  public static final int pic_4g_0 = 0x7f060191;
  public static final int pic_4g_1 = 0x7f060192;
  public static final int pic_4g_2 = 0x7f060193;
  public static final int pic_4g_3 = 0x7f060194;
  public static final int pic_4g_4 = 0x7f060195;
  public static final int pic_blue_line = 0x7f060196;
  public static final int pic_gps_0 = 0x7f060197;
  public static final int pic_gps_1 = 0x7f060198;
  public static final int pic_gps_2 = 0x7f060199;
  public static final int pic_gps_3 = 0x7f06019a;
  public static final int pic_gps_4 = 0x7f06019b;
  public static final int pic_home_bg = 0x7f06019c;
  public static final int plus_24 = 0x7f06019d;
  /**
   * progress_1 through progress_8 run from 0x19e to 0x1a5, so progress_n equals 0x7f06019d + n
   * within that range. progress_style follows at 0x1a6 because a letter sorts above every digit.
   */
  public static final int progress_1 = 0x7f06019e;
  public static final int progress_2 = 0x7f06019f;
  public static final int progress_3 = 0x7f0601a0;
  public static final int progress_4 = 0x7f0601a1;
  public static final int progress_5 = 0x7f0601a2;
  public static final int progress_6 = 0x7f0601a3;
  public static final int progress_7 = 0x7f0601a4;
  public static final int progress_8 = 0x7f0601a5;
  public static final int progress_style = 0x7f0601a6;
  public static final int publicloading = 0x7f0601a7;
  /**
   * recharge is followed by fail, normal, pressed and success in letter order, which splits the
   * outcome names around the normal and pressed pair.
   */
  public static final int recharge = 0x7f0601a8;
  public static final int recharge_fail = 0x7f0601a9;
  public static final int recharge_normal = 0x7f0601aa;
  public static final int recharge_pressed = 0x7f0601ab;
  public static final int recharge_success = 0x7f0601ac;
  public static final int reduce = 0x7f0601ad;
  public static final int refresh = 0x7f0601ae;
  public static final int refresh_off = 0x7f0601af;
  public static final int refresh_on = 0x7f0601b0;
  public static final int remote_control = 0x7f0601b1;
  public static final int remote_dormancy_icon = 0x7f0601b2;
  public static final int remove_fence = 0x7f0601b3;
  /**
   * removealert_icon and removefence_icon come after remove_fence because '_' sorts below 'a' and
   * 'f'. remote_ names precede all remove names because 't' sorts before 'v'.
   */
  public static final int removealert_icon = 0x7f0601b4;
  public static final int removefence_icon = 0x7f0601b5;
  public static final int resort = 0x7f0601b6;
  public static final int resort_normal = 0x7f0601b7;
  public static final int resort_pressed = 0x7f0601b8;
  public static final int save = 0x7f0601b9;
  public static final int save_off = 0x7f0601ba;
  public static final int save_on = 0x7f0601bb;
  public static final int sbar_thumb = 0x7f0601bc;
  public static final int seekbar_bg = 0x7f0601bd;
  public static final int select_pay = 0x7f0601be;
  public static final int select_pay_press = 0x7f0601bf;
  public static final int set = 0x7f0601c0;
  public static final int set_fence = 0x7f0601c1;
  public static final int set_normal = 0x7f0601c2;
  public static final int set_pressed = 0x7f0601c3;
  /**
   * setfence_icon comes after set_pressed, not beside set_fence, because every "set_" name sorts
   * before "setf".
   */
  public static final int setfence_icon = 0x7f0601c4;
  public static final int shutdown_icon = 0x7f0601c5;
  public static final int stalled = 0x7f0601c6;
  public static final int start_blue = 0x7f0601c7;
  public static final int start_blue_normal = 0x7f0601c8;
  public static final int start_blue_pressed = 0x7f0601c9;
  public static final int start_red = 0x7f0601ca;
  public static final int start_red_normal = 0x7f0601cb;
  public static final int start_red_pressed = 0x7f0601cc;
  public static final int startup = 0x7f0601cd;
  public static final int stations = 0x7f0601ce;
  public static final int stations_normal = 0x7f0601cf;
  public static final int stations_pressed = 0x7f0601d0;
  public static final int supermarket = 0x7f0601d1;
  public static final int supermarket_normal = 0x7f0601d2;
  public static final int supermarket_pressed = 0x7f0601d3;
  public static final int tab_bg = 0x7f0601d4;
  public static final int tab_bg_normal = 0x7f0601d5;
  public static final int tab_bg_pressed = 0x7f0601d6;
  public static final int tail_box = 0x7f0601d7;
  public static final int text_col_red = 0x7f0601d8;
  public static final int title_bg = 0x7f0601d9;
  public static final int tooltip_frame_dark = 0x7f0601da;
  public static final int tooltip_frame_light = 0x7f0601db;
  public static final int tracking = 0x7f0601dc;
  public static final int tracking_normal = 0x7f0601dd;
  public static final int tracking_pressed = 0x7f0601de;
  public static final int turnedoff = 0x7f0601df;
  public static final int user = 0x7f0601e0;
  public static final int user_normal = 0x7f0601e1;
  public static final int user_pressed = 0x7f0601e2;
  public static final int whitelist_icon = 0x7f0601e3;
  public static final int work_model_custom_icon = 0x7f0601e4;
  public static final int work_pattern_icon = 0x7f0601e5;
  /**
   * The zoomin entries use the suffixes _disable, _normal and _press, in that order, at 0x1e6 to
   * 0x1e9. The zoomout entries use the same suffixes at 0x1ea to 0x1ed.
   */
  public static final int zoomin = 0x7f0601e6;
  public static final int zoomin_disable = 0x7f0601e7;
  public static final int zoomin_normal = 0x7f0601e8;
  public static final int zoomin_press = 0x7f0601e9;
  public static final int zoomout = 0x7f0601ea;
  public static final int zoomout_disable = 0x7f0601eb;
  public static final int zoomout_normal = 0x7f0601ec;
  /**
   * This is the highest entry, at index 0x1ed = 493, so the class defines 494 IDs, numbered 0 to
   * 493.
   */
  public static final int zoomout_press = 0x7f0601ed;

  /**
   * The private constructor blocks instantiation from other classes, leaving static field access
   * as the only way to use this class.
   */
  private R$drawable() {}
}
