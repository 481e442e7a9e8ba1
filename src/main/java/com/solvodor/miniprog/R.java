package com.solvodor.miniprog;

public final class R {

    /**
     * @desc SDK组件id
     */
    public static final class id {
        public static final int FixedBehind = 2131296259;
        public static final int FixedFront = 2131296260;
        public static final int MatchLayout = 2131296262;
        public static final int Scale = 2131296269;
        public static final int Translate = 2131296270;
        public static final int action0 = 2131296274;
        public static final int action_container = 2131296282;
        public static final int action_divider = 2131296284;
        public static final int action_image = 2131296285;
        public static final int action_text = 2131296292;
        public static final int actions = 2131296293;
        public static final int async = 2131296316;
        public static final int b1;
        public static final int back;
        public static final int blocking = 2131296340;
        public static final int bmapView = 2131296341;
        public static final int bottom = 2131296343;
        public static final int btn_back_title = 2131296350;
        public static final int btn_baidu = 2131296351;
        public static final int btn_cancel;
        public static final int btn_capture = 2131296354;
        public static final int btn_confirm = 2131296356;
        public static final int btn_gaode = 2131296357;
        public static final int btn_navi = 2131296365;
        public static final int btn_ok = 2131296367;
        public static final int btn_open_navi = 2131296368;
        public static final int btn_title = 2131296375;
        public static final int cancel_action = 2131296383;
        public static final int center = 2131296411;
        public static final int chronometer = 2131296421;
        public static final int clamp = 2131296424;
        public static final int close;
        public static final int container = 2131296434;
        public static final int content;
        public static final int content_view;
        public static final int cv_crop_img_view = 2131296448;
        public static final int end = 2131296490;
        public static final int end_padder = 2131296491;
        public static final int fl_left = 2131296541;
        public static final int fl_menu;
        public static final int fl_right = 2131296543;
        public static final int forever = 2131296551;
        public static final int fujinr_back;
        public static final int icon = 2131296581;
        public static final int icon_group = 2131296582;
        public static final int image = 2131296588;
        public static final int image_view;
        public static final int img_back;
        public static final int img_camera_flash = 2131296601;
        public static final int img_change_camera = 2131296602;
        public static final int img_toMyLocation = 2131296635;
        public static final int info = 2131296641;
        public static final int italic = 2131296643;
        public static final int item_category_iv_icon;
        public static final int item_category_iv_name;
        public static final int item_listDialog_tv_name;
        public static final int item_listTag_tv_name = 2131296648;
        public static final int item_nearbyList_iv_logo;
        public static final int item_nearbyList_tclyt_tags;
        public static final int item_nearbyList_tv_address;
        public static final int item_nearbyList_tv_distance;
        public static final int item_nearbyList_tv_name;
        public static final int item_recently_iv_icon;
        public static final int item_recently_iv_name;
        public static final int item_selectCityGridTitle_tv_title;
        public static final int item_selectCityGrid_tv_cityName;
        public static final int item_selectLocation_tv_distance;
        public static final int item_selectLocation_tv_fullAddress;
        public static final int item_selectLocation_tv_simpleAddress;
        public static final int item_wholeList_iv_collection;
        public static final int item_wholeList_iv_logo;
        public static final int item_wholeList_tclyt_tags;
        public static final int item_wholeList_tv_description;
        public static final int item_wholeList_tv_name;
        public static final int iv_dis = 2131296691;
        public static final int iv_preview = 2131296713;
        public static final int iv_sina_weibo;
        public static final int iv_wechat_friend;
        public static final int iv_wechat_moment;
        public static final int l1 = 2131296748;
        public static final int left = 2131296756;
        public static final int left_button;
        public static final int line1 = 2131296759;
        public static final int line3 = 2131296760;
        public static final int ll = 2131296766;
        public static final int ll_bg = 2131296768;
        public static final int ll_bottom = 2131296770;
        public static final int ll_toolbar;
        public static final int logo;
        public static final int ltr = 2131296787;
        public static final int lv1 = 2131296788;
        public static final int media_actions = 2131296807;
        public static final int mid_line = 2131296815;
        public static final int min_fujinlist_bj = 2131296817;
        public static final int min_fujinlist_rey_i11 = 2131296818;
        public static final int min_fujinlist_rey_l11 = 2131296819;
        public static final int min_fujinlist_rey_t11 = 2131296820;
        public static final int min_fujinlist_rey_t12 = 2131296821;
        public static final int min_fujinlist_rey_t13 = 2131296822;
        public static final int min_fujinlv2 = 2131296823;
        public static final int min_fujint1 = 2131296824;
        public static final int min_item_l1 = 2131296825;
        public static final int min_list_bj = 2131296826;
        public static final int min_list_rey_i11;
        public static final int min_list_rey_t11;
        public static final int min_listtest_t1;
        public static final int min_listtest_t12;
        public static final int min_loading_appnm;
        public static final int min_loading_gif;
        public static final int min_loading_logo;
        public static final int min_lv2 = 2131296834;
        public static final int min_man_bj;
        public static final int min_sousuolv1;
        public static final int min_sousuot1;
        public static final int min_wodelist_bj;
        public static final int min_wodelist_rey_i11;
        public static final int min_wodelist_rey_i12;
        public static final int min_wodelist_rey_l11;
        public static final int min_wodelist_rey_t11;
        public static final int min_wodelist_rey_t112;
        public static final int min_wodelist_rey_t12;
        public static final int min_xing1 = 2131296845;
        public static final int mini_img_close;
        public static final int mini_img_more;
        public static final int mini_img_scan_qr;
        public static final int mini_l1_menu = 2131296850;
        public static final int minisdk_dialog_add;
        public static final int minisdk_dialog_erweima;
        public static final int minisdk_dialog_fenxiang;
        public static final int minisdk_dialog_kuaijie;
        public static final int minisdk_dibi_lv1;
        public static final int minisdk_dibi_r1;
        public static final int minisdk_dibi_t1;
        public static final int minisdk_dibisave_t1;
        public static final int minisdk_dibisave_t2;
        public static final int minisdk_sousuo_e1;
        public static final int minisdk_tohome_l1;
        public static final int minisdk_tohome_l2;
        public static final int minisdk_tohome_rv1;
        public static final int minisdk_tohome_rv2;
        public static final int minisdk_tohome_t1;
        public static final int minisdk_wodelist_rv1;
        public static final int minisdk_wodelist_t1;
        public static final int minsdk_fl_web_view;
        public static final int minsdk_hc_r1;
        public static final int minsdk_headf1 = 2131296870;
        public static final int minsdk_list_i11;
        public static final int minsdk_list_i12;
        public static final int minsdk_list_i13;
        public static final int minsdk_list_i14;
        public static final int minsdk_list_i21;
        public static final int minsdk_list_i22;
        public static final int minsdk_list_i23;
        public static final int minsdk_list_i24;
        public static final int mirror = 2131296879;
        public static final int misnisdk_dialog_qr_image;
        public static final int misnisdk_f1 = 2131296881;
        public static final int misnisdk_f2 = 2131296882;
        public static final int misnisdk_f3 = 2131296883;
        public static final int misnisdk_hc1;
        public static final int misnisdk_wde1 = 2131296885;
        public static final int more;
        public static final int none = 2131296903;
        public static final int normal = 2131296904;
        public static final int notification_background = 2131296905;
        public static final int notification_main_column = 2131296906;
        public static final int notification_main_column_container = 2131296907;
        public static final int page = 2131296912;
        public static final int page_allCategory_llyt_frame;
        public static final int page_allCategory_rcv_grid;
        public static final int page_allCategory_tv_close;
        public static final int page_allCategory_tv_title;
        public static final int page_categoryList_iv_back;
        public static final int page_categoryList_llyt_contentFrame;
        public static final int page_categoryList_llyt_frame = 2131296922;
        public static final int page_categoryList_llyt_titleBar;
        public static final int page_categoryList_rcv_list;
        public static final int page_categoryList_srlyt_scroll;
        public static final int page_categoryList_tclyt_tags;
        public static final int page_categoryList_tv_title;
        public static final int page_nearbyList_iv_back;
        public static final int page_nearbyList_llyt_address;
        public static final int page_nearbyList_llyt_allCategoryFrame;
        public static final int page_nearbyList_llyt_categoryFrame;
        public static final int page_nearbyList_llyt_contentFrame;
        public static final int page_nearbyList_llyt_frame = 2131296933;
        public static final int page_nearbyList_llyt_titleBar;
        public static final int page_nearbyList_location;
        public static final int page_nearbyList_more;
        public static final int page_nearbyList_rcv_list;
        public static final int page_nearbyList_srlyt_scroll;
        public static final int page_nearbyList_tv_address;
        public static final int page_nearbyList_tv_title;
        public static final int page_program_llyt_frame;
        public static final int page_selectCity_idlyt_cityList;
        public static final int page_selectCity_iv_back;
        public static final int page_selectCity_llyt_contentFrame = 2131296944;
        public static final int page_selectCity_llyt_currentCity;
        public static final int page_selectCity_llyt_titleBar;
        public static final int page_selectCity_tv_currentCity;
        public static final int page_selectCity_tv_title;
        public static final int page_selectLocation_edt_search;
        public static final int page_selectLocation_iv_back;
        public static final int page_selectLocation_llyt_cityFrame;
        public static final int page_selectLocation_llyt_contentFrame;
        public static final int page_selectLocation_llyt_currentLocationFrame;
        public static final int page_selectLocation_llyt_frame = 2131296954;
        public static final int page_selectLocation_llyt_relocationFrame;
        public static final int page_selectLocation_llyt_selectCity;
        public static final int page_selectLocation_llyt_titleBar;
        public static final int page_selectLocation_rcv_list;
        public static final int page_selectLocation_srlyt_scroll;
        public static final int page_selectLocation_tv_city;
        public static final int page_selectLocation_tv_currentLocation;
        public static final int page_selectLocation_tv_relocation;
        public static final int page_selectLocation_tv_title;
        public static final int page_wholeList_iv_back;
        public static final int page_wholeList_iv_search;
        public static final int page_wholeList_llyt_categoryFrame;
        public static final int page_wholeList_llyt_collectionFrame;
        public static final int page_wholeList_llyt_contentFrame;
        public static final int page_wholeList_llyt_frame = 2131296969;
        public static final int page_wholeList_llyt_nearbyFrame;
        public static final int page_wholeList_llyt_titleBar;
        public static final int page_wholeList_rcv_list;
        public static final int page_wholeList_srlyt_scroll;
        public static final int page_wholeList_tv_title;
        public static final int pop_layout;
        public static final int preview_view;
        public static final int program_title;
        public static final int pure_cyan = 2131296999;
        public static final int pure_teal = 2131297000;
        public static final int r_back = 2131297004;
        public static final int random = 2131297006;
        public static final int repeat = 2131297015;
        public static final int right = 2131297022;
        public static final int right_button;
        public static final int right_icon = 2131297024;
        public static final int right_side = 2131297026;
        public static final int rl;
        public static final int rl_change_camera = 2131297030;
        public static final int rtl = 2131297044;
        public static final int sdk_dilog_t1;
        public static final int sdk_loadingdilog_t1 = 2131297089;
        public static final int sdk_loadingdilog_t2 = 2131297090;
        public static final int sdkmini_foott1 = 2131297091;
        public static final int sdkmini_gotosousuo = 2131297092;
        public static final int sdkmini_pb1 = 2131297093;
        public static final int sfv_camera = 2131297110;
        public static final int start = 2131297132;
        public static final int status_bar_latest_event_content = 2131297138;
        public static final int t1;
        public static final int t2;
        public static final int tag_transition_group = 2131297158;
        public static final int text;
        public static final int text2 = 2131297167;
        public static final int time = 2131297186;
        public static final int title;
        public static final int top = 2131297196;
        public static final int tv_address = 2131297217;
        public static final int tv_current;
        public static final int tv_name = 2131297334;
        public static final int tv_title;
        public static final int tv_total;
        public static final int video_view = 2131297510;
        public static final int view = 2131297512;
        public static final int view_category_rcv_grid;
        public static final int view_listDialog_rcv_list;
        public static final int view_pager;
        public static final int view_recentyly_rcy_list;
        public static final int view_selectCityListItemContent_tv_cityName;
        public static final int view_selectCityListItemTitle_tv_title;
        public static final int webview = 2131297533;

