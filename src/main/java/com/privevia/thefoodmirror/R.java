package com.privevia.thefoodmirror;

public final class R {
    public static final class anim {
        public static final int slide_bottom_down_out = 0x7f040000;
        public static final int slide_bottom_up_in = 0x7f040001;
        public static final int slide_top_down_in = 0x7f040002;
        public static final int slide_top_up_out = 0x7f040003;
    }
    public static final class array {
        public static final int ad_photo_actions_more_array = 0x7f0d0004;
        public static final int country_code_array = 0x7f0d0005;
        public static final int country_name_array = 0x7f0d0006;
        public static final int df_publish_photo_img_array = 0x7f0d0002;
        public static final int df_publish_photo_txt_array = 0x7f0d0003;
        public static final int drawer_category_img_array = 0x7f0d0000;
        public static final int drawer_category_txt_array = 0x7f0d0001;
    }
    public static final class attr {
        public static final int spbStyle = 0x7f010000;
        public static final int spb_color = 0x7f010001;
        public static final int spb_stroke_width = 0x7f010002;
        public static final int spb_stroke_separator_length = 0x7f010003;
        public static final int spb_sections_count = 0x7f010004;
        public static final int spb_speed = 0x7f010005;
        public static final int spb_interpolator = 0x7f010006;
        public static final int spb_reversed = 0x7f010007;
        public static final int spb_mirror_mode = 0x7f010008;
        public static final int spb_colors = 0x7f010009;

        public static final int ptrViewDelegateClass = 0x7f01000a;
        public static final int ptrHeaderStyle = 0x7f01000b;

