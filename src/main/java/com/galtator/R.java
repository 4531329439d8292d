package com.galtator;

public final class R {
    public static final class string {
        public static int transfer_user_account=2131822086;
        public static int transfer_verify_tips=2131822087;
        public static int transferred=2131822088;
        public static int transferred_success=2131822089;
        public static int transferred_to_me=2131822090;
        public static int transparency_idel=2131822091;
        public static int triple_column_view=2131822092;
        public static int two_two_strings=2131822093;
        public static int un_selected=2131822108;
        public static int un_setting=2131822109;
        public static int unbind_phone=2131822110;
        public static int unbind_vm_code=2131822111;
        public static int update=2131822112;
        public static int update_reminder=2131822113;
        public static int update_rom_please_wait=2131822114;
        public static int upload_failed_please_retry=2131822115;
        public static int upload_failure=2131822116;
        public static int upload_file2=2131822117;
        public static int upload_pause=2131822118;
        public static int upload_record_empty=2131822119;
        public static int upload_success=2131822120;
        public static int upload_to_file_lib=2131822121;
        public static int uploaded_file=2131822122;
        public static int uploading=2131822123;
        public static int uploading_file=2131822124;
        public static int use=2131822125;
        public static int used_space=2131822126;
        public static int used_time=2131822127;
        public static int user_agreement=2131822128;
        public static int user_agreement_text=2131822129;
        public static int user_cancel=2131822130;
        public static int user_cancel_pay=2131822131;
        public static int user_description=2131822132;
        public static int user_id=2131822133;
        public static int user_local_copy=2131822134;
        public static int v_bean=2131822135;
        public static int v_bean_balance=2131822136;
        public static int v_bean_insufficient=2131822137;
        public static int v_bean_insufficient_balance_notice=2131822138;
        public static int valid_duration_s=2131822139;
        public static int vbean_balance_after_charge=2131822140;
        public static int vbean_charge_count=2131822141;
        public static int vbean_gift_format=2131822142;
        public static int vbean_history_delete_alert_message=2131822143;
        public static int vbean_history_delete_format=2131822144;
        public static int vbean_history_type_all=2131822145;
        public static int vbean_history_type_charge=2131822146;
        public static int vbean_history_type_debit=2131822147;
        public static int vbean_history_type_gift=2131822148;
        public static int vbean_history_type_refund=2131822149;
        public static int version_select=2131822150;
        public static int vibrator=2131822151;
        public static int video_customize=2131822152;
        public static int view_only=2131822153;
        public static int vm_boot_duration=2131822154;
        public static int vm_clear_confirm=2131822155;
        public static int vm_clear_mem=2131822156;
        public static int vm_expire_duration=2131822157;
        public static int vm_expired_label=2131822158;
        public static int vm_left_duration=2131822159;
        public static int vm_screenshot=2131822160;
        public static int vm_time_left=2131822161;
        public static int vmos_purchase_agreement=2131822162;
        public static int vmos_vip=2131822163;
        public static int vmos_vip_purchase_agreement=2131822164;
        public static int wait_image_updating=2131822165;
        public static int warning_data_clear=2131822166;
        public static int watch_only=2131822167;
        public static int wechat_login=2131822168;
        public static int wechat_not_installed=2131822169;
        public static int wechat_pay=2131822170;
        public static int weixin=2131822171;
        public static int wifi=2131822172;
        public static int wrong_good_count=2131822173;
        public static int you_doing_disable_account=2131822180;
        public static int yundou_balance=2131822181;
        public static int yundou_tip=2131822182;
        private string() {}
    }

