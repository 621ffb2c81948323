/*
 * Checks a parsed number against one of several fixed ranges, chosen by the rule code given at
 * construction, so one class can supply many ValueValidator instances. Each rule casts the value
 * to Long or Double and applies one of four tests: a long at least zero, a long strictly positive,
 * a double at least zero, or a double between zero and one inclusive. Passing the wrong boxed type
 * throws ClassCastException, and null throws NullPointerException on unboxing.
 */
package app.listeners;

import com.yandex.div.internal.parser.ValueValidator;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div2.DivFixedSize;
import com.yandex.div2.DivSlider;
import com.yandex.div2.DivSliderTemplate;
import com.yandex.div2.DivState;
import com.yandex.div2.DivStateTemplate;
import com.yandex.div2.DivStretchIndicatorItemPlacement;
import com.yandex.div2.DivStretchIndicatorItemPlacementTemplate;
import com.yandex.div2.DivStroke;
import com.yandex.div2.DivStrokeTemplate;
import com.yandex.div2.DivTabs;

public final class ValueRangeValidator
implements ValueValidator {
    /**
     * Selects the test used in d. Codes with no case, including negatives and values above 28,
     * fall to the default branch, which accepts longs of zero or more.
     */
    public final int rule;

    public ValueRangeValidator(int rule) {
        this.rule = rule;
    }

    @Override
    public final boolean d(Object object) {
        switch (this.rule) {
            default: {
                Long value = (Long)object;
                Expression expression = DivTabs.R;
                return value >= 0L;
            }
            // Rules 27 and 28 share the default's non-negative long test, so 0 and 5 pass while -1
            // fails.
            case 28: {
                Long value = (Long)object;
                Expression expression = DivTabs.R;
                return value >= 0L;
            }
            case 27: {
                Long value = (Long)object;
                Expression expression = DivTabs.R;
                return value >= 0L;
            }
            // Unit-interval test shared by rules 1, 2, 11, 14, 15 and 26. For example, 0.0 and 1.0
            // pass, while 1.5 and -0.1 fail. NaN also fails, because every comparison with NaN is
            // false.
            case 26: {
                Double value = (Double)object;
                Expression expression = DivTabs.R;
                return value >= 0.0 && value <= 1.0;
            }
            // Rules 23 to 25 accept any non-negative double with no upper bound. For example, 0.0,
            // 250.0 and positive infinity pass, while -0.5 and NaN fail.
            case 25: {
                Double value = (Double)object;
                Expression expression = DivStrokeTemplate.d;
                return value >= 0.0;
            }
            case 24: {
                Double value = (Double)object;
                Expression expression = DivStrokeTemplate.d;
                return value >= 0.0;
            }
            case 23: {
                Double value = (Double)object;
                Expression expression = DivStroke.e;
                return value >= 0.0;
            }
            // Rules 0, 9, 10 and 20 to 22 require a strictly positive long, so 1 passes but 0
            // fails, unlike the non-negative rules where 0 is accepted.
            case 22: {
                Long value = (Long)object;
                DivFixedSize divFixedSize = DivStretchIndicatorItemPlacementTemplate.c_3;
                return value > 0L;
            }
            case 21: {
                Long value = (Long)object;
                DivFixedSize divFixedSize = DivStretchIndicatorItemPlacementTemplate.c_3;
                return value > 0L;
            }
            case 20: {
                Long value = (Long)object;
                DivFixedSize divFixedSize = DivStretchIndicatorItemPlacement.d;
                return value > 0L;
            }
            // Rules 3 to 8, 12, 13 and 16 to 19 accept zero or any positive long. For example,
            // Long.MAX_VALUE passes and -1 fails.
            case 19: {
                Long value = (Long)object;
                Expression expression = DivStateTemplate.J;
                return value >= 0L;
            }
            case 18: {
                Long value = (Long)object;
                Expression expression = DivStateTemplate.J;
                return value >= 0L;
            }
            case 17: {
                Long value = (Long)object;
                Expression expression = DivStateTemplate.J;
                return value >= 0L;
            }
            case 16: {
                Long value = (Long)object;
                Expression expression = DivStateTemplate.J;
                return value >= 0L;
            }
            case 15: {
                Double value = (Double)object;
                Expression expression = DivStateTemplate.J;
                return value >= 0.0 && value <= 1.0;
            }
            case 14: {
                Double value = (Double)object;
                Expression expression = DivStateTemplate.J;
                return value >= 0.0 && value <= 1.0;
            }
            case 13: {
                Long value = (Long)object;
                Expression expression = DivState.L;
                return value >= 0L;
            }
            case 12: {
                Long value = (Long)object;
                Expression expression = DivState.L;
                return value >= 0L;
            }
            case 11: {
                Double value = (Double)object;
                Expression expression = DivState.L;
                return value >= 0.0 && value <= 1.0;
            }
            // Rules 9 and 10 are strict while the neighbouring rules 7 and 8 accept zero, so
            // renumbering these cases changes whether 0 is valid.
            case 10: {
                Long value = (Long)object;
                Expression expression = DivSliderTemplate.TextStyleTemplate.g;
                return value > 0L;
            }
            case 9: {
                Long value = (Long)object;
                Expression expression = DivSliderTemplate.TextStyleTemplate.g;
                return value > 0L;
            }
            case 8: {
                Long value = (Long)object;
                Expression expression = DivSliderTemplate.TextStyleTemplate.g;
                return value >= 0L;
            }
            case 7: {
                Long value = (Long)object;
                Expression expression = DivSliderTemplate.TextStyleTemplate.g;
                return value >= 0L;
            }
            case 6: {
                Long value = (Long)object;
                Expression expression = DivSliderTemplate.S;
                return value >= 0L;
            }
            case 5: {
                Long value = (Long)object;
                Expression expression = DivSliderTemplate.S;
                return value >= 0L;
            }
            case 4: {
                Long value = (Long)object;
                Expression expression = DivSliderTemplate.S;
                return value >= 0L;
            }
            case 3: {
                Long value = (Long)object;
                Expression expression = DivSliderTemplate.S;
                return value >= 0L;
            }
            case 2: {
                Double value = (Double)object;
                Expression expression = DivSliderTemplate.S;
                return value >= 0.0 && value <= 1.0;
            }
            case 1: {
                Double value = (Double)object;
                Expression expression = DivSliderTemplate.S;
                return value >= 0.0 && value <= 1.0;
            }
            // Rule 0 has its own case rather than falling out of the switch, so it uses the strict
            // test: 0 fails and 1 passes.
            case 0: {
                Long value = (Long)object;
                Expression expression = DivSlider.TextStyle.h;
                return value > 0L;
            }
        }
    }
}