        public static final int ptrHeaderBackground = 0x7f01000c;
        public static final int ptrHeaderHeight = 0x7f01000d;
        public static final int ptrHeaderTitleTextAppearance = 0x7f01000e;
        public static final int ptrProgressBarColor = 0x7f01000f;
        public static final int ptrProgressBarStyle = 0x7f010010;
        public static final int ptrProgressBarHeight = 0x7f010011;
        public static final int ptrPullText = 0x7f010012;
        public static final int ptrRefreshingText = 0x7f010013;
        public static final int ptrReleaseText = 0x7f010014;
    }
    public static final class bool {
        public static final int spb_default_reversed = 0x7f0b0000;
        public static final int spb_default_mirror_mode = 0x7f0b0001;
    }
    public static final class color {
        public static final int spb_default_color = 0x7f070000;
        public static final int default_progress_bar_color = 0x7f070001;
        public static final int white = 0x7f070002;
        public static final int white_light = 0x7f070003;
        public static final int white_ultra_light = 0x7f070004;
        public static final int orange_strong = 0x7f070005;
        public static final int orange_strong_trasnparent = 0x7f070006;
        public static final int orange_light = 0x7f070007;
        public static final int grey_strong = 0x7f070008;
        public static final int grey_light = 0x7f070009;
        public static final int black = 0x7f07000a;
        public static final int black_transparent = 0x7f07000b;
    }
    public static final class dimen {
        public static final int spb_default_stroke_separator_length = 0x7f080000;
        public static final int spb_default_stroke_width = 0x7f080001;
        public static final int ptr_progress_bar_stroke_width = 0x7f080002;
        public static final int activity_horizontal_margin = 0x7f080003;
        public static final int activity_vertical_margin = 0x7f080004;
        public static final int shape_oval_size = 0x7f080005;
        public static final int user_thumbs_size = 0x7f080006;
        public static final int scroll_top_distance = 0x7f080007;
    }
    public static final class drawable {
        public static final int app_bg_repeat = 0x7f020000;
        public static final int app_compartir = 0x7f020001;
        public static final int appicon = 0x7f020002;
        public static final int bg_app = 0x7f020003;
        public static final int bg_btn_crop = 0x7f020004;
        public static final int button_general = 0x7f020005;
        public static final int button_transparent_white = 0x7f020006;
        public static final int camera_crop_height = 0x7f020007;
        public static final int camera_crop_width = 0x7f020008;
        public static final int drawer_shadow = 0x7f020009;
        public static final int empty_photo = 0x7f02000a;
        public static final int form_delete = 0x7f02000b;
        public static final int form_gallery = 0x7f02000c;
        public static final int form_info = 0x7f02000d;
        public static final int form_photo = 0x7f02000e;
        public static final int ic_rotate_left = 0x7f02000f;
        public static final int ic_rotate_right = 0x7f020010;
        public static final int indicator_autocrop = 0x7f020011;
        public static final int like_off = 0x7f020012;
        public static final int like_on = 0x7f020013;
        public static final int likes = 0x7f020014;
        public static final int likes_black = 0x7f020015;
        public static final int login_facebook = 0x7f020016;
        public static final int login_mail = 0x7f020017;
        public static final int login_name = 0x7f020018;
        public static final int login_pass = 0x7f020019;
        public static final int logo_about = 0x7f02001a;
        public static final int logo_compartirapp = 0x7f02001b;
        public static final int logo_login = 0x7f02001c;
        public static final int menu_acercade = 0x7f02001d;
        public static final int menu_compartir = 0x7f02001e;
        public static final int menu_home = 0x7f02001f;
        public static final int more = 0x7f020020;
        public static final int nav_back = 0x7f020021;
        public static final int nav_filter_off = 0x7f020022;
        public static final int nav_filter_on = 0x7f020023;
        public static final int nav_logo = 0x7f020024;
        public static final int nav_menu = 0x7f020025;
        public static final int nav_photo = 0x7f020026;
        public static final int nav_rr = 0x7f020027;
        public static final int perfil_edit = 0x7f020028;
        public static final int perfil_logout = 0x7f020029;
        public static final int perfil_photo = 0x7f02002a;
        public static final int presentation_1 = 0x7f02002b;
        public static final int presentation_2 = 0x7f02002c;
        public static final int presentation_3 = 0x7f02002d;
        public static final int presentation_4 = 0x7f02002e;
        public static final int presentation_5 = 0x7f02002f;
        public static final int radio_button_login_access = 0x7f020030;
        public static final int radio_button_login_new = 0x7f020031;
        public static final int selector_crop_button = 0x7f020032;
        public static final int shape_oval_black = 0x7f020033;
        public static final int shape_oval_white = 0x7f020034;
        public static final int shape_rectangle_black = 0x7f020035;
        public static final int shape_rectangle_transparent_black = 0x7f020036;
        public static final int share = 0x7f020037;
        public static final int thegame = 0x7f020038;
        public static final int user_off = 0x7f020039;
        public static final int user_on = 0x7f02003a;
        public static final int user_photo = 0x7f02003b;
        public static final int user_plus_off = 0x7f02003c;
        public static final int user_plus_on = 0x7f02003d;
    }
    public static final class id {
        public static final int spb_interpolator_accelerate = 0x7f060000;
        public static final int spb_interpolator_linear = 0x7f060001;
        public static final int spb_interpolator_acceleratedecelerate = 0x7f060002;
        public static final int spb_interpolator_decelerate = 0x7f060003;
        public static final int inside = 0x7f060004;
        public static final int outside = 0x7f060005;
        public static final int ptr_content = 0x7f060006;
        public static final int ptr_text = 0x7f060007;
        public static final int ptr_progress = 0x7f060008;
        public static final int aextra_fragment = 0x7f060009;
        public static final int drawer_layout = 0x7f06000a;
        public static final int drawer_content = 0x7f06000b;
        public static final int left_drawer_list = 0x7f06000c;
        public static final int image = 0x7f06000d;
        public static final int discard = 0x7f06000e;
        public static final int rotateLeft = 0x7f06000f;
        public static final int rotateRight = 0x7f060010;
        public static final int save = 0x7f060011;
        public static final int dforgot_pwd_txt = 0x7f060012;
        public static final int dforgot_pwd_etxt = 0x7f060013;
        public static final int fprofile_photo_edit_sv = 0x7f060014;
        public static final int faboutus_top_img = 0x7f060015;
        public static final int faboutus_presentation_txt = 0x7f060016;
        public static final int faboutus_description_txt = 0x7f060017;
        public static final int denounce_content_reason_etxt = 0x7f060018;
        public static final int denounce_content_submit_btn = 0x7f060019;
        public static final int fl_denounce_title = 0x7f06001a;
        public static final int ptr_layout = 0x7f06001b;
        public static final int flogin_main_layout = 0x7f060020;
        public static final int flogin_content_fragment = 0x7f060021;
        public static final int flogin_access_main_layout = 0x7f060022;
        public static final int flogin_access_email_etxt = 0x7f060023;
        public static final int flogin_access_pwd_etxt = 0x7f060024;
        public static final int flogin_access_forgot_txt = 0x7f060025;
        public static final int flogin_access_login_btn = 0x7f060026;
        public static final int floginheader_main_layout = 0x7f060027;
        public static final int flogin_access_new_rg = 0x7f060029;
        public static final int flogin_access_rb = 0x7f06002a;
        public static final int flogin_header_img = 0x7f060028;
        public static final int flogin_new_main_layout = 0x7f06002c;
        public static final int flogin_new_rb = 0x7f06002b;
        public static final int flogin_new_name_etxt = 0x7f06002d;
        public static final int flogin_new_email_etxt = 0x7f06002e;
        public static final int flogin_new_pwd_etxt = 0x7f06002f;
        public static final int flogin_new_login_btn = 0x7f060030;
        public static final int action_presentation = 0x7f06006b;
        public static final int fpresentation_image = 0x7f060031;
        public static final int viewpager = 0x7f060032;
        public static final int fprofile_photo_edit_main_layout = 0x7f060033;
        public static final int fpublish_photo_vertical_layout = 0x7f060035;
        public static final int fpublish_photo_preview_img = 0x7f060034;
        public static final int fpublish_photo_categories_layout = 0x7f060036;
        public static final int fpublish_photo_category_info_img = 0x7f060037;
        public static final int fpublish_photo_category_select = 0x7f060038;
        public static final int fpublish_photo_description_txt = 0x7f060039;
        public static final int fpublish_photo_submit_btn = 0x7f06003a;
        public static final int fshareapp_main_layout = 0x7f06003b;
        public static final int fshareapp_bottom_actions = 0x7f06003c;
        public static final int fshareapp_sv = 0x7f06003e;
        public static final int fshareapp_message_txt = 0x7f06003f;
        public static final int fshareapp_submit_btn = 0x7f06003d;
        public static final int action_photo = 0x7f06006c;
        public static final int action_filter = 0x7f06006d;
        public static final int fprofile_main_layout = 0x7f06001c;
        public static final int fprofile_bottom_actions = 0x7f06001d;
        public static final int fprofile_edit_action_btn = 0x7f06001e;
        public static final int fprofile_logout_action_btn = 0x7f06001f;
        public static final int fprofile_edit_main_layout = 0x7f060040;
        public static final int fprofile_edit_user_photo_img = 0x7f060041;
        public static final int fprofile_edit_name_etxt = 0x7f060042;
        public static final int fprofile_edit_email_etxt = 0x7f060043;
        public static final int fprofile_edit_dateofbirth_etxt = 0x7f060044;
        public static final int fprofile_edit_gender_rg = 0x7f060045;
        public static final int fprofile_edit_unspecified_rb = 0x7f060046;
        public static final int fprofile_edit_woman_rb = 0x7f060047;
        public static final int fprofile_edit_man_rb = 0x7f060048;
        public static final int fprofile_edit_locality_etxt = 0x7f060049;
        public static final int fprofile_edit_country_etxt = 0x7f06004a;
        public static final int fprofile_edit_web_etxt = 0x7f06004b;
        public static final int fprofile_edit_occupation_etxt = 0x7f06004c;
        public static final int fprofile_edit_biography_etxt = 0x7f06004d;
        public static final int fprofile_save_btn = 0x7f06004e;
        public static final int layout_empty_list_txt = 0x7f06004f;
        public static final int layoutgame_title_txt = 0x7f060050;
        public static final int game_link_btn = 0x7f060051;
        public static final int layout_progressbar_on_list = 0x7f060052;
        public static final int fprofile_users_photo_likes_txt = 0x7f060053;
        public static final int fprofile_user_profile_data_layout = 0x7f060054;
        public static final int fprofile_user_photo_img = 0x7f060055;
        public static final int fprofile_name_txt = 0x7f060056;
        public static final int fprofile_email_txt = 0x7f060057;
        public static final int fprofile_other_data_txt = 0x7f060058;
        public static final int fprofile_progressBar = 0x7f060059;
        public static final int viewpagerindicator_main_layout = 0x7f06005a;
        public static final int lh_drawer_user_img = 0x7f06005b;
        public static final int lh_drawer_name_txt = 0x7f06005c;
        public static final int lh_drawer_profile_txt = 0x7f06005d;
        public static final int li_left_drawable_txt = 0x7f06005e;
        public static final int li_pp_layout = 0x7f06005f;
        public static final int li_pp_photo_img = 0x7f060060;
        public static final int li_pp_photo_likes_txt = 0x7f060061;
        public static final int li_pp_wrapper_layout = 0x7f060062;
        public static final int li_pp_user_photo_img = 0x7f060063;
        public static final int li_pp_date_txt = 0x7f060064;
        public static final int li_pp_more_img = 0x7f060065;
        public static final int li_pp_share_img = 0x7f060066;
        public static final int li_pp_user_like_img = 0x7f060067;
        public static final int li_pp_category_txt = 0x7f060068;
        public static final int li_pp_user_name_txt = 0x7f060069;
        public static final int li_pp_description_txt = 0x7f06006a;
    }
    public static final class integer {
        public static final int spb_default_sections_count = 0x7f090000;
        public static final int spb_default_interpolator = 0x7f090001;
    }
    public static final class layout {
        public static final int activity_extra = 0x7f030000;
        public static final int activity_main = 0x7f030001;
        public static final int cropimage = 0x7f030002;
        public static final int default_header = 0x7f030003;
        public static final int dialog_alert_forgot_pwd = 0x7f030004;
        public static final int fragment_about_us = 0x7f030005;
        public static final int fragment_denounce_content_others = 0x7f030006;
        public static final int fragment_list_denounce_content = 0x7f030007;
        public static final int fragment_list_pull_to_refresh = 0x7f030008;
        public static final int fragment_list_pulltorefresh_user_profile = 0x7f030009;
        public static final int fragment_login = 0x7f03000a;
        public static final int fragment_login_access = 0x7f03000b;
        public static final int fragment_login_header = 0x7f03000c;
        public static final int fragment_login_new = 0x7f03000d;
        public static final int fragment_presentation = 0x7f03000e;
        public static final int fragment_presentation_viewpager = 0x7f03000f;
        public static final int fragment_publish_photo = 0x7f030010;
        public static final int fragment_shareapp = 0x7f030011;
        public static final int fragment_user_profile_edition = 0x7f030012;
        public static final int layout_empty_list_txt = 0x7f030013;
        public static final int layout_game = 0x7f030014;
        public static final int layout_progressbar_on_list = 0x7f030015;
        public static final int layout_user_profile_header = 0x7f030016;
        public static final int layout_viewpager = 0x7f030017;
        public static final int layout_viewpager_indicator = 0x7f030018;
        public static final int list_header_drawer = 0x7f030019;
        public static final int list_item_left_drawable_txt = 0x7f03001a;
        public static final int list_item_publications_photo = 0x7f03001b;
    }
    public static final class menu {
        public static final int about_us = 0x7f0e0000;
        public static final int main = 0x7f0e0001;
        public static final int publication_photo_list = 0x7f0e0002;
    }
    public static final class raw {
        public static final int thefoodmirror = 0x7f050000;
    }
    public static final class string {
        public static final int spb_default_speed = 0x7f0a0000;
        public static final int pull_to_refresh_pull_label = 0x7f0a0001;
        public static final int pull_to_refresh_release_label = 0x7f0a0002;
        public static final int pull_to_refresh_refreshing_label = 0x7f0a0003;
        public static final int cancel = 0x7f0a0004;
        public static final int save = 0x7f0a0005;
        public static final int saving_image = 0x7f0a0006;
        public static final int preparing_card = 0x7f0a0007;
        public static final int no_storage_card = 0x7f0a0008;
        public static final int not_enough_space = 0x7f0a0009;
        public static final int app_name = 0x7f0a000a;
        public static final int yes = 0x7f0a000c;
        public static final int no = 0x7f0a000b;
        public static final int accept = 0x7f0a000d;
        public static final int attention = 0x7f0a000e;
        public static final int more = 0x7f0a000f;
        public static final int share_chooser_title = 0x7f0a0010;
        public static final int empty_list = 0x7f0a0011;
        public static final int error_network_connection = 0x7f0a0012;
        public static final int error_myhttpclient_malformedurl = 0x7f0a0013;
        public static final int error_myhttpclient_ioexception = 0x7f0a0014;
        public static final int error_myhttpclient_classcastexception = 0x7f0a0015;
        public static final int error_myhttpclient_jsonexception = 0x7f0a0016;
        public static final int email = 0x7f0a0017;
        public static final int pwd = 0x7f0a0018;
        public static final int email_not_valid = 0x7f0a0019;
        public static final int forgot_pwd = 0x7f0a001a;
        public static final int login = 0x7f0a001b;
        public static final int access_denied = 0x7f0a001c;
        public static final int logging_in = 0x7f0a001d;
        public static final int access_denied_user_not_activated = 0x7f0a001e;
        public static final int create_account = 0x7f0a0020;
        public static final int name = 0x7f0a001f;
        public static final int registering_user = 0x7f0a0021;
        public static final int registering_user_sent = 0x7f0a0022;
        public static final int error_user_already_registered = 0x7f0a0024;
        public static final int error_registering_user = 0x7f0a0023;
        public static final int fp_title = 0x7f0a0025;
        public static final int fp_text = 0x7f0a0026;
        public static final int fp_progressbar_message = 0x7f0a0027;
        public static final int new_password_sent = 0x7f0a0028;
        public static final int error_sending_new_password = 0x7f0a0029;
        public static final int dm_view_profile = 0x7f0a002a;
        public static final int dm_home = 0x7f0a002b;
        public static final int dm_about = 0x7f0a002c;
        public static final int dm_shareapp = 0x7f0a002d;
        public static final int drawer_open = 0x7f0a002e;
        public static final int drawer_close = 0x7f0a002f;
        public static final int game_tag = 0x7f0a0031;
        public static final int game_title = 0x7f0a0030;
        public static final int game_date = 0x7f0a0032;
        public static final int game_slogan = 0x7f0a0033;
        public static final int game_link_text = 0x7f0a0034;
        public static final int game_url = 0x7f0a0035;
        public static final int like = 0x7f0a0036;
        public static final int not_like = 0x7f0a0037;
        public static final int shared_publication_photo_text = 0x7f0a0038;
        public static final int more_actions_denounce = 0x7f0a0039;
        public static final int error_getting_publication_list = 0x7f0a003a;
        public static final int error_setting_photo_like = 0x7f0a003b;
        public static final int action_filter = 0x7f0a003c;
        public static final int df_pp_take_photo = 0x7f0a003e;
        public static final int df_pp_title = 0x7f0a003d;
        public static final int df_pp_upload_photo = 0x7f0a003f;
        public static final int df_ls_title = 0x7f0a0040;
        public static final int df_ls_message = 0x7f0a0041;
        public static final int photo_to_publish = 0x7f0a0042;
        public static final int publish = 0x7f0a0043;
        public static final int publishing_photo = 0x7f0a0044;
        public static final int category_hint = 0x7f0a0045;
        public static final int select_category = 0x7f0a0047;
        public static final int getting_categories = 0x7f0a0046;
        public static final int categories_info = 0x7f0a0048;
        public static final int write_comment = 0x7f0a0049;
        public static final int error_file_temp = 0x7f0a004a;
        public static final int error_getting_photo_categories = 0x7f0a004b;
        public static final int error_publishing_photo = 0x7f0a004c;
        public static final int denounce_options_title = 0x7f0a004d;
        public static final int denounce = 0x7f0a004e;
        public static final int denounce_submit_text = 0x7f0a0050;
        public static final int error_getting_denounce_reasons = 0x7f0a004f;
        public static final int sending_denounce = 0x7f0a0051;
        public static final int error_denouncing_content = 0x7f0a0053;
        public static final int denounce_processed = 0x7f0a0052;
        public static final int logout = 0x7f0a0054;
        public static final int logout_message = 0x7f0a0055;
        public static final int edit = 0x7f0a0056;
        public static final int gender = 0x7f0a0058;
        public static final int man = 0x7f0a005a;
        public static final int woman = 0x7f0a0059;
        public static final int unspecified = 0x7f0a005b;
        public static final int date_of_birth = 0x7f0a0057;
        public static final int country = 0x7f0a005d;
        public static final int locality = 0x7f0a005c;
        public static final int web = 0x7f0a005e;
        public static final int occupation = 0x7f0a005f;
        public static final int biography = 0x7f0a0060;
        public static final int error_getting_user_profile = 0x7f0a0061;
        public static final int error_not_user_profile = 0x7f0a0062;
        public static final int df_upe_title = 0x7f0a0063;
        public static final int df_pp_delete = 0x7f0a0064;
        public static final int df_set_ocuntry_title = 0x7f0a0065;
        public static final int updating_user_profile = 0x7f0a0066;
        public static final int user_profile_saved = 0x7f0a0067;
        public static final int error_setting_user_profile = 0x7f0a0068;
        public static final int action_presentation = 0x7f0a006b;
        public static final int aboutus_presentation_text = 0x7f0a0069;
        public static final int aboutus_description_text = 0x7f0a006a;
        public static final int shareapp_message_txt = 0x7f0a006c;
        public static final int shareapp_submit = 0x7f0a006d;
        public static final int shareapp_shared_text = 0x7f0a006e;
        public static final int AD = 0x7f0a006f;
        public static final int AE = 0x7f0a0070;
        public static final int AF = 0x7f0a0071;
        public static final int AG = 0x7f0a0072;
        public static final int AI = 0x7f0a0073;
        public static final int AL = 0x7f0a0074;
        public static final int AM = 0x7f0a0075;
        public static final int AN = 0x7f0a0076;
        public static final int AO = 0x7f0a0077;
        public static final int AQ = 0x7f0a0078;
        public static final int AR = 0x7f0a0079;
        public static final int AS = 0x7f0a007a;
        public static final int AT = 0x7f0a007b;
        public static final int AU = 0x7f0a007c;
        public static final int AW = 0x7f0a007d;
        public static final int AX = 0x7f0a007e;
        public static final int AZ = 0x7f0a007f;
        public static final int BA = 0x7f0a0080;
        public static final int BB = 0x7f0a0081;
        public static final int BD = 0x7f0a0082;
        public static final int BE = 0x7f0a0083;
        public static final int BF = 0x7f0a0084;
        public static final int BG = 0x7f0a0085;
        public static final int BH = 0x7f0a0086;
        public static final int BI = 0x7f0a0087;
        public static final int BJ = 0x7f0a0088;
        public static final int BL = 0x7f0a0089;
        public static final int BM = 0x7f0a008a;
        public static final int BN = 0x7f0a008b;
        public static final int BO = 0x7f0a008c;
        public static final int BQ = 0x7f0a008d;
        public static final int BR = 0x7f0a008e;
        public static final int BS = 0x7f0a008f;
        public static final int BT = 0x7f0a0090;
        public static final int BV = 0x7f0a0091;
        public static final int BW = 0x7f0a0092;
        public static final int BY = 0x7f0a0093;
        public static final int BZ = 0x7f0a0094;
        public static final int CA = 0x7f0a0095;
        public static final int CC = 0x7f0a0096;
        public static final int CD = 0x7f0a0097;
        public static final int CF = 0x7f0a0098;
        public static final int CG = 0x7f0a0099;
        public static final int CH = 0x7f0a009a;
        public static final int CI = 0x7f0a009b;
        public static final int CK = 0x7f0a009c;
        public static final int CL = 0x7f0a009d;
        public static final int CM = 0x7f0a009e;
        public static final int CN = 0x7f0a009f;
        public static final int CO = 0x7f0a00a0;
        public static final int CR = 0x7f0a00a1;
        public static final int CS = 0x7f0a00a2;
        public static final int CT = 0x7f0a00a3;
        public static final int CU = 0x7f0a00a4;
        public static final int CV = 0x7f0a00a5;
        public static final int CX = 0x7f0a00a6;
        public static final int CY = 0x7f0a00a7;
        public static final int CZ = 0x7f0a00a8;
        public static final int DE = 0x7f0a00a9;
        public static final int DJ = 0x7f0a00aa;
        public static final int DK = 0x7f0a00ab;
        public static final int DM = 0x7f0a00ac;
        public static final int DO = 0x7f0a00ad;
        public static final int DZ = 0x7f0a00ae;
        public static final int EC = 0x7f0a00af;
        public static final int EE = 0x7f0a00b0;
        public static final int EG = 0x7f0a00b1;
        public static final int EH = 0x7f0a00b2;
        public static final int ER = 0x7f0a00b3;
        public static final int ES = 0x7f0a00b4;
        public static final int ET = 0x7f0a00b5;
        public static final int FI = 0x7f0a00b6;
        public static final int FJ = 0x7f0a00b7;
        public static final int FK = 0x7f0a00b8;
        public static final int FM = 0x7f0a00b9;
        public static final int FO = 0x7f0a00ba;
        public static final int FQ = 0x7f0a00bb;
        public static final int FR = 0x7f0a00bc;
        public static final int GA = 0x7f0a00bd;
        public static final int GB = 0x7f0a00be;
        public static final int GD = 0x7f0a00bf;
        public static final int GE = 0x7f0a00c0;
        public static final int GF = 0x7f0a00c1;
        public static final int GG = 0x7f0a00c2;
        public static final int GH = 0x7f0a00c3;
        public static final int GI = 0x7f0a00c4;
        public static final int GL = 0x7f0a00c5;
        public static final int GM = 0x7f0a00c6;
        public static final int GN = 0x7f0a00c7;
        public static final int GP = 0x7f0a00c8;
        public static final int GQ = 0x7f0a00c9;
        public static final int GR = 0x7f0a00ca;
        public static final int GS = 0x7f0a00cb;
        public static final int GT = 0x7f0a00cc;
        public static final int GU = 0x7f0a00cd;
        public static final int GW = 0x7f0a00ce;
        public static final int GY = 0x7f0a00cf;
        public static final int HK = 0x7f0a00d0;
        public static final int HM = 0x7f0a00d1;
        public static final int HN = 0x7f0a00d2;
        public static final int HR = 0x7f0a00d3;
        public static final int HT = 0x7f0a00d4;
        public static final int HU = 0x7f0a00d5;
        public static final int ID = 0x7f0a00d6;
        public static final int IE = 0x7f0a00d7;
        public static final int IL = 0x7f0a00d8;
        public static final int IM = 0x7f0a00d9;
        public static final int IN = 0x7f0a00da;
        public static final int IO = 0x7f0a00db;
        public static final int IQ = 0x7f0a00dc;
        public static final int IR = 0x7f0a00dd;
        public static final int IS = 0x7f0a00de;
        public static final int IT = 0x7f0a00df;
        public static final int JE = 0x7f0a00e0;
        public static final int JM = 0x7f0a00e1;
        public static final int JO = 0x7f0a00e2;
        public static final int JP = 0x7f0a00e3;
        public static final int JT = 0x7f0a00e4;
        public static final int KE = 0x7f0a00e5;
        public static final int KG = 0x7f0a00e6;
        public static final int KH = 0x7f0a00e7;
        public static final int KI = 0x7f0a00e8;
        public static final int KM = 0x7f0a00e9;
        public static final int KN = 0x7f0a00ea;
        public static final int KP = 0x7f0a00eb;
        public static final int KR = 0x7f0a00ec;
        public static final int KW = 0x7f0a00ed;
        public static final int KY = 0x7f0a00ee;
        public static final int KZ = 0x7f0a00ef;
        public static final int LA = 0x7f0a00f0;
        public static final int LB = 0x7f0a00f1;
        public static final int LC = 0x7f0a00f2;
        public static final int LI = 0x7f0a00f3;
        public static final int LK = 0x7f0a00f4;
        public static final int LR = 0x7f0a00f5;
        public static final int LS = 0x7f0a00f6;
        public static final int LT = 0x7f0a00f7;
        public static final int LU = 0x7f0a00f8;
        public static final int LV = 0x7f0a00f9;
        public static final int LY = 0x7f0a00fa;
        public static final int MA = 0x7f0a00fb;
        public static final int MC = 0x7f0a00fc;
        public static final int MD = 0x7f0a00fd;
        public static final int ME = 0x7f0a00fe;
        public static final int MF = 0x7f0a00ff;
        public static final int MG = 0x7f0a0100;
        public static final int MH = 0x7f0a0101;
        public static final int MI = 0x7f0a0102;
        public static final int MK = 0x7f0a0103;
        public static final int ML = 0x7f0a0104;
        public static final int MM = 0x7f0a0105;
        public static final int MN = 0x7f0a0106;
        public static final int MO = 0x7f0a0107;
        public static final int MP = 0x7f0a0108;
        public static final int MQ = 0x7f0a0109;
        public static final int MR = 0x7f0a010a;
        public static final int MS = 0x7f0a010b;
        public static final int MT = 0x7f0a010c;
        public static final int MU = 0x7f0a010d;
        public static final int MV = 0x7f0a010e;
        public static final int MW = 0x7f0a010f;
        public static final int MX = 0x7f0a0110;
        public static final int MY = 0x7f0a0111;
        public static final int MZ = 0x7f0a0112;
        public static final int NA = 0x7f0a0113;
        public static final int NC = 0x7f0a0114;
        public static final int NE = 0x7f0a0115;
        public static final int NF = 0x7f0a0116;
        public static final int NG = 0x7f0a0117;
        public static final int NI = 0x7f0a0118;
        public static final int NL = 0x7f0a0119;
        public static final int NO = 0x7f0a011a;
        public static final int NP = 0x7f0a011b;
        public static final int NQ = 0x7f0a011c;
        public static final int NR = 0x7f0a011d;
        public static final int NT = 0x7f0a011e;
        public static final int NU = 0x7f0a011f;
        public static final int NZ = 0x7f0a0120;
        public static final int OM = 0x7f0a0121;
        public static final int PA = 0x7f0a0122;
        public static final int PC = 0x7f0a0123;
        public static final int PE = 0x7f0a0124;
        public static final int PF = 0x7f0a0125;
        public static final int PG = 0x7f0a0126;
        public static final int PH = 0x7f0a0127;
        public static final int PK = 0x7f0a0128;
        public static final int PL = 0x7f0a0129;
        public static final int PM = 0x7f0a012a;
        public static final int PN = 0x7f0a012b;
        public static final int PR = 0x7f0a012c;
        public static final int PS = 0x7f0a012d;
        public static final int PT = 0x7f0a012e;
        public static final int PU = 0x7f0a012f;
        public static final int PW = 0x7f0a0130;
        public static final int PY = 0x7f0a0131;
        public static final int PZ = 0x7f0a0132;
        public static final int QA = 0x7f0a0133;
        public static final int RE = 0x7f0a0134;
        public static final int RO = 0x7f0a0135;
        public static final int RS = 0x7f0a0136;
        public static final int RU = 0x7f0a0137;
        public static final int RW = 0x7f0a0138;
        public static final int SA = 0x7f0a0139;
        public static final int SB = 0x7f0a013a;
        public static final int SC = 0x7f0a013b;
        public static final int SD = 0x7f0a013c;
        public static final int SE = 0x7f0a013d;
        public static final int SG = 0x7f0a013e;
        public static final int SH = 0x7f0a013f;
        public static final int SI = 0x7f0a0140;
        public static final int SJ = 0x7f0a0141;
        public static final int SK = 0x7f0a0142;
        public static final int SL = 0x7f0a0143;
        public static final int SM = 0x7f0a0144;
        public static final int SN = 0x7f0a0145;
        public static final int SO = 0x7f0a0146;
        public static final int SR = 0x7f0a0147;
        public static final int ST = 0x7f0a0148;
        public static final int SU = 0x7f0a0149;
        public static final int SV = 0x7f0a014a;
        public static final int SY = 0x7f0a014b;
        public static final int SZ = 0x7f0a014c;
        public static final int TC = 0x7f0a014d;
        public static final int TD = 0x7f0a014e;
        public static final int TF = 0x7f0a014f;
        public static final int TG = 0x7f0a0150;
        public static final int TH = 0x7f0a0151;
        public static final int TJ = 0x7f0a0152;
        public static final int TK = 0x7f0a0153;
        public static final int TL = 0x7f0a0154;
        public static final int TM = 0x7f0a0155;
        public static final int TN = 0x7f0a0156;
        public static final int TO = 0x7f0a0157;
        public static final int TR = 0x7f0a0158;
        public static final int TT = 0x7f0a0159;
        public static final int TV = 0x7f0a015a;
        public static final int TW = 0x7f0a015b;
        public static final int TZ = 0x7f0a015c;
        public static final int UA = 0x7f0a015d;
        public static final int UG = 0x7f0a015e;
        public static final int UM = 0x7f0a015f;
        public static final int US = 0x7f0a0160;
        public static final int UY = 0x7f0a0161;
        public static final int UZ = 0x7f0a0162;
        public static final int VA = 0x7f0a0163;
        public static final int VC = 0x7f0a0164;
        public static final int VD = 0x7f0a0165;
        public static final int VE = 0x7f0a0166;
        public static final int VG = 0x7f0a0167;
        public static final int VI = 0x7f0a0168;
        public static final int VN = 0x7f0a0169;
        public static final int VU = 0x7f0a016a;
        public static final int WF = 0x7f0a016b;
        public static final int WK = 0x7f0a016c;
        public static final int WS = 0x7f0a016d;
        public static final int YD = 0x7f0a016e;
        public static final int YE = 0x7f0a016f;
        public static final int YT = 0x7f0a0170;
        public static final int ZA = 0x7f0a0171;
        public static final int ZM = 0x7f0a0172;
        public static final int ZW = 0x7f0a0173;
        public static final int ZZ = 0x7f0a0174;
    }
    public static final class style {
        public static final int Theme_SmoothProgressBarDefaults = 0x7f0c0000;
        public static final int Widget_ProgressBar_PullToRefresh = 0x7f0c0002;
        public static final int SmoothProgressBar = 0x7f0c0001;
        public static final int CropButton = 0x7f0c0003;
        public static final int AppBaseTheme = 0x7f0c0004;
        public static final int AppTheme = 0x7f0c0005;
        public static final int SplashscreenTheme = 0x7f0c0006;
        public static final int CustomDialog = 0x7f0c0007;
        public static final int TitleCenterDialog = 0x7f0c0008;
        public static final int TextfieldShapeRectangle = 0x7f0c0009;
        public static final int TextfieldShapeRectangleTransparent = 0x7f0c000a;
        public static final int TextfieldShapeRectangleSmall = 0x7f0c000b;
        public static final int RadioButtonLogin = 0x7f0c000c;
        public static final int RadioButtonLoginAccess = 0x7f0c000d;
        public static final int RadioButtonLoginNew = 0x7f0c000e;
        public static final int ButtonGeneral = 0x7f0c000f;
        public static final int ButtonTransparentWhite = 0x7f0c0010;
        public static final int ButtonAction = 0x7f0c0011;
        public static final int ListItemLeftDrawableTextview = 0x7f0c0012;
        public static final int ListItemLeftDrawableTextviewDrawer = 0x7f0c0013;
        public static final int ListItemLeftDrawableTextviewDialog = 0x7f0c0014;
    }
    public static final class styleable {
        /**  Attributes that can be used with a SmoothProgressBar.
         */
        public static final int[] SmoothProgressBar = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009 };
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#spbStyle}
          attribute's value can be found in the {@link #SmoothProgressBar} array.

