package com.xy.audio.convert;

public final class R {
  private R() {}

  public static final class anim {
    public static final int scale_center_in = 0x7f010024;

    public static final int scale_center_out = 0x7f010025;

    private anim() {}
  }

  public static final class array {
    public static final int audio_more_array = 0x7f030000;

    public static final int bitrate_array = 0x7f030001;

    public static final int channel_array = 0x7f030002;

    public static final int format_array = 0x7f030003;

    public static final int frequency_array = 0x7f030004;

    public static final int genre_array = 0x7f030005;

    public static final int setas_array = 0x7f030006;

    public static final int video_more_array = 0x7f030007;

    private array() {}
  }

  public static final class attr {
    public static final int autoplay = 0x7f040048;

    public static final int autoplayInterval = 0x7f040049;

    public static final int displayTextBackground = 0x7f04013e;

    public static final int displayTextBgHeight = 0x7f04013f;

    public static final int displayTextColor = 0x7f040140;

    public static final int displayTextGravity = 0x7f040141;

    public static final int displayTextLayoutGravity = 0x7f040142;

    public static final int displayTextLines = 0x7f040143;

    public static final int displayTextMarginBottom = 0x7f040144;

    public static final int displayTextMarginTop = 0x7f040145;

    public static final int displayTextPaddingEnd = 0x7f040146;

    public static final int displayTextPaddingStart = 0x7f040147;

    public static final int displayTextSize = 0x7f040148;

    public static final int displayTextStyle = 0x7f040149;

    public static final int icon = 0x7f0401cf;

    public static final int indicatorBackground = 0x7f0401e1;

    public static final int indicatorDrawable = 0x7f0401e5;

    public static final int indicatorGravity = 0x7f0401e6;

    public static final int indicatorHeight = 0x7f0401e7;

    public static final int indicatorMarginBottom = 0x7f0401e9;

    public static final int indicatorMarginEnd = 0x7f0401ea;

    public static final int indicatorMarginStart = 0x7f0401eb;

    public static final int indicatorMarginTop = 0x7f0401ec;

    public static final int indicatorPaddingEnd = 0x7f0401ed;

    public static final int indicatorPaddingStart = 0x7f0401ee;

    public static final int indicatorSpacing = 0x7f0401f0;

    public static final int isNumberIndicator = 0x7f0401f5;

    public static final int loopPlay = 0x7f040279;

    public static final int numberIndicatorTextColor = 0x7f0402eb;

    public static final int numberIndicatorTextSize = 0x7f0402ec;

    public static final int pageChangeDuration = 0x7f040300;

    public static final int pageLimit = 0x7f040301;

    public static final int pagePaddingBottom = 0x7f040302;

    public static final int pagePaddingEnd = 0x7f040303;

    public static final int pagePaddingStart = 0x7f040304;

    public static final int pagePaddingTop = 0x7f040305;

    public static final int showDisplayText = 0x7f04035f;

    public static final int showIndicator = 0x7f040361;

    public static final int text = 0x7f0403bc;

    public static final int tint = 0x7f0403fb;

    private attr() {}
  }

  public static final class color {
    public static final int black = 0x7f060021;

    public static final int black_trans = 0x7f060022;

    public static final int black_trans1 = 0x7f060023;

    public static final int black_trans2 = 0x7f060024;

    public static final int black_trans3 = 0x7f060025;

    public static final int black_trans4 = 0x7f060026;

    public static final int clickable_white_icon_tint = 0x7f060034;

    public static final int colorAccent = 0x7f060035;

    public static final int colorPrimary = 0x7f060036;

    public static final int colorPrimaryDark = 0x7f060037;

    public static final int color_025a = 0x7f060038;

    public static final int color_0308 = 0x7f060039;

    public static final int color_201e = 0x7f06003a;

    public static final int color_242B = 0x7f06003b;

    public static final int color_3815_a50 = 0x7f06003c;

    public static final int color_99 = 0x7f06003d;

    public static final int color_black_a10 = 0x7f06003e;

    public static final int color_black_a70 = 0x7f06003f;

    public static final int color_d7ba = 0x7f060040;

    public static final int color_e0c1 = 0x7f060041;

    public static final int color_eb47 = 0x7f060042;

    public static final int colorhighlight = 0x7f060043;

    public static final int delete_file_btn_press = 0x7f060044;

    public static final int green_btn = 0x7f06008a;

    public static final int grey_dark = 0x7f06008b;

    public static final int grey_light = 0x7f06008c;

    public static final int ic_launcher_background = 0x7f06008f;

    public static final int line_color = 0x7f060090;

    public static final int pnx_black = 0x7f0600e9;

    public static final int pnx_black_35 = 0x7f0600ea;

    public static final int pnx_black_44 = 0x7f0600eb;

    public static final int pnx_black_85 = 0x7f0600ec;

    public static final int pnx_gray1 = 0x7f0600ed;

    public static final int pnx_gray1_50 = 0x7f0600ee;

    public static final int pnx_gray2 = 0x7f0600ef;

    public static final int pnx_gray2_50 = 0x7f0600f0;

    public static final int pnx_gray3 = 0x7f0600f1;

    public static final int pnx_gray3_80 = 0x7f0600f2;

