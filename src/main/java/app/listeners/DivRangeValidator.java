/*
 * Value validator whose type field picks one of three fixed range rules for a parsed number: a
 * Long that is zero or greater, a Long that is strictly positive, or a Double within the closed
 * interval 0 to 1. The result is true only when the value lies inside the chosen range. Nothing is
 * stored between calls, so one instance can check any number of values.
 */
package app.listeners;

import com.yandex.div.internal.parser.ValueValidator;

public final class DivRangeValidator implements ValueValidator {
    // Selects which range check this validator applies.
    public final int type;

    public DivRangeValidator(int type) {
        this.type = type;
    }

    @Override
    public final boolean d(Object object) {
        // Stays false unless the case's comparison succeeds, so an out-of-range value returns
        // false rather than throwing.
        boolean valid = false;
        switch (this.type) {
            case 0: {
                long value = (Long) object;
                // Zero-inclusive rule: 0 and 7 pass, -1 fails. Cases 1, 3, 4, 7 to 11, 13, 14, 17
                // to 19, 21 and 22 repeat this exact check.
                if (value >= 0L) {
                    valid = true;
                }
                return valid;
            }
            case 1: {
                long value = (Long) object;
                if (value >= 0L) {
                    valid = true;
                }
                return valid;
            }
            case 2: {
                long value = (Long) object;
                // Strictly positive rule: 0 fails and 1 passes. Cases 5, 6, 12, 15, 16 and 23 to
                // 28 repeat this check.
                if (value > 0L) {
                    valid = true;
                }
                return valid;
            }
            case 3: {
                long value = (Long) object;
                if (value >= 0L) {
                    valid = true;
                }
                return valid;
            }
            case 4: {
                long value = (Long) object;
                if (value >= 0L) {
                    valid = true;
                }
                return valid;
            }
            case 5: {
                long value = (Long) object;
                // Same strictly positive check as case 2; a Long of 0 returns false.
                if (value > 0L) {
                    valid = true;
                }
                return valid;
            }
            case 6: {
                long value = (Long) object;
                if (value > 0L) {
                    valid = true;
                }
                return valid;
            }
            case 7: {
                long value = (Long) object;
                if (value >= 0L) {
                    valid = true;
                }
                return valid;
            }
            case 8: {
                long value = (Long) object;
                if (value >= 0L) {
                    valid = true;
                }
                return valid;
            }
            case 9: {
                long value = (Long) object;
                if (value >= 0L) {
                    valid = true;
                }
                return valid;
            }
            case 10: {
                long value = (Long) object;
                if (value >= 0L) {
                    valid = true;
                }
                return valid;
            }
            case 11: {
                long value = (Long) object;
                if (value >= 0L) {
                    valid = true;
                }
                return valid;
            }
            case 12: {
                long value = (Long) object;
                // Positive-only check: a Long of 0 is rejected here even though the neighboring
                // cases 11 and 13 accept it.
                if (value > 0L) {
                    valid = true;
                }
                return valid;
            }
            case 13: {
                long value = (Long) object;
                if (value >= 0L) {
                    valid = true;
                }
                return valid;
            }
            case 14: {
                long value = (Long) object;
                if (value >= 0L) {
                    valid = true;
                }
                return valid;
            }
            case 15: {
                long value = (Long) object;
                // Cases 15 and 16 reject 0, while cases 17 to 19 that follow accept it, so moving
                // a type number between these groups changes whether zero is valid.
                if (value > 0L) {
                    valid = true;
                }
                return valid;
            }
            case 16: {
                long value = (Long) object;
                if (value > 0L) {
                    valid = true;
                }
                return valid;
            }
            case 17: {
                long value = (Long) object;
                if (value >= 0L) {
                    valid = true;
                }
                return valid;
            }
            case 18: {
                long value = (Long) object;
                if (value >= 0L) {
                    valid = true;
                }
                return valid;
            }
            case 19: {
                long value = (Long) object;
                if (value >= 0L) {
                    valid = true;
                }
                return valid;
            }
            case 20: {
                // Case 20 is the first Double rule. Both bounds are inclusive, so 0.0 and 1.0 pass
                // while 1.5 and -0.1 fail, and NaN fails because every comparison with it is
                // false.
                double value = (Double) object;
                if (value >= 0.0 && value <= 1.0) {
                    valid = true;
                }
                return valid;
            }
            case 21: {
                long value = (Long) object;
                if (value >= 0L) {
                    valid = true;
                }
                return valid;
            }
            case 22: {
                long value = (Long) object;
                if (value >= 0L) {
                    valid = true;
                }
                return valid;
            }
            case 23: {
                long value = (Long) object;
                // Cases 23 through 28 form one run of strictly positive checks; a Long of 1 passes
                // each of them.
                if (value > 0L) {
                    valid = true;
                }
                return valid;
            }
            case 24: {
                long value = (Long) object;
                if (value > 0L) {
                    valid = true;
                }
                return valid;
            }
            case 25: {
                long value = (Long) object;
                if (value > 0L) {
                    valid = true;
                }
                return valid;
            }
            case 26: {
                long value = (Long) object;
                if (value > 0L) {
                    valid = true;
                }
                return valid;
            }
            case 27: {
                long value = (Long) object;
                if (value > 0L) {
                    valid = true;
                }
                return valid;
            }
            case 28: {
                long value = (Long) object;
                if (value > 0L) {
                    valid = true;
                }
                return valid;
            }
            default: {
                // Reached for any type other than 0 to 28, negative ones included. It applies the
                // same closed 0 to 1 Double check as case 20, so an unlisted type expects a Double
                // argument rather than a Long.
                double value = (Double) object;
                if (value >= 0.0 && value <= 1.0) {
                    valid = true;
                }
                return valid;
            }
        }
    }
}