          @attr name com.privevia.thefoodmirror:spbStyle
        */
        public static final int SmoothProgressBar_spbStyle = 0;
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#spb_color}
          attribute's value can be found in the {@link #SmoothProgressBar} array.

          @attr name com.privevia.thefoodmirror:spb_color
        */
        public static final int SmoothProgressBar_spb_color = 1;
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#spb_stroke_width}
          attribute's value can be found in the {@link #SmoothProgressBar} array.

          @attr name com.privevia.thefoodmirror:spb_stroke_width
        */
        public static final int SmoothProgressBar_spb_stroke_width = 2;
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#spb_stroke_separator_length}
          attribute's value can be found in the {@link #SmoothProgressBar} array.

          @attr name com.privevia.thefoodmirror:spb_stroke_separator_length
        */
        public static final int SmoothProgressBar_spb_stroke_separator_length = 3;
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#spb_sections_count}
          attribute's value can be found in the {@link #SmoothProgressBar} array.

          @attr name com.privevia.thefoodmirror:spb_sections_count
        */
        public static final int SmoothProgressBar_spb_sections_count = 4;
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#spb_speed}
          attribute's value can be found in the {@link #SmoothProgressBar} array.

          @attr name com.privevia.thefoodmirror:spb_speed
        */
        public static final int SmoothProgressBar_spb_speed = 5;
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#spb_interpolator}
          attribute's value can be found in the {@link #SmoothProgressBar} array.