    public static final class style {
        public static int ActivityFullScreenTheme=2131886080;
        public static int BottomSheetDialog=2131886364;
        public static int CaptchaDialog=2131886365;
        public static int DefaultButtonStyle=2131886369;
        public static int DefaultButtonStyle_30BF8F=2131886370;
        public static int DeviceDialogActionIcon=2131886371;
        public static int DeviceDialogActionItem=2131886372;
        public static int DeviceDialogActionTag=2131886373;
        public static int DeviceDialogActionText=2131886374;
        public static int Dialog_FullScreen=2131886375;
        public static int FullDialogTheme=2131886376;
        public static int FullScreenTheme=2131886377;
        public static int GrantQuickDuration=2131886378;
        public static int GreyButtonStyle=2131886379;
        public static int MineRibbonTextStyle=2131886402;
        public static int MyMaterialCardView=2131886403;
        public static int OrderDetailLabel=2131886404;
        public static int OrderDetailValue=2131886405;
        public static int PlaybackSidebarAction=2131886427;
        public static int PurchaseOrderBottomSheetDialog=2131886430;
        public static int PurchaseRegionBottomSheetDialog=2131886431;
        public static int RedButtonStyle=2131886432;
        public static int RenewFilterChip=2131886433;
        public static int SplashAppTheme=2131886505;
        public static int Theme_CloudVMOS=2131886654;
        public static int Theme_CloudVMOS_DeviceDetailDialog=2131886655;
        public static int Theme_CloudVMOS_Dialog=2131886656;
        public static int Theme_CloudVMOS_GroupDrawer=2131886657;
        public static int Theme_CloudVMOS_LingyiFollower=2131886658;
        public static int TransparentEdit=2131886853;
        public static int Transparent_Dialog=2131886854;
        public static int bottomSheetStyleWrapper=2131887236;
        private style() {}
    }

