/*
 * Validates single values during div parsing by a numeric check chosen through kind; d returns
 * true to accept a value and false to reject it. Two checks exist: a non-negative test on a Long
 * and an inclusive unit-interval test on a Double. Each case unboxes the argument first, so the
 * caller must pass the boxed type that case expects, and each case returns straight away without
 * falling through.
 */
package app.listeners;

import com.yandex.div.internal.parser.ValueValidator;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div2.DivAnimation;
import com.yandex.div2.DivGalleryTemplate;
import com.yandex.div2.DivGifImage;
import com.yandex.div2.DivGifImageTemplate;
import com.yandex.div2.DivGrid;
import com.yandex.div2.DivGridTemplate;
import com.yandex.div2.DivImage;
import com.yandex.div2.DivImageBackground;

public final class DivValueValidator implements ValueValidator {

    /**
     * Selects the check: 0 to 4, 6, 7, 10 to 13, 15 to 17, 20 to 25, 27 and 28 test a Long for
     * being at least 0; 5, 8, 9, 14, 18, 19, 26 and every other value, negatives included, test a
     * Double for lying in [0, 1].
     */
    public final int kind;

    public DivValueValidator(int kind) {
        this.kind = kind;
    }

    @Override // com.yandex.div.internal.parser.ValueValidator
    public final boolean d(Object obj) {
        int i = this.kind;
        // z starts false and is set true only when the check passes, so a failing value reaches
        // return with false.
        boolean z = false;
        switch (i) {
            case 0:
                // Long check: 0 and Long.MAX_VALUE pass, -1 fails. A null obj throws
                // NullPointerException on unboxing, and a Double or Integer throws
                // ClassCastException because only a Long can be cast here.
                long longValue = ((Long) obj).longValue();
                Expression expression = DivGalleryTemplate.P;
                if (longValue >= 0) {
                    z = true;
                }
                return z;
            // Same non-negative Long rule as case 0; for example 3 is accepted and -3 rejected.
            case 1:
                long longValue2 = ((Long) obj).longValue();
                Expression expression2 = DivGalleryTemplate.P;
                if (longValue2 >= 0) {
                    z = true;
                }
                return z;
            // Same Long rule again: 0 is the smallest accepted value.
            case 2:
                long longValue3 = ((Long) obj).longValue();
                Expression expression3 = DivGalleryTemplate.P;
                if (longValue3 >= 0) {
                    z = true;
                }
                return z;
            case 3:
                long longValue4 = ((Long) obj).longValue();
                Expression expression4 = DivGalleryTemplate.P;
                if (longValue4 >= 0) {
                    z = true;
                }
                return z;
            // Same non-negative Long rule; the boundary 0 itself passes because the test uses >=.
            case 4:
                long longValue5 = ((Long) obj).longValue();
                Expression expression5 = DivGalleryTemplate.P;
                if (longValue5 >= 0) {
                    z = true;
                }
                return z;
            case 5:
                // Double check with both ends inclusive: 0.0, 0.5 and 1.0 pass, 1.01 and -0.1
                // fail. NaN fails because every comparison with NaN is false, and -0.0 passes
                // since -0.0 >= 0.0 holds.
                double doubleValue = ((Double) obj).doubleValue();
                DivAnimation divAnimation = DivGifImage.S;
                if (doubleValue >= 0.0d && doubleValue <= 1.0d) {
                    z = true;
                }
                return z;
            case 6:
                // Non-negative Long rule, as in case 0.
                long longValue6 = ((Long) obj).longValue();
                DivAnimation divAnimation2 = DivGifImage.S;
                if (longValue6 >= 0) {
                    z = true;
                }
                return z;
            case 7:
                // Same rule; a value such as 250 passes.
                long longValue7 = ((Long) obj).longValue();
                DivAnimation divAnimation3 = DivGifImage.S;
                if (longValue7 >= 0) {
                    z = true;
                }
                return z;
            case 8:
                // Unit-interval Double rule, as in case 5: 0.25 passes, 2.0 fails.
                double doubleValue2 = ((Double) obj).doubleValue();
                DivAnimation divAnimation4 = DivGifImageTemplate.R;
                if (doubleValue2 >= 0.0d && doubleValue2 <= 1.0d) {
                    z = true;
                }
                return z;
            case 9:
                // Same unit-interval rule; a Float argument throws ClassCastException, since the
                // cast requires a Double.
                double doubleValue3 = ((Double) obj).doubleValue();
                DivAnimation divAnimation5 = DivGifImageTemplate.R;
                if (doubleValue3 >= 0.0d && doubleValue3 <= 1.0d) {
                    z = true;
                }
                return z;
            case 10:
                // Non-negative Long rule; a boxed Integer such as 5 throws ClassCastException
                // rather than passing.
                long longValue8 = ((Long) obj).longValue();
                DivAnimation divAnimation6 = DivGifImageTemplate.R;
                if (longValue8 >= 0) {
                    z = true;
                }
                return z;
            case 11:
                // Same Long rule as case 10.
                long longValue9 = ((Long) obj).longValue();
                DivAnimation divAnimation7 = DivGifImageTemplate.R;
                if (longValue9 >= 0) {
                    z = true;
                }
                return z;
            case 12:
                // Same Long rule.
                long longValue10 = ((Long) obj).longValue();
                DivAnimation divAnimation8 = DivGifImageTemplate.R;
                if (longValue10 >= 0) {
                    z = true;
                }
                return z;
            case 13:
                // Same Long rule; -1 returns false.
                long longValue11 = ((Long) obj).longValue();
                DivAnimation divAnimation9 = DivGifImageTemplate.R;
                if (longValue11 >= 0) {
                    z = true;
                }
                return z;
            case 14:
                // Unit-interval Double rule; Double.POSITIVE_INFINITY fails the upper bound.
                double doubleValue4 = ((Double) obj).doubleValue();
                DivAnimation divAnimation10 = DivGrid.P;
                if (doubleValue4 >= 0.0d && doubleValue4 <= 1.0d) {
                    z = true;
                }
                return z;
            case 15:
                // Non-negative Long rule.
                long longValue12 = ((Long) obj).longValue();
                DivAnimation divAnimation11 = DivGrid.P;
                if (longValue12 >= 0) {
                    z = true;
                }
                return z;
            case 16:
                long longValue13 = ((Long) obj).longValue();
                DivAnimation divAnimation12 = DivGrid.P;
                if (longValue13 >= 0) {
                    z = true;
                }
                return z;
            case 17:
                long longValue14 = ((Long) obj).longValue();
                DivAnimation divAnimation13 = DivGrid.P;
                if (longValue14 >= 0) {
                    z = true;
                }
                return z;
            case 18:
                // Unit-interval Double rule; 1.0 is the largest value accepted.
                double doubleValue5 = ((Double) obj).doubleValue();
                DivAnimation divAnimation14 = DivGridTemplate.N;
                if (doubleValue5 >= 0.0d && doubleValue5 <= 1.0d) {
                    z = true;
                }
                return z;
            case 19:
                // Same unit-interval rule.
                double doubleValue6 = ((Double) obj).doubleValue();
                DivAnimation divAnimation15 = DivGridTemplate.N;
                if (doubleValue6 >= 0.0d && doubleValue6 <= 1.0d) {
                    z = true;
                }
                return z;
            // Non-negative Long rule for each of cases 20 through 25; Long.MIN_VALUE is rejected.
            case 20:
                long longValue15 = ((Long) obj).longValue();
                DivAnimation divAnimation16 = DivGridTemplate.N;
                if (longValue15 >= 0) {
                    z = true;
                }
                return z;
            case 21:
                long longValue16 = ((Long) obj).longValue();
                DivAnimation divAnimation17 = DivGridTemplate.N;
                if (longValue16 >= 0) {
                    z = true;
                }
                return z;
            case 22:
                long longValue17 = ((Long) obj).longValue();
                DivAnimation divAnimation18 = DivGridTemplate.N;
                if (longValue17 >= 0) {
                    z = true;
                }
                return z;
            case 23:
                long longValue18 = ((Long) obj).longValue();
                DivAnimation divAnimation19 = DivGridTemplate.N;
                if (longValue18 >= 0) {
                    z = true;
                }
                return z;
            case 24:
                long longValue19 = ((Long) obj).longValue();
                DivAnimation divAnimation20 = DivGridTemplate.N;
                if (longValue19 >= 0) {
                    z = true;
                }
                return z;
            case 25:
                long longValue20 = ((Long) obj).longValue();
                DivAnimation divAnimation21 = DivGridTemplate.N;
                if (longValue20 >= 0) {
                    z = true;
                }
                return z;
            case 26:
                // Unit-interval Double rule; 0.0 passes.
                double doubleValue7 = ((Double) obj).doubleValue();
                DivAnimation divAnimation22 = DivImage.X;
                if (doubleValue7 >= 0.0d && doubleValue7 <= 1.0d) {
                    z = true;
                }
                return z;
            // Non-negative Long rule, shared with case 28.
            case 27:
                long longValue21 = ((Long) obj).longValue();
                DivAnimation divAnimation23 = DivImage.X;
                if (longValue21 >= 0) {
                    z = true;
                }
                return z;
            case 28:
                long longValue22 = ((Long) obj).longValue();
                DivAnimation divAnimation24 = DivImage.X;
                if (longValue22 >= 0) {
                    z = true;
                }
                return z;
            default:
                // Any kind not listed above, including values over 28 and negatives, uses the
                // unit-interval Double rule, so a Long argument here throws ClassCastException.
                double doubleValue8 = ((Double) obj).doubleValue();
                Expression expression6 = DivImageBackground.i;
                if (doubleValue8 >= 0.0d && doubleValue8 <= 1.0d) {
                    z = true;
                }
                return z;
        }
    }
}