        static {
            b1 = 2131296324;
            back = 2131296325;
            btn_cancel = 2131296353;
            close = 2131296428;
            content = 2131296435;
            content_view = 2131296437;
            fl_menu = 2131296542;
            fujinr_back = 2131296555;
            image_view = 2131296592;
            img_back = 2131296598;
            item_category_iv_icon = 2131296645;
            item_category_iv_name = 2131296646;
            item_listDialog_tv_name = 2131296647;
            item_nearbyList_iv_logo = 2131296650;
            item_nearbyList_tclyt_tags = 2131296651;
            item_nearbyList_tv_address = 2131296652;
            item_nearbyList_tv_distance = 2131296653;
            item_nearbyList_tv_name = 2131296654;
            item_recently_iv_icon = 2131296657;
            item_recently_iv_name = 2131296658;
            item_selectCityGridTitle_tv_title = 2131296659;
            item_selectCityGrid_tv_cityName = 2131296660;
            item_selectLocation_tv_distance = 2131296661;
            item_selectLocation_tv_fullAddress = 2131296662;
            item_selectLocation_tv_simpleAddress = 2131296663;
            item_wholeList_iv_collection = 2131296665;
            item_wholeList_iv_logo = 2131296666;
            item_wholeList_tclyt_tags = 2131296667;
            item_wholeList_tv_description = 2131296668;
            item_wholeList_tv_name = 2131296669;
            iv_sina_weibo = 2131296724;
            iv_wechat_friend = 2131296739;
            iv_wechat_moment = 2131296740;
            left_button = 2131296757;
            ll_toolbar = 2131296781;
            logo = 2131296786;
            min_list_rey_i11 = 2131296827;
            min_list_rey_t11 = 2131296828;
            min_listtest_t1 = 2131296829;
            min_listtest_t12 = 2131296830;
            min_loading_appnm = 2131296831;
            min_loading_gif = 2131296832;
            min_loading_logo = 2131296833;
            min_man_bj = 2131296835;
            min_sousuolv1 = 2131296836;
            min_sousuot1 = 2131296837;
            min_wodelist_bj = 2131296838;
            min_wodelist_rey_i11 = 2131296839;
            min_wodelist_rey_i12 = 2131296840;
            min_wodelist_rey_l11 = 2131296841;
            min_wodelist_rey_t11 = 2131296842;
            min_wodelist_rey_t112 = 2131296843;
            min_wodelist_rey_t12 = 2131296844;
            mini_img_close = 2131296847;
            mini_img_more = 2131296848;
            mini_img_scan_qr = 2131296849;
            minisdk_dialog_add = 2131296851;
            minisdk_dialog_erweima = 2131296852;
            minisdk_dialog_fenxiang = 2131296853;
            minisdk_dialog_kuaijie = 2131296854;
            minisdk_dibi_lv1 = 2131296855;
            minisdk_dibi_r1 = 2131296856;
            minisdk_dibi_t1 = 2131296857;
            minisdk_dibisave_t1 = 2131296858;
            minisdk_dibisave_t2 = 2131296859;
            minisdk_sousuo_e1 = 2131296860;
            minisdk_tohome_l1 = 2131296861;
            minisdk_tohome_l2 = 2131296862;
            minisdk_tohome_rv1 = 2131296863;
            minisdk_tohome_rv2 = 2131296864;
            minisdk_tohome_t1 = 2131296865;
            minisdk_wodelist_rv1 = 2131296866;
            minisdk_wodelist_t1 = 2131296867;
            minsdk_fl_web_view = 2131296868;
            minsdk_hc_r1 = 2131296869;
            minsdk_list_i11 = 2131296871;
            minsdk_list_i12 = 2131296872;
            minsdk_list_i13 = 2131296873;
            minsdk_list_i14 = 2131296874;
            minsdk_list_i21 = 2131296875;
            minsdk_list_i22 = 2131296876;
            minsdk_list_i23 = 2131296877;
            minsdk_list_i24 = 2131296878;
            misnisdk_dialog_qr_image = 2131296880;
            misnisdk_hc1 = 2131296884;
            more = 2131296886;
            page_allCategory_llyt_frame = 2131296916;
            page_allCategory_rcv_grid = 2131296917;
            page_allCategory_tv_close = 2131296918;
            page_allCategory_tv_title = 2131296919;
            page_categoryList_iv_back = 2131296920;
            page_categoryList_llyt_contentFrame = 2131296921;
            page_categoryList_llyt_titleBar = 2131296923;
            page_categoryList_rcv_list = 2131296924;
            page_categoryList_srlyt_scroll = 2131296925;
            page_categoryList_tclyt_tags = 2131296926;
            page_categoryList_tv_title = 2131296927;
            page_nearbyList_iv_back = 2131296928;
            page_nearbyList_llyt_address = 2131296929;
            page_nearbyList_llyt_allCategoryFrame = 2131296930;
            page_nearbyList_llyt_categoryFrame = 2131296931;
            page_nearbyList_llyt_contentFrame = 2131296932;
            page_nearbyList_llyt_titleBar = 2131296934;
            page_nearbyList_location = 2131296935;
            page_nearbyList_more = 2131296936;
            page_nearbyList_rcv_list = 2131296937;
            page_nearbyList_srlyt_scroll = 2131296938;
            page_nearbyList_tv_address = 2131296939;
            page_nearbyList_tv_title = 2131296940;
            page_program_llyt_frame = 2131296941;
            page_selectCity_idlyt_cityList = 2131296942;
            page_selectCity_iv_back = 2131296943;
            page_selectCity_llyt_currentCity = 2131296945;
            page_selectCity_llyt_titleBar = 2131296946;
            page_selectCity_tv_currentCity = 2131296947;
            page_selectCity_tv_title = 2131296948;
            page_selectLocation_edt_search = 2131296949;
            page_selectLocation_iv_back = 2131296950;
            page_selectLocation_llyt_cityFrame = 2131296951;
            page_selectLocation_llyt_contentFrame = 2131296952;
            page_selectLocation_llyt_currentLocationFrame = 2131296953;
            page_selectLocation_llyt_relocationFrame = 2131296955;
            page_selectLocation_llyt_selectCity = 2131296956;
            page_selectLocation_llyt_titleBar = 2131296957;
            page_selectLocation_rcv_list = 2131296958;
            page_selectLocation_srlyt_scroll = 2131296959;
            page_selectLocation_tv_city = 2131296960;
            page_selectLocation_tv_currentLocation = 2131296961;
            page_selectLocation_tv_relocation = 2131296962;
            page_selectLocation_tv_title = 2131296963;
            page_wholeList_iv_back = 2131296964;
            page_wholeList_iv_search = 2131296965;
            page_wholeList_llyt_categoryFrame = 2131296966;
            page_wholeList_llyt_collectionFrame = 2131296967;
            page_wholeList_llyt_contentFrame = 2131296968;
            page_wholeList_llyt_nearbyFrame = 2131296970;
            page_wholeList_llyt_titleBar = 2131296971;
            page_wholeList_rcv_list = 2131296972;
            page_wholeList_srlyt_scroll = 2131296973;
            page_wholeList_tv_title = 2131296974;
            pop_layout = 2131296990;
            preview_view = 2131296993;
            program_title = 2131296994;
            right_button = 2131297023;
            rl = 2131297028;
            sdk_dilog_t1 = 2131297088;
            t1 = 2131297150;
            t2 = 2131297151;
            text = 2131297166;
            title = 2131297187;
            tv_current = 2131297264;
            tv_title = 2131297418;
            tv_total = 2131297428;
            view_category_rcv_grid = 2131297516;
            view_listDialog_rcv_list = 2131297518;
            view_pager = 2131297520;
            view_recentyly_rcy_list = 2131297521;
            view_selectCityListItemContent_tv_cityName = 2131297522;
            view_selectCityListItemTitle_tv_title = 2131297523;
        }