    public static final int pnx_gray4 = 0x7f0600f3;

    public static final int pnx_main_blue = 0x7f0600f4;

    public static final int pnx_main_orange = 0x7f0600f5;

    public static final int pnx_sand_brown = 0x7f0600f6;

    public static final int pnx_sandy = 0x7f0600f7;

    public static final int pnx_secondary_blue = 0x7f0600f8;

    public static final int pnx_secondary_orange = 0x7f0600f9;

    public static final int pnx_secondary_orange2 = 0x7f0600fa;

    public static final int pnx_secondary_orange3 = 0x7f0600fb;

    public static final int pnx_theme = 0x7f0600fc;

    public static final int pnx_theme_icon = 0x7f0600fd;

    public static final int pnx_white = 0x7f0600fe;

    public static final int pnx_white2 = 0x7f0600ff;

    public static final int pnx_white_12 = 0x7f060100;

    public static final int pnx_white_35 = 0x7f060101;

    public static final int pnx_white_50 = 0x7f060102;

    public static final int primary_blue = 0x7f060105;

    public static final int purple_200 = 0x7f06010e;

    public static final int purple_500 = 0x7f06010f;

    public static final int purple_700 = 0x7f060110;

    public static final int shape3color1 = 0x7f060118;

    public static final int shape3color2 = 0x7f060119;

    public static final int shape3color3 = 0x7f06011a;

    public static final int teal_200 = 0x7f060121;

    public static final int teal_700 = 0x7f060122;

    public static final int transparent = 0x7f060127;

    public static final int white = 0x7f060130;

    public static final int white_tran_end = 0x7f060131;

    private color() {}
  }

  public static final class dimen {
    public static final int dp_10 = 0x7f070095;

    public static final int dp_12 = 0x7f070096;

    public static final int dp_17 = 0x7f070097;

    public static final int dp_18 = 0x7f070098;

    public static final int dp_2 = 0x7f070099;

    public static final int dp_20 = 0x7f07009a;

    public static final int dp_30 = 0x7f07009b;

    public static final int dp_4 = 0x7f07009c;

    public static final int dp_40 = 0x7f07009d;

    public static final int dp_6 = 0x7f07009e;

    public static final int navigation_drawer_header_google_play_trophy_title_extra_spacing = 0x7f070194;

    public static final int navigation_drawer_header_google_play_trophy_title_padding_top = 0x7f070195;

    public static final int navigation_drawer_header_google_play_trophy_title_text_size = 0x7f070196;

    public static final int navigation_drawer_header_icon_height_and_width = 0x7f070197;

    public static final int navigation_drawer_header_title_bottom_margin = 0x7f070198;

    public static final int navigation_drawer_header_title_text_size = 0x7f070199;

    public static final int navigation_drawer_header_title_top_padding = 0x7f07019a;

    public static final int navigation_drawer_header_top_offset = 0x7f07019b;

    public static final int navigation_drawer_line_separator_height = 0x7f07019c;

    public static final int navigation_drawer_line_separator_padding_left_and_right = 0x7f07019d;

    public static final int navigation_drawer_max_width = 0x7f07019e;

    public static final int navigation_drawer_menu_top_margin = 0x7f07019f;

    public static final int navigation_drawer_min_margin_right = 0x7f0701a0;

    public static final int navigation_drawer_row_bottom_and_top_padding = 0x7f0701a1;

    public static final int navigation_drawer_row_icon_height_and_width = 0x7f0701a2;

    public static final int navigation_drawer_row_padding_left = 0x7f0701a3;

    public static final int navigation_drawer_row_text_offset = 0x7f0701a4;

    public static final int navigation_drawer_row_text_size = 0x7f0701a5;

    public static final int navigation_drawer_section_header_left_offset = 0x7f0701a6;

    public static final int navigation_drawer_section_header_text_size = 0x7f0701a7;

    public static final int navigation_drawer_sub_menu_bottom_margin = 0x7f0701a8;

    public static final int navigation_drawer_sub_menu_top_margin = 0x7f0701a9;

    public static final int rangeseekbarheight = 0x7f0701b9;

    public static final int rangeseekbarheightAudio = 0x7f0701ba;

    public static final int rangeseekbarheightAudio1 = 0x7f0701bb;

    private dimen() {}
  }

  public static final class drawable {
    public static final int bg_3cb1_025a_cor22 = 0x7f080058;

    public static final int bg_delete_btn_bg = 0x7f080059;

    public static final int bg_f4dd_e9b9_16 = 0x7f08005a;

    public static final int bg_fbdf_cb9c_cor24 = 0x7f08005b;

    public static final int bg_ff_cor8 = 0x7f08005c;

    public static final int bg_my_item = 0x7f08005d;

    public static final int black_trans = 0x7f08005e;

    public static final int bottom_navigation_colors = 0x7f08005f;

    public static final int circle_primarycolor = 0x7f08006a;

    public static final int circle_shape_progress = 0x7f08006b;

    public static final int circle_shape_progress_back = 0x7f08006c;

    public static final int circle_white = 0x7f08006d;

    public static final int device_selector = 0x7f080073;

    public static final int home_top_bg = 0x7f080074;

    public static final int ic_action_back = 0x7f080075;

