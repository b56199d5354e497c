/*
 * Maps every string resource name of the app to a fixed int ID, which Android calls such as
 * Context.getString or TextView.setText take to look up the localized text. Nothing here holds
 * state or runs code. The fields are public static final int compile-time constants, so Java
 * inlines their values into each class that reads them. The IDs share the 0x7f0c upper half, and
 * their low half counts up from zero in case-sensitive ASCII order of the names. Because an ID is
 * its name's sorted position, adding or removing a name shifts every later value, while classes
 * built against the old table keep the old numbers.
 */
package com.fw.ACZK;

/**
 * Declared final with only a private constructor, so it can be neither subclassed nor
 * instantiated. Its members are reached purely as static constants, and reading a constant
 * variable does not trigger class initialization, because the value is inlined at the use site.
 */
public final class R$string {
  /**
   * Index 0 of the string table: the low 16 bits are 0x0000 here, and Bank below is 0x0001. Names
   * starting with capitals come first because uppercase letters precede lowercase ones in ASCII.
   * The shared 0x7f0c upper half differs from the 0x7f0f used in R$xml, so string and xml IDs in
   * these two tables cannot collide.
   */
  public static final int AlarmSetting = 0x7f0c0000;

  public static final int Bank = 0x7f0c0001;

  public static final int Bus = 0x7f0c0002;

  public static final int Command = 0x7f0c0003;

  public static final int Commandrecord = 0x7f0c0004;

  public static final int DeviceInfo = 0x7f0c0005;

  public static final int DeviceList = 0x7f0c0006;

  public static final int DeviceMessage = 0x7f0c0007;

  public static final int Electronic = 0x7f0c0008;

  public static final int Food = 0x7f0c0009;

  public static final int GPS = 0x7f0c000a;

  public static final int GSM = 0x7f0c000b;

  public static final int History = 0x7f0c000c;

  public static final int Home = 0x7f0c000d;

  public static final int Hospital = 0x7f0c000e;

  public static final int Hotel = 0x7f0c000f;

  public static final int Message = 0x7f0c0010;

  public static final int Monitoring = 0x7f0c0011;

  public static final int Navigation = 0x7f0c0012;

  public static final int NoHistoryData = 0x7f0c0013;

  public static final int OBDDiagnosis = 0x7f0c0014;

  public static final int Oilxs = 0x7f0c0015;

  public static final int OilxsL = 0x7f0c0016;

  public static final int Options = 0x7f0c0017;

  /**
   * PS_start_up (0x18) and PS_turned_off (0x19) sort before Parkinglot (0x1a) because their second
   * characters compare as 'S' (0x53) against 'a' (0x61), and uppercase sorts lower.
   */
  public static final int PS_start_up = 0x7f0c0018;

  public static final int PS_turned_off = 0x7f0c0019;

  public static final int Parkinglot = 0x7f0c001a;

  public static final int PhoneNumber = 0x7f0c001b;

  public static final int Resort = 0x7f0c001c;

  public static final int Stations = 0x7f0c001d;

  public static final int Supermarket = 0x7f0c001e;

  public static final int Tracking = 0x7f0c001f;

  public static final int UserInfo = 0x7f0c0020;

  /**
   * Welcometoregister holds 0x21, i.e. 33, the last of the 34 capitalized names at indices 0
   * through 33. The first lowercase-led name follows at 0x22.
   */
  public static final int Welcometoregister = 0x7f0c0021;

  /**
   * The abc_ block runs from 0x22 (34) to abc_toolbar_collapse_description at 0x48 (72), 39
   * consecutive IDs. It lands here only because "abc" compares lower than "action" at the second
   * character.
   */
  public static final int abc_action_bar_home_description = 0x7f0c0022;

  public static final int abc_action_bar_up_description = 0x7f0c0023;

  public static final int abc_action_menu_overflow_description = 0x7f0c0024;

  public static final int abc_action_mode_done = 0x7f0c0025;

  public static final int abc_activity_chooser_view_see_all = 0x7f0c0026;

  public static final int abc_activitychooserview_choose_application = 0x7f0c0027;

  public static final int abc_capital_off = 0x7f0c0028;

  public static final int abc_capital_on = 0x7f0c0029;

  /**
   * The abc_font_family_*_material names sort by the word after the prefix. So body_1 (0x2a) and
   * body_2 (0x2b) come before button (0x2c), and display_1 to display_4 take 0x2e to 0x31 in digit
   * order.
   */
  public static final int abc_font_family_body_1_material = 0x7f0c002a;