        private id() {}
    }

    public static final class layout {
        public static final int minisdk_default_dialog;
        public static final int minisdk_dibutankuang;
        public static final int minisdk_dibutankuang_item1;
        public static final int minisdk_dibutankuang_save;
        public static final int minisdk_fragment_whole_list;
        public static final int minisdk_item_recently;
        public static final int minisdk_outline_entry = 2131493081;
        public static final int minisdk_textentry = 2131493082;
        public static final int minisdk_title_activity = 2131493083;
        public static final int minisdk_toast;
        public static final int minsdk_about_activity;
        public static final int minsdk_act_fujinlist = 2131493086;
        public static final int minsdk_act_fujinlist_item1 = 2131493087;
        public static final int minsdk_act_list_dialog_item;
        public static final int minsdk_act_list_rec_item;
        public static final int minsdk_act_list_xin = 2131493090;
        public static final int minsdk_act_list_xin_footview = 2131493091;
        public static final int minsdk_act_list_xin_fragmanage = 2131493092;
        public static final int minsdk_act_list_xin_fragmanage2 = 2131493093;
        public static final int minsdk_act_list_xin_fragmanage3 = 2131493094;
        public static final int minsdk_act_list_xin_headview = 2131493095;
        public static final int minsdk_act_list_xin_huancun;
        public static final int minsdk_act_list_xin_huancun1 = 2131493097;
        public static final int minsdk_act_list_xin_wode1 = 2131493098;
        public static final int minsdk_act_loading = 2131493099;
        public static final int minsdk_act_loading_dialog_item = 2131493100;
        public static final int minsdk_act_map5;
        public static final int minsdk_act_privew;
        public static final int minsdk_act_privew_item;
        public static final int minsdk_act_sousuolist;
        public static final int minsdk_act_wodelist;
        public static final int minsdk_act_wodelist_item_rct;
        public static final int minsdk_activity_baidu_map = 2131493107;
        public static final int minsdk_activity_camera = 2131493108;
        public static final int minsdk_activity_capture;
        public static final int minsdk_activity_crop = 2131493110;
        public static final int minsdk_activity_listtest = 2131493111;
        public static final int minsdk_activity_listtest_item;
        public static final int minsdk_activity_share = 2131493113;
        public static final int minsdk_activity_videoplayer = 2131493114;
        public static final int minsdk_activity_webview = 2131493115;
        public static final int minsdk_dialog_baidu_gaode_map = 2131493116;
        public static final int minsdk_dialog_more;
        public static final int minsdk_dialog_no_map = 2131493118;
        public static final int minsdk_dialog_poidetail = 2131493119;
        public static final int minsdk_dialog_qrshow;
        public static final int minsdk_dialog_share;
        public static final int minsdk_item_category;
        public static final int minsdk_item_list_dialog;
        public static final int minsdk_item_list_tag = 2131493124;
        public static final int minsdk_item_nearby_list;
        public static final int minsdk_item_select_city_grid;
        public static final int minsdk_item_select_city_grid_title;
        public static final int minsdk_item_select_city_list = 2131493128;
        public static final int minsdk_item_select_location;
        public static final int minsdk_item_whole_list;
        public static final int minsdk_page_all_category;
        public static final int minsdk_page_category_list;
        public static final int minsdk_page_loading;
        public static final int minsdk_page_nearby_list;
        public static final int minsdk_page_program;
        public static final int minsdk_page_running;
        public static final int minsdk_page_select_city;
        public static final int minsdk_page_select_location;
        public static final int minsdk_page_whole_list;
        public static final int minsdk_tohomeview_rec_item;
        public static final int minsdk_view_category;
        public static final int minsdk_view_list_dialog;
        public static final int minsdk_view_recently;
        public static final int minsdk_view_select_city_list_item_content;
        public static final int minsdk_view_select_city_list_item_title;
        public static final int minsdk_view_tohome;
        public static final int notification_action = 2131493149;
        public static final int notification_action_tombstone = 2131493150;
        public static final int notification_media_action = 2131493151;
        public static final int notification_media_cancel_action = 2131493152;
        public static final int notification_template_big_media = 2131493153;
        public static final int notification_template_big_media_custom = 2131493154;
        public static final int notification_template_big_media_narrow = 2131493155;
        public static final int notification_template_big_media_narrow_custom = 2131493156;
        public static final int notification_template_custom_big = 2131493157;
        public static final int notification_template_icon_group = 2131493158;
        public static final int notification_template_lines_media = 2131493159;
        public static final int notification_template_media = 2131493160;
        public static final int notification_template_media_custom = 2131493161;
        public static final int notification_template_part_chronometer = 2131493162;
        public static final int notification_template_part_time = 2131493163;

