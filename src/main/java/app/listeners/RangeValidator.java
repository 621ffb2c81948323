/*
 * Value validator for numeric properties that returns whether a parsed value lies in the range
 * allowed for one property, picked by the kind code. Two range rules exist: most kinds accept any
 * Long that is zero or more, kinds 5, 6 and 23 accept a Double from 0 to 1 inclusive, and kind 26
 * accepts only a Long above zero. The value is cast and unboxed before the check, so a null value
 * throws NullPointerException and a value of the wrong boxed type throws ClassCastException
 * instead of returning false.
 */
package app.listeners;

import com.yandex.div.internal.parser.ValueValidator;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div2.DivAnimation;
import com.yandex.div2.DivTabs;
import com.yandex.div2.DivTabsTemplate;
import com.yandex.div2.DivText;

public final class RangeValidator implements ValueValidator {
    /**
     * Values 0 through 28 have their own branch; 29 and any other value, negative included, use
     * the default branch, which applies the zero-or-more Long rule.
     */
    public final int kind;

    public RangeValidator(int kind) {
        this.kind = kind;
    }

    /**
     * Each branch reads a static field of DivTabs.TabTitleStyle, DivTabsTemplate,
     * DivTabsTemplate.TabTitleStyleTemplate or DivText into an unused local; reading a
     * non-constant static field initializes that class on first access, so the read can run its
     * static initializer before the check.
     */
    @Override
    public final boolean d(Object value) {
        // The kind is final, so a given validator always takes the same branch.
        int kind = this.kind;
        // Starts false so any branch whose condition fails returns false.
        boolean valid = false;
        switch (kind) {
            case 0:
                // Case 0 returns the comparison directly; the other cases set valid, with the same
                // result. Example: 0 gives true, -1 gives false.
                long longValue = ((Long) value).longValue();
                Expression expression = DivTabs.TabTitleStyle.t;
                return longValue >= 0;
            case 1:
                // Kinds 1 to 4 repeat case 0's check through the valid flag.
                long longValue2 = ((Long) value).longValue();
                Expression expression2 = DivTabs.TabTitleStyle.t;
                if (longValue2 >= 0) {
                    valid = true;
                }
                return valid;
            case 2:
                long longValue3 = ((Long) value).longValue();
                Expression expression3 = DivTabs.TabTitleStyle.t;
                if (longValue3 >= 0) {
                    valid = true;
                }
                return valid;
            case 3:
                long longValue4 = ((Long) value).longValue();
                Expression expression4 = DivTabs.TabTitleStyle.t;
                if (longValue4 >= 0) {
                    valid = true;
                }
                return valid;
            case 4:
                long longValue5 = ((Long) value).longValue();
                Expression expression5 = DivTabs.TabTitleStyle.t;
                if (longValue5 >= 0) {
                    valid = true;
                }
                return valid;
            case 5:
                // Both bounds are inclusive: 0.0, 0.25 and 1.0 pass, 1.0001 and -0.5 fail, and NaN
                // fails because every comparison with NaN is false.
                double doubleValue = ((Double) value).doubleValue();
                Expression expression6 = DivTabsTemplate.P;
                if (doubleValue >= 0.0d && doubleValue <= 1.0d) {
                    valid = true;
                }
                return valid;
            case 6:
                // Kind 6 is identical to kind 5, including the field read.
                double doubleValue2 = ((Double) value).doubleValue();
                Expression expression7 = DivTabsTemplate.P;
                if (doubleValue2 >= 0.0d && doubleValue2 <= 1.0d) {
                    valid = true;
                }
                return valid;
            // Kinds 7 to 22 apply the same zero-or-more Long rule; only the static field read
            // differs between 7 to 12 and 13 to 22.
            case 7:
                long longValue6 = ((Long) value).longValue();
                Expression expression8 = DivTabsTemplate.P;
                if (longValue6 >= 0) {
                    valid = true;
                }
                return valid;
            case 8:
                long longValue7 = ((Long) value).longValue();
                Expression expression9 = DivTabsTemplate.P;
                if (longValue7 >= 0) {
                    valid = true;
                }
                return valid;
            case 9:
                long longValue8 = ((Long) value).longValue();
                Expression expression10 = DivTabsTemplate.P;
                if (longValue8 >= 0) {
                    valid = true;
                }
                return valid;
            case 10:
                long longValue9 = ((Long) value).longValue();
                Expression expression11 = DivTabsTemplate.P;
                if (longValue9 >= 0) {
                    valid = true;
                }
                return valid;
            case 11:
                long longValue10 = ((Long) value).longValue();
                Expression expression12 = DivTabsTemplate.P;
                if (longValue10 >= 0) {
                    valid = true;
                }
                return valid;
            case 12:
                long longValue11 = ((Long) value).longValue();
                Expression expression13 = DivTabsTemplate.P;
                if (longValue11 >= 0) {
                    valid = true;
                }
                return valid;
            case 13:
                // From here to kind 22 the read moves to DivTabsTemplate.TabTitleStyleTemplate.s;
                // the bound stays zero or more.
                long longValue12 = ((Long) value).longValue();
                Expression expression14 = DivTabsTemplate.TabTitleStyleTemplate.s;
                if (longValue12 >= 0) {
                    valid = true;
                }
                return valid;
            case 14:
                long longValue13 = ((Long) value).longValue();
                Expression expression15 = DivTabsTemplate.TabTitleStyleTemplate.s;
                if (longValue13 >= 0) {
                    valid = true;
                }
                return valid;
            case 15:
                long longValue14 = ((Long) value).longValue();
                Expression expression16 = DivTabsTemplate.TabTitleStyleTemplate.s;
                if (longValue14 >= 0) {
                    valid = true;
                }
                return valid;
            case 16:
                long longValue15 = ((Long) value).longValue();
                Expression expression17 = DivTabsTemplate.TabTitleStyleTemplate.s;
                if (longValue15 >= 0) {
                    valid = true;
                }
                return valid;
            case 17:
                long longValue16 = ((Long) value).longValue();
                Expression expression18 = DivTabsTemplate.TabTitleStyleTemplate.s;
                if (longValue16 >= 0) {
                    valid = true;
                }
                return valid;
            case 18:
                long longValue17 = ((Long) value).longValue();
                Expression expression19 = DivTabsTemplate.TabTitleStyleTemplate.s;
                if (longValue17 >= 0) {
                    valid = true;
                }
                return valid;
            case 19:
                long longValue18 = ((Long) value).longValue();
                Expression expression20 = DivTabsTemplate.TabTitleStyleTemplate.s;
                if (longValue18 >= 0) {
                    valid = true;
                }
                return valid;
            case 20:
                long longValue19 = ((Long) value).longValue();
                Expression expression21 = DivTabsTemplate.TabTitleStyleTemplate.s;
                if (longValue19 >= 0) {
                    valid = true;
                }
                return valid;
            case 21:
                long longValue20 = ((Long) value).longValue();
                Expression expression22 = DivTabsTemplate.TabTitleStyleTemplate.s;
                if (longValue20 >= 0) {
                    valid = true;
                }
                return valid;
            case 22:
                long longValue21 = ((Long) value).longValue();
                Expression expression23 = DivTabsTemplate.TabTitleStyleTemplate.s;
                if (longValue21 >= 0) {
                    valid = true;
                }
                return valid;
            case 23:
                // Same inclusive 0 to 1 Double range as kinds 5 and 6.
                double doubleValue3 = ((Double) value).doubleValue();
                // From kind 23 on, each branch reads DivText.i0, a DivAnimation, rather than an
                // Expression.
                DivAnimation divAnimation = DivText.i0;
                if (doubleValue3 >= 0.0d && doubleValue3 <= 1.0d) {
                    valid = true;
                }
                return valid;
            case 24:
                // Kinds 24, 25, 27, 28 and the default accept zero or more; Long.MIN_VALUE fails
                // and Long.MAX_VALUE passes.
                long longValue22 = ((Long) value).longValue();
                DivAnimation divAnimation2 = DivText.i0;
                if (longValue22 >= 0) {
                    valid = true;
                }
                return valid;
            case 25:
                long longValue23 = ((Long) value).longValue();
                DivAnimation divAnimation3 = DivText.i0;
                if (longValue23 >= 0) {
                    valid = true;
                }
                return valid;
            case 26:
                long longValue24 = ((Long) value).longValue();
                DivAnimation divAnimation4 = DivText.i0;
                // Strict comparison: unlike every other Long kind, zero is rejected here, so 0
                // gives false and 1 gives true.
                if (longValue24 > 0) {
                    valid = true;
                }
                return valid;
            case 27:
                long longValue25 = ((Long) value).longValue();
                DivAnimation divAnimation5 = DivText.i0;
                if (longValue25 >= 0) {
                    valid = true;
                }
                return valid;
            case 28:
                long longValue26 = ((Long) value).longValue();
                DivAnimation divAnimation6 = DivText.i0;
                if (longValue26 >= 0) {
                    valid = true;
                }
                return valid;
            // Reached by 29 and by any kind outside 0 to 28.
            default:
                long longValue27 = ((Long) value).longValue();
                DivAnimation divAnimation7 = DivText.i0;
                if (longValue27 >= 0) {
                    valid = true;
                }
                return valid;
        }
    }
}
