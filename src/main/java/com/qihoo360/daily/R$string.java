/*
 * Maps string resource names to the int identifiers that Android APIs such as
 * Context.getString(int) and TextView.setText(int) take in place of text. The caller passes the
 * constant, and the platform looks up the text for the current locale. There are no methods and no
 * mutable state, only public static final int fields. Each use of a field is therefore inlined
 * into the calling code at build time, and a value changed here reaches a caller only once that
 * caller is rebuilt. The numbers must match the resource table packaged with the app, or lookups
 * return another string or fail.
 */
package com.qihoo360.daily;

/**
 * The 281 constants cover every integer from 2131099648 through 2131099928 exactly once, so no two
 * names resolve to the same text. Source order is alphabetical by name apart from search at the
 * top and status_bar_notification_info_overflow at the bottom. Because lookups go by value, moving
 * a line changes nothing.
 */
public final class R$string {
    /**
     * Listed first but numbered 2131099814, between sdcard_err at 2131099813 and search_bar_hint
     * at 2131099815, which is why those two list neighbours differ by two.
     */
    public static final int search = 2131099814;
    /**
     * The abc_ names take the nineteen lowest values, 2131099648 through 2131099666, one apiece in
     * list order.
     */
    public static final int abc_action_bar_home_description = 2131099648;
    public static final int abc_action_bar_home_description_format = 2131099649;
    public static final int abc_action_bar_home_subtitle_description_format = 2131099650;
    public static final int abc_action_bar_up_description = 2131099651;
    public static final int abc_action_menu_overflow_description = 2131099652;
    public static final int abc_action_mode_done = 2131099653;
    public static final int abc_activity_chooser_view_see_all = 2131099654;
    public static final int abc_activitychooserview_choose_application = 2131099655;
    public static final int abc_capital_off = 2131099656;
    public static final int abc_capital_on = 2131099657;
    public static final int abc_search_hint = 2131099658;
    public static final int abc_searchview_description_clear = 2131099659;
    public static final int abc_searchview_description_query = 2131099660;
    public static final int abc_searchview_description_search = 2131099661;
    public static final int abc_searchview_description_submit = 2131099662;
    public static final int abc_searchview_description_voice = 2131099663;
    public static final int abc_shareactionprovider_share_with = 2131099664;
    public static final int abc_shareactionprovider_share_with_application = 2131099665;
    public static final int abc_toolbar_collapse_description = 2131099666;
    /**
     * Numbering resumes at 2131099668 rather than 2131099667; that skipped value belongs to
     * status_bar_notification_info_overflow at the end of the class.
     */
    public static final int about_version_name = 2131099668;
    public static final int action_settings = 2131099669;
    public static final int actionbar_find_num = 2131099670;
    public static final int actionbar_get_num = 2131099671;
    public static final int actionbar_searching = 2131099672;
    public static final int add_subscription = 2131099673;
    public static final int already_loading = 2131099674;
    /**
     * An int that names no entry in the packaged table makes Resources.getString throw
     * Resources.NotFoundException. A valid but wrong constant instead silently shows another
     * string, so referencing the wrong existing name still compiles and is only noticed on screen.
     */
    public static final int app_name = 2131099675;
    public static final int app_update_tip = 2131099676;
    public static final int appbar_scrolling_view_behavior = 2131099677;
    public static final int back = 2131099678;
    public static final int bottom_suggest_text = 2131099679;
    public static final int can_not_play = 2131099680;
    public static final int can_not_reply_yourself = 2131099681;
    public static final int cancel = 2131099682;
    public static final int channel_click_to_add = 2131099683;
    public static final int channel_edit = 2131099684;
    public static final int channel_edit_finish = 2131099685;
    public static final int channel_local = 2131099686;
    public static final int channel_my = 2131099687;
    public static final int cmd_too_frequent = 2131099688;
    /**
     * The cmt_ names (2131099689 to 2131099693) and the comment_ names (2131099694 to 2131099700)
     * are separate runs, adjacent only because their spellings sort next to each other. Changing
     * the text behind one group leaves the other untouched.
     */
    public static final int cmt_close = 2131099689;
    public static final int cmt_header_text = 2131099690;
    public static final int cmt_hint = 2131099691;
    public static final int cmt_load_more = 2131099692;
    public static final int cmt_more_text = 2131099693;
    public static final int comment_action_bar_others = 2131099694;
    public static final int comment_digged = 2131099695;
    public static final int comment_digged_or_burry = 2131099696;
    public static final int comment_digged_or_bury_ok = 2131099697;
    /**
     * Whether a constant needs format arguments, as with getString(int, Object...), depends on the
     * stored text, which this class does not carry; the int alone says nothing about placeholders
     * or their count.
     */
    public static final int comment_num = 2131099698;
    public static final int comment_tab_hot = 2131099699;
    public static final int comment_tab_new = 2131099700;
    public static final int contentDescription = 2131099701;
    public static final int content_too_large = 2131099702;
    public static final int copy = 2131099703;
    public static final int copy_ok = 2131099704;
    public static final int cpu_no_support = 2131099705;
    public static final int crash_hint = 2131099706;
    public static final int current_progress = 2131099707;
    public static final int daily_action_bar_category = 2131099708;
    public static final int date = 2131099709;
    public static final int dialog_cancel = 2131099710;
    public static final int dialog_download_later = 2131099711;
    public static final int dialog_download_now = 2131099712;
    public static final int dialog_ok = 2131099713;
    public static final int dialog_update_content = 2131099714;
    public static final int dot_app_name = 2131099715;
    public static final int down_err = 2131099716;
    public static final int drawer_btn_rss = 2131099717;
    public static final int error_code = 2131099718;
    public static final int error_image_load_failed = 2131099719;
    public static final int error_network_music = 2131099720;
    public static final int exit = 2131099721;
    public static final int exit_account = 2131099722;
    public static final int exit_text = 2131099723;
    public static final int favo_async_dialog = 2131099724;
    public static final int favor_cancel = 2131099725;
    public static final int favor_del_ok = 2131099726;
    public static final int favor_ok = 2131099727;
    public static final int favorite_time = 2131099728;
    public static final int favourite_bottom_title_delete = 2131099729;
    public static final int favourite_empty = 2131099730;
    public static final int favourite_title = 2131099731;
    public static final int favourite_title_cancel = 2131099732;
    public static final int favourite_title_edit = 2131099733;
    public static final int go_on = 2131099734;
    public static final int hello_blank_fragment = 2131099735;
    public static final int hello_world = 2131099736;
    public static final int hint_search_city = 2131099737;
    public static final int img_count = 2131099738;
    public static final int imgs_title = 2131099739;
    public static final int is_play_gif = 2131099740;
    public static final int is_play_video = 2131099741;
    /**
     * joke_first_page at 2131099742 and joke_last_page at 2131099743 are consecutive only because
     * their names sort together.
     */
    public static final int joke_first_page = 2131099742;
    public static final int joke_last_page = 2131099743;
    public static final int last_img_hint = 2131099744;
    public static final int last_refresh_hint = 2131099745;
    public static final int loading_more = 2131099746;
    public static final int loading_over = 2131099747;
    public static final int loadover_hint = 2131099748;
    public static final int located_city = 2131099749;
    public static final int login_activity_title = 2131099750;
    public static final int login_dialog_title = 2131099751;
    public static final int login_dialog_title_logining = 2131099752;
    public static final int login_dialog_title_relogin = 2131099753;
    public static final int login_right_now = 2131099754;
    public static final int login_text = 2131099755;
    public static final int login_text_weixin = 2131099756;
    public static final int login_weibo_uninstalled = 2131099757;
    public static final int login_weixin_uninstalled = 2131099758;
    public static final int more_favor = 2131099759;
    public static final int more_favor_cancel = 2131099760;
    public static final int more_search_hint = 2131099761;
    public static final int more_text_size = 2131099762;
    public static final int more_text_size_hint = 2131099763;
    public static final int msg_network_error = 2131099764;
    public static final int msg_no_cmt = 2131099765;
    public static final int navigation_drawer_cancel_login = 2131099766;
    public static final int navigation_drawer_close = 2131099767;
    /**
     * navigation_drawer_day at 2131099768 and navigation_drawer_night at 2131099775 are paired by
     * name but seven apart, because the other navigation_drawer_ names sort between them. Code
     * that switches between the two must name both constants rather than step from one value to
     * the other.
     */
    public static final int navigation_drawer_day = 2131099768;
    public static final int navigation_drawer_feedback = 2131099769;
    public static final int navigation_drawer_login_failed = 2131099770;
    public static final int navigation_drawer_login_sina = 2131099771;
    public static final int navigation_drawer_login_success = 2131099772;
    public static final int navigation_drawer_mark = 2131099773;
    public static final int navigation_drawer_mode = 2131099774;
    public static final int navigation_drawer_night = 2131099775;
    public static final int navigation_drawer_not_login_tips = 2131099776;
    public static final int navigation_drawer_offline = 2131099777;
    public static final int navigation_drawer_open = 2131099778;
    public static final int navigation_drawer_settings = 2131099779;
    /**
     * net_err and net_error are separate entries, 2131099780 and 2131099781. Editing the text
     * behind one leaves the other unchanged, so each caller must pick the one it means.
     */
    public static final int net_err = 2131099780;
    public static final int net_error = 2131099781;
    public static final int news_detail_cmt = 2131099782;
    public static final int news_detail_more = 2131099783;
    public static final int news_detail_share = 2131099784;
    public static final int next = 2131099785;
    public static final int no_content = 2131099786;
    public static final int no_dialog_24 = 2131099787;
    public static final int no_update = 2131099788;
    public static final int notification_cmt = 2131099789;
    public static final int notification_share = 2131099790;
    /**
     * The pull_fresh_ names hold 2131099791 through 2131099797, and pull_up_more and
     * pull_up_release follow at 2131099798 and 2131099799, all in name order.
     */
    public static final int pull_fresh_header_down = 2131099791;
    public static final int pull_fresh_header_text1 = 2131099792;
    public static final int pull_fresh_header_text2 = 2131099793;
    public static final int pull_fresh_header_up = 2131099794;
    public static final int pull_fresh_state_loading = 2131099795;
    public static final int pull_fresh_state_refresh = 2131099796;
    public static final int pull_fresh_update = 2131099797;
    public static final int pull_up_more = 2131099798;
    public static final int pull_up_release = 2131099799;
    public static final int push_empty = 2131099800;
    public static final int push_title = 2131099801;
    public static final int pushlist_subtitle = 2131099802;
    public static final int read_count = 2131099803;
    public static final int refresh_hint_just_now = 2131099804;
    public static final int refresh_time_long_time_ago = 2131099805;
    public static final int refresh_time_short_time_ago = 2131099806;
    public static final int reply = 2131099807;
    public static final int save_fail = 2131099808;
    public static final int save_img = 2131099809;
    public static final int save_img_cancel = 2131099810;
    public static final int save_success = 2131099811;
    public static final int saved = 2131099812;
    public static final int sdcard_err = 2131099813;
    public static final int search_bar_hint = 2131099815;
    public static final int search_city = 2131099816;
    public static final int search_hot_query = 2131099817;
    public static final int search_text = 2131099818;
    public static final int search_title = 2131099819;
    public static final int select_city = 2131099820;
    public static final int send_et_hint = 2131099821;
    public static final int send_ok = 2131099822;
    public static final int send_text = 2131099823;
    public static final int sending = 2131099824;
    public static final int settings_about_declare = 2131099825;
    public static final int settings_about_improve = 2131099826;
    public static final int settings_about_improve_join = 2131099827;
    public static final int settings_about_permit = 2131099828;
    public static final int settings_about_title = 2131099829;
    public static final int settings_clean_confirm_msg = 2131099830;
    public static final int settings_favor_clear_all_confirm_msg = 2131099831;
    public static final int settings_feedback_commit = 2131099832;
    public static final int settings_feedback_contact_input_hint = 2131099833;
    public static final int settings_feedback_content_input_hint = 2131099834;
    public static final int settings_feedback_failed = 2131099835;
    public static final int settings_feedback_input_empty = 2131099836;
    public static final int settings_feedback_sending = 2131099837;
    public static final int settings_feedback_succ = 2131099838;
    public static final int settings_feedback_title = 2131099839;
    /**
     * The four font size names are numbered alphabetically: larger 2131099840, normal 2131099841,
     * small 2131099842, x_larger 2131099843. Sorting these ints therefore does not give
     * smallest-to-largest size order, and code needing that order must list them itself.
     */
    public static final int settings_font_size_larger = 2131099840;
    public static final int settings_font_size_normal = 2131099841;
    public static final int settings_font_size_small = 2131099842;
    public static final int settings_font_size_x_larger = 2131099843;
    public static final int settings_logout_confirm_msg = 2131099844;
    public static final int settings_pref_header_general = 2131099845;
    public static final int settings_pref_header_other = 2131099846;
    public static final int settings_pref_header_push = 2131099847;
    public static final int settings_pref_title = 2131099848;
    public static final int settings_pref_title_about = 2131099849;
    public static final int settings_pref_title_check_update = 2131099850;
    public static final int settings_pref_title_clean_cache = 2131099851;
    public static final int settings_pref_title_complain = 2131099852;
    public static final int settings_pref_title_font_size = 2131099853;
    public static final int settings_pref_title_img_mode = 2131099854;
    public static final int settings_pref_title_recive_push = 2131099855;
    public static final int settings_pref_title_virbate = 2131099856;
    public static final int settings_pref_title_voice = 2131099857;
    public static final int settings_pref_toast_cache_cleaned = 2131099858;
    public static final int settings_pref_toast_cache_empty = 2131099859;
    /**
     * share_cancel at 2131099860 and share_cancel_btn at 2131099861 are distinct entries even
     * though one name extends the other.
     */
    public static final int share_cancel = 2131099860;
    public static final int share_cancel_btn = 2131099861;
    public static final int share_circle = 2131099862;
    public static final int share_deny = 2131099863;
    public static final int share_err = 2131099864;
    public static final int share_kongjian = 2131099865;
    public static final int share_more = 2131099866;
    public static final int share_ok = 2131099867;
    public static final int share_to = 2131099868;
    public static final int share_unknown = 2131099869;
    public static final int share_weibo = 2131099870;
    public static final int share_weibo_notsupport = 2131099871;
    public static final int share_weibo_uninstalled = 2131099872;
    public static final int share_weixin = 2131099873;
    public static final int share_weixin_uninstalled = 2131099874;
    public static final int showbar_text = 2131099875;
    public static final int skip = 2131099876;
    public static final int slash = 2131099877;
    public static final int subscribe_lanmu_hot = 2131099878;
    public static final int subscribe_lanmu_mine = 2131099879;
    public static final int subscribe_manager_category_info = 2131099880;
    public static final int subscribe_manager_category_info_2 = 2131099881;
    public static final int subscribe_more_category = 2131099882;
    public static final int subscribe_my_category = 2131099883;
    /**
     * The three subscribe_none_txt names hold consecutive values 2131099884 to 2131099886,
     * matching their numeric suffixes. Computing one from another by adding an offset holds only
     * while the numbering stays exactly as listed.
     */
    public static final int subscribe_none_txt1 = 2131099884;
    public static final int subscribe_none_txt2 = 2131099885;
    public static final int subscribe_none_txt3 = 2131099886;
    public static final int subscribed_num = 2131099887;
    public static final int sure = 2131099888;
    public static final int switch_fullscreen = 2131099889;
    public static final int switch_smallscreen = 2131099890;
    /**
     * The tab_indicator_title_ names run kandian 2131099891, profile 2131099892, refresh
     * 2131099893 and subscribe 2131099894, again in name order rather than any on-screen order.
     */
    public static final int tab_indicator_title_kandian = 2131099891;
    public static final int tab_indicator_title_profile = 2131099892;
    public static final int tab_indicator_title_refresh = 2131099893;
    public static final int tab_indicator_title_subscribe = 2131099894;
    public static final int test = 2131099895;
    public static final int text_num = 2131099896;
    public static final int title_activity_add_subscribe = 2131099897;
    public static final int title_activity_common = 2131099898;
    public static final int title_activity_special_topic = 2131099899;
    public static final int toolbar_add_subscribe = 2131099900;
    public static final int toolbar_favor = 2131099901;
    public static final int toolbar_refresh = 2131099902;
    public static final int toolbar_share = 2131099903;
    public static final int top_cmt = 2131099904;
    public static final int top_img = 2131099905;
    public static final int top_rec = 2131099906;
    public static final int total_progress = 2131099907;
    /**
     * The update_ names (2131099908 to 2131099917) and the upgrade_dialog_ names (2131099918 to
     * 2131099922) are separate groups. Nothing in the values ties a dialog title to its buttons,
     * so each caller must choose every constant it shows.
     */
    public static final int update_alert_error = 2131099908;
    public static final int update_alert_no = 2131099909;
    public static final int update_alert_not_need = 2131099910;
    public static final int update_alert_ok = 2131099911;
    public static final int update_alert_title = 2131099912;
    public static final int update_alert_yes = 2131099913;
    public static final int update_can_update = 2131099914;
    public static final int update_download_new_app = 2131099915;
    public static final int update_newest_version = 2131099916;
    public static final int update_num = 2131099917;
    public static final int upgrade_dialog_btn_later = 2131099918;
    public static final int upgrade_dialog_btn_now = 2131099919;
    public static final int upgrade_dialog_content_force = 2131099920;
    public static final int upgrade_dialog_title_force = 2131099921;
    public static final int upgrade_dialog_title_new_version = 2131099922;
    public static final int video_is_loading = 2131099923;
    public static final int video_is_loading_retry = 2131099924;
    /**
     * web_net_error_text1 to text3 hold 2131099925 to 2131099927 in suffix order.
     */
    public static final int web_net_error_text1 = 2131099925;
    public static final int web_net_error_text2 = 2131099926;
    public static final int web_net_error_text3 = 2131099927;
    /**
     * youliao holds 2131099928, the highest value here, closing the contiguous run that starts at
     * 2131099648.
     */
    public static final int youliao = 2131099928;
    /**
     * Listed last but numbered 2131099667, filling the one gap between
     * abc_toolbar_collapse_description at 2131099666 and about_version_name at 2131099668. A
     * lookup by this value works wherever the line sits.
     */
    public static final int status_bar_notification_info_overflow = 2131099667;
}
