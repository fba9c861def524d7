package com.example.jesus.lib;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int end_angle = 2130903320;
        public static final int init_position = 2130903394;
        public static final int max = 2130903529;
        public static final int pointer_color = 2130903585;
        public static final int pointer_halo_color = 2130903586;
        public static final int pointer_size = 2130903587;
        public static final int show_text = 2130903637;
        public static final int start_angle = 2130903652;
        public static final int text_color = 2130903727;
        public static final int text_size = 2130903728;
        public static final int wheel_active_color = 2130903781;
        public static final int wheel_size = 2130903782;
        public static final int wheel_unactive_color = 2130903783;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 2131689511;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] HoloCircleSeekBar = { 2130903320, 2130903394, 2130903529,
                2130903585, 2130903586, 2130903587, 2130903637, 2130903652, 2130903727,
                2130903728, 2130903781, 2130903782, 2130903783 };
        public static final int HoloCircleSeekBar_end_angle = 0;
        public static final int HoloCircleSeekBar_init_position = 1;
        public static final int HoloCircleSeekBar_max = 2;
        public static final int HoloCircleSeekBar_pointer_color = 3;
        public static final int HoloCircleSeekBar_pointer_halo_color = 4;
        public static final int HoloCircleSeekBar_pointer_size = 5;
        public static final int HoloCircleSeekBar_show_text = 6;
        public static final int HoloCircleSeekBar_start_angle = 7;
        public static final int HoloCircleSeekBar_text_color = 8;
        public static final int HoloCircleSeekBar_text_size = 9;
        public static final int HoloCircleSeekBar_wheel_active_color = 10;
        public static final int HoloCircleSeekBar_wheel_size = 11;
        public static final int HoloCircleSeekBar_wheel_unactive_color = 12;
    }
}
