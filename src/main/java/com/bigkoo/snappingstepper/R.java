package com.bigkoo.snappingstepper;

public final class R {

    private R() {
    }

    public static final class attr {

        public static final int max = 2130969100;

        public static final int min = 2130969110;

        public static final int mode = 2130969126;

        public static final int step = 2130969313;

        public static final int stepper_background = 2130969314;

        public static final int stepper_buttonBackground = 2130969315;

        public static final int stepper_contentBackground = 2130969316;

        public static final int stepper_contentTextColor = 2130969317;

        public static final int stepper_contentTextSize = 2130969318;

        public static final int stepper_leftButtonBackground = 2130969319;

        public static final int stepper_leftButtonResources = 2130969320;

        public static final int stepper_rightButtonBackground = 2130969321;

        public static final int stepper_rightButtonResources = 2130969322;

        public static final int text = 2130969367;

        public static final int value = 2130969441;

        private attr() {
        }
    }

    public static final class color {

        public static final int cl_snappingstepper_button_normal = 2131099701;

        public static final int cl_snappingstepper_button_press = 2131099702;

        public static final int cl_snappingstepper_text = 2131099703;

        public static final int cl_snappingstepper_text_bg = 2131099704;

        private color() {
        }
    }

    public static final class drawable {

        public static final int ic_snappingstepper_minus = 2131231055;

        public static final int ic_snappingstepper_plus = 2131231056;

        public static final int sl_snappingstepper_button = 2131231219;

        private drawable() {
        }
    }

    public static final class dimen {

        public static final int snappingstepper_padding_button = 2131165517;

        public static final int snappingstepper_textSize = 2131165518;

        public static final int snappingstepper_width_button = 2131165519;

        private dimen() {
        }
    }

    public static final class id {

        public static final int auto = 2131296584;

        public static final int custom = 2131296662;

        public static final int ivStepperMinus = 2131296829;

        public static final int ivStepperPlus = 2131296830;

        public static final int tvStepperContent = 2131297152;

        private id() {
        }
    }

    public static final class layout {

        public static final int view_snappingstepper = 2131493362;

        private layout() {
        }
    }

    public static final class string {

        public static final int app_name = 2131820572;

        private string() {
        }
    }

    public static final class styleable {

        public static final int[] SnappingStepper = new int[]{2130969100, 2130969110, 2130969126, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969367, 2130969441};

        public static final int SnappingStepper_max = 0;

        public static final int SnappingStepper_min = 1;

        public static final int SnappingStepper_mode = 2;

        public static final int SnappingStepper_step = 3;

        public static final int SnappingStepper_stepper_background = 4;

        public static final int SnappingStepper_stepper_buttonBackground = 5;

        public static final int SnappingStepper_stepper_contentBackground = 6;

        public static final int SnappingStepper_stepper_contentTextColor = 7;

        public static final int SnappingStepper_stepper_contentTextSize = 8;

        public static final int SnappingStepper_stepper_leftButtonBackground = 9;

        public static final int SnappingStepper_stepper_leftButtonResources = 10;

        public static final int SnappingStepper_stepper_rightButtonBackground = 11;

        public static final int SnappingStepper_stepper_rightButtonResources = 12;

        public static final int SnappingStepper_text = 13;

        public static final int SnappingStepper_value = 14;

        private styleable() {
        }
    }
}
