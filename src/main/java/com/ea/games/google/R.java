package com.ea.games.google;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f01001a;
        public static final int adSizes=0x7f01001b;
        public static final int adUnitId=0x7f01001c;
        public static final int cameraBearing=0x7f01001e;
        public static final int cameraTargetLat=0x7f01001f;
        public static final int cameraTargetLng=0x7f010020;
        public static final int cameraTilt=0x7f010021;
        public static final int cameraZoom=0x7f010022;
        public static final int mapType=0x7f01001d;
        public static final int uiCompass=0x7f010023;
        public static final int uiRotateGestures=0x7f010024;
        public static final int uiScrollGestures=0x7f010025;
        public static final int uiTiltGestures=0x7f010026;
        public static final int uiZoomControls=0x7f010027;
        public static final int uiZoomGestures=0x7f010028;
        public static final int useViewLifecycle=0x7f010029;
        public static final int zOrderOnTop=0x7f01002a;
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize=0;
        public static final int AdsAttrs_adSizes=1;
        public static final int AdsAttrs_adUnitId=2;
        public static final int MapAttrs_cameraBearing=1;
        public static final int MapAttrs_cameraTargetLat=2;
        public static final int MapAttrs_cameraTargetLng=3;
        public static final int MapAttrs_cameraTilt=4;
        public static final int MapAttrs_cameraZoom=5;
        public static final int MapAttrs_mapType=0;
        public static final int MapAttrs_uiCompass=6;
        public static final int MapAttrs_uiRotateGestures=7;
        public static final int MapAttrs_uiScrollGestures=8;
        public static final int MapAttrs_uiTiltGestures=9;
        public static final int MapAttrs_uiZoomControls=10;
        public static final int MapAttrs_uiZoomGestures=11;
        public static final int MapAttrs_useViewLifecycle=12;
        public static final int MapAttrs_zOrderOnTop=13;
        public static final int[] AdsAttrs = {0x7f01001a, 0x7f01001b, 0x7f01001c};
        public static final int[] MapAttrs = {0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
                0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a};
    }

    public static final class id {
        public static final int hybrid=0x7f0a0010;
        public static final int satellite=0x7f0a0011;
        public static final int terrain=0x7f0a0012;
        public static final int normal=0x7f0a0005;
        public static final int none=0x7f0a0002;
    }
    
    public static final class color {
        public static final int common_action_bar_splitter=0x7f080014;
        public static final int common_signin_btn_dark_text_default=0x7f08000b;
        public static final int common_signin_btn_dark_text_disabled=0x7f08000d;
        public static final int common_signin_btn_dark_text_focused=0x7f08000e;
        public static final int common_signin_btn_dark_text_pressed=0x7f08000c;
        public static final int common_signin_btn_default_background=0x7f080013;
        public static final int common_signin_btn_light_text_default=0x7f08000f;
        public static final int common_signin_btn_light_text_disabled=0x7f080011;
        public static final int common_signin_btn_light_text_focused=0x7f080012;
        public static final int common_signin_btn_light_text_pressed=0x7f080010;
        public static final int common_signin_btn_text_dark=0x7f080015;
        public static final int common_signin_btn_text_light=0x7f080016;
    }

    public static final class drawable {
        public static final int common_signin_btn_icon_dark=0x7f020030;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020031;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020032;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020033;
        public static final int common_signin_btn_icon_disabled_light=0x7f020034;
        public static final int common_signin_btn_icon_focus_dark=0x7f020035;
        public static final int common_signin_btn_icon_focus_light=0x7f020036;
        public static final int common_signin_btn_icon_light=0x7f020037;
        public static final int common_signin_btn_icon_normal_dark=0x7f020038;
        public static final int common_signin_btn_icon_normal_light=0x7f020039;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02003a;
        public static final int common_signin_btn_icon_pressed_light=0x7f02003b;
        public static final int common_signin_btn_text_dark=0x7f02003c;
        public static final int common_signin_btn_text_disabled_dark=0x7f02003d;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f02003e;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f02003f;
        public static final int common_signin_btn_text_disabled_light=0x7f020040;
        public static final int common_signin_btn_text_focus_dark=0x7f020041;
        public static final int common_signin_btn_text_focus_light=0x7f020042;
        public static final int common_signin_btn_text_light=0x7f020043;
        public static final int common_signin_btn_text_normal_dark=0x7f020044;
        public static final int common_signin_btn_text_normal_light=0x7f020045;
        public static final int common_signin_btn_text_pressed_dark=0x7f020046;
        public static final int common_signin_btn_text_pressed_light=0x7f020047;
        public static final int ic_plusone_medium_off_client=0x7f020049;
        public static final int ic_plusone_small_off_client=0x7f02004a;
        public static final int ic_plusone_standard_off_client=0x7f02004b;
        public static final int ic_plusone_tall_off_client=0x7f02004c;
    }
    
    public static final class string {
        public static final int platform_services_class=0x7f050026;
        public static final int dk_game_site_url=0x7f050027;
        public static final int plus_deep_link_id=0x7f050042;
        public static final int common_google_play_services_enable_button=0x7f05002e;
        public static final int common_google_play_services_enable_text=0x7f05002d;
        public static final int common_google_play_services_enable_title=0x7f05002c;
        public static final int common_google_play_services_install_button=0x7f05002b;
        public static final int common_google_play_services_install_text_phone=0x7f050029;
        public static final int common_google_play_services_install_text_tablet=0x7f05002a;
        public static final int common_google_play_services_install_title=0x7f050028;
        public static final int common_google_play_services_invalid_account_text=0x7f050034;
        public static final int common_google_play_services_invalid_account_title=0x7f050033;
        public static final int common_google_play_services_network_error_text=0x7f050032;
        public static final int common_google_play_services_network_error_title=0x7f050031;
        public static final int common_google_play_services_unknown_issue=0x7f050035;
        public static final int common_google_play_services_unsupported_date_text=0x7f050038;
        public static final int common_google_play_services_unsupported_text=0x7f050037;
        public static final int common_google_play_services_unsupported_title=0x7f050036;
        public static final int common_google_play_services_update_button=0x7f050039;
        public static final int common_google_play_services_update_text=0x7f050030;
        public static final int common_google_play_services_update_title=0x7f05002f;
        public static final int common_signin_button_text=0x7f05003a;
        public static final int common_signin_button_text_long=0x7f05003b;
        public static final int auth_client_using_bad_version_title=0x7f05003c;
        public static final int auth_client_needs_enabling_title=0x7f05003d;
        public static final int auth_client_needs_installation_title=0x7f05003e;
        public static final int auth_client_needs_update_title=0x7f05003f;
        public static final int auth_client_play_services_err_notification_msg=0x7f050040;
        public static final int auth_client_requested_by_msg=0x7f050041;
    }

    public static final class integer {
        public static final int google_play_services_version=0x7f090000;
    }
}
