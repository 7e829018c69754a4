package com.zalneno.mobile.common;

public final class R {
    public static final class array {
        public static final int building_module_ids = 0x7f080003;
        public static final int need_login_permission_module_ids = 0x7f080001;
        public static final int need_real_name_permission_module_ids = 0x7f080002;
        public static final int setting_names = 0x7f080000;
    }
    public static final class attr {
        public static final int expandable = 0x7f010001;
        public static final int expanded = 0x7f010002;
        public static final int page_size = 0x7f010003;
        public static final int title = 0x7f010000;
    }
    public static final class color {
        public static final int black = 0x7f090000;
        public static final int white = 0x7f090001;
        public static final int transparent = 0x7f090002;
        public static final int possible_result_points = 0x7f090003;
        public static final int result_view = 0x7f090004;
        public static final int viewfinder_frame = 0x7f090005;
        public static final int viewfinder_laser = 0x7f090006;
        public static final int viewfinder_mask = 0x7f090007;
    }
    public static final class dimen {
        public static final int title_text = 0x7f0a0000;
        public static final int middle_title_text = 0x7f0a0001;
        public static final int group_title_text = 0x7f0a0003;
        public static final int dialog_title_text = 0x7f0a0002;
        public static final int child_item_text = 0x7f0a0004;
        public static final int login_item_text = 0x7f0a0005;
        public static final int right_title = 0x7f0a0006;
        public static final int right_content = 0x7f0a0007;
        public static final int grid_item_font_size = 0x7f0a0009;
        public static final int normal_font_size = 0x7f0a0008;
        public static final int label_size = 0x7f0a000a;
        public static final int margintitle = 0x7f0a000b;
        public static final int titlesize = 0x7f0a000c;
        public static final int layout_padding = 0x7f0a000d;
        public static final int activity_horizontal_margin = 0x7f0a0034;
        public static final int from_weibo = 0x7f0a000e;
        public static final int notify_info_textsize = 0x7f0a000f;
        public static final int item_title = 0x7f0a0010;
        public static final int item_description = 0x7f0a0011;
        public static final int item_title_small = 0x7f0a0012;
        public static final int item_description_small = 0x7f0a0014;
        public static final int item_title_middle = 0x7f0a0013;
        public static final int item_description_middle = 0x7f0a0015;
        public static final int navigate_item_text = 0x7f0a0016;
        public static final int input_height = 0x7f0a0017;
        public static final int article_title_size = 0x7f0a0019;
        public static final int article_content_size = 0x7f0a001a;
        public static final int normal_text_size = 0x7f0a0018;
        public static final int bottom_tab_widget_height = 0x7f0a001b;
        public static final int form_item_margin = 0x7f0a001c;
        public static final int common_margin = 0x7f0a001d;
        public static final int common_button_height = 0x7f0a001e;
        public static final int common_expandable_title_size = 0x7f0a0020;
        public static final int dialog_content_size = 0x7f0a001f;
        public static final int triangle_size = 0x7f0a0021;
        public static final int common_content_size = 0x7f0a0022;
        public static final int dialog_content_margin = 0x7f0a0023;
        public static final int logon_header_height = 0x7f0a0025;
        public static final int un_logon_header_height = 0x7f0a0024;
        public static final int common_top_margin = 0x7f0a0026;
        public static final int grid_item_size = 0x7f0a0027;
        public static final int info_list_item_title_size = 0x7f0a0028;
        public static final int info_list_item_date_size = 0x7f0a0029;
        public static final int info_item_title_size = 0x7f0a002a;
        public static final int gjj_query_text = 0x7f0a002b;
        public static final int form_label_text_size = 0x7f0a002c;
        public static final int form_edit_text_size = 0x7f0a002d;
        public static final int form_button_text_size = 0x7f0a002e;
        public static final int form_publish_micro_observe_width = 0x7f0a002f;
        public static final int single_list_item_text_size = 0x7f0a0030;
        public static final int dialog_btn_text_size = 0x7f0a0031;
        public static final int dialog_text_size = 0x7f0a0032;
        public static final int loading_text_size = 0x7f0a0033;
    }
    public static final class drawable {
        public static final int ic_action_search = 0x7f02003f;
        public static final int icon = 0x7f020042;
        public static final int icon_loading = 0x7f020047;
        public static final int ic_launcher = 0x7f020040;
        public static final int back_default = 0x7f020006;
        public static final int back_default_click = 0x7f020007;
        public static final int back_default_selector = 0x7f020008;
        public static final int btn_cancel_min = 0x7f020015;
        public static final int btn_cancel_min_normal = 0x7f020016;
        public static final int btn_cancel_min_pressed = 0x7f020017;
        public static final int btn_cancle_selector = 0x7f02001a;
        public static final int btn_confirm_min = 0x7f02001c;
        public static final int btn_confirm_min_normal = 0x7f02001d;
        public static final int btn_confirm_min_pressed = 0x7f02001e;
        public static final int btn_confirm_selector = 0x7f020021;
        public static final int dialog_btn_selector = 0x7f02002c;
        public static final int login_btn_default = 0x7f020077;
        public static final int load_more_btn_selector = 0x7f02006c;
        public static final int progress_round_anim = 0x7f0200b2;
        public static final int tab_content_color = 0x7f020139;
        public static final int loading1 = 0x7f02006d;
        public static final int loading2 = 0x7f02006e;
        public static final int loading3 = 0x7f02006f;
        public static final int loading4 = 0x7f020070;
        public static final int loading5 = 0x7f020071;
        public static final int loading6 = 0x7f020072;
        public static final int loading7 = 0x7f020073;
        public static final int loading8 = 0x7f020074;
        public static final int load_more1 = 0x7f02006a;
        public static final int load_more2 = 0x7f02006b;
        public static final int arrow_down = 0x7f020000;
        public static final int bg_scan_btn = 0x7f02000f;
        public static final int bg_scan_btn_normal = 0x7f020010;
        public static final int bg_scan_btn_pressed = 0x7f020011;
        public static final int titlebar_bg = 0x7f020162;
        public static final int btn_default = 0x7f020022;
        public static final int btn_clicked = 0x7f02001b;
        public static final int btn_cancel_normal = 0x7f020018;
        public static final int btn_cancel_pressed = 0x7f020019;
        public static final int login_btn_clicked = 0x7f020076;
        public static final int login_cancle_btn_clicked = 0x7f020079;
        public static final int login_cancle_btn_default = 0x7f02007a;
        public static final int form_item_divider = 0x7f020038;
        public static final int dialog_bg = 0x7f020029;
        public static final int dialog_btn_clicked = 0x7f02002a;
        public static final int dialog_btn_default = 0x7f02002b;
        public static final int btn_confirm_normal = 0x7f02001f;
        public static final int btn_confirm_pressed = 0x7f020020;
        public static final int toast_bg = 0x7f020163;
    }
    public static final class id {
        public static final int ibTitleLeft = 0x7f0b004e;
        public static final int tvTitleText = 0x7f0b004f;
        public static final int ivResult = 0x7f0b0050;
        public static final int tvLastUpdated = 0x7f0b0258;
        public static final int ivProgress = 0x7f0b025e;
        public static final int pbProgress = 0x7f0b0256;
        public static final int tvTips = 0x7f0b0257;
        public static final int head_contentLayout = 0x7f0b0255;
        public static final int btnLoadMore = 0x7f0b0259;
        public static final int llLoadMore = 0x7f0b025a;
        public static final int ivArrow = 0x7f0b007a;
        public static final int button1 = 0x7f0b0015;
        public static final int tvContent = 0x7f0b0022;
        public static final int ivRect = 0x7f0b004b;
        public static final int sv = 0x7f0b004a;
        public static final int tvMessage = 0x7f0b0049;
        public static final int llResult = 0x7f0b004d;
        public static final int btnTakePhoto = 0x7f0b004c;
        public static final int tvDlgMsg = 0x7f0b0016;
        public static final int btnConfirm = 0x7f0b0017;
        public static final int preview_view = 0x7f0b0018;
        public static final int viewfinder_view = 0x7f0b0019;
        public static final int tvDlgTitle = 0x7f0b001b;
        public static final int btnCancel = 0x7f0b001c;
        public static final int txtTip = 0x7f0b001a;
        public static final int pbDownload = 0x7f0b0025;
        public static final int tvProcess = 0x7f0b0026;
        public static final int auto_focus = 0x7f0b0000;
        public static final int decode = 0x7f0b0001;
        public static final int decode_failed = 0x7f0b0002;
        public static final int decode_succeeded = 0x7f0b0003;
        public static final int quit = 0x7f0b0007;
        public static final int restart_preview = 0x7f0b0008;
        public static final int return_scan_result = 0x7f0b0009;
        public static final int launch_product_query = 0x7f0b0006;
        public static final int encode_succeeded = 0x7f0b0005;
        public static final int encode_failed = 0x7f0b0004;
        public static final int search_book_contents_succeeded = 0x7f0b000b;
        public static final int search_book_contents_failed = 0x7f0b000a;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int alert_dialog = 0x7f030001;
        public static final int capture_activity = 0x7f030002;
        public static final int confirm_dialog = 0x7f030003;
        public static final int dialog_common = 0x7f030005;
        public static final int force_update = 0x7f030007;
        public static final int ocr_activity = 0x7f030016;
        public static final int progress_dialog = 0x7f030017;
        public static final int update_listview_head = 0x7f03009a;
        public static final int update_listview_load_more_tail = 0x7f03009b;
        public static final int waitting_dialog_layout = 0x7f03009e;
        public static final int toast = 0x7f030098;
    }
    public static final class raw {
        public static final int beep = 0x7f050000;
    }
    public static final class string {
        public static final int hello_world = 0x7f060001;
        public static final int app_name = 0x7f060000;
        public static final int menu_settings = 0x7f060002;
        public static final int title_activity_main = 0x7f060003;
        public static final int app_id = 0x7f060004;
        public static final int app_key = 0x7f060005;
        public static final int check_update_url = 0x7f060006;
        public static final int confirm = 0x7f060007;
        public static final int cancel = 0x7f060008;
        public static final int loading_message = 0x7f060009;
        public static final int query_message = 0x7f06000a;
        public static final int loading_now = 0x7f06000b;
        public static final int downloading_now = 0x7f06000c;
        public static final int common_shadow = 0x7f06000d;
        public static final int waitting_message = 0x7f06000e;
    }
    public static final class style {
        public static final int BaseFontStyle = 0x7f070001;
        public static final int AppTheme = 0x7f070000;
        public static final int CustomProgressDialog = 0x7f070002;
        public static final int ConfirmButtonStyle = 0x7f070003;
        public static final int CancelButtonStyle = 0x7f070004;
        public static final int dialog = 0x7f070005;
        public static final int Custom_Theme = 0x7f070006;
    }
    public static final class styleable {
        public static final int[] ExpandableLinearLayout = { 0x7f010000, 0x7f010001, 0x7f010002 };
        public static final int ExpandableLinearLayout_title = 0;
        public static final int ExpandableLinearLayout_expandable = 1;
        public static final int ExpandableLinearLayout_expanded = 2;
        public static final int[] HeadUpdateListView = { 0x7f010003 };
        public static final int HeadUpdateListView_page_size = 0;
    }
}
