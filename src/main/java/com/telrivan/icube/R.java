package com.telrivan.icube;

/* AUTO-GENERATED FILE.  DO NOT MODIFY.
 *
 * This file is auto-generated from the resources located in the /res
 * subdirectories of your project when building. It should not be modified
 * by hand.
 */
public final class R {
    public static final class anim {
        public static final int empty = 0x7f040000;
        public static final int go_from_left = 0x7f040001;
        public static final int go_from_right = 0x7f040002;
        public static final int go_from_right_long = 0x7f040003;
        public static final int go_out_left = 0x7f040004;
        public static final int go_out_right = 0x7f040005;
        public static final int go_out_right_long = 0x7f040006;
        public static final int visible_out = 0x7f040007;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int error_message=0x7f070000;
    }
    public static final class drawable {
        public static final int arrow_min=0x7f020000;
        public static final int arrow_sec=0x7f020001;
        public static final int back_down=0x7f020002;
        public static final int back_up=0x7f020003;
        public static final int bmusic_down=0x7f020004;
        public static final int bmusic_up=0x7f020005;
        public static final int centered_ball_down=0x7f020006;
        public static final int centered_ball_up=0x7f020007;
        public static final int centered_down=0x7f020008;
        public static final int centered_up=0x7f020009;
        public static final int clock=0x7f02000a;
        public static final int clock_complete_up=0x7f02000b;
        public static final int credits_down=0x7f02000c;
        public static final int credits_up=0x7f02000d;
        public static final int difficulty_backing=0x7f02000e;
        public static final int difficulty_backing_big=0x7f02000f;
        public static final int done=0x7f020010;
        public static final int done_light=0x7f020011;
        public static final int frost=0x7f020012;
        public static final int helper_down=0x7f020013;
        public static final int helper_up=0x7f020014;
        public static final int ic_launcher=0x7f020015;
        public static final int icube_logo=0x7f020016;
        public static final int ko_logo=0x7f020017;
        public static final int like_it_down=0x7f020018;
        public static final int like_it_up=0x7f020019;
        public static final int link_fb_down=0x7f02001a;
        public static final int link_fb_up=0x7f02001b;
        public static final int link_tw_down=0x7f02001c;
        public static final int link_tw_up=0x7f02001d;
        public static final int link_vk_down=0x7f02001e;
        public static final int link_vk_up=0x7f02001f;
        public static final int main_menu_complete_down=0x7f020020;
        public static final int main_menu_complete_up=0x7f020021;
        public static final int main_menu_down=0x7f020022;
        public static final int main_menu_up=0x7f020023;
        public static final int music_down=0x7f020024;
        public static final int music_off_up=0x7f020025;
        public static final int music_on_up=0x7f020026;
        public static final int next_down=0x7f020027;
        public static final int next_up=0x7f020028;
        public static final int next_up_dicabled=0x7f020029;
        public static final int pause_down=0x7f02002a;
        public static final int pause_up=0x7f02002b;
        public static final int replay_complete_down=0x7f02002c;
        public static final int replay_complete_up=0x7f02002d;
        public static final int replay_down=0x7f02002e;
        public static final int replay_up=0x7f02002f;
        public static final int resume_down=0x7f020030;
        public static final int resume_up=0x7f020031;
        public static final int settings_down=0x7f020032;
        public static final int settings_pause_down=0x7f020033;
        public static final int settings_pause_up=0x7f020034;
        public static final int settings_up=0x7f020035;
        public static final int snowflake_down=0x7f020036;
        public static final int snowflake_up=0x7f020037;
        public static final int sound_down=0x7f020038;
        public static final int sound_off_up=0x7f020039;
        public static final int sound_on_up=0x7f02003a;
        public static final int sun_down=0x7f02003b;
        public static final int sun_up=0x7f02003c;
        public static final int time_backing=0x7f02003d;
        public static final int telrivan_ent_logo=0x7f02003e;
        public static final int telrivan_logo_down=0x7f02003f;
        public static final int telrivan_logo_up=0x7f020040;
    }
    public static final class id {
        public static final int item_name=0x7f0a0000;
        public static final int item_quantity=0x7f0a0001;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int item_row=0x7f030001;
        public static final int main_menu=0x7f030002;
    }
    public static final class menu {
        public static final int activity_main=0x7f090000;
    }
    public static final class raw {
        public static final int dnb_10=0x7f050000;
        public static final int icube=0x7f050001;
    }
    public static final class string {
        public static final int You_need_complete_5_any_levels=0x7f060000;
        public static final int anti_aliasing=0x7f060001;
        public static final int app_name=0x7f060002;
        public static final int are_you_sure_want_to_quit=0x7f060003;
        public static final int back=0x7f060004;
        public static final int buy_Unlimited=0x7f060005;
        public static final int buy_button=0x7f060006;
        public static final int buy_for=0x7f060007;
        public static final int cancel=0x7f060008;
        public static final int do_you_want_to_get_full_version=0x7f060009;
        public static final int easy=0x7f06000a;
        public static final int error=0x7f06000b;
        public static final int hard=0x7f06000c;
        public static final int hello_my_friend=0x7f06000d;
        public static final int helper_bought=0x7f06000e;
        public static final int helper_is_available_once_per_5_minutes=0x7f06000f;
        public static final int if_you_like_our_game=0x7f060010;
        public static final int if_you_made_any_purchases_before=0x7f060011;
        public static final int later=0x7f060012;
        public static final int level=0x7f060013;
        public static final int levels_unlocked=0x7f060014;
        public static final int like=0x7f060015;
        public static final int medium=0x7f060016;
        public static final int menu=0x7f060017;
        public static final int music=0x7f060018;
        public static final int my_time_for_level=0x7f060019;
        public static final int news=0x7f06001a;
        public static final int next=0x7f06001b;
        public static final int no_thanks=0x7f06001c;
        public static final int ok=0x7f06001d;
        public static final int paid_Unlock=0x7f06001e;
        public static final int play=0x7f06001f;
        public static final int please_LIKE_on_Facebook=0x7f060020;
        public static final int quit_button=0x7f060021;
        public static final int rate=0x7f060022;
        public static final int replay=0x7f060023;
        public static final int restore=0x7f060024;
        public static final int settings=0x7f060025;
        public static final int some_error_occurred=0x7f060026;
        public static final int sounds=0x7f060027;
        public static final int success=0x7f060028;
        public static final int this_is_a_helper=0x7f060029;
        public static final int this_is_a_timer=0x7f06002a;
        public static final int unlicensed_dialog_body=0x7f06002b;
        public static final int unlicensed_dialog_title=0x7f06002c;
        public static final int x3easy=0x7f06002d;
        public static final int x4easy=0x7f06002e;
        public static final int x4hard=0x7f06002f;
        public static final int x4medium=0x7f060030;
        public static final int x5easy=0x7f060031;
        public static final int x5hard=0x7f060032;
        public static final int x5medium=0x7f060033;
        public static final int x6easy=0x7f060034;
        public static final int x6hard=0x7f060035;
        public static final int x6medium=0x7f060036;
        public static final int yes=0x7f060037;
        public static final int you_bought_full_game=0x7f060038;
        public static final int you_can_change_the_device_initial_position=0x7f060039;
        public static final int you_can_freeze_the_cube=0x7f06003a;
        public static final int your_purchases_successfully_restored=0x7f06003b;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