    public static final int ic_action_back_white = 0x7f080076;

    public static final int ic_action_cross = 0x7f080077;

    public static final int ic_action_delete = 0x7f080078;

    public static final int ic_action_more = 0x7f080079;

    public static final int ic_action_pause = 0x7f08007a;

    public static final int ic_action_play = 0x7f08007b;

    public static final int ic_action_tick = 0x7f08007c;

    public static final int ic_add_black_24dp = 0x7f08007d;

    public static final int ic_email = 0x7f080081;

    public static final int ic_faq = 0x7f080084;

    public static final int ic_help = 0x7f080086;

    public static final int ic_home_24dp = 0x7f080087;

    public static final int ic_launcher_foreground = 0x7f080089;

    public static final int ic_menu_version = 0x7f08008a;

    public static final int ic_play_circle_filled_black_24dp = 0x7f080090;

    public static final int ic_remove_black_24dp = 0x7f080094;

    public static final int ic_round_menu_24px = 0x7f080095;

    public static final int ic_settings = 0x7f080096;

    public static final int ic_share_us = 0x7f080097;

    public static final int ic_sort = 0x7f080098;

    public static final int ic_star = 0x7f080099;

    public static final int ic_subscribe = 0x7f08009a;

    public static final int ic_x = 0x7f08009b;

    public static final int line_3815_a50_cor24 = 0x7f08009c;

    public static final int line_d6b4_bg_f1f9_cor8 = 0x7f08009d;

    public static final int line_e0c5_cor8 = 0x7f08009e;

    public static final int loading_bg = 0x7f08009f;

    public static final int minus_selector = 0x7f0800aa;

    public static final int navigation_drawer_row = 0x7f0800b5;

    public static final int outline_audiotrack_24 = 0x7f0800c3;

    public static final int outline_movie_creation_24 = 0x7f0800c4;

    public static final int plus_selector = 0x7f0800c5;

    public static final int rounded_plus_minus = 0x7f0800c6;

    public static final int sel_circle_gou = 0x7f0800c7;

    public static final int selector_banner_indicator = 0x7f0800c8;

    public static final int shape_material_home = 0x7f0800c9;

    public static final int shape_radius4_f1f1f1 = 0x7f0800cb;

    public static final int share_orange_minus = 0x7f0800cd;

    public static final int share_orange_plus = 0x7f0800ce;

    public static final int top_corner_white = 0x7f0800d3;

    private drawable() {}
  }

  public static final class id {
    public static final int ConvertingFragment = 0x7f090008;

    public static final int VideoCutterFragment = 0x7f090013;

    public static final int VideoToAudioFragment = 0x7f090014;

    public static final int adContainer = 0x7f09004f;

    public static final int agreeFrame = 0x7f090051;

    public static final int agreeTv = 0x7f090052;

    public static final int audioTrimFragment = 0x7f090062;

    public static final int avatarImg = 0x7f09006a;

    public static final int backImg = 0x7f09006b;

    public static final int banner = 0x7f09006c;

    public static final int bgImg = 0x7f090072;

    public static final int btnStudio = 0x7f09007b;

    public static final int cancel_edit = 0x7f090084;

    public static final int cardimg = 0x7f090086;

    public static final int cardmain = 0x7f090087;

    public static final int checkdelete = 0x7f090090;

    public static final int cl_audio_merge = 0x7f090099;

    public static final int cl_audio_trim = 0x7f09009a;

    public static final int cl_video_to_audio = 0x7f09009b;

    public static final int cl_video_trim = 0x7f09009c;

    public static final int closeImg = 0x7f0900a1;

    public static final int completeTime = 0x7f0900a4;

    public static final int contentTv = 0x7f0900ab;

    public static final int delete_btn = 0x7f0900c7;

    public static final int delete_edit = 0x7f0900c8;

    public static final int desTv = 0x7f0900cb;

    public static final int edtname = 0x7f0900e7;

    public static final int f2x = 0x7f0900f3;

    public static final int f3x = 0x7f0900f4;

    public static final int f4x = 0x7f0900f5;

    public static final int fabplay = 0x7f0900f6;

    public static final int feedbackTv = 0x7f0900f8;

    public static final int ff_comments = 0x7f0900f9;

    public static final int ff_share = 0x7f0900fa;

    public static final int ff_sign = 0x7f0900fb;

    public static final int ff_vip = 0x7f0900fc;

    public static final int file_icon_iv = 0x7f0900fd;

    public static final int file_icon_rl = 0x7f0900fe;

    public static final int first_tool = 0x7f090103;

    public static final int glleft = 0x7f090111;

    public static final int glright = 0x7f090112;

    public static final int glvideo = 0x7f090113;

    public static final int guideline5 = 0x7f09011b;

    public static final int guideline6 = 0x7f09011c;

    public static final int hgImg = 0x7f09011f;

    public static final int imageView = 0x7f09012c;

    public static final int img1 = 0x7f09012d;

    public static final int img_audio_merge = 0x7f09012e;

    public static final int img_audio_trim = 0x7f09012f;

    public static final int img_video_to_audio = 0x7f090134;

    public static final int img_video_trim = 0x7f090135;

    public static final int imgadvance = 0x7f090136;