  public static final int abc_font_family_body_2_material = 0x7f0c002b;

  public static final int abc_font_family_button_material = 0x7f0c002c;

  public static final int abc_font_family_caption_material = 0x7f0c002d;

  public static final int abc_font_family_display_1_material = 0x7f0c002e;

  public static final int abc_font_family_display_2_material = 0x7f0c002f;

  public static final int abc_font_family_display_3_material = 0x7f0c0030;

  public static final int abc_font_family_display_4_material = 0x7f0c0031;

  public static final int abc_font_family_headline_material = 0x7f0c0032;

  public static final int abc_font_family_menu_material = 0x7f0c0033;

  public static final int abc_font_family_subhead_material = 0x7f0c0034;

  public static final int abc_font_family_title_material = 0x7f0c0035;

  /**
   * The nine abc_menu_*_shortcut_label entries fill 0x36 to 0x3e. abc_prepend_shortcut_label
   * follows at 0x3f because "prepend" sorts after "menu".
   */
  public static final int abc_menu_alt_shortcut_label = 0x7f0c0036;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f0c0037;

  public static final int abc_menu_delete_shortcut_label = 0x7f0c0038;

  public static final int abc_menu_enter_shortcut_label = 0x7f0c0039;

  public static final int abc_menu_function_shortcut_label = 0x7f0c003a;

  public static final int abc_menu_meta_shortcut_label = 0x7f0c003b;

  public static final int abc_menu_shift_shortcut_label = 0x7f0c003c;

  public static final int abc_menu_space_shortcut_label = 0x7f0c003d;

  public static final int abc_menu_sym_shortcut_label = 0x7f0c003e;

  public static final int abc_prepend_shortcut_label = 0x7f0c003f;

  public static final int abc_search_hint = 0x7f0c0040;

  public static final int abc_searchview_description_clear = 0x7f0c0041;

  public static final int abc_searchview_description_query = 0x7f0c0042;

  public static final int abc_searchview_description_search = 0x7f0c0043;

  public static final int abc_searchview_description_submit = 0x7f0c0044;

  public static final int abc_searchview_description_voice = 0x7f0c0045;

  public static final int abc_shareactionprovider_share_with = 0x7f0c0046;

  public static final int abc_shareactionprovider_share_with_application = 0x7f0c0047;

  public static final int abc_toolbar_collapse_description = 0x7f0c0048;

  /**
   * action (0x49, i.e. 73) starts the lowercase names outside the abc_ block. From here on,
   * entries are interleaved purely by spelling, with no grouping by screen or feature.
   */
  public static final int action = 0x7f0c0049;

  public static final int active_time = 0x7f0c004a;

  public static final int addElectronic = 0x7f0c004b;

  public static final int address = 0x7f0c004c;

  public static final int ailpay = 0x7f0c004d;

  /**
   * In the alarm* run, alarmDisPower (0x4f) comes before alarmDisplacement (0x50) because, after
   * the shared "alarmDis", the characters compare as 'P' (0x50) against 'p' (0x70).
   */
  public static final int alarmAlert = 0x7f0c004e;

  public static final int alarmDisPower = 0x7f0c004f;

  public static final int alarmDisplacement = 0x7f0c0050;

  public static final int alarmExpire = 0x7f0c0051;

  public static final int alarmLowPower = 0x7f0c0052;

  public static final int alarmOffline = 0x7f0c0053;

  public static final int alarmSOS = 0x7f0c0054;

  public static final int alarmSpeeding = 0x7f0c0055;

  /**
   * alarmType (0x56) is placed between alarmSpeeding and alarmVibration by its 'T', not next to
   * AlarmSetting at 0x00. Names that differ only in case are unrelated constants.
   */
  public static final int alarmType = 0x7f0c0056;

  public static final int alarmVibration = 0x7f0c0057;

  public static final int alarmZoneIn = 0x7f0c0058;

  public static final int alarmZoneOut = 0x7f0c0059;

  public static final int alertSound = 0x7f0c005a;

  public static final int alertVibration = 0x7f0c005b;

  public static final int all = 0x7f0c005c;

  /**
   * app_name is 0x7f0c005d. Its index 0x5d (93) follows from the 93 names that sort before it.
   */
  public static final int app_name = 0x7f0c005d;

  public static final int arrears = 0x7f0c005e;

  /**
   * arrears1 (0x5f) directly follows arrears (0x5e), since a name that is a prefix of another
   * sorts first.
   */
  public static final int arrears1 = 0x7f0c005f;

