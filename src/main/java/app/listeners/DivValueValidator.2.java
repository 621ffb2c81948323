/*
 * Checks a parsed value against one of three fixed rules picked by mode: a long that is not
 * negative, a long that is greater than zero, or a double between 0 and 1 inclusive. The mode
 * fixes both the boxed type the value must have and the bound it must meet.
 */
package app.listeners;

import com.yandex.div.internal.parser.ValueValidator;

public final class DivValueValidator implements ValueValidator {
    /**
     * Only modes 1 and 2 require a positive long. Modes 5, 8, 9, 14, 16, 17 and 26 take a Double,
     * and every other value, including anything above 28, takes a non-negative Long.
     */
    public final int mode;

    public DivValueValidator(int i) {
        this.mode = i;
    }

    @Override // com.yandex.div.internal.parser.ValueValidator
    public final boolean d(Object obj) {
        // Each branch casts obj directly. A null value, or a value boxed as another type such as
        // Integer, throws instead of returning false, so the caller must supply exactly the type
        // the mode expects.
        switch (this.mode) {
            case 0:
                // For example, -1 fails, while 0 and Long.MAX_VALUE pass.
                return ((Long) obj).longValue() >= 0;
            case 1:
                // Zero is rejected here and 1 is accepted, unlike the non-negative modes, which
                // accept both.
                return ((Long) obj).longValue() > 0;
            case 2:
                return ((Long) obj).longValue() > 0;
            case 3:
                return ((Long) obj).longValue() >= 0;
            case 4:
                return ((Long) obj).longValue() >= 0;
            case 5:
                double doubleValue = ((Double) obj).doubleValue();
                // Both ends of the range count: 0.0 and 1.0 pass, while 1.0001 and -0.01 fail. NaN
                // fails because every comparison with NaN is false.
                return doubleValue >= 0.0d && doubleValue <= 1.0d;
            case 6:
                return ((Long) obj).longValue() >= 0;
            case 7:
                return ((Long) obj).longValue() >= 0;
            case 8:
                double doubleValue2 = ((Double) obj).doubleValue();
                return doubleValue2 >= 0.0d && doubleValue2 <= 1.0d;
            case 9:
                double doubleValue3 = ((Double) obj).doubleValue();
                return doubleValue3 >= 0.0d && doubleValue3 <= 1.0d;
            case 10:
                return ((Long) obj).longValue() >= 0;
            case 11:
                return ((Long) obj).longValue() >= 0;
            case 12:
                return ((Long) obj).longValue() >= 0;
            case 13:
                return ((Long) obj).longValue() >= 0;
            case 14:
                double doubleValue4 = ((Double) obj).doubleValue();
                return doubleValue4 >= 0.0d && doubleValue4 <= 1.0d;
            case 15:
                return ((Long) obj).longValue() >= 0;
            case 16:
                double doubleValue5 = ((Double) obj).doubleValue();
                return doubleValue5 >= 0.0d && doubleValue5 <= 1.0d;
            case 17:
                double doubleValue6 = ((Double) obj).doubleValue();
                return doubleValue6 >= 0.0d && doubleValue6 <= 1.0d;
            case 18:
                return ((Long) obj).longValue() >= 0;
            case 19:
                return ((Long) obj).longValue() >= 0;
            case 20:
                return ((Long) obj).longValue() >= 0;
            case 21:
                return ((Long) obj).longValue() >= 0;
            case 22:
                return ((Long) obj).longValue() >= 0;
            case 23:
                return ((Long) obj).longValue() >= 0;
            case 24:
                return ((Long) obj).longValue() >= 0;
            case 25:
                return ((Long) obj).longValue() >= 0;
            case 26:
                double doubleValue7 = ((Double) obj).doubleValue();
                return doubleValue7 >= 0.0d && doubleValue7 <= 1.0d;
            case 27:
                return ((Long) obj).longValue() >= 0;
            case 28:
                return ((Long) obj).longValue() >= 0;
            // Any mode without its own case, negative values included, falls back to the
            // non-negative long rule.
            default:
                return ((Long) obj).longValue() >= 0;
        }
    }
}