        static {
            minisdk_default_dialog = 2131493075;
            minisdk_dibutankuang = 2131493076;
            minisdk_dibutankuang_item1 = 2131493077;
            minisdk_dibutankuang_save = 2131493078;
            minisdk_fragment_whole_list = 2131493079;
            minisdk_item_recently = 2131493080;
            minisdk_toast = 2131493084;
            minsdk_about_activity = 2131493085;
            minsdk_act_list_dialog_item = 2131493088;
            minsdk_act_list_rec_item = 2131493089;
            minsdk_act_list_xin_huancun = 2131493096;
            minsdk_act_map5 = 2131493101;
            minsdk_act_privew = 2131493102;
            minsdk_act_privew_item = 2131493103;
            minsdk_act_sousuolist = 2131493104;
            minsdk_act_wodelist = 2131493105;
            minsdk_act_wodelist_item_rct = 2131493106;
            minsdk_activity_capture = 2131493109;
            minsdk_activity_listtest_item = 2131493112;
            minsdk_dialog_more = 2131493117;
            minsdk_dialog_qrshow = 2131493120;
            minsdk_dialog_share = 2131493121;
            minsdk_item_category = 2131493122;
            minsdk_item_list_dialog = 2131493123;
            minsdk_item_nearby_list = 2131493125;
            minsdk_item_select_city_grid = 2131493126;
            minsdk_item_select_city_grid_title = 2131493127;
            minsdk_item_select_location = 2131493129;
            minsdk_item_whole_list = 2131493130;
            minsdk_page_all_category = 2131493131;
            minsdk_page_category_list = 2131493132;
            minsdk_page_loading = 2131493133;
            minsdk_page_nearby_list = 2131493134;
            minsdk_page_program = 2131493135;
            minsdk_page_running = 2131493136;
            minsdk_page_select_city = 2131493137;
            minsdk_page_select_location = 2131493138;
            minsdk_page_whole_list = 2131493139;
            minsdk_tohomeview_rec_item = 2131493140;
            minsdk_view_category = 2131493141;
            minsdk_view_list_dialog = 2131493142;
            minsdk_view_recently = 2131493143;
            minsdk_view_select_city_list_item_content = 2131493144;
            minsdk_view_select_city_list_item_title = 2131493145;
            minsdk_view_tohome = 2131493146;
        }

        private layout() {}
    }

    /**
     * @desc SDK组件样式
     */
    public static final class style {
        public static final int DialogStyle;
        public static final int MiniSdkPopAnimTranslate;
        public static final int TextAppearance_Compat_Notification = 2131820841;
        public static final int TextAppearance_Compat_Notification_Info = 2131820842;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131820843;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131820844;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820845;
        public static final int TextAppearance_Compat_Notification_Media = 2131820846;
        public static final int TextAppearance_Compat_Notification_Time = 2131820847;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131820848;
        public static final int TextAppearance_Compat_Notification_Title = 2131820849;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131820850;
        public static final int Widget_Compat_NotificationActionContainer = 2131821016;
        public static final int Widget_Compat_NotificationActionText = 2131821017;
        public static final int Widget_GifView;
        public static final int Widget_Support_CoordinatorLayout = 2131821064;
        public static final int activity_fade_in_out = 2131821068;
        public static final int anim_fade = 2131821069;
        public static final int anim_share;
        public static final int dialog_bottom_full;

        static {
            DialogStyle = 2131820751;
            MiniSdkPopAnimTranslate = 2131820760;
            Widget_GifView = 2131821066;
            anim_share = 2131821071;
            dialog_bottom_full = 2131821073;
        }

        private style() {}
    }

    public static final class drawable {
        public static final int dafault_indexBar_background = 2131230868;
        public static final int minisdk_back;
        public static final int minisdk_bg_update_dialog = 2131231208;
        public static final int minisdk_bg_white_round_rectangle = 2131231209;
        public static final int minisdk_border_city = 2131231210;
        public static final int minisdk_border_round_rectangle = 2131231211;
        public static final int minisdk_border_tag = 2131231212;
        public static final int minisdk_btn_background = 2131231213;
        public static final int minisdk_busy = 2131231214;
        public static final int minisdk_change_camera = 2131231215;
        public static final int minisdk_close = 2131231216;
        public static final int minisdk_end = 2131231217;
        public static final int minisdk_ic_arrow_back_white_48dp = 2131231218;
        public static final int minisdk_icon_en = 2131231219;
        public static final int minisdk_icon_flash_auto = 2131231220;
        public static final int minisdk_icon_flash_off = 2131231221;
        public static final int minisdk_icon_flash_on = 2131231222;
        public static final int minisdk_icon_location = 2131231223;
        public static final int minisdk_landing = 2131231224;
        public static final int minisdk_layout_recorder_redpoint = 2131231225;
        public static final int minisdk_lib_indexable_recylerview_bg_center_overlay;
        public static final int minisdk_lib_indexable_recylerview_bg_md_overlay;
        public static final int minisdk_loading_donghua;
        public static final int minisdk_lock_pattern_node_normal = 2131231229;
        public static final int minisdk_lock_pattern_node_pressed = 2131231230;
        public static final int minisdk_maps = 2131231231;
        public static final int minisdk_mark;
        public static final int minisdk_marker;
        public static final int minisdk_more;
        public static final int minisdk_progress_bg = 2131231235;
        public static final int minisdk_qp = 2131231236;
        public static final int minisdk_scan_qr;
        public static final int minisdk_selector_shape = 2131231238;
        public static final int minisdk_sina_weibo = 2131231239;
        public static final int minisdk_sousuotubiao;
        public static final int minisdk_start = 2131231241;
        public static final int minisdk_toast_bg = 2131231242;
        public static final int minisdk_tohome_logo = 2131231243;
        public static final int minisdk_tohome_wode = 2131231244;
        public static final int minisdk_tohome_zuijin = 2131231245;
        public static final int minisdk_tuodong1 = 2131231246;
        public static final int minisdk_wechat_friend = 2131231247;
        public static final int minisdk_wechat_moment = 2131231248;
        public static final int minsdk_dialog_bg = 2131231249;
        public static final int minsdk_list_item_divider = 2131231250;
        public static final int minsdk_list_shoucang = 2131231251;
        public static final int minsdk_lsit_logo1 = 2131231252;
        public static final int minsdk_shanchu1 = 2131231253;
        public static final int notification_action_background = 2131231258;
        public static final int notification_bg = 2131231259;
        public static final int notification_bg_low = 2131231260;
        public static final int notification_bg_low_normal = 2131231261;
        public static final int notification_bg_low_pressed = 2131231262;
        public static final int notification_bg_normal = 2131231263;
        public static final int notification_bg_normal_pressed = 2131231264;
        public static final int notification_icon_background = 2131231265;
        public static final int notification_template_icon_bg = 2131231266;
        public static final int notification_template_icon_low_bg = 2131231267;
        public static final int notification_tile_bg = 2131231268;
        public static final int notify_panel_notification_icon_bg = 2131231269;

        static {
            minisdk_back = 2131231207;
            minisdk_lib_indexable_recylerview_bg_center_overlay = 2131231226;
            minisdk_lib_indexable_recylerview_bg_md_overlay = 2131231227;
            minisdk_loading_donghua = 2131231228;
            minisdk_mark = 2131231232;
            minisdk_marker = 2131231233;
            minisdk_more = 2131231234;
            minisdk_scan_qr = 2131231237;
            minisdk_sousuotubiao = 2131231240;
        }

        private drawable() {}
    }

    public static final class color {
        public static final int b1 = 2131099680;
        public static final int black;
        public static final int black_transparent_20;
        public static final int default_color = 2131099842;
        public static final int default_indexBar_selectedTextColor;
        public static final int default_indexBar_textColor;
        public static final int divider;
        public static final int dv1 = 2131099865;
        public static final int fifth_text = 2131099870;
        public static final int fourth_text;
        public static final int h1 = 2131099876;
        public static final int notification_action_color_filter = 2131099938;
        public static final int notification_icon_bg_color = 2131099939;
        public static final int notification_material_background_media_default_color = 2131099940;
        public static final int page_bg = 2131099941;
        public static final int primary_text_default_material_dark = 2131099947;
        public static final int red_text;
        public static final int ripple_material_light = 2131099962;
        public static final int secondary_text_default_material_dark = 2131099964;
        public static final int secondary_text_default_material_light = 2131099965;
        public static final int sixth_text = 2131099969;
        public static final int spec_button_minor_tint_font_disabled = 2131099970;
        public static final int spec_button_minor_tint_font_enabled = 2131099971;
        public static final int spec_button_minor_tint_font_pressed = 2131099972;
        public static final int spec_button_minor_tint_style_disabled = 2131099973;
        public static final int spec_button_minor_tint_style_enabled = 2131099974;
        public static final int spec_button_minor_tint_style_pressed = 2131099975;
        public static final int sub_text;
        public static final int themeColor = 2131099988;
        public static final int thrid_text;
        public static final int translucent_black = 2131099992;
        public static final int transparent = 2131099993;
        public static final int tv1 = 2131099994;
        public static final int tv2 = 2131099995;
        public static final int w1 = 2131099998;
        public static final int white;

        static {
            black = 2131099687;
            black_transparent_20 = 2131099694;
            default_indexBar_selectedTextColor = 2131099843;
            default_indexBar_textColor = 2131099844;
            divider = 2131099863;
            fourth_text = 2131099873;
            red_text = 2131099956;
            sub_text = 2131099977;
            thrid_text = 2131099989;
            white = 2131099999;
        }