  public static final int authorization = 0x7f0c0060;

  public static final int authorization_sure = 0x7f0c0061;

  public static final int authorization_sure1 = 0x7f0c0062;

  public static final int authorizationpassword_cannot_be_null = 0x7f0c0063;

  public static final int auto_answer_switch = 0x7f0c0064;

  public static final int baiduMap = 0x7f0c0065;

  public static final int ble_connect_fist = 0x7f0c0066;

  public static final int ble_connect_fist1 = 0x7f0c0067;

  public static final int ble_control = 0x7f0c0068;

  public static final int ble_not_supported = 0x7f0c0069;

  public static final int ble_password_is_too_simple = 0x7f0c006a;

  public static final int bluooth_login = 0x7f0c006b;

  public static final int cancel = 0x7f0c006c;

  public static final int cancel_share = 0x7f0c006d;

  public static final int carImg1 = 0x7f0c006e;

  public static final int carImg2 = 0x7f0c006f;

  public static final int carno_exists = 0x7f0c0070;

  /**
   * center_number (0x71) and centernumber (0x72) are separate IDs that may hold different text.
   * Their order comes from '_' (0x5F) sorting before 'n' (0x6E).
   */
  public static final int center_number = 0x7f0c0071;

  public static final int centernumber = 0x7f0c0072;

  public static final int change_password = 0x7f0c0073;

  public static final int change_password_fail = 0x7f0c0074;

  public static final int change_password_success = 0x7f0c0075;

  public static final int change_skin = 0x7f0c0076;

  public static final int checkGPS_PS = 0x7f0c0077;

  public static final int check_code_error = 0x7f0c0078;

  public static final int check_code_expired = 0x7f0c0079;

  public static final int clean = 0x7f0c007a;

  public static final int clear_share = 0x7f0c007b;

  public static final int clear_share_PS = 0x7f0c007c;

  public static final int close = 0x7f0c007d;

  public static final int collect_suc = 0x7f0c007e;

  public static final int command_invalid = 0x7f0c007f;

  /**
   * command_record (0x80) is a different resource from Commandrecord (0x04). Java names are
   * case-sensitive, so picking the wrong spelling loads the other entry without any error.
   */
  public static final int command_record = 0x7f0c0080;

  public static final int command_send_failed = 0x7f0c0081;

  public static final int command_sending = 0x7f0c0082;

  public static final int commandsave = 0x7f0c0083;

  public static final int commandsending = 0x7f0c0084;

  public static final int commandsendsuccess = 0x7f0c0085;

  public static final int commandsendtimeout = 0x7f0c0086;

  public static final int commandsendwaitresponse = 0x7f0c0087;

  public static final int commandwaitsend = 0x7f0c0088;

  /**
   * The common_google_play_services_* names occupy 15 consecutive IDs from 0x89 to 0x97.
   * common_open_on_phone and the two common_signin_button_text entries follow at 0x98 to 0x9a.
   */
  public static final int common_google_play_services_enable_button = 0x7f0c0089;

  public static final int common_google_play_services_enable_text = 0x7f0c008a;

  public static final int common_google_play_services_enable_title = 0x7f0c008b;

  public static final int common_google_play_services_install_button = 0x7f0c008c;

  public static final int common_google_play_services_install_text = 0x7f0c008d;

  public static final int common_google_play_services_install_title = 0x7f0c008e;

  public static final int common_google_play_services_notification_channel_name = 0x7f0c008f;

  public static final int common_google_play_services_notification_ticker = 0x7f0c0090;

  public static final int common_google_play_services_unknown_issue = 0x7f0c0091;

  public static final int common_google_play_services_unsupported_text = 0x7f0c0092;

  public static final int common_google_play_services_update_button = 0x7f0c0093;

  public static final int common_google_play_services_update_text = 0x7f0c0094;

  public static final int common_google_play_services_update_title = 0x7f0c0095;

  public static final int common_google_play_services_updating_text = 0x7f0c0096;

  public static final int common_google_play_services_wear_update_text = 0x7f0c0097;

  public static final int common_open_on_phone = 0x7f0c0098;

  public static final int common_signin_button_text = 0x7f0c0099;

  public static final int common_signin_button_text_long = 0x7f0c009a;

  public static final int confirm = 0x7f0c009b;

  public static final int confirm_password = 0x7f0c009c;

  public static final int confirm_password_error = 0x7f0c009d;

  public static final int contact = 0x7f0c009e;

