/*
 * Checks one parsed number for the Div parser, with the int type picking one of four range rules.
 * Each case casts the input to Double or Long and returns whether it lies in range: a double from
 * 0 to 1 inclusive, a double above 0, a long of at least 0, or a long above 0. Many type numbers
 * share the same rule.
 */
package app.listeners;

import com.yandex.div.internal.parser.ValueValidator;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div2.DivAnimation;
import com.yandex.div2.DivImageBackgroundTemplate;
import com.yandex.div2.DivImageTemplate;
import com.yandex.div2.DivIndicator;
import com.yandex.div2.DivIndicatorTemplate;
import com.yandex.div2.DivInput;

public final class RangeValidator4 implements ValueValidator {

    /**
     * Cases 0 to 3, 9, 15, 16 and 23 accept a double in [0, 1]; 8, 11, 13, 14, 19 and 20 need a
     * double above 0; 4 to 7, 10, 12, 17, 18, 21, 22, 24, 25 and 27 need a long of at least 0; 26,
     * 28 and every other value need a long above 0.
     */
    public final int type;

    public RangeValidator4(int i) {
        this.type = i;
    }

    @Override // com.yandex.div.internal.parser.ValueValidator
    public final boolean d(Object obj) {
        switch (this.type) {
            case 0:
                double doubleValue = ((Double) obj).doubleValue();
                Expression expression = DivImageBackgroundTemplate.h;
                // Both ends are inclusive, so 0.0 and 1.0 pass while 1.5 and -0.1 fail; NaN fails
                // every comparison and is rejected.
                return doubleValue >= 0.0d && doubleValue <= 1.0d;
            case 1:
                double doubleValue2 = ((Double) obj).doubleValue();
                Expression expression2 = DivImageBackgroundTemplate.h;
                return doubleValue2 >= 0.0d && doubleValue2 <= 1.0d;
            case 2:
                double doubleValue3 = ((Double) obj).doubleValue();
                DivAnimation divAnimation = DivImageTemplate.W;
                return doubleValue3 >= 0.0d && doubleValue3 <= 1.0d;
            case 3:
                double doubleValue4 = ((Double) obj).doubleValue();
                DivAnimation divAnimation2 = DivImageTemplate.W;
                return doubleValue4 >= 0.0d && doubleValue4 <= 1.0d;
            case 4:
                // The long rules set no upper bound, so Long.MAX_VALUE passes just as 0 does.
                long longValue = ((Long) obj).longValue();
                DivAnimation divAnimation3 = DivImageTemplate.W;
                // Zero counts as valid: 0 and 15 pass, and -1 fails.
                return longValue >= 0;
            case 5:
                long longValue2 = ((Long) obj).longValue();
                DivAnimation divAnimation4 = DivImageTemplate.W;
                return longValue2 >= 0;
            case 6:
                long longValue3 = ((Long) obj).longValue();
                DivAnimation divAnimation5 = DivImageTemplate.W;
                return longValue3 >= 0;
            case 7:
                long longValue4 = ((Long) obj).longValue();
                DivAnimation divAnimation6 = DivImageTemplate.W;
                return longValue4 >= 0;
            case 8:
                double doubleValue5 = ((Double) obj).doubleValue();
                Expression expression3 = DivIndicator.R;
                // Strictly positive: 0.0 fails, 0.25 passes, and NaN fails.
                return doubleValue5 > 0.0d;
            case 9:
                double doubleValue6 = ((Double) obj).doubleValue();
                Expression expression4 = DivIndicator.R;
                return doubleValue6 >= 0.0d && doubleValue6 <= 1.0d;
            case 10:
                long longValue5 = ((Long) obj).longValue();
                Expression expression5 = DivIndicator.R;
                return longValue5 >= 0;
            case 11:
                double doubleValue7 = ((Double) obj).doubleValue();
                Expression expression6 = DivIndicator.R;
                return doubleValue7 > 0.0d;
            case 12:
                long longValue6 = ((Long) obj).longValue();
                Expression expression7 = DivIndicator.R;
                return longValue6 >= 0;
            case 13:
                double doubleValue8 = ((Double) obj).doubleValue();
                Expression expression8 = DivIndicatorTemplate.Q;
                return doubleValue8 > 0.0d;
            case 14:
                double doubleValue9 = ((Double) obj).doubleValue();
                Expression expression9 = DivIndicatorTemplate.Q;
                return doubleValue9 > 0.0d;
            case 15:
                double doubleValue10 = ((Double) obj).doubleValue();
                Expression expression10 = DivIndicatorTemplate.Q;
                // Same inclusive 0 to 1 rule as cases 0 to 3 and 9.
                return doubleValue10 >= 0.0d && doubleValue10 <= 1.0d;
            case 16:
                double doubleValue11 = ((Double) obj).doubleValue();
                Expression expression11 = DivIndicatorTemplate.Q;
                return doubleValue11 >= 0.0d && doubleValue11 <= 1.0d;
            case 17:
                long longValue7 = ((Long) obj).longValue();
                Expression expression12 = DivIndicatorTemplate.Q;
                return longValue7 >= 0;
            case 18:
                long longValue8 = ((Long) obj).longValue();
                Expression expression13 = DivIndicatorTemplate.Q;
                return longValue8 >= 0;
            case 19:
                double doubleValue12 = ((Double) obj).doubleValue();
                Expression expression14 = DivIndicatorTemplate.Q;
                return doubleValue12 > 0.0d;
            case 20:
                double doubleValue13 = ((Double) obj).doubleValue();
                Expression expression15 = DivIndicatorTemplate.Q;
                return doubleValue13 > 0.0d;
            case 21:
                long longValue9 = ((Long) obj).longValue();
                Expression expression16 = DivIndicatorTemplate.Q;
                return longValue9 >= 0;
            case 22:
                long longValue10 = ((Long) obj).longValue();
                Expression expression17 = DivIndicatorTemplate.Q;
                return longValue10 >= 0;
            case 23:
                double doubleValue14 = ((Double) obj).doubleValue();
                Expression expression18 = DivInput.b0;
                return doubleValue14 >= 0.0d && doubleValue14 <= 1.0d;
            case 24:
                long longValue11 = ((Long) obj).longValue();
                Expression expression19 = DivInput.b0;
                return longValue11 >= 0;
            case 25:
                long longValue12 = ((Long) obj).longValue();
                Expression expression20 = DivInput.b0;
                return longValue12 >= 0;
            case 26:
                long longValue13 = ((Long) obj).longValue();
                Expression expression21 = DivInput.b0;
                // Unlike cases 24, 25 and 27 around it, zero is rejected here: 1 passes and 0
                // fails.
                return longValue13 > 0;
            case 27:
                long longValue14 = ((Long) obj).longValue();
                Expression expression22 = DivInput.b0;
                return longValue14 >= 0;
            case 28:
                long longValue15 = ((Long) obj).longValue();
                Expression expression23 = DivInput.b0;
                return longValue15 > 0;
            // Any type above 28 or below 0 lands here and needs a Long above 0, so 5 passes and 0
            // fails.
            default:
                long longValue16 = ((Long) obj).longValue();
                Expression expression24 = DivInput.b0;
                return longValue16 > 0;
        }
    }
}