          @attr name com.privevia.thefoodmirror:spb_interpolator
        */
        public static final int SmoothProgressBar_spb_interpolator = 6;
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#spb_reversed}
          attribute's value can be found in the {@link #SmoothProgressBar} array.

          @attr name com.privevia.thefoodmirror:spb_reversed
        */
        public static final int SmoothProgressBar_spb_reversed = 7;
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#spb_mirror_mode}
          attribute's value can be found in the {@link #SmoothProgressBar} array.

          @attr name com.privevia.thefoodmirror:spb_mirror_mode
        */
        public static final int SmoothProgressBar_spb_mirror_mode = 8;
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#spb_colors}
          attribute's value can be found in the {@link #SmoothProgressBar} array.

          @attr name com.privevia.thefoodmirror:spb_colors
        */
        public static final int SmoothProgressBar_spb_colors = 9;
        /**  Attributes that can be used with a PullToRefreshHeader.
         */
        public static final int[] PullToRefreshHeader = { 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014 };
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#ptrHeaderBackground}
          attribute's value can be found in the {@link #PullToRefreshHeader} array.

          @attr name com.privevia.thefoodmirror:ptrHeaderBackground
        */
        public static final int PullToRefreshHeader_ptrHeaderBackground = 0;
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#ptrHeaderHeight}
          attribute's value can be found in the {@link #PullToRefreshHeader} array.