  public static final int contactphone = 0x7f0c009f;

  public static final int copy_link = 0x7f0c00a0;

  public static final int copy_suc = 0x7f0c00a1;

  public static final int course = 0x7f0c00a2;

  /**
   * The compass variants follow the bare course at 0xa2 in the order E, EN, ES, N, S, W, WN, WS
   * (0xa3 to 0xaa), because a shorter name sorts before any longer name it prefixes.
   */
  public static final int course_E = 0x7f0c00a3;

  public static final int course_EN = 0x7f0c00a4;

  public static final int course_ES = 0x7f0c00a5;

  public static final int course_N = 0x7f0c00a6;

  public static final int course_S = 0x7f0c00a7;

  public static final int course_W = 0x7f0c00a8;

  public static final int course_WN = 0x7f0c00a9;

  public static final int course_WS = 0x7f0c00aa;

  public static final int createTime = 0x7f0c00ab;

  public static final int customer = 0x7f0c00ac;

  public static final int customer_service = 0x7f0c00ad;

  public static final int customername = 0x7f0c00ae;

  public static final int day = 0x7f0c00af;

  public static final int day_num = 0x7f0c00b0;

  public static final int deleteElectronic = 0x7f0c00b1;

  public static final int deleteFailed = 0x7f0c00b2;

  /**
   * deleteSuccess (0xb3) and delete_success (0xb4) are distinct IDs. 'S' (0x53) sorts before '_'
   * (0x5F), so the camel-case spelling gets the lower number.
   */
  public static final int deleteSuccess = 0x7f0c00b3;

  public static final int delete_success = 0x7f0c00b4;

  public static final int device_expired = 0x7f0c00b5;

  public static final int device_notexist = 0x7f0c00b6;

  public static final int device_offline = 0x7f0c00b7;

  public static final int device_reboot = 0x7f0c00b8;

  public static final int device_report = 0x7f0c00b9;

  public static final int device_sim_no = 0x7f0c00ba;

  public static final int devicecarno = 0x7f0c00bb;

  public static final int deviceexpreid = 0x7f0c00bc;

  /**
   * deviceinfo here (0xbd) differs from DeviceInfo at 0x05. The two can hold separate text, so
   * callers must use the exact casing they intend.
   */
  public static final int deviceinfo = 0x7f0c00bd;

  public static final int devicemodel = 0x7f0c00be;

  public static final int devicename = 0x7f0c00bf;

  public static final int devicephone = 0x7f0c00c0;

  public static final int devicerestart = 0x7f0c00c1;

  public static final int devicesleep = 0x7f0c00c2;

  public static final int devicesn = 0x7f0c00c3;

  public static final int distance_between_you_and_car = 0x7f0c00c4;

  public static final int distributorName = 0x7f0c00c5;

  public static final int distributorPhone = 0x7f0c00c6;

  public static final int down_load = 0x7f0c00c7;

  public static final int drop_window = 0x7f0c00c8;

  public static final int editelEctronic = 0x7f0c00c9;

  public static final int email = 0x7f0c00ca;

  public static final int enable = 0x7f0c00cb;

  /**
   * endTime (0xcc) sorts before end_time (0xcd) because 'T' precedes '_'. startTime and start_time
   * further down repeat the pattern.
   */
  public static final int endTime = 0x7f0c00cc;

  public static final int end_time = 0x7f0c00cd;

  public static final int factoryName = 0x7f0c00ce;

  public static final int factoryPhone = 0x7f0c00cf;

  public static final int fall_off_alarm = 0x7f0c00d0;

  public static final int family_number = 0x7f0c00d1;

  public static final int find_car = 0x7f0c00d2;

  public static final int first_group = 0x7f0c00d3;

  public static final int forever = 0x7f0c00d4;

  public static final int forgetPassword = 0x7f0c00d5;

  public static final int forget_phone_error = 0x7f0c00d6;

  public static final int forgotPassword_dese = 0x7f0c00d7;

  public static final int fourth_group = 0x7f0c00d8;

  public static final int getCode = 0x7f0c00d9;

  public static final int get_device_info_fail = 0x7f0c00da;

  public static final int getdataerror = 0x7f0c00db;

  public static final int googleMap = 0x7f0c00dc;

  /**
   * The three gps_location_* IDs follow character order, not numeric order. "3600" (0xdd) precedes
   * "60" (0xde), which precedes "600" (0xdf), because '3' < '6' and a prefix sorts first.
   */
  public static final int gps_location_3600 = 0x7f0c00dd;