    public static final int imgaudio = 0x7f090137;

    public static final int imgback = 0x7f090138;

    public static final int imgback1 = 0x7f090139;

    public static final int imgbasic = 0x7f09013a;

    public static final int imgconvert = 0x7f09013b;

    public static final int imgcutter = 0x7f09013c;

    public static final int imgdone = 0x7f09013d;

    public static final int imgedit = 0x7f09013e;

    public static final int imgfirstimage = 0x7f09013f;

    public static final int imghome = 0x7f090140;

    public static final int imgmore = 0x7f090141;

    public static final int imgview = 0x7f090142;

    public static final int inputedtname = 0x7f090146;

    public static final int inputname = 0x7f090147;

    public static final int item_root = 0x7f09014f;

    public static final int iv_comments = 0x7f090152;

    public static final int iv_tool_icon1 = 0x7f090155;

    public static final int iv_tool_icon2 = 0x7f090156;

    public static final int iv_tool_icon3 = 0x7f090157;

    public static final int iv_tool_icon4 = 0x7f090158;

    public static final int iv_tool_title = 0x7f090159;

    public static final int iv_tool_title2 = 0x7f09015a;

    public static final int iv_tool_title3 = 0x7f09015b;

    public static final int iv_tool_title4 = 0x7f09015c;

    public static final int joinQQFrame = 0x7f09015d;

    public static final int kmTv = 0x7f090160;

    public static final int layout = 0x7f090162;

    public static final int layout_banner = 0x7f090163;

    public static final int layout_time = 0x7f090164;

    public static final int llbitrate = 0x7f090170;

    public static final int llchannel = 0x7f090171;

    public static final int llformate = 0x7f090172;

    public static final int llformatecodec = 0x7f090173;

    public static final int llfrequency = 0x7f090174;

    public static final int llminusend = 0x7f090175;

    public static final int llminusstart = 0x7f090176;

    public static final int llplusend = 0x7f090177;

    public static final int llplusstart = 0x7f090178;

    public static final int llradiofast = 0x7f090179;

    public static final int llradiostable = 0x7f09017a;

    public static final int lltimeend = 0x7f09017b;

    public static final int lltimestart = 0x7f09017c;

    public static final int llvolme = 0x7f09017d;

    public static final int loginActivity = 0x7f090184;

    public static final int loginDesTv = 0x7f090185;

    public static final int loginOutTv = 0x7f090186;

    public static final int loginTv = 0x7f090187;

    public static final int ltprogress = 0x7f090189;

    public static final int mainFragment = 0x7f09018a;

    public static final int menu_version = 0x7f0901a3;

    public static final int mergerFragment = 0x7f0901a4;

    public static final int moneyRecycler = 0x7f0901a9;

    public static final int moneyTv = 0x7f0901aa;

    public static final int nameTv = 0x7f0901ca;

    public static final int nav_host = 0x7f0901cc;

    public static final int navigation = 0x7f0901ce;

    public static final int navigationDrawer = 0x7f0901cf;

    public static final int navigationView = 0x7f0901d0;

    public static final int navigation_drawer_header_google_play_trophy_icon = 0x7f0901d5;

    public static final int navigation_drawer_header_google_play_trophy_title = 0x7f0901d6;

    public static final int navigation_drawer_header_pixaloop_icon = 0x7f0901d7;

    public static final int navigation_drawer_header_pixaloop_title = 0x7f0901d8;

    public static final int navigation_drawer_header_separator = 0x7f0901d9;

    public static final int navigation_drawer_row_icon = 0x7f0901da;

    public static final int navigation_drawer_row_text = 0x7f0901db;

    public static final int navigation_menu_become_pro = 0x7f0901dd;

    public static final int navigation_menu_contact_us = 0x7f0901de;

    public static final int navigation_menu_faq = 0x7f0901df;

    public static final int navigation_menu_help = 0x7f0901e0;

    public static final int navigation_menu_policy = 0x7f0901e1;

    public static final int navigation_menu_rate_us = 0x7f0901e2;

    public static final int navigation_menu_settings = 0x7f0901e3;

    public static final int navigation_menu_share = 0x7f0901e4;

    public static final int navigation_menu_term = 0x7f0901e5;

    public static final int navigation_menu_version = 0x7f0901e6;

    public static final int noTv = 0x7f0901ec;

    public static final int normal_head = 0x7f0901ef;

    public static final int offTv = 0x7f0901f5;

    public static final int okImg = 0x7f0901f6;

    public static final int okTv = 0x7f0901f7;

    public static final int openVipTv = 0x7f0901fa;

    public static final int playPauseButton = 0x7f09020e;

    public static final int privacyTv = 0x7f090211;

    public static final int pro_button = 0x7f090213;

    public static final int progressbar = 0x7f090216;

    public static final int progresscircle = 0x7f090217;

    public static final int project_toolbar = 0x7f090218;

    public static final int projects_toolbar_icon = 0x7f090219;

    public static final int projects_toolbar_icon_span = 0x7f09021a;

    public static final int qqTv = 0x7f09021b;

    public static final int radiofast = 0x7f09021d;

    public static final int radiostable = 0x7f09021e;

    public static final int rangeSeekBarView = 0x7f09021f;

    public static final int recyclerview = 0x7f090222;

