/*
 * Holds thirty numeric range checks behind one validator interface, selected by an index fixed at
 * construction. Each check casts the value to either Double or Long and tests it against a bound:
 * strictly positive, non-negative, or within the closed range 0 to 1. Index 29 and above, as well
 * as negative indices, use the default non-negative Long check.
 */
package app.listeners;

import com.yandex.div.internal.parser.ValueValidator;

public final class ValueValidators implements ValueValidator {

    public final int kind;

    public ValueValidators(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean d(Object obj) {
        // Passing a Long to a Double case, or a Double to a Long case, throws ClassCastException
        // instead of returning false.
        switch (this.kind) {
            case 0:
                // This comparison is strict, so 0.0 fails here while the >= cases accept it. NaN
                // fails every double check, because all comparisons with NaN are false.
                return ((Double) obj).doubleValue() > 0.0d;
            case 1:
                return ((Double) obj).doubleValue() > 0.0d;
            case 2:
                return ((Long) obj).longValue() >= 0;
            case 3: {
                double value = ((Double) obj).doubleValue();
                // Both ends are inclusive: 0.0 and 1.0 pass, while 1.0000001 and -0.1 fail.
                return value >= 0.0d && value <= 1.0d;
            }
            case 4: {
                double value = ((Double) obj).doubleValue();
                return value >= 0.0d && value <= 1.0d;
            }
            case 5:
                return ((Double) obj).doubleValue() >= 0.0d;
            case 6:
                return ((Long) obj).longValue() >= 0;
            case 7:
                return ((Long) obj).longValue() >= 0;
            case 8:
                return ((Long) obj).longValue() >= 0;
            case 9: {
                double value = ((Double) obj).doubleValue();
                return value >= 0.0d && value <= 1.0d;
            }
            case 10: {
                double value = ((Double) obj).doubleValue();
                return value >= 0.0d && value <= 1.0d;
            }
            case 11: {
                double value = ((Double) obj).doubleValue();
                return value >= 0.0d && value <= 1.0d;
            }
            case 12: {
                double value = ((Double) obj).doubleValue();
                return value >= 0.0d && value <= 1.0d;
            }
            case 13:
                return ((Double) obj).doubleValue() >= 0.0d;
            case 14:
                return ((Double) obj).doubleValue() >= 0.0d;
            case 15:
                return ((Long) obj).longValue() >= 0;
            case 16:
                return ((Long) obj).longValue() >= 0;
            case 17: {
                double value = ((Double) obj).doubleValue();
                return value >= 0.0d && value <= 1.0d;
            }
            case 18:
                return ((Long) obj).longValue() >= 0;
            case 19:
                return ((Long) obj).longValue() >= 0;
            case 20:
                // The only Long case that rejects zero: 0 fails and 1 passes.
                return ((Long) obj).longValue() > 0;
            case 21:
                return ((Long) obj).longValue() >= 0;
            case 22:
                return ((Long) obj).longValue() >= 0;
            case 23: {
                double value = ((Double) obj).doubleValue();
                return value >= 0.0d && value <= 1.0d;
            }
            case 24:
                return ((Long) obj).longValue() >= 0;
            case 25:
                return ((Long) obj).longValue() >= 0;
            case 26: {
                double value = ((Double) obj).doubleValue();
                return value >= 0.0d && value <= 1.0d;
            }
            case 27:
                return ((Long) obj).longValue() >= 0;
            case 28:
                return ((Long) obj).longValue() >= 0;
            default:
                // Also reached by any index outside 0 to 28, so an out-of-range index silently
                // becomes a non-negative Long check.
                return ((Long) obj).longValue() >= 0;
        }
    }
}
