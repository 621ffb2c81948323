/*
 * ValueValidator whose d method applies one of a set of numeric range checks, chosen by the kind
 * given at construction. Each case first casts the input to Long or Double, then accepts it only
 * if it falls in that case's range: non-negative, strictly positive, at least 1, between 0 and
 * 360, or between 0.0 and 1.0. A value of the wrong boxed type throws ClassCastException, and null
 * throws NullPointerException when unboxed, so callers must match the value's type to the kind.
 */
package app.listeners;

import com.yandex.div.internal.parser.ValueValidator;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div2.DivInput;
import com.yandex.div2.DivInputTemplate;
import com.yandex.div2.DivLinearGradient;
import com.yandex.div2.DivLinearGradientTemplate;
import com.yandex.div2.DivMatchParentSize;
import com.yandex.div2.DivMatchParentSizeTemplate;
import com.yandex.div2.DivPageTransformationOverlap;
import com.yandex.div2.DivPageTransformationOverlapTemplate;

public final class RangeValidator5 implements ValueValidator {

    /**
     * Fixed for the life of the object. Values 0 to 28 each have a case; any other int, negatives
     * included, uses the default non-negative Double rule.
     */
    public final int kind;

    public RangeValidator5(int i) {
        this.kind = i;
    }

    /**
     * Returns true only when the value passes the chosen check. The cast is to Long for kinds 0, 2
     * to 7 and 9 to 19, and to Double for 1, 8, 20 to 28 and the default.
     */
    @Override // com.yandex.div.internal.parser.ValueValidator
    public final boolean d(Object obj) {
        int kind = this.kind;
        // Starts false, so a case whose test fails needs no else branch to return false.
        boolean valid = false;
        switch (kind) {
            case 0:
                // The cast happens before the test, so a Double such as 2.0 throws
                // ClassCastException here even though it is non-negative.
                Long l = (Long) obj;
                Expression expression = DivInput.b0;
                // Kind 0: zero is accepted and -1 is rejected.
                if (0 <= l.longValue()) {
                    valid = true;
                }
                break;
            case 1:
                // Kind 1 unboxes a Double; a Long argument throws ClassCastException rather than
                // being converted.
                double doubleValue = ((Double) obj).doubleValue();
                Expression expression2 = DivInputTemplate.a0;
                // The interval is closed, so 0.0 and 1.0 both pass. NaN fails because every
                // comparison with NaN is false.
                if (0.0d <= doubleValue && doubleValue <= 1.0d) {
                    valid = true;
                }
                break;
            case 2:
                boolean valid2 = false;
                Expression expression3 = DivInputTemplate.a0;
                // Kinds 2 to 5 need a strictly positive Long: 0 fails and 1 passes.
                if (0 < ((Long) obj).longValue()) {
                    valid2 = true;
                }
                valid = valid2;
                break;
            case 3:
                boolean valid3 = false;
                Expression expression4 = DivInputTemplate.a0;
                if (0 < ((Long) obj).longValue()) {
                    valid3 = true;
                }
                valid = valid3;
                break;
            case 4:
                boolean valid4 = false;
                Expression expression5 = DivInputTemplate.a0;
                if (0 < ((Long) obj).longValue()) {
                    valid4 = true;
                }
                valid = valid4;
                break;
            case 5:
                boolean valid5 = false;
                Expression expression6 = DivInputTemplate.a0;
                if (0 < ((Long) obj).longValue()) {
                    valid5 = true;
                }
                valid = valid5;
                break;
            case 6:
                boolean valid6 = false;
                Expression expression7 = DivInputTemplate.a0;
                // Kinds 6 and 7, like 9 to 12, 15 and 16, accept zero and Long.MAX_VALUE and
                // reject only negatives.
                if (0 <= ((Long) obj).longValue()) {
                    valid6 = true;
                }
                valid = valid6;
                break;
            case 7:
                boolean valid7 = false;
                Expression expression8 = DivInputTemplate.a0;
                if (0 <= ((Long) obj).longValue()) {
                    valid7 = true;
                }
                valid = valid7;
                break;
            case 8:
                double doubleValue2 = ((Double) obj).doubleValue();
                Expression expression9 = DivInputTemplate.a0;
                // Kind 8 repeats kind 1's [0, 1] check: 0.5 passes and 1.0000001 fails.
                if (0.0d <= doubleValue2 && doubleValue2 <= 1.0d) {
                    valid = true;
                }
                break;
            case 9:
                boolean valid8 = false;
                Expression expression10 = DivInputTemplate.a0;
                // Kind 9: -1 fails and 0 passes.
                if (0 <= ((Long) obj).longValue()) {
                    valid8 = true;
                }
                valid = valid8;
                break;
            case 10:
                boolean valid9 = false;
                Expression expression11 = DivInputTemplate.a0;
                if (0 <= ((Long) obj).longValue()) {
                    valid9 = true;
                }
                valid = valid9;
                break;
            case 11:
                boolean valid10 = false;
                Expression expression12 = DivInputTemplate.a0;
                if (0 <= ((Long) obj).longValue()) {
                    valid10 = true;
                }
                valid = valid10;
                break;
            case 12:
                boolean valid11 = false;
                Expression expression13 = DivInputTemplate.a0;
                if (0 <= ((Long) obj).longValue()) {
                    valid11 = true;
                }
                valid = valid11;
                break;
            case 13:
                boolean valid12 = false;
                Expression expression14 = DivInputTemplate.a0;
                // Kinds 13 and 14 test 1 <= value, which for whole numbers rejects exactly what 0
                // < value rejects: 0 fails and 1 passes.
                if (1 <= ((Long) obj).longValue()) {
                    valid12 = true;
                }
                valid = valid12;
                break;
            case 14:
                boolean valid13 = false;
                Expression expression15 = DivInputTemplate.a0;
                if (1 <= ((Long) obj).longValue()) {
                    valid13 = true;
                }
                valid = valid13;
                break;
            case 15:
                boolean valid14 = false;
                Expression expression16 = DivInputTemplate.a0;
                if (0 <= ((Long) obj).longValue()) {
                    valid14 = true;
                }
                valid = valid14;
                break;
            case 16:
                boolean valid15 = false;
                Expression expression17 = DivInputTemplate.a0;
                if (0 <= ((Long) obj).longValue()) {
                    valid15 = true;
                }
                valid = valid15;
                break;
            case 17:
                long longValue = ((Long) obj).longValue();
                Expression expression18 = DivLinearGradient.d;
                // Kinds 17 to 19 allow 0 through 360 inclusive: 360 passes, while 361 and -1 fail.
                if (longValue < 0 || longValue > 360) {
                    valid = false;
                    break;
                } else {
                    valid = true;
                    break;
                }
            case 18:
                long longValue2 = ((Long) obj).longValue();
                Expression expression19 = DivLinearGradientTemplate.c_3;
                if (longValue2 < 0 || longValue2 > 360) {
                    valid = false;
                    break;
                } else {
                    valid = true;
                    break;
                }
            case 19:
                long longValue3 = ((Long) obj).longValue();
                Expression expression20 = DivLinearGradientTemplate.c_3;
                if (longValue3 < 0 || longValue3 > 360) {
                    valid = false;
                    break;
                } else {
                    valid = true;
                    break;
                }
            case 20:
                boolean valid16 = false;
                RangeValidator5 expression21 = DivMatchParentSize.c_3;
                // Kinds 20 to 22 need a Double above zero: 0.0 and -0.0 fail, while 0.001 and
                // positive infinity pass.
                if (0.0d < ((Double) obj).doubleValue()) {
                    valid16 = true;
                }
                valid = valid16;
                break;
            case 21:
                boolean valid17 = false;
                RangeValidator5 expression22 = DivMatchParentSizeTemplate.b;
                if (0.0d < ((Double) obj).doubleValue()) {
                    valid17 = true;
                }
                valid = valid17;
                break;
            case 22:
                boolean valid18 = false;
                RangeValidator5 expression23 = DivMatchParentSizeTemplate.b;
                if (0.0d < ((Double) obj).doubleValue()) {
                    valid18 = true;
                }
                valid = valid18;
                break;
            case 23:
                double doubleValue3 = ((Double) obj).doubleValue();
                Expression expression24 = DivPageTransformationOverlap.h;
                // Kind 23, like kinds 25, 27 and 28, uses the closed [0, 1] rule. -0.0 passes
                // because 0.0 <= -0.0 is true, and positive infinity fails.
                if (0.0d <= doubleValue3 && doubleValue3 <= 1.0d) {
                    valid = true;
                    break;
                }
                break;
            case 24:
                boolean valid19 = false;
                Expression expression25 = DivPageTransformationOverlap.h;
                // Kinds 24 and 26 and the default only require a non-negative Double, so 5.0 and
                // positive infinity pass while NaN and -0.1 fail.
                if (0.0d <= ((Double) obj).doubleValue()) {
                    valid19 = true;
                }
                valid = valid19;
                break;
            case 25:
                double doubleValue4 = ((Double) obj).doubleValue();
                Expression expression26 = DivPageTransformationOverlap.h;
                if (0.0d <= doubleValue4 && doubleValue4 <= 1.0d) {
                    valid = true;
                    break;
                }
                break;
            case 26:
                boolean valid20 = false;
                Expression expression27 = DivPageTransformationOverlap.h;
                if (0.0d <= ((Double) obj).doubleValue()) {
                    valid20 = true;
                }
                valid = valid20;
                break;
            case 27:
                double doubleValue5 = ((Double) obj).doubleValue();
                Expression expression28 = DivPageTransformationOverlapTemplate.g;
                // Kind 27: 0.25 passes and -0.25 fails.
                if (0.0d <= doubleValue5 && doubleValue5 <= 1.0d) {
                    valid = true;
                    break;
                }
                break;
            case 28:
                // Kind 28 matches kind 27: 0.0 passes and 1.5 fails.
                double doubleValue6 = ((Double) obj).doubleValue();
                Expression expression29 = DivPageTransformationOverlapTemplate.g;
                if (0.0d <= doubleValue6 && doubleValue6 <= 1.0d) {
                    valid = true;
                    break;
                }
                break;
            default:
                boolean valid21 = false;
                Expression expression30 = DivPageTransformationOverlapTemplate.g;
                // Reached for kind 29 and any other unlisted value.
                if (0.0d <= ((Double) obj).doubleValue()) {
                    valid21 = true;
                }
                valid = valid21;
                break;
        }
        // The result depends only on kind and the input, and the instance holds no other state.
        // Repeated calls with the same value therefore give the same answer.
        return valid;
    }
}