    public static final int recycleview = 0x7f090223;

    public static final int rladdview = 0x7f09022b;

    public static final int rldetail = 0x7f09022c;

    public static final int rldetailview = 0x7f09022d;

    public static final int rloptiontail = 0x7f09022e;

    public static final int rlprogress = 0x7f09022f;

    public static final int rlslowmotion = 0x7f090230;

    public static final int rlspeedtempo = 0x7f090231;

    public static final int rltimeend = 0x7f090232;

    public static final int rltimestart = 0x7f090233;

    public static final int rlvideoview = 0x7f090234;

    public static final int rootLin = 0x7f090236;

    public static final int rootviewhome = 0x7f090237;

    public static final int runningTime = 0x7f09023a;

    public static final int s13x = 0x7f09023b;

    public static final int s1x = 0x7f09023c;

    public static final int s2x = 0x7f09023d;

    public static final int s4x = 0x7f09023e;

    public static final int scrollview = 0x7f090249;

    public static final int second_tool = 0x7f090254;

    public static final int seekBar = 0x7f090255;

    public static final int seekbarvolume = 0x7f090256;

    public static final int select_checkbox = 0x7f090257;

    public static final int select_checkbox_text = 0x7f090258;

    public static final int select_head = 0x7f09025a;

    public static final int selected_text = 0x7f09025d;

    public static final int serviceTv = 0x7f09025f;

    public static final int settings_toolbar = 0x7f090260;

    public static final int shareFriendTv = 0x7f090261;

    public static final int sort_iv = 0x7f090272;

    public static final int spchannel = 0x7f090275;

    public static final int spnbitrate = 0x7f090279;

    public static final int spnformat = 0x7f09027a;

    public static final int spnformatcodec = 0x7f09027b;

    public static final int spnfrequency = 0x7f09027c;

    public static final int studioFragment = 0x7f09028e;

    public static final int studio_toolbar = 0x7f09028f;

    public static final int subtitle_tv = 0x7f090292;

    public static final int tLoginActivity = 0x7f090295;

    public static final int tabs = 0x7f090297;

    public static final int text_rl = 0x7f0902b4;

    public static final int timeLineView = 0x7f0902bc;

    public static final int titleTv = 0x7f0902bf;

    public static final int title_tv = 0x7f0902c2;

    public static final int toAudioTrimFragment = 0x7f0902c3;

    public static final int toConvertingFragment = 0x7f0902c4;

    public static final int toMainFragment = 0x7f0902c5;

    public static final int toMergerFragment = 0x7f0902c6;

    public static final int toStudioFragment = 0x7f0902c7;

    public static final int toVideoCutterFragment = 0x7f0902c8;

    public static final int toVideoToAudioFragment = 0x7f0902c9;

    public static final int toWebFragment = 0x7f0902ca;

    public static final int toolbar = 0x7f0902cc;

    public static final int toolbartitle = 0x7f0902cd;

    public static final int topImg = 0x7f0902cf;

    public static final int topbar_cancel_button = 0x7f0902d2;

    public static final int topbar_delete = 0x7f0902d3;

    public static final int topbar_text = 0x7f0902d4;

    public static final int tqRecycler = 0x7f0902d6;

    public static final int tv1 = 0x7f0902eb;

    public static final int tv_audio_merge = 0x7f0902f1;

    public static final int tv_audio_merge_desc = 0x7f0902f2;

    public static final int tv_audio_trim = 0x7f0902f3;

    public static final int tv_audio_trim_desc = 0x7f0902f4;

    public static final int tv_comments = 0x7f0902f5;

    public static final int tv_sign = 0x7f0902fc;

    public static final int tv_title = 0x7f0902fd;

    public static final int tv_video_to_audio = 0x7f0902fe;

    public static final int tv_video_to_audio_desc = 0x7f0902ff;

    public static final int tv_video_trim = 0x7f090300;

    public static final int tv_video_trim_desc = 0x7f090301;

    public static final int txtadvance = 0x7f090302;

    public static final int txtartist = 0x7f090303;

    public static final int txtaudio = 0x7f090304;

    public static final int txtbasic = 0x7f090305;

    public static final int txtcancel = 0x7f090306;

    public static final int txtconvert = 0x7f090307;

    public static final int txtcountselected = 0x7f090308;

    public static final int txtdiff = 0x7f090309;

    public static final int txtfilename = 0x7f09030a;

    public static final int txtloading = 0x7f09030b;

    public static final int txtmode = 0x7f09030c;

    public static final int txtname = 0x7f09030d;

    public static final int txtnodata = 0x7f09030e;

    public static final int txtok = 0x7f09030f;

    public static final int txtprogress = 0x7f090310;

    public static final int txtsizebitrate = 0x7f090311;

    public static final int txtspeed = 0x7f090312;

    public static final int txttimecurrent = 0x7f090313;

    public static final int txttimeend = 0x7f090314;

    public static final int txttimestart = 0x7f090315;

    public static final int txttitlemain = 0x7f090316;

    public static final int txttoolbartitle = 0x7f090317;

    public static final int txtvolume = 0x7f090318;

    public static final int useTutorialTv = 0x7f09031e;

    public static final int userCs = 0x7f09031f;