  public static final int gps_location_60 = 0x7f0c00de;

  public static final int gps_location_600 = 0x7f0c00df;

  public static final int gps_setting = 0x7f0c00e0;

  public static final int gs1 = 0x7f0c00e1;

  public static final int gs2 = 0x7f0c00e2;

  public static final int hour = 0x7f0c00e3;

  public static final int hours = 0x7f0c00e4;

  public static final int id_card = 0x7f0c00e5;

  public static final int illegal = 0x7f0c00e6;

  public static final int input_phone_num = 0x7f0c00e7;

  public static final int input_recharge_num = 0x7f0c00e8;

  public static final int instructions = 0x7f0c00e9;

  public static final int insurance_due = 0x7f0c00ea;

  public static final int intOilxs = 0x7f0c00eb;

  public static final int jc = 0x7f0c00ec;

  public static final int jc1 = 0x7f0c00ed;

  public static final int jc2 = 0x7f0c00ee;

  public static final int keep_time = 0x7f0c00ef;

  public static final int keep_time_ps = 0x7f0c00f0;

  public static final int ks1 = 0x7f0c00f1;

  public static final int ks2 = 0x7f0c00f2;

  public static final int languageAndTimeZone = 0x7f0c00f3;

  public static final int language_cn = 0x7f0c00f4;

  public static final int language_en = 0x7f0c00f5;

  public static final int lat = 0x7f0c00f6;

  public static final int latitude = 0x7f0c00f7;

  public static final int lf = 0x7f0c00f8;

  public static final int lf1 = 0x7f0c00f9;

  public static final int lf2 = 0x7f0c00fa;

  public static final int lng = 0x7f0c00fb;

  public static final int load = 0x7f0c00fc;

  public static final int loading = 0x7f0c00fd;

  public static final int lock = 0x7f0c00fe;

  /**
   * lock_setting (0xff) is followed by lock_setting_1 through lock_setting_4 at 0x100 to 0x103.
   * This is where the low half first needs three hex digits, and the single-digit suffixes keep
   * numeric order.
   */
  public static final int lock_setting = 0x7f0c00ff;

  public static final int lock_setting_1 = 0x7f0c0100;

  public static final int lock_setting_2 = 0x7f0c0101;

  public static final int lock_setting_3 = 0x7f0c0102;

  public static final int lock_setting_4 = 0x7f0c0103;

  public static final int lock_sure = 0x7f0c0104;

  public static final int login = 0x7f0c0105;

  /**
   * loginZC (0x106) lands between login (0x105) and login_problem (0x108) because 'Z' (0x5A) sorts
   * before '_' (0x5F). loginZC1 fills 0x107 as its prefix-extended neighbour.
   */
  public static final int loginZC = 0x7f0c0106;

  public static final int loginZC1 = 0x7f0c0107;

  public static final int login_problem = 0x7f0c0108;

  public static final int login_problem_ps = 0x7f0c0109;

  /**
   * loginbyPlate (0x10a) follows login_problem_ps because 'b' (0x62) sorts after '_' (0x5F).
   */
  public static final int loginbyPlate = 0x7f0c010a;

  public static final int loginbyUserName = 0x7f0c010b;

  public static final int loging = 0x7f0c010c;

  public static final int loginother = 0x7f0c010d;

  public static final int loginself = 0x7f0c010e;

  public static final int logout = 0x7f0c010f;

  public static final int long_audio = 0x7f0c0110;

  public static final int longitude = 0x7f0c0111;

  public static final int loosen_load = 0x7f0c0112;

  public static final int low_power_sms_alert_switch = 0x7f0c0113;

  public static final int maintenance_due = 0x7f0c0114;

  public static final int mileage = 0x7f0c0115;

  public static final int mileage_count = 0x7f0c0116;

  public static final int minute = 0x7f0c0117;

  public static final int money_1 = 0x7f0c0118;

  public static final int monitor_number = 0x7f0c0119;

  public static final int more = 0x7f0c011a;

  public static final int movement = 0x7f0c011b;

  public static final int msg_center = 0x7f0c011c;

  public static final int name = 0x7f0c011d;

  public static final int name_empty = 0x7f0c011e;

  public static final int new_password = 0x7f0c011f;

  public static final int new_password_cannot_be_empty = 0x7f0c0120;

  public static final int new_password_length_error = 0x7f0c0121;

  public static final int next = 0x7f0c0122;

  public static final int no_panorama = 0x7f0c0123;

