package com.lantavo.complexview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int amplitude = 2130903085;
        public static final int animate = 2130903086;
        public static final int animationDuration = 2130903087;
        public static final int bottomLeftRadius = 2130903128;
        public static final int bottomRightRadius = 2130903130;
        public static final int clickAfterAnimation = 2130903193;
        public static final int clickTransferable = 2130903194;
        public static final int color = 2130903207;
        public static final int frequency = 2130903350;
        public static final int fromXScale = 2130903351;
        public static final int fromYScale = 2130903352;
        public static final int gradientAngle = 2130903355;
        public static final int gradientCenterColor = 2130903356;
        public static final int gradientEndColor = 2130903357;
        public static final int gradientStartColor = 2130903358;
        public static final int gradientType = 2130903359;
        public static final int interpolate = 2130903389;
        public static final int onclickColor = 2130903536;
        public static final int pX = 2130903538;
        public static final int pY = 2130903539;
        public static final int radius = 2130903563;
        public static final int selfClickable = 2130903580;
        public static final int shadow = 2130903581;
        public static final int shadowAlpha = 2130903582;
        public static final int shadowColor = 2130903583;
        public static final int shadowPosition = 2130903584;
        public static final int shadowSpread = 2130903585;
        public static final int shape = 2130903586;
        public static final int toXScale = 2130903714;
        public static final int toYScale = 2130903715;
        public static final int topLeftRadius = 2130903722;
        public static final int topRightRadius = 2130903723;

        private attr() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689505;

        private string() {
        }
    }

    public static final class styleable {
        public static final int ComplexView_amplitude = 0;
        public static final int ComplexView_animate = 1;
        public static final int ComplexView_animationDuration = 2;
        public static final int ComplexView_bottomLeftRadius = 3;
        public static final int ComplexView_bottomRightRadius = 4;
        public static final int ComplexView_clickAfterAnimation = 5;
        public static final int ComplexView_clickTransferable = 6;
        public static final int ComplexView_color = 7;
        public static final int ComplexView_frequency = 8;
        public static final int ComplexView_fromXScale = 9;
        public static final int ComplexView_fromYScale = 10;
        public static final int ComplexView_gradientAngle = 11;
        public static final int ComplexView_gradientCenterColor = 12;
        public static final int ComplexView_gradientEndColor = 13;
        public static final int ComplexView_gradientStartColor = 14;
        public static final int ComplexView_gradientType = 15;
        public static final int ComplexView_interpolate = 16;
        public static final int ComplexView_onclickColor = 17;
        public static final int ComplexView_pX = 18;
        public static final int ComplexView_pY = 19;
        public static final int ComplexView_radius = 20;
        public static final int ComplexView_selfClickable = 21;
        public static final int ComplexView_shadow = 22;
        public static final int ComplexView_shadowAlpha = 23;
        public static final int ComplexView_shadowColor = 24;
        public static final int ComplexView_shadowPosition = 25;
        public static final int ComplexView_shadowSpread = 26;
        public static final int ComplexView_shape = 27;
        public static final int ComplexView_toXScale = 28;
        public static final int ComplexView_toYScale = 29;
        public static final int ComplexView_topLeftRadius = 30;
        public static final int ComplexView_topRightRadius = 31;
        public static final int[] ComplexView = {2130903085, 2130903086, 2130903087, 2130903128, 2130903130, 2130903193, 2130903194, 2130903207, 2130903350, 2130903351, 2130903352, 2130903355, 2130903356, 2130903357, 2130903358, 2130903359, 2130903389, 2130903536, 2130903538, 2130903539, 2130903563, 2130903580, 2130903581, 2130903582, 2130903583, 2130903584, 2130903585, 2130903586, 2130903714, 2130903715, 2130903722, 2130903723};

        private styleable() {
        }
    }
}