    public static final int userPactTv = 0x7f090320;

    public static final int videoview = 0x7f090324;

    public static final int videoviewcontainer = 0x7f090325;

    public static final int viewdevider = 0x7f09032b;

    public static final int viewhome = 0x7f09032c;

    public static final int viewpager = 0x7f09032d;

    public static final int vipBgImg = 0x7f09032e;

    public static final int vipDesTv = 0x7f09032f;

    public static final int vipTitleTv = 0x7f090330;

    public static final int webFragment = 0x7f090333;

    public static final int webView = 0x7f090334;

    public static final int wxLin = 0x7f09033b;

    public static final int wxSelImg = 0x7f09033c;

    public static final int xsthImg = 0x7f09033f;

    public static final int yjTv = 0x7f090340;

    public static final int zfbLin = 0x7f090342;

    public static final int zfbSelImg = 0x7f090343;

    private id() {}
  }

  public static final class layout {
    public static final int activity_home = 0x7f0c001c;

    public static final int activity_login = 0x7f0c001d;

    public static final int activity_splash = 0x7f0c0020;

    public static final int activity_subscription = 0x7f0c0021;

    public static final int activity_task = 0x7f0c0022;

    public static final int activity_user = 0x7f0c0024;

    public static final int common_cutter_layout = 0x7f0c0027;

    public static final int dialog_loading = 0x7f0c0038;

    public static final int dialog_open_vip = 0x7f0c0039;

    public static final int dialog_open_vip_success = 0x7f0c003a;

    public static final int dialog_protocol = 0x7f0c003b;

    public static final int dialog_rename = 0x7f0c003c;

    public static final int fragment_audio_trim = 0x7f0c003d;

    public static final int fragment_converting = 0x7f0c003e;

    public static final int fragment_dialog_audio_trim = 0x7f0c003f;

    public static final int fragment_dialog_video_cut = 0x7f0c0040;

    public static final int fragment_file_list = 0x7f0c0041;

    public static final int fragment_main = 0x7f0c0042;

    public static final int fragment_merger = 0x7f0c0044;

    public static final int fragment_studio = 0x7f0c0046;

    public static final int fragment_video_cutter = 0x7f0c0047;

    public static final int fragment_video_to_audio = 0x7f0c0048;

    public static final int fragment_web = 0x7f0c0049;

    public static final int item_banner_image = 0x7f0c004a;

    public static final int item_convert = 0x7f0c004b;

    public static final int item_merger = 0x7f0c004c;

    public static final int item_my_vip_money = 0x7f0c004d;

    public static final int item_my_vip_tq = 0x7f0c004e;

    public static final int layout_studio_tab = 0x7f0c0057;

    public static final int navigation_drawer_layout = 0x7f0c0085;

    public static final int navigation_drawer_line_separator = 0x7f0c0086;

    public static final int navigation_drawer_row = 0x7f0c0087;

    public static final int projects_toolbar = 0x7f0c0098;

    public static final int topbar = 0x7f0c00ac;

    public static final int view_no_data = 0x7f0c00b3;

    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_action_audio = 0x7f0e0000;

    public static final int ic_action_edit = 0x7f0e0001;

    public static final int ic_action_left = 0x7f0e0002;

    public static final int ic_action_rename = 0x7f0e0003;

    public static final int ic_action_right = 0x7f0e0004;

    public static final int ic_audio_cut = 0x7f0e0005;

    public static final int ic_audio_detail = 0x7f0e0006;

    public static final int ic_audio_merge = 0x7f0e0007;

    public static final int ic_back_w1 = 0x7f0e0008;

    public static final int ic_circle_gou = 0x7f0e0009;

    public static final int ic_circle_unsel = 0x7f0e000a;

    public static final int ic_dialog_close = 0x7f0e000b;

    public static final int ic_huangguan = 0x7f0e000c;

    public static final int ic_launcher = 0x7f0e000d;

    public static final int ic_launcher_foreground = 0x7f0e000e;

    public static final int ic_launcher_round = 0x7f0e000f;

    public static final int ic_login_top_bg = 0x7f0e0010;

    public static final int ic_login_wx_btn = 0x7f0e0011;

    public static final int ic_my_top_bg = 0x7f0e0012;

    public static final int ic_my_vip = 0x7f0e0013;

    public static final int ic_my_vip_bg = 0x7f0e0014;

    public static final int ic_open_vip_success = 0x7f0e0015;

    public static final int ic_ovip_center = 0x7f0e0016;

    public static final int ic_ovip_top_bg = 0x7f0e0017;

    public static final int ic_pro = 0x7f0e0018;

    public static final int ic_setting_detail = 0x7f0e0019;

    public static final int ic_start_page_b_img = 0x7f0e001a;

    public static final int ic_task_comment = 0x7f0e001b;

    public static final int ic_task_reward = 0x7f0e001c;

    public static final int ic_task_vip = 0x7f0e001d;

    public static final int ic_trim = 0x7f0e001e;

    public static final int ic_user_def = 0x7f0e001f;

    public static final int ic_video_cut = 0x7f0e0020;

    public static final int ic_video_to_audio = 0x7f0e0021;

    public static final int ic_vip_big_file = 0x7f0e0022;