  public static final int no_result = 0x7f0c0124;

  public static final int nocarnumber = 0x7f0c0125;

  public static final int nodevice = 0x7f0c0126;

  public static final int not_support_google_map = 0x7f0c0127;

  public static final int notenabled = 0x7f0c0128;

  public static final int notice = 0x7f0c0129;

  public static final int offline = 0x7f0c012a;

  public static final int offline_activation = 0x7f0c012b;

  public static final int offlinemap = 0x7f0c012c;

  public static final int oiloff = 0x7f0c012d;

  public static final int oilon = 0x7f0c012e;

  public static final int old_password = 0x7f0c012f;

  public static final int old_password_cannot_be_empty = 0x7f0c0130;

  public static final int once_a_day = 0x7f0c0131;

  public static final int online = 0x7f0c0132;

  public static final int only_servers = 0x7f0c0133;

  public static final int open = 0x7f0c0134;

  public static final int order_fail_setup = 0x7f0c0135;

  public static final int order_processing = 0x7f0c0136;

  public static final int owner_info = 0x7f0c0137;

  public static final int paired = 0x7f0c0138;

  public static final int panorama = 0x7f0c0139;

  public static final int parameter_error = 0x7f0c013a;

  public static final int parking = 0x7f0c013b;

  public static final int parkingTime = 0x7f0c013c;

  public static final int parking_duration = 0x7f0c013d;

  public static final int password = 0x7f0c013e;

  public static final int password_cannot_be_null = 0x7f0c013f;

  public static final int password_is_too_simple = 0x7f0c0140;

