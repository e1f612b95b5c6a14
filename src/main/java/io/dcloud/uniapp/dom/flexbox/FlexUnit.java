/*
 * Names the kinds of unit a flexbox length can carry, each paired with a fixed integer code that
 * intValue returns and fromInt maps back.
 */
package io.dcloud.uniapp.dom.flexbox;

public enum FlexUnit {
    UNDEFINED(0),
    POINT(1),
    RPXPOINT(2),
    PERCENT(3),
    AUTO(4),
    FUNTION(5);
    private final int mIntValue;

    private FlexUnit(int intValue) {
        mIntValue = intValue;
    }

    public int intValue() {
        return mIntValue;
    }

    /**
     * Reverses intValue for codes 0 to 5; any other code, such as 6 or -1, throws
     * IllegalArgumentException instead of returning UNDEFINED.
     */
    public static FlexUnit fromInt(int value) {
        switch (value) {
            case 0:
                return UNDEFINED;
            case 1:
                return POINT;
            case 2:
                return RPXPOINT;
            case 3:
                return PERCENT;
            case 4:
                return AUTO;
            case 5:
                return FUNTION;
            default:
                throw new IllegalArgumentException("Unknown enum value: " + value);
        }
    }

}