    public static final int ic_vip_dsbqh = 0x7f0e0023;

    public static final int ic_vip_fast_speed = 0x7f0e0024;

    public static final int ic_vip_hd_audio = 0x7f0e0025;

    public static final int ic_vip_mssj = 0x7f0e0026;

    public static final int ic_vip_no_limit = 0x7f0e0027;

    public static final int ic_vip_wx = 0x7f0e0028;

    public static final int ic_vip_xsth = 0x7f0e0029;

    public static final int ic_vip_yydc = 0x7f0e002a;

    public static final int ic_vip_zfb = 0x7f0e002b;

    public static final int ic_x_hui1 = 0x7f0e002c;

    public static final int icon_count_cheer_bg = 0x7f0e002d;

    public static final int icon_creation_image_sign = 0x7f0e002e;

    public static final int icon_home_empty = 0x7f0e002f;

    public static final int right_arrow_balck = 0x7f0e0030;

    public static final int setting_policy = 0x7f0e0031;

    public static final int setting_useragreement = 0x7f0e0032;

    public static final int shadow_bg_tools = 0x7f0e0033;

    public static final int video_cut = 0x7f0e0034;

    public static final int videotoaudio = 0x7f0e0035;

    private mipmap() {}
  }

  public static final class navigation {
    public static final int navigation = 0x7f0f0000;

    private navigation() {}
  }

  public static final class string {
    public static final int app_name = 0x7f12001e;

    public static final int appstore_not_found = 0x7f120020;

    public static final int audioCutter = 0x7f120021;

    public static final int change_audio_speed = 0x7f120030;

    public static final int delete_file_none = 0x7f120037;

    public static final int faq = 0x7f120049;

    public static final int faster = 0x7f12004a;

    public static final int files_selected = 0x7f12004b;

    public static final int hello_blank_fragment = 0x7f12004c;

    public static final int labl_advance = 0x7f120050;

    public static final int labl_advanced = 0x7f120051;

    public static final int labl_all = 0x7f120052;

    public static final int labl_audio_merger = 0x7f120053;

    public static final int labl_audio_setting = 0x7f120054;

    public static final int labl_audio_trim = 0x7f120055;

    public static final int labl_basic = 0x7f120056;

    public static final int labl_bitrate = 0x7f120057;

    public static final int labl_cancel = 0x7f120058;

    public static final int labl_channel = 0x7f120059;

    public static final int labl_codec = 0x7f12005a;

    public static final int labl_convert = 0x7f12005b;

    public static final int labl_converting = 0x7f12005c;

    public static final int labl_cut = 0x7f12005d;

    public static final int labl_delete = 0x7f12005e;

    public static final int labl_delete_confirmation = 0x7f12005f;

    public static final int labl_delete_file = 0x7f120060;

    public static final int labl_done = 0x7f120061;

    public static final int labl_edit_tag = 0x7f120062;

    public static final int labl_emptyvideo = 0x7f120063;

    public static final int labl_enter_filename = 0x7f120064;

    public static final int labl_enter_name = 0x7f120065;

    public static final int labl_error = 0x7f120066;

    public static final int labl_fast = 0x7f120067;

    public static final int labl_fast_desc = 0x7f120068;

    public static final int labl_files_selected = 0x7f120069;

    public static final int labl_files_selected_low = 0x7f12006a;

    public static final int labl_format = 0x7f12006b;

    public static final int labl_frequency = 0x7f12006c;

    public static final int labl_info = 0x7f12006d;

    public static final int labl_loading = 0x7f12006e;

    public static final int labl_mode = 0x7f12006f;

    public static final int labl_more_selector_title = 0x7f120070;

    public static final int labl_ok = 0x7f120071;

    public static final int labl_open_with = 0x7f120072;

    public static final int labl_rename = 0x7f120073;

    public static final int labl_set_as = 0x7f120074;

    public static final int labl_set_permission = 0x7f120075;

    public static final int labl_set_success = 0x7f120076;

    public static final int labl_share = 0x7f120077;

    public static final int labl_stable = 0x7f120078;

    public static final int labl_stable_desc = 0x7f120079;

    public static final int labl_stop_convert = 0x7f12007a;

    public static final int labl_storage_permission = 0x7f12007b;

    public static final int labl_studio = 0x7f12007c;

    public static final int labl_task = 0x7f12007d;

    public static final int labl_task_tip = 0x7f12007e;

    public static final int labl_vide_cut = 0x7f12007f;

    public static final int labl_video_error = 0x7f120080;

    public static final int labl_voice_change = 0x7f120081;

    public static final int labl_volume = 0x7f120082;

    public static final int labl_waiting = 0x7f120083;

    public static final int labl_wrong = 0x7f120084;

    public static final int labl_wrong_input = 0x7f120085;

    public static final int login_error = 0x7f120086;

    public static final int navigation_drawer_become_help = 0x7f1200c0;

    public static final int navigation_drawer_become_pro = 0x7f1200c1;

    public static final int navigation_drawer_contact_us = 0x7f1200c2;

    public static final int navigation_drawer_rate_us = 0x7f1200c3;

    public static final int navigation_drawer_share_us = 0x7f1200c4;

    public static final int protocol_agree_des = 0x7f1200ce;