  public static final int password_not_be_null = 0x7f0c0141;
  /**
   * password_wrong continues at 0x142, right after password_not_be_null at 0x141. Like
   * password_cannot_be_null at 0x13f, these similarly worded names are distinct IDs.
   */
  public static final int password_wrong = 0x7f0c0142;
  public static final int pay_desc = 0x7f0c0143;
  public static final int pay_sure = 0x7f0c0144;
  public static final int pay_type = 0x7f0c0145;
  public static final int pay_type1 = 0x7f0c0146;
  /**
   * phoneNumber (0x147) is separate from PhoneNumber (0x1b) near the top of the table, although
   * only the case of the first letter differs.
   */
  public static final int phoneNumber = 0x7f0c0147;
  public static final int phone_servers = 0x7f0c0148;
  public static final int phone_sms = 0x7f0c0149;
  /**
   * plate (0x14a), plate_cannot_be_null (0x14b), plate_or_password_error (0x14c) and platenull
   * (0x14d) show '_' sorting before lowercase letters.
   */
  public static final int plate = 0x7f0c014a;
  public static final int plate_cannot_be_null = 0x7f0c014b;
  public static final int plate_or_password_error = 0x7f0c014c;
  public static final int platenull = 0x7f0c014d;
  public static final int pleaseInputCode = 0x7f0c014e;
  public static final int please_input_true_number = 0x7f0c014f;
  public static final int point_empty = 0x7f0c0150;
  public static final int point_error = 0x7f0c0151;
  public static final int power_save_PS = 0x7f0c0152;
  public static final int power_saving = 0x7f0c0153;
  public static final int privacy_agree = 0x7f0c0154;
  public static final int privacy_content = 0x7f0c0155;
  public static final int privacy_content2 = 0x7f0c0156;
  /**
   * privacy_content666 (0x157) sorts after privacy_content2 (0x156) because '6' follows '2'. The
   * digits are compared as characters, so the size of the suffix plays no part.
   */
  public static final int privacy_content666 = 0x7f0c0157;
  public static final int privacy_disagree = 0x7f0c0158;
  public static final int privacy_title = 0x7f0c0159;
  public static final int process = 0x7f0c015a;
  public static final int qd1 = 0x7f0c015b;
  public static final int qd2 = 0x7f0c015c;
  public static final int query_set = 0x7f0c015d;
  public static final int quick_positioning_mode = 0x7f0c015e;
  public static final int radius = 0x7f0c015f;
  public static final int radius_empty = 0x7f0c0160;
  public static final int radius_error = 0x7f0c0161;
  /**
   * radius_error_100 (0x162) directly follows radius_error (0x161), which is its prefix.
   */
  public static final int radius_error_100 = 0x7f0c0162;
  public static final int recharge = 0x7f0c0163;
  public static final int recharge_PS = 0x7f0c0164;
  public static final int recharge_amount = 0x7f0c0165;
  public static final int recharge_amount1 = 0x7f0c0166;
  public static final int recharge_confirming = 0x7f0c0167;
  public static final int recharge_fail = 0x7f0c0168;
  public static final int recharge_success = 0x7f0c0169;
  public static final int recharge_type = 0x7f0c016a;
  public static final int refresh_timeout = 0x7f0c016b;
  public static final int register1 = 0x7f0c016c;
  public static final int register_1 = 0x7f0c016d;
  public static final int remember = 0x7f0c016e;
  public static final int remote_control = 0x7f0c016f;
  public static final int removeAlert = 0x7f0c0170;
  public static final int remove_alarm = 0x7f0c0171;
  public static final int remove_alarm_PS = 0x7f0c0172;
  public static final int removefence = 0x7f0c0173;
  public static final int required_fields_null = 0x7f0c0174;
  public static final int reset_ble_password = 0x7f0c0175;
  public static final int responsetime = 0x7f0c0176;
  public static final int return_to_wake_up = 0x7f0c0177;
  public static final int rising_window = 0x7f0c0178;
  public static final int save = 0x7f0c0179;
  /**
   * saveSucess (0x17a) precedes savefailed (0x17b) since 'S' (0x53) sorts before 'f' (0x66). Both
   * must be referenced exactly as spelled.
   */
  public static final int saveSucess = 0x7f0c017a;
  public static final int savefailed = 0x7f0c017b;
  public static final int sc = 0x7f0c017c;
  public static final int sc1 = 0x7f0c017d;
  public static final int sc2 = 0x7f0c017e;
  public static final int scan = 0x7f0c017f;
  public static final int scanning = 0x7f0c0180;
  public static final int search = 0x7f0c0181;
  public static final int search_btn = 0x7f0c0182;
  public static final int search_menu_title = 0x7f0c0183;
  public static final int second = 0x7f0c0184;
  public static final int second_group = 0x7f0c0185;
  public static final int select_device = 0x7f0c0186;
  public static final int select_right_time = 0x7f0c0187;
  public static final int selectpoint = 0x7f0c0188;
  public static final int sended_check_code = 0x7f0c0189;
  public static final int sended_check_code_error = 0x7f0c018a;
  public static final int sended_check_code_failed = 0x7f0c018b;
  public static final int sendtime = 0x7f0c018c;
  public static final int server = 0x7f0c018d;
  public static final int server_cannot_be_null = 0x7f0c018e;
  public static final int serviceName = 0x7f0c018f;
  public static final int servicePhone = 0x7f0c0190;
  public static final int set_master_number = 0x7f0c0191;
  public static final int setcarImg2 = 0x7f0c0192;
  public static final int setfence = 0x7f0c0193;
  public static final int share_fail = 0x7f0c0194;
  public static final int share_history_description = 0x7f0c0195;
  public static final int share_history_title = 0x7f0c0196;
  public static final int share_suc = 0x7f0c0197;
  public static final int share_tracking_description = 0x7f0c0198;
  public static final int share_tracking_title = 0x7f0c0199;
  public static final int shutdown = 0x7f0c019a;
  public static final int sms_servers = 0x7f0c019b;
  public static final int sos_number = 0x7f0c019c;
  public static final int sos_sms_alert_switch = 0x7f0c019d;
  public static final int speed = 0x7f0c019e;
  public static final int speed_limit_count = 0x7f0c019f;
  public static final int stalled = 0x7f0c01a0;
  /**
   * startTime (0x1a1) and start_time (0x1a2) are two IDs whose order comes from 'T' sorting before
   * '_'.
   */
  public static final int startTime = 0x7f0c01a1;
  public static final int start_time = 0x7f0c01a2;
  public static final int startup = 0x7f0c01a3;
  public static final int startup_setting = 0x7f0c01a4;
  /**
   * The startup_setting_10 to startup_setting_60 suffixes all have two digits, so character order
   * equals numeric order, and they take 0x1a5 to 0x1aa in steps of one.
   */
  public static final int startup_setting_10 = 0x7f0c01a5;
  public static final int startup_setting_20 = 0x7f0c01a6;
  public static final int startup_setting_30 = 0x7f0c01a7;
  public static final int startup_setting_40 = 0x7f0c01a8;
  public static final int startup_setting_50 = 0x7f0c01a9;
  public static final int startup_setting_60 = 0x7f0c01aa;
  public static final int stationary = 0x7f0c01ab;
  /**
   * status_bar_notification_info_overflow (0x1ac) sits between stationary and stop_count purely by
   * spelling. "stationary" sorts below "status" at the fifth character ('i' before 'u').
   */
  public static final int status_bar_notification_info_overflow = 0x7f0c01ac;
  public static final int stop_count = 0x7f0c01ad;
  public static final int submit = 0x7f0c01ae;
  public static final int sure_send_command = 0x7f0c01af;
  public static final int sure_to_delete = 0x7f0c01b0;
  public static final int sure_to_exit = 0x7f0c01b1;
  public static final int sure_to_logout = 0x7f0c01b2;
  public static final int tail_box = 0x7f0c01b3;
  public static final int tail_box_sure = 0x7f0c01b4;
  public static final int tail_close = 0x7f0c01b5;
  public static final int temperature = 0x7f0c01b6;
  public static final int third_group = 0x7f0c01b7;
  public static final int timeZone = 0x7f0c01b8;
  public static final int time_select = 0x7f0c01b9;
  public static final int today = 0x7f0c01ba;
  public static final int tracking_mode = 0x7f0c01bb;
  public static final int turnedoff = 0x7f0c01bc;
  public static final int under_development = 0x7f0c01bd;
  public static final int unlock = 0x7f0c01be;
  public static final int unlock_sure = 0x7f0c01bf;
  public static final int upload_interval = 0x7f0c01c0;
  /**
   * Among the upload_interval_* names, the uppercase suffixes GPS332, GPS390, LBS332 and LBS390
   * (0x1c1 to 0x1c4) precede custom, heart_beats and ps, because uppercase letters sort before
   * lowercase.
   */
  public static final int upload_interval_GPS332 = 0x7f0c01c1;
  public static final int upload_interval_GPS390 = 0x7f0c01c2;
  public static final int upload_interval_LBS332 = 0x7f0c01c3;
  public static final int upload_interval_LBS390 = 0x7f0c01c4;
  public static final int upload_interval_custom = 0x7f0c01c5;
  public static final int upload_interval_heart_beats = 0x7f0c01c6;
  public static final int upload_interval_ps = 0x7f0c01c7;
  public static final int user_cancel = 0x7f0c01c8;
  /**
   * user_name (0x1c9), username (0x1cc) and usernames (0x1cf) are three separate IDs. Because '_'
   * sorts before 'i', user_name and user_phone precede userinfo and username.
   */
  public static final int user_name = 0x7f0c01c9;
  public static final int user_phone = 0x7f0c01ca;
  public static final int userinfo = 0x7f0c01cb;
  public static final int username = 0x7f0c01cc;
  public static final int username_cannot_be_null = 0x7f0c01cd;
  public static final int username_or_password_error = 0x7f0c01ce;
  public static final int usernames = 0x7f0c01cf;
  public static final int vehicle_model = 0x7f0c01d0;
  public static final int voice_monitoring = 0x7f0c01d1;
  public static final int voltage = 0x7f0c01d2;
  public static final int wake_time = 0x7f0c01d3;
  public static final int wake_up_interval = 0x7f0c01d4;
  public static final int waring = 0x7f0c01d5;
  public static final int waring_internet_error = 0x7f0c01d6;
  public static final int waring_start_time_is_after_end = 0x7f0c01d7;
  public static final int waring_time = 0x7f0c01d8;
  public static final int warm_up_time = 0x7f0c01d9;
  public static final int warn_count = 0x7f0c01da;
  public static final int weixin_pay = 0x7f0c01db;
  public static final int whitelist = 0x7f0c01dc;
  public static final int window_control = 0x7f0c01dd;
  public static final int window_lf = 0x7f0c01de;
  public static final int work_model_custom = 0x7f0c01df;
  public static final int work_pattern = 0x7f0c01e0;
  public static final int work_pattern_1 = 0x7f0c01e1;
  public static final int work_pattern_2 = 0x7f0c01e2;
  public static final int work_pattern_3 = 0x7f0c01e3;
  public static final int wx1 = 0x7f0c01e4;
  public static final int wx2 = 0x7f0c01e5;
  public static final int xh1 = 0x7f0c01e6;
  public static final int xh2 = 0x7f0c01e7;
  /**
   * yesterday closes the table at 0x7f0c01e8. Its index 0x1e8 is 488, so the table holds 489 IDs,
   * 0x000 through 0x1e8, without gaps.
   */
  public static final int yesterday = 0x7f0c01e8;

  /**
   * Blocks instantiation from outside the class. All members are static constants, so an instance
   * would carry nothing.
   */
  private R$string() {}
}