    public static final class styleable {
        public static int ArcProgress_arc_angle=0;
        public static int ArcProgress_arc_bottom_text=1;
        public static int ArcProgress_arc_bottom_text_size=2;
        public static int ArcProgress_arc_finished_color=3;
        public static int ArcProgress_arc_max=4;
        public static int ArcProgress_arc_progress=5;
        public static int ArcProgress_arc_stroke_width=6;
        public static int ArcProgress_arc_suffix_text=7;
        public static int ArcProgress_arc_suffix_text_font=8;
        public static int ArcProgress_arc_suffix_text_padding=9;
        public static int ArcProgress_arc_suffix_text_size=10;
        public static int ArcProgress_arc_text_color=11;
        public static int ArcProgress_arc_text_size=12;
        public static int ArcProgress_arc_unfinished_color=13;
        public static int[] ArcProgress=new int[]{
            2130903107, 2130903108, 2130903109, 2130903110, 
            2130903111, 2130903112, 2130903113, 2130903114, 
            2130903115, 2130903116, 2130903117, 2130903118, 
            2130903119, 2130903120};
        public static int CircleProgress_circle_finished_color=0;
        public static int CircleProgress_circle_max=1;
        public static int CircleProgress_circle_prefix_text=2;
        public static int CircleProgress_circle_progress=3;
        public static int CircleProgress_circle_suffix_text=4;
        public static int CircleProgress_circle_text_color=5;
        public static int CircleProgress_circle_text_size=6;
        public static int CircleProgress_circle_unfinished_color=7;
        public static int[] CircleProgress=new int[]{
            2130903367, 2130903368, 2130903369, 2130903370, 
            2130903371, 2130903372, 2130903373, 2130903374};
        public static int DonutProgress_donut_background_color=0;
        public static int DonutProgress_donut_circle_starting_degree=1;
        public static int DonutProgress_donut_clockWise=2;
        public static int DonutProgress_donut_finished_color=3;
        public static int DonutProgress_donut_finished_stroke_width=4;
        public static int DonutProgress_donut_inner_bottom_text=5;
        public static int DonutProgress_donut_inner_bottom_text_color=6;
        public static int DonutProgress_donut_inner_bottom_text_size=7;
        public static int DonutProgress_donut_inner_drawable=8;
        public static int DonutProgress_donut_max=9;
        public static int DonutProgress_donut_prefix_text=10;
        public static int DonutProgress_donut_progress=11;
        public static int DonutProgress_donut_show_text=12;
        public static int DonutProgress_donut_suffix_text=13;
        public static int DonutProgress_donut_text=14;
        public static int DonutProgress_donut_text_color=15;
        public static int DonutProgress_donut_text_size=16;
        public static int DonutProgress_donut_unfinished_color=17;
        public static int DonutProgress_donut_unfinished_stroke_width=18;
        public static int[] DonutProgress=new int[]{
            2130903543, 2130903544, 2130903545, 2130903546, 
            2130903547, 2130903548, 2130903549, 2130903550, 
            2130903551, 2130903552, 2130903553, 2130903554, 
            2130903555, 2130903556, 2130903557, 2130903558, 
            2130903559, 2130903560, 2130903561};
        public static int EditorView_android_textSize=0;
        public static int EditorView_android_textColor=1;
        public static int EditorView_android_textColorHint=2;
        public static int EditorView_android_gravity=3;
        public static int EditorView_android_hint=4;
        public static int EditorView_android_maxLines=5;
        public static int EditorView_android_maxLength=6;
        public static int EditorView_android_inputType=7;
        public static int EditorView_android_imeOptions=8;
        public static int EditorView_Layout_android_layout_gravity=0;
        public static int EditorView_Layout_viewContainer=1;
        public static int[] EditorView=new int[]{
            16842901, 16842904, 16842906, 16842927, 
            16843088, 16843091, 16843104, 16843296, 
            16843364};
        public static int[] EditorView_Layout=new int[]{
            16842931, 2130904975};
        public static int FluidLayout_gravity=0;
        public static int[] FluidLayout=new int[]{
            2130903717};
        public static int FluidLayout_Layout_layout_gravity=0;
        public static int[] FluidLayout_Layout=new int[]{
            2130903923};
        public static int HollowTextView_hollow_text_color=0;
        public static int[] HollowTextView=new int[]{
            2130903737};
        public static int NavView_land=0;
        public static int[] NavView=new int[]{
            2130903848};
        public static int NumberEditView_android_textColor=0;
        public static int NumberEditView_android_max=1;
        public static int NumberEditView_android_min=2;
        public static int NumberEditView_currentNumber=3;
        public static int NumberEditView_purchaseStyle=4;
        public static int[] NumberEditView=new int[]{
            16842904, 16843062, 16844089, 2130903500, 
            2130904232};
        public static int RatioFrameLayout_sizeRatio=0;
        public static int[] RatioFrameLayout=new int[]{
            2130904430};
        public static int Themes_arcProgressStyle=0;
        public static int Themes_circleProgressStyle=1;
        public static int Themes_donutProgressStyle=2;
        public static int[] Themes=new int[]{
            2130903105, 2130903365, 2130903542};
        public static int[] Toolbar=new int[]{
            16842927, 16842997, 16843072, 16843233, 
            2130903127, 2130903135, 2130903224, 2130903400, 
            2130903401, 2130903464, 2130903465, 2130903466, 
            2130903467, 2130903468, 2130903469, 2130903970, 
            2130903972, 2130904043, 2130904054, 2130904146, 
            2130904147, 2130904212, 2130904661, 2130904663, 
            2130904664, 2130904842, 2130904848, 2130904849, 
            2130904850, 2130904851, 2130904852, 2130904853, 
            2130904856, 2130904857};
        public static int[] Toolbar_Layout=new int[]{
            16842931, 2130904898};
        public static int Toolbar_Layout_android_layout_gravity=0;
        public static int Toolbar_Layout_toolbarGroup=1;
        public static int Toolbar_android_gravity=0;
        public static int Toolbar_android_layout_height=1;
        public static int Toolbar_android_minHeight=2;
        public static int Toolbar_android_title=3;
        public static int Toolbar_autoSetStatusPlaceholder=4;
        public static int Toolbar_backIcon=5;
        public static int Toolbar_buttonGravity=6;
        public static int Toolbar_collapseContentDescription=7;
        public static int Toolbar_collapseIcon=8;
        public static int Toolbar_contentInsetEnd=9;
        public static int Toolbar_contentInsetEndWithActions=10;
        public static int Toolbar_contentInsetLeft=11;
        public static int Toolbar_contentInsetRight=12;
        public static int Toolbar_contentInsetStart=13;
        public static int Toolbar_contentInsetStartWithNavigation=14;
        public static int Toolbar_logo=15;
        public static int Toolbar_logoDescription=16;
        public static int Toolbar_maxButtonHeight=17;
        public static int Toolbar_menu=18;
        public static int Toolbar_navigationContentDescription=19;
        public static int Toolbar_navigationIcon=20;
        public static int Toolbar_popupTheme=21;
        public static int Toolbar_subtitle=22;
        public static int Toolbar_subtitleTextAppearance=23;
        public static int Toolbar_subtitleTextColor=24;
        public static int Toolbar_title=25;
        public static int Toolbar_titleMargin=26;
        public static int Toolbar_titleMarginBottom=27;
        public static int Toolbar_titleMarginEnd=28;
        public static int Toolbar_titleMarginStart=29;
        public static int Toolbar_titleMarginTop=30;
        public static int Toolbar_titleMargins=31;
        public static int Toolbar_titleTextAppearance=32;
        public static int Toolbar_titleTextColor=33;
        private styleable() {}
    }

    public static final class xml {
        public static int backup_rules=2132017152;
        public static int data_extraction_rules=2132017153;
        public static int filepaths=2132017154;
        private xml() {}
    }
}