    public static final int protocol_des = 0x7f1200cf;

    public static final int settings_analytics = 0x7f1200d1;

    public static final int settings_analytics_description = 0x7f1200d2;

    public static final int settings_analytics_key = 0x7f1200d3;

    public static final int settings_privacy_policy = 0x7f1200d4;

    public static final int settings_privacy_policy_key = 0x7f1200d5;

    public static final int settings_terms_of_use = 0x7f1200d6;

    public static final int settings_terms_of_use_key = 0x7f1200d7;

    public static final int settings_version = 0x7f1200d8;

    public static final int settings_version_key = 0x7f1200d9;

    public static final int share_app_content = 0x7f1200da;

    public static final int share_us_window_title = 0x7f1200db;

    public static final int slower = 0x7f1200dd;

    public static final int videoCutter = 0x7f120111;

    public static final int videotoaudio = 0x7f120112;

    private string() {}
  }

  public static final class style {
    public static final int AppThemeHome = 0x7f130008;

    public static final int BaseStyleDialog = 0x7f1300e5;

    public static final int CustomBottomSheetDialogTheme = 0x7f1300e9;

    public static final int CustomBottomSheetStyle = 0x7f1300ea;

    public static final int FontNormal = 0x7f1300ec;

    public static final int FontNormalBold = 0x7f1300ed;

    public static final int FontSmallBold = 0x7f1300ee;

    public static final int Fontsmall = 0x7f1300ef;

    public static final int Fontverysmall = 0x7f1300f0;

    public static final int StyleMyText = 0x7f130133;

    public static final int StyleScaleAnimation = 0x7f130134;

    public static final int Theme_Cnaudioconvert = 0x7f1301af;

    private style() {}
  }

  public static final class styleable {
    public static final int BannerView_autoplay = 0;

    public static final int BannerView_autoplayInterval = 1;

    public static final int BannerView_displayTextBackground = 2;

    public static final int BannerView_displayTextBgHeight = 3;

    public static final int BannerView_displayTextColor = 4;

    public static final int BannerView_displayTextGravity = 5;

    public static final int BannerView_displayTextLayoutGravity = 6;

    public static final int BannerView_displayTextLines = 7;

    public static final int BannerView_displayTextMarginBottom = 8;

    public static final int BannerView_displayTextMarginTop = 9;

    public static final int BannerView_displayTextPaddingEnd = 10;

    public static final int BannerView_displayTextPaddingStart = 11;

    public static final int BannerView_displayTextSize = 12;

    public static final int BannerView_displayTextStyle = 13;

    public static final int BannerView_indicatorBackground = 14;

    public static final int BannerView_indicatorDrawable = 15;

    public static final int BannerView_indicatorGravity = 16;

    public static final int BannerView_indicatorHeight = 17;

    public static final int BannerView_indicatorMarginBottom = 18;

    public static final int BannerView_indicatorMarginEnd = 19;

    public static final int BannerView_indicatorMarginStart = 20;

    public static final int BannerView_indicatorMarginTop = 21;

    public static final int BannerView_indicatorPaddingEnd = 22;

    public static final int BannerView_indicatorPaddingStart = 23;

    public static final int BannerView_indicatorSpacing = 24;

    public static final int BannerView_isNumberIndicator = 25;

    public static final int BannerView_loopPlay = 26;

    public static final int BannerView_numberIndicatorTextColor = 27;

    public static final int BannerView_numberIndicatorTextSize = 28;

    public static final int BannerView_pageChangeDuration = 29;

    public static final int BannerView_pageLimit = 30;

    public static final int BannerView_pagePaddingBottom = 31;

    public static final int BannerView_pagePaddingEnd = 32;

    public static final int BannerView_pagePaddingStart = 33;

    public static final int BannerView_pagePaddingTop = 34;

    public static final int BannerView_showDisplayText = 35;

    public static final int BannerView_showIndicator = 36;

    public static final int NavigationDrawerRowView_icon = 0;

    public static final int NavigationDrawerRowView_text = 1;

    public static final int NavigationDrawerRowView_tint = 2;

    public static final int[] BannerView = {
      0x7f040048, 0x7f040049, 0x7f04013e, 0x7f04013f,
      0x7f040140, 0x7f040141, 0x7f040142, 0x7f040143,
      0x7f040144, 0x7f040145, 0x7f040146, 0x7f040147,
      0x7f040148, 0x7f040149, 0x7f0401e1, 0x7f0401e5,
      0x7f0401e6, 0x7f0401e7, 0x7f0401e9, 0x7f0401ea,
      0x7f0401eb, 0x7f0401ec, 0x7f0401ed, 0x7f0401ee,
      0x7f0401f0, 0x7f0401f5, 0x7f040279, 0x7f0402eb,
      0x7f0402ec, 0x7f040300, 0x7f040301, 0x7f040302,
      0x7f040303, 0x7f040304, 0x7f040305, 0x7f04035f,
      0x7f040361
    };

    public static final int[] NavigationDrawerRowView = {
      0x7f0401cf, 0x7f0403bc, 0x7f0403fb
    };

    private styleable() {}
  }

  public static final class xml {
    public static final int file_paths = 0x7f150002;

    private xml() {}
  }
}