        private color() {
        }
    }

    /**
     * @desc 尺寸
     */
    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165265;
        public static final int compat_button_inset_vertical_material = 2131165266;
        public static final int compat_button_padding_horizontal_material = 2131165267;
        public static final int compat_button_padding_vertical_material = 2131165268;
        public static final int compat_control_corner_material = 2131165269;
        public static final int default_indexBar_layout_width;
        public static final int default_indexBar_textSize;
        public static final int default_indexBar_textSpace;
        public static final int list_padding = 2131165382;
        public static final int notification_action_icon_size = 2131165437;
        public static final int notification_action_text_size = 2131165438;
        public static final int notification_big_circle_margin = 2131165439;
        public static final int notification_content_margin_start = 2131165440;
        public static final int notification_large_icon_height = 2131165441;
        public static final int notification_large_icon_width = 2131165442;
        public static final int notification_main_column_padding_top = 2131165443;
        public static final int notification_media_narrow_margin = 2131165444;
        public static final int notification_right_icon_size = 2131165446;
        public static final int notification_right_side_padding_top = 2131165447;
        public static final int notification_small_icon_background_padding = 2131165448;
        public static final int notification_small_icon_size_as_large = 2131165449;
        public static final int notification_subtext_size = 2131165450;
        public static final int notification_top_pad = 2131165452;
        public static final int notification_top_pad_large_text = 2131165453;
        public static final int shadow_width = 2131165455;
        public static final int slidingmenu_offset = 2131165456;
        public static final int slidingmenu_width = 2131165457;

        static {
            default_indexBar_layout_width = 2131165274;
            default_indexBar_textSize = 2131165275;
            default_indexBar_textSpace = 2131165276;
        }

