package com.ralnomex.android.leviplayer;

/**
 * 이 클래스는 generation tool 인 aapt를 사용하여 여러분의 어플리케이션을 위해 만들어졌습니다.
 * 이 클래스의 정의 내용은 수정되어질 수 없습니다.
 * 여러분의 리소서스를 추가 및 삭제하려면, 여러분의 어플리케이션 project를 업데이트 해야합니다.
 * 이것은 aapt가 이 파일을 다시 만들게 됩니다.
 */
public final class R {

    public static final class drawable {
        public static final int levi_player_bg_ad_before_cm=0x7f02005d;
        public static final int levi_player_bg_ad_skip_cm=0x7f02005e;
        public static final int levi_player_bg_volume=0x7f02005f;
        public static final int levi_player_btn_back_click=0x7f020060;
        public static final int levi_player_btn_back_normal=0x7f020061;
        public static final int levi_player_btn_pause_click=0x7f020062;
        public static final int levi_player_btn_pause_normal=0x7f020063;
        public static final int levi_player_btn_play_click=0x7f020064;
        public static final int levi_player_btn_play_normal=0x7f020065;
        public static final int levi_player_btn_scroll_click=0x7f020066;
        public static final int levi_player_btn_scroll_normal=0x7f020067;
        public static final int levi_player_btn_sound_off_click=0x7f020068;
        public static final int levi_player_btn_sound_off_normal=0x7f020069;
        public static final int levi_player_btn_sound_on_click=0x7f02006a;
        public static final int levi_player_btn_sound_on_normal=0x7f02006b;
        public static final int levi_player_btn_x=0x7f02006c;
        public static final int levi_player_icon_error=0x7f02006d;
        public static final int levi_player_icon_loading=0x7f02006e;
        public static final int levi_player_seek_progress=0x7f02006f;
        public static final int levi_player_seek_progress_bg=0x7f020070;
        public static final int levi_player_seek_progress_s=0x7f020071;
        public static final int levi_player_selector_btn_back=0x7f020072;
        public static final int levi_player_selector_btn_pause=0x7f020073;
        public static final int levi_player_selector_btn_play=0x7f020074;
        public static final int levi_player_selector_btn_scroll=0x7f020075;
        public static final int levi_player_selector_btn_sound_off=0x7f020076;
        public static final int levi_player_selector_btn_sound_on=0x7f020077;
        public static final int levi_player_vol_progress=0x7f020078;
        public static final int levi_player_vol_progress_bg=0x7f020079;
    }
    public static final class layout {
        public static final int levi_player=0x7f030031;
        public static final int levi_player_ad_view=0x7f030032;
        public static final int levi_player_video_view=0x7f030033;
    }
    public static final class id {
        public static final int levi_player=0x7f0c009e;
        public static final int levi_player_ad_banner_button_close=0x7f0c00a5;
        public static final int levi_player_ad_floating_button_close=0x7f0c00a2;
        public static final int levi_player_ad_floating_image=0x7f0c00a3;
        public static final int levi_player_ad_mark=0x7f0c009f;
        public static final int levi_player_ad_skip=0x7f0c00a0;
        public static final int levi_player_ad_text=0x7f0c00a7;
        public static final int levi_player_ad_text_button_close=0x7f0c00a8;
        public static final int levi_player_ad_view=0x7f0c00b1;
        public static final int levi_player_button_back=0x7f0c00ad;
        public static final int levi_player_button_back_empty=0x7f0c00b0;
        public static final int levi_player_button_play=0x7f0c00b5;
        public static final int levi_player_button_volume=0x7f0c00b9;
        public static final int levi_player_control_pane=0x7f0c00b4;
        public static final int levi_player_image_loading=0x7f0c00bb;
        public static final int levi_player_layout_ad_banner=0x7f0c00a4;
        public static final int levi_player_layout_ad_floating=0x7f0c00a1;
        public static final int levi_player_layout_ad_text=0x7f0c00a6;
        public static final int levi_player_layout_loading=0x7f0c00ba;
        public static final int levi_player_layout_text_message=0x7f0c00bd;
        public static final int levi_player_layout_title=0x7f0c00ac;
        public static final int levi_player_layout_volume_bar=0x7f0c00b2;
        public static final int levi_player_main=0x7f0c00a9;
        public static final int levi_player_seek_bar=0x7f0c00b7;
        public static final int levi_player_sub_title=0x7f0c00af;
        public static final int levi_player_surface_view=0x7f0c00aa;
        public static final int levi_player_text_cur_time=0x7f0c00b6;
        public static final int levi_player_text_duration=0x7f0c00b8;
        public static final int levi_player_text_loading=0x7f0c00bc;
        public static final int levi_player_text_message=0x7f0c00be;
        public static final int levi_player_thumbnail=0x7f0c00ab;
        public static final int levi_player_title=0x7f0c00ae;
        public static final int levi_player_volume_bar=0x7f0c00b3;
    }
    public static final class string {
        public static final int levi_player_ad_playing=0x7f070001;
        public static final int levi_player_ad_skip=0x7f070002;
        public static final int levi_player_error_msg_failed_connect_network=0x7f070005;
        public static final int levi_player_error_msg_no_video=0x7f070003;
        public static final int levi_player_error_msg_playing_error=0x7f070004;
        public static final int levi_player_loading=0x7f070000;
    }
    public static final class color {
        public static final int levi_player_ad_mark_text=0x7f06000c;
        public static final int levi_player_ad_text_ad=0x7f06000e;
        public static final int levi_player_ad_text_ad_bg=0x7f06000d;
        public static final int levi_player_error_bg=0x7f06000a;
        public static final int levi_player_error_text=0x7f06000b;
        public static final int levi_player_loading_bg=0x7f060008;
        public static final int levi_player_loading_text=0x7f060009;
        public static final int levi_player_main_bg=0x7f060000;
        public static final int levi_player_time_line_bar_bg=0x7f060004;
        public static final int levi_player_time_line_bar_line1=0x7f060005;
        public static final int levi_player_time_line_bar_line2=0x7f060006;
        public static final int levi_player_time_text=0x7f060007;
        public static final int levi_player_title_bar_bg=0x7f060001;
        public static final int levi_player_title_sub_text=0x7f060003;
        public static final int levi_player_title_text=0x7f060002;
    }
}