          @attr name com.privevia.thefoodmirror:ptrHeaderHeight
        */
        public static final int PullToRefreshHeader_ptrHeaderHeight = 1;
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#ptrHeaderTitleTextAppearance}
          attribute's value can be found in the {@link #PullToRefreshHeader} array.

          @attr name com.privevia.thefoodmirror:ptrHeaderTitleTextAppearance
        */
        public static final int PullToRefreshHeader_ptrHeaderTitleTextAppearance = 2;
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#ptrProgressBarColor}
          attribute's value can be found in the {@link #PullToRefreshHeader} array.

          @attr name com.privevia.thefoodmirror:ptrProgressBarColor
        */
        public static final int PullToRefreshHeader_ptrProgressBarColor = 3;
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#ptrProgressBarStyle}
          attribute's value can be found in the {@link #PullToRefreshHeader} array.

          @attr name com.privevia.thefoodmirror:ptrProgressBarStyle
        */
        public static final int PullToRefreshHeader_ptrProgressBarStyle = 4;
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#ptrProgressBarHeight}
          attribute's value can be found in the {@link #PullToRefreshHeader} array.

          @attr name com.privevia.thefoodmirror:ptrProgressBarHeight
        */
        public static final int PullToRefreshHeader_ptrProgressBarHeight = 5;
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#ptrPullText}
          attribute's value can be found in the {@link #PullToRefreshHeader} array.

          @attr name com.privevia.thefoodmirror:ptrPullText
        */
        public static final int PullToRefreshHeader_ptrPullText = 6;
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#ptrRefreshingText}
          attribute's value can be found in the {@link #PullToRefreshHeader} array.

          @attr name com.privevia.thefoodmirror:ptrRefreshingText
        */
        public static final int PullToRefreshHeader_ptrRefreshingText = 7;
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#ptrReleaseText}
          attribute's value can be found in the {@link #PullToRefreshHeader} array.

          @attr name com.privevia.thefoodmirror:ptrReleaseText
        */
        public static final int PullToRefreshHeader_ptrReleaseText = 8;
        /**  Attributes that can be used with a PullToRefreshView.
         */
        public static final int[] PullToRefreshView = { 0x7f01000a };
        /**
          <p>This symbol is the offset where the {@link com.privevia.thefoodmirror.R.attr#ptrViewDelegateClass}
          attribute's value can be found in the {@link #PullToRefreshView} array.

          @attr name com.privevia.thefoodmirror:ptrViewDelegateClass
        */
        public static final int PullToRefreshView_ptrViewDelegateClass = 0;
    }
}