        private dimen() {}
    }

    /**
     * @desc 布尔
     */
    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {}
    }

    /**
     * @desc 字符串资源
     */
    public static final class string {
        public static final int define_roundedimageview = 2131755108;
        public static final int hello_blank_fragment = 2131755151;
        public static final int library_roundedimageview_author = 2131755178;
        public static final int library_roundedimageview_authorWebsite = 2131755179;
        public static final int library_roundedimageview_isOpenSource = 2131755180;
        public static final int library_roundedimageview_libraryDescription = 2131755181;
        public static final int library_roundedimageview_libraryName = 2131755182;
        public static final int library_roundedimageview_libraryVersion = 2131755183;
        public static final int library_roundedimageview_libraryWebsite = 2131755184;
        public static final int library_roundedimageview_licenseId = 2131755185;
        public static final int library_roundedimageview_repositoryLink = 2131755186;
        public static final int srl_component_falsify;
        public static final int srl_content_empty;
        public static final int status_bar_notification_info_overflow = 2131755291;

        static {
            srl_component_falsify = 2131755269;
            srl_content_empty = 2131755270;
        }

        private string() {}
    }

    public static final class attr {
        public static final int border_inside_color = 2130968652;
        public static final int border_outside_color = 2130968653;
        public static final int border_thickness = 2130968654;
        public static final int container_background_color = 2130968765;
        public static final int container_border_color = 2130968766;
        public static final int container_border_radius = 2130968767;
        public static final int container_border_width = 2130968768;
        public static final int container_drag_sensitivity = 2130968769;
        public static final int container_enable_drag = 2130968770;
        public static final int container_gravity = 2130968771;
        public static final int container_max_lines = 2130968772;
        public static final int coordinatorLayoutStyle = 2130968789;
        public static final int dhDrawable1 = 2130968815;
        public static final int dhDrawable2 = 2130968816;
        public static final int dhDrawable3 = 2130968817;
        public static final int fgvBackColor = 2130968865;
        public static final int fgvBallSpeed = 2130968866;
        public static final int fgvBlockHorizontalNum = 2130968867;
        public static final int fgvBottomTextSize = 2130968868;
        public static final int fgvLeftColor = 2130968869;
        public static final int fgvMaskBottomText = 2130968870;
        public static final int fgvMaskTopText = 2130968871;
        public static final int fgvMiddleColor = 2130968872;
        public static final int fgvRightColor = 2130968873;
        public static final int fgvTextGameOver = 2130968874;
        public static final int fgvTextLoading = 2130968875;
        public static final int fgvTextLoadingFinished = 2130968876;
        public static final int fgvTopTextSize = 2130968877;
        public static final int font = 2130968900;
        public static final int fontProviderAuthority = 2130968902;
        public static final int fontProviderCerts = 2130968903;
        public static final int fontProviderFetchStrategy = 2130968904;
        public static final int fontProviderFetchTimeout = 2130968905;
        public static final int fontProviderPackage = 2130968906;
        public static final int fontProviderQuery = 2130968907;
        public static final int fontStyle = 2130968908;
        public static final int fontWeight = 2130968910;
        public static final int gif = 2130968929;
        public static final int gifViewStyle = 2130968930;
        public static final int horizontal_interval = 2130968945;
        public static final int indexBar_background = 2130968963;
        public static final int indexBar_layout_width = 2130968964;
        public static final int indexBar_selectedTextColor = 2130968965;
        public static final int indexBar_textColor = 2130968966;
        public static final int indexBar_textSize = 2130968967;
        public static final int indexBar_textSpace = 2130968968;
        public static final int keylines = 2130968995;
        public static final int layout_anchor = 2130969022;
        public static final int layout_anchorGravity = 2130969023;
        public static final int layout_behavior = 2130969024;
        public static final int layout_dodgeInsetEdges = 2130969069;
        public static final int layout_insetEdge = 2130969078;
        public static final int layout_keyline = 2130969079;
        public static final int layout_srlBackgroundColor = 2130969083;
        public static final int layout_srlSpinnerStyle = 2130969084;
        public static final int mhPrimaryColor = 2130969118;
        public static final int mhShadowColor = 2130969119;
        public static final int mhShadowRadius = 2130969120;
        public static final int mhShowBezierWave = 2130969121;
        public static final int msvPrimaryColor = 2130969140;
        public static final int msvViewportHeight = 2130969141;
        public static final int paused = 2130969174;
        public static final int phAccentColor = 2130969180;
        public static final int phPrimaryColor = 2130969181;
        public static final int riv_border_color = 2130969234;
        public static final int riv_border_width = 2130969235;
        public static final int riv_corner_radius = 2130969236;
        public static final int riv_corner_radius_bottom_left = 2130969237;
        public static final int riv_corner_radius_bottom_right = 2130969238;
        public static final int riv_corner_radius_top_left = 2130969239;
        public static final int riv_corner_radius_top_right = 2130969240;
        public static final int riv_mutate_background = 2130969241;
        public static final int riv_oval = 2130969242;
        public static final int riv_tile_mode = 2130969243;
        public static final int riv_tile_mode_x = 2130969244;
        public static final int riv_tile_mode_y = 2130969245;
        public static final int shhDropHeight = 2130969266;
        public static final int shhEnableFadeAnimation = 2130969267;
        public static final int shhLineWidth = 2130969268;
        public static final int shhText = 2130969269;
        public static final int srlAccentColor = 2130969290;
        public static final int srlAnimatingColor = 2130969291;
        public static final int srlClassicsSpinnerStyle = 2130969292;
        public static final int srlDisableContentWhenLoading = 2130969293;
        public static final int srlDisableContentWhenRefresh = 2130969294;
        public static final int srlDragRate = 2130969295;
        public static final int srlDrawableArrow = 2130969296;
        public static final int srlDrawableArrowSize = 2130969297;
        public static final int srlDrawableMarginRight = 2130969298;
        public static final int srlDrawableProgress = 2130969299;
        public static final int srlDrawableProgressSize = 2130969300;
        public static final int srlDrawableSize = 2130969301;
        public static final int srlEnableAutoLoadMore = 2130969302;
        public static final int srlEnableClipFooterWhenFixedBehind = 2130969303;
        public static final int srlEnableClipHeaderWhenFixedBehind = 2130969304;
        public static final int srlEnableFooterFollowWhenLoadFinished = 2130969305;
        public static final int srlEnableFooterTranslationContent = 2130969306;
        public static final int srlEnableHeaderTranslationContent = 2130969307;
        public static final int srlEnableHorizontalDrag = 2130969308;
        public static final int srlEnableLastTime = 2130969309;
        public static final int srlEnableLoadMore = 2130969310;
        public static final int srlEnableLoadMoreWhenContentNotFull = 2130969311;
        public static final int srlEnableNestedScrolling = 2130969312;
        public static final int srlEnableOverScrollBounce = 2130969313;
        public static final int srlEnableOverScrollDrag = 2130969314;
        public static final int srlEnablePreviewInEditMode = 2130969315;
        public static final int srlEnablePureScrollMode = 2130969316;
        public static final int srlEnableRefresh = 2130969317;
        public static final int srlEnableScrollContentWhenLoaded = 2130969318;
        public static final int srlEnableScrollContentWhenRefreshed = 2130969319;
        public static final int srlFinishDuration = 2130969320;
        public static final int srlFixedFooterViewId = 2130969321;
        public static final int srlFixedHeaderViewId = 2130969322;
        public static final int srlFooterHeight = 2130969323;
        public static final int srlFooterInsetStart = 2130969324;
        public static final int srlFooterMaxDragRate = 2130969325;
        public static final int srlFooterTriggerRate = 2130969326;
        public static final int srlHeaderHeight = 2130969327;
        public static final int srlHeaderInsetStart = 2130969328;
        public static final int srlHeaderMaxDragRate = 2130969329;
        public static final int srlHeaderTriggerRate = 2130969330;
        public static final int srlIndicatorColor = 2130969331;
        public static final int srlNormalColor = 2130969332;
        public static final int srlPrimaryColor = 2130969333;
        public static final int srlReboundDuration = 2130969334;
        public static final int srlTextSizeTime = 2130969335;
        public static final int srlTextSizeTitle = 2130969336;
        public static final int srlTextTimeMarginTop = 2130969337;
        public static final int statusBarBackground = 2130969346;
        public static final int tag_background = 2130969387;
        public static final int tag_background_color = 2130969388;
        public static final int tag_bd_distance = 2130969389;
        public static final int tag_border_color = 2130969390;
        public static final int tag_border_width = 2130969391;
        public static final int tag_clickable = 2130969392;
        public static final int tag_corner_radius = 2130969393;
        public static final int tag_cross_area_padding = 2130969394;
        public static final int tag_cross_color = 2130969395;
        public static final int tag_cross_line_width = 2130969396;
        public static final int tag_cross_width = 2130969397;
        public static final int tag_enable_cross = 2130969398;
        public static final int tag_horizontal_padding = 2130969400;
        public static final int tag_max_length = 2130969401;
        public static final int tag_ripple_alpha = 2130969402;
        public static final int tag_ripple_color = 2130969403;
        public static final int tag_ripple_duration = 2130969404;
        public static final int tag_support_letters_rlt = 2130969405;
        public static final int tag_text_color = 2130969406;
        public static final int tag_text_direction = 2130969407;
        public static final int tag_text_size = 2130969408;
        public static final int tag_theme = 2130969409;
        public static final int tag_vertical_padding = 2130969410;
        public static final int thPrimaryColor = 2130969442;
        public static final int vertical_interval = 2130969492;
        public static final int wshAccentColor = 2130969513;
        public static final int wshPrimaryColor = 2130969514;
        public static final int wshShadowColor = 2130969515;
        public static final int wshShadowRadius = 2130969516;

        private attr() {
        }
    }

    public static final class xml {
        public static final int minisdk_filepaths = 2131951622;
        public static final int nt_miniprog_config = 2131951623;
        public static final int nt_network_security_config = 2131951624;

        private xml() {}
    }

    public static final class styleable {
        public static final int AndroidTagView_container_background_color;
        public static final int AndroidTagView_container_border_color;
        public static final int AndroidTagView_container_border_radius;
        public static final int AndroidTagView_container_border_width;
        public static final int AndroidTagView_container_drag_sensitivity;
        public static final int AndroidTagView_container_enable_drag;
        public static final int AndroidTagView_container_gravity;
        public static final int AndroidTagView_container_max_lines;
        public static final int AndroidTagView_horizontal_interval;
        public static final int AndroidTagView_tag_background;
        public static final int AndroidTagView_tag_background_color;
        public static final int AndroidTagView_tag_bd_distance;
        public static final int AndroidTagView_tag_border_color;
        public static final int AndroidTagView_tag_border_width;
        public static final int AndroidTagView_tag_clickable;
        public static final int AndroidTagView_tag_corner_radius;
        public static final int AndroidTagView_tag_cross_area_padding;
        public static final int AndroidTagView_tag_cross_color;
        public static final int AndroidTagView_tag_cross_line_width;
        public static final int AndroidTagView_tag_cross_width;
        public static final int AndroidTagView_tag_enable_cross;
        public static final int AndroidTagView_tag_horizontal_padding;
        public static final int AndroidTagView_tag_max_length;
        public static final int AndroidTagView_tag_ripple_alpha;
        public static final int AndroidTagView_tag_ripple_color;
        public static final int AndroidTagView_tag_ripple_duration;
        public static final int AndroidTagView_tag_support_letters_rlt;
        public static final int AndroidTagView_tag_text_color;
        public static final int AndroidTagView_tag_text_direction;
        public static final int AndroidTagView_tag_text_size;
        public static final int AndroidTagView_tag_theme;
        public static final int AndroidTagView_tag_vertical_padding;
        public static final int AndroidTagView_vertical_interval;
        public static final int BallPulseFooter_srlAnimatingColor;
        public static final int BallPulseFooter_srlClassicsSpinnerStyle;
        public static final int BallPulseFooter_srlIndicatorColor;
        public static final int BallPulseFooter_srlNormalColor;
        public static final int BezierRadarHeader_srlAccentColor;
        public static final int BezierRadarHeader_srlEnableHorizontalDrag;
        public static final int BezierRadarHeader_srlPrimaryColor;
        public static final int ClassicsFooter_srlAccentColor;
        public static final int ClassicsFooter_srlClassicsSpinnerStyle;
        public static final int ClassicsFooter_srlDrawableArrow;
        public static final int ClassicsFooter_srlDrawableArrowSize = 3;
        public static final int ClassicsFooter_srlDrawableMarginRight;
        public static final int ClassicsFooter_srlDrawableProgress;
        public static final int ClassicsFooter_srlDrawableProgressSize = 6;
        public static final int ClassicsFooter_srlDrawableSize = 7;
        public static final int ClassicsFooter_srlFinishDuration;
        public static final int ClassicsFooter_srlPrimaryColor;
        public static final int ClassicsFooter_srlTextSizeTitle;
        public static final int ClassicsHeader_srlAccentColor = 0;
        public static final int ClassicsHeader_srlClassicsSpinnerStyle = 1;
        public static final int ClassicsHeader_srlDrawableArrow = 2;
        public static final int ClassicsHeader_srlDrawableArrowSize;
        public static final int ClassicsHeader_srlDrawableMarginRight = 4;
        public static final int ClassicsHeader_srlDrawableProgress = 5;
        public static final int ClassicsHeader_srlDrawableProgressSize;
        public static final int ClassicsHeader_srlDrawableSize;
        public static final int ClassicsHeader_srlEnableLastTime = 8;
        public static final int ClassicsHeader_srlFinishDuration = 9;
        public static final int ClassicsHeader_srlPrimaryColor = 10;
        public static final int ClassicsHeader_srlTextSizeTime = 11;
        public static final int ClassicsHeader_srlTextSizeTitle = 12;
        public static final int ClassicsHeader_srlTextTimeMarginTop = 13;
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int CustomTheme_gifViewStyle;
        public static final int DropboxHeader_dhDrawable1 = 0;
        public static final int DropboxHeader_dhDrawable2 = 1;
        public static final int DropboxHeader_dhDrawable3 = 2;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FunGameHeader_fgvBottomTextSize = 0;
        public static final int FunGameHeader_fgvMaskBottomText = 1;
        public static final int FunGameHeader_fgvMaskTopText = 2;
        public static final int FunGameHeader_fgvTopTextSize = 3;
        public static final int FunGameHitBlockHeader_fgvBallSpeed = 0;
        public static final int FunGameHitBlockHeader_fgvBlockHorizontalNum = 1;
        public static final int FunGameView_fgvBackColor = 0;
        public static final int FunGameView_fgvLeftColor = 1;
        public static final int FunGameView_fgvMiddleColor = 2;
        public static final int FunGameView_fgvRightColor = 3;
        public static final int FunGameView_fgvTextGameOver = 4;
        public static final int FunGameView_fgvTextLoading = 5;
        public static final int FunGameView_fgvTextLoadingFinished = 6;
        public static final int GifView_gif;
        public static final int GifView_paused;
        public static final int IndexableRecyclerView_indexBar_background;
        public static final int IndexableRecyclerView_indexBar_layout_width;
        public static final int IndexableRecyclerView_indexBar_selectedTextColor;
        public static final int IndexableRecyclerView_indexBar_textColor;
        public static final int IndexableRecyclerView_indexBar_textSize;
        public static final int IndexableRecyclerView_indexBar_textSpace;
        public static final int MaterialHeader_mhPrimaryColor = 0;
        public static final int MaterialHeader_mhShadowColor = 1;
        public static final int MaterialHeader_mhShadowRadius = 2;
        public static final int MaterialHeader_mhShowBezierWave = 3;
        public static final int MiniSdkRoundedImageview_border_inside_color;
        public static final int MiniSdkRoundedImageview_border_outside_color;
        public static final int MiniSdkRoundedImageview_border_thickness;
        public static final int MountainSceneView_msvPrimaryColor = 0;
        public static final int MountainSceneView_msvViewportHeight = 1;
        public static final int PhoenixHeader_phAccentColor = 0;
        public static final int PhoenixHeader_phPrimaryColor = 1;
        public static final int RoundedImageView_android_scaleType;
        public static final int RoundedImageView_riv_border_color;
        public static final int RoundedImageView_riv_border_width;
        public static final int RoundedImageView_riv_corner_radius;
        public static final int RoundedImageView_riv_corner_radius_bottom_left;
        public static final int RoundedImageView_riv_corner_radius_bottom_right;
        public static final int RoundedImageView_riv_corner_radius_top_left;
        public static final int RoundedImageView_riv_corner_radius_top_right;
        public static final int RoundedImageView_riv_mutate_background;
        public static final int RoundedImageView_riv_oval;
        public static final int RoundedImageView_riv_tile_mode;
        public static final int RoundedImageView_riv_tile_mode_x;
        public static final int RoundedImageView_riv_tile_mode_y;
        public static final int SmartRefreshLayout_Layout_layout_srlBackgroundColor;
        public static final int SmartRefreshLayout_Layout_layout_srlSpinnerStyle;
        public static final int SmartRefreshLayout_srlAccentColor;
        public static final int SmartRefreshLayout_srlDisableContentWhenLoading;
        public static final int SmartRefreshLayout_srlDisableContentWhenRefresh;
        public static final int SmartRefreshLayout_srlDragRate;
        public static final int SmartRefreshLayout_srlEnableAutoLoadMore;
        public static final int SmartRefreshLayout_srlEnableClipFooterWhenFixedBehind;
        public static final int SmartRefreshLayout_srlEnableClipHeaderWhenFixedBehind;
        public static final int SmartRefreshLayout_srlEnableFooterFollowWhenLoadFinished;
        public static final int SmartRefreshLayout_srlEnableFooterTranslationContent;
        public static final int SmartRefreshLayout_srlEnableHeaderTranslationContent;
        public static final int SmartRefreshLayout_srlEnableLoadMore;
        public static final int SmartRefreshLayout_srlEnableLoadMoreWhenContentNotFull;
        public static final int SmartRefreshLayout_srlEnableNestedScrolling;
        public static final int SmartRefreshLayout_srlEnableOverScrollBounce;
        public static final int SmartRefreshLayout_srlEnableOverScrollDrag;
        public static final int SmartRefreshLayout_srlEnablePreviewInEditMode;
        public static final int SmartRefreshLayout_srlEnablePureScrollMode;
        public static final int SmartRefreshLayout_srlEnableRefresh;
        public static final int SmartRefreshLayout_srlEnableScrollContentWhenLoaded;
        public static final int SmartRefreshLayout_srlEnableScrollContentWhenRefreshed;
        public static final int SmartRefreshLayout_srlFixedFooterViewId;
        public static final int SmartRefreshLayout_srlFixedHeaderViewId;
        public static final int SmartRefreshLayout_srlFooterHeight;
        public static final int SmartRefreshLayout_srlFooterInsetStart;
        public static final int SmartRefreshLayout_srlFooterMaxDragRate;
        public static final int SmartRefreshLayout_srlFooterTriggerRate;
        public static final int SmartRefreshLayout_srlHeaderHeight;
        public static final int SmartRefreshLayout_srlHeaderInsetStart;
        public static final int SmartRefreshLayout_srlHeaderMaxDragRate;
        public static final int SmartRefreshLayout_srlHeaderTriggerRate;
        public static final int SmartRefreshLayout_srlPrimaryColor;
        public static final int SmartRefreshLayout_srlReboundDuration;
        public static final int StoreHouseHeader_shhDropHeight = 0;
        public static final int StoreHouseHeader_shhEnableFadeAnimation = 1;
        public static final int StoreHouseHeader_shhLineWidth = 2;
        public static final int StoreHouseHeader_shhText = 3;
        public static final int TaurusHeader_thPrimaryColor = 0;
        public static final int WaveSwipeHeader_wshAccentColor = 0;
        public static final int WaveSwipeHeader_wshPrimaryColor = 1;
        public static final int WaveSwipeHeader_wshShadowColor = 2;
        public static final int WaveSwipeHeader_wshShadowRadius = 3;
        public static final int[] AndroidTagView;
        public static final int[] BallPulseFooter;
        public static final int[] BezierRadarHeader;
        public static final int[] ClassicsFooter;
        public static final int[] ClassicsHeader;
        public static final int[] CoordinatorLayout;
        public static final int[] CoordinatorLayout_Layout;
        public static final int[] CustomTheme;
        public static final int[] DropboxHeader;
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int[] FunGameHeader;
        public static final int[] FunGameHitBlockHeader;
        public static final int[] FunGameView;
        public static final int[] GifView;
        public static final int[] IndexableRecyclerView;
        public static final int[] MaterialHeader;
        public static final int[] MiniSdkRoundedImageview;
        public static final int[] MountainSceneView;
        public static final int[] PhoenixHeader;
        public static final int[] RoundedImageView;
        public static final int[] SmartRefreshLayout;
        public static final int[] SmartRefreshLayout_Layout;
        public static final int[] StoreHouseHeader;
        public static final int[] TaurusHeader;
        public static final int[] WaveSwipeHeader;

        static {
            AndroidTagView_container_background_color = 0;
            AndroidTagView_container_border_color = 1;
            AndroidTagView_container_border_radius = 2;
            AndroidTagView_container_border_width = 3;
            AndroidTagView_container_drag_sensitivity = 4;
            AndroidTagView_container_enable_drag = 5;
            AndroidTagView_container_gravity = 6;
            AndroidTagView_container_max_lines = 7;
            AndroidTagView_horizontal_interval = 8;
            AndroidTagView_tag_background = 9;
            AndroidTagView_tag_background_color = 10;
            AndroidTagView_tag_bd_distance = 11;
            AndroidTagView_tag_border_color = 12;
            AndroidTagView_tag_border_width = 13;
            AndroidTagView_tag_clickable = 14;
            AndroidTagView_tag_corner_radius = 15;
            AndroidTagView_tag_cross_area_padding = 16;
            AndroidTagView_tag_cross_color = 17;
            AndroidTagView_tag_cross_line_width = 18;
            AndroidTagView_tag_cross_width = 19;
            AndroidTagView_tag_enable_cross = 20;
            AndroidTagView_tag_horizontal_padding = 21;
            AndroidTagView_tag_max_length = 22;
            AndroidTagView_tag_ripple_alpha = 23;
            AndroidTagView_tag_ripple_color = 24;
            AndroidTagView_tag_ripple_duration = 25;
            AndroidTagView_tag_support_letters_rlt = 26;
            AndroidTagView_tag_text_color = 27;
            AndroidTagView_tag_text_direction = 28;
            AndroidTagView_tag_text_size = 29;
            AndroidTagView_tag_theme = 30;
            AndroidTagView_tag_vertical_padding = 31;
            AndroidTagView_vertical_interval = 32;
            BallPulseFooter_srlAnimatingColor = 0;
            BallPulseFooter_srlClassicsSpinnerStyle = 1;
            BallPulseFooter_srlIndicatorColor = 2;
            BallPulseFooter_srlNormalColor = 3;
            BezierRadarHeader_srlAccentColor = 0;
            BezierRadarHeader_srlEnableHorizontalDrag = 1;
            BezierRadarHeader_srlPrimaryColor = 2;
            ClassicsFooter_srlAccentColor = 0;
            ClassicsFooter_srlClassicsSpinnerStyle = 1;
            ClassicsFooter_srlDrawableArrow = 2;
            ClassicsFooter_srlDrawableMarginRight = 4;
            ClassicsFooter_srlDrawableProgress = 5;
            ClassicsFooter_srlFinishDuration = 8;
            ClassicsFooter_srlPrimaryColor = 9;
            ClassicsFooter_srlTextSizeTitle = 10;
            ClassicsHeader_srlDrawableArrowSize = 3;
            ClassicsHeader_srlDrawableProgressSize = 6;
            ClassicsHeader_srlDrawableSize = 7;
            CustomTheme_gifViewStyle = 0;
            GifView_gif = 0;
            GifView_paused = 1;
            IndexableRecyclerView_indexBar_background = 0;
            IndexableRecyclerView_indexBar_layout_width = 1;
            IndexableRecyclerView_indexBar_selectedTextColor = 2;
            IndexableRecyclerView_indexBar_textColor = 3;
            IndexableRecyclerView_indexBar_textSize = 4;
            IndexableRecyclerView_indexBar_textSpace = 5;
            MiniSdkRoundedImageview_border_inside_color = 0;
            MiniSdkRoundedImageview_border_outside_color = 1;
            MiniSdkRoundedImageview_border_thickness = 2;
            RoundedImageView_android_scaleType = 0;
            RoundedImageView_riv_border_color = 1;
            RoundedImageView_riv_border_width = 2;
            RoundedImageView_riv_corner_radius = 3;
            RoundedImageView_riv_corner_radius_bottom_left = 4;
            RoundedImageView_riv_corner_radius_bottom_right = 5;
            RoundedImageView_riv_corner_radius_top_left = 6;
            RoundedImageView_riv_corner_radius_top_right = 7;
            RoundedImageView_riv_mutate_background = 8;
            RoundedImageView_riv_oval = 9;
            RoundedImageView_riv_tile_mode = 10;
            RoundedImageView_riv_tile_mode_x = 11;
            RoundedImageView_riv_tile_mode_y = 12;
            SmartRefreshLayout_Layout_layout_srlBackgroundColor = 0;
            SmartRefreshLayout_Layout_layout_srlSpinnerStyle = 1;
            SmartRefreshLayout_srlAccentColor = 0;
            SmartRefreshLayout_srlDisableContentWhenLoading = 1;
            SmartRefreshLayout_srlDisableContentWhenRefresh = 2;
            SmartRefreshLayout_srlDragRate = 3;
            SmartRefreshLayout_srlEnableAutoLoadMore = 4;
            SmartRefreshLayout_srlEnableClipFooterWhenFixedBehind = 5;
            SmartRefreshLayout_srlEnableClipHeaderWhenFixedBehind = 6;
            SmartRefreshLayout_srlEnableFooterFollowWhenLoadFinished = 7;
            SmartRefreshLayout_srlEnableFooterTranslationContent = 8;
            SmartRefreshLayout_srlEnableHeaderTranslationContent = 9;
            SmartRefreshLayout_srlEnableLoadMore = 10;
            SmartRefreshLayout_srlEnableLoadMoreWhenContentNotFull = 11;
            SmartRefreshLayout_srlEnableNestedScrolling = 12;
            SmartRefreshLayout_srlEnableOverScrollBounce = 13;
            SmartRefreshLayout_srlEnableOverScrollDrag = 14;
            SmartRefreshLayout_srlEnablePreviewInEditMode = 15;
            SmartRefreshLayout_srlEnablePureScrollMode = 16;
            SmartRefreshLayout_srlEnableRefresh = 17;
            SmartRefreshLayout_srlEnableScrollContentWhenLoaded = 18;
            SmartRefreshLayout_srlEnableScrollContentWhenRefreshed = 19;
            SmartRefreshLayout_srlFixedFooterViewId = 20;
            SmartRefreshLayout_srlFixedHeaderViewId = 21;
            SmartRefreshLayout_srlFooterHeight = 22;
            SmartRefreshLayout_srlFooterInsetStart = 23;
            SmartRefreshLayout_srlFooterMaxDragRate = 24;
            SmartRefreshLayout_srlFooterTriggerRate = 25;
            SmartRefreshLayout_srlHeaderHeight = 26;
            SmartRefreshLayout_srlHeaderInsetStart = 27;
            SmartRefreshLayout_srlHeaderMaxDragRate = 28;
            SmartRefreshLayout_srlHeaderTriggerRate = 29;
            SmartRefreshLayout_srlPrimaryColor = 30;
            SmartRefreshLayout_srlReboundDuration = 31;
            AndroidTagView = new int[]{2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770,
                    2130968771, 2130968772, 2130968945, 2130969387, 2130969388, 2130969389, 2130969390, 2130969391,
                    2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969400,
                    2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408,
                    2130969409, 2130969410, 2130969492};
            BallPulseFooter = new int[]{2130969291, 2130969292, 2130969331, 2130969332};
            BezierRadarHeader = new int[]{2130969290, 2130969308, 2130969333};
            ClassicsFooter = new int[]{2130969290, 2130969292, 2130969296, 2130969297, 2130969298, 2130969299,
                    2130969300, 2130969301, 2130969320, 2130969333, 2130969336};
            ClassicsHeader = new int[]{2130969290, 2130969292, 2130969296, 2130969297, 2130969298, 2130969299,
                    2130969300, 2130969301, 2130969309, 2130969320, 2130969333, 2130969335, 2130969336, 2130969337};
            CoordinatorLayout = new int[]{2130968995, 2130969346};
            CoordinatorLayout_Layout = new int[]{16842931, 2130969022, 2130969023, 2130969024, 2130969069, 2130969078,
                    2130969079};
            CustomTheme = new int[]{2130968930};
            DropboxHeader = new int[]{2130968815, 2130968816, 2130968817};
            FontFamily = new int[]{2130968902, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907};
            FontFamilyFont = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968900, 2130968908,
                    2130968909, 2130968910, 2130969489};
            FunGameHeader = new int[]{2130968868, 2130968870, 2130968871, 2130968877};
            FunGameHitBlockHeader = new int[]{2130968866, 2130968867};
            FunGameView = new int[]{2130968865, 2130968869, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876};
            GifView = new int[]{2130968929, 2130969174};
            IndexableRecyclerView = new int[]{2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968};
            MaterialHeader = new int[]{2130969118, 2130969119, 2130969120, 2130969121};
            MiniSdkRoundedImageview = new int[]{2130968652, 2130968653, 2130968654};
            MountainSceneView = new int[]{2130969140, 2130969141};
            PhoenixHeader = new int[]{2130969180, 2130969181};
            RoundedImageView = new int[]{16843037, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238,
                    2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245};
            SmartRefreshLayout = new int[]{2130969290, 2130969293, 2130969294, 2130969295, 2130969302, 2130969303,
                    2130969304, 2130969305, 2130969306, 2130969307, 2130969310, 2130969311, 2130969312, 2130969313,
                    2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969321, 2130969322,
                    2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330,
                    2130969333, 2130969334};
            SmartRefreshLayout_Layout = new int[]{2130969083, 2130969084};
            StoreHouseHeader = new int[]{2130969266, 2130969267, 2130969268, 2130969269};
            TaurusHeader = new int[]{2130969442};
            WaveSwipeHeader = new int[]{2130969513, 2130969514, 2130969515, 2130969516};
        }

        private styleable() {}
    }

    public static final class raw {
        public static final int beep;

        static {
            beep = 2131689472;
        }

        private raw() {}
    }

    public static final class mipmap {
        public static final int minisdk_all_category;
        public static final int minsdk_close;
        public static final int minsdk_ellipsis;
        public static final int minsdk_ic_arrow_down = 2131623940;
        public static final int minsdk_ic_location_blue = 2131623941;
        public static final int minsdk_ic_location_white;
        public static final int minsdk_ic_search_gray = 2131623943;
        public static final int minsdk_ic_start_locate = 2131623944;
        public static final int minsdk_launcher;
        public static final int minsdk_left_arrow = 2131623946;

        static {
            minisdk_all_category = 2131623937;
            minsdk_close = 2131623938;
            minsdk_ellipsis = 2131623939;
            minsdk_ic_location_white = 2131623942;
            minsdk_launcher = 2131623945;
        }

        private mipmap() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361807;

        private integer() {}
    }

    public static final class array {
        public static final int indexable_letter;

        static {
            indexable_letter = 2130903040;
        }

        private array() {}
    }

    public static final class anim {
        public static final int minisdk_activity_right_in = 2130837530;
        public static final int minisdk_activity_right_out = 2130837531;
        public static final int minisdk_activity_stay = 2130837532;
        public static final int minisdk_left_to_right_enter;
        public static final int minisdk_pop_slide_in_from_bottom = 2130837534;
        public static final int minisdk_pop_slide_out_to_bottom = 2130837535;
        public static final int minisdk_right_to_left_enter;
        public static final int minisdk_share_down = 2130837537;
        public static final int minisdk_share_up = 2130837538;

        static {
            minisdk_left_to_right_enter = 2130837533;
            minisdk_right_to_left_enter = 2130837536;
        }

        private anim() {}
    }

    private R() {}
}
