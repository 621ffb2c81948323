/*
 * Validator whose d method checks one number against a lower bound, and for two kinds also an
 * upper bound, with an integer kind choosing the rule. Most kinds expect a boxed Long and accept
 * it when it is zero or more. Kinds 2, 4, 23 and 24, and any value above 28 or below 0, need a
 * strictly positive long. Kinds 11 and 18 expect a Double and accept only values from 0.0 to 1.0
 * inclusive.
 */
package app.listeners;

import com.yandex.div.internal.parser.ValueValidator;
import com.yandex.div.json.expressions.Expression;
import com.yandex.div2.DivAnimation;
import com.yandex.div2.DivFixedSize;
import com.yandex.div2.DivText;
import com.yandex.div2.DivTextRangeBorder;
import com.yandex.div2.DivTextRangeBorderTemplate;
import com.yandex.div2.DivTextTemplate;

public final class RangeValidator2 implements ValueValidator{


    /**
     * Rule selector fixed at construction; the cases in d show which bound each value applies.
     */
    public final int kind;

    public RangeValidator2(int kind) {
        this.kind = kind;

    }


    // Each branch reads a static field of its Div class before checking the value.
    @Override
    public final boolean d(Object value) {
        // Negative kinds have no case of their own and end in the default branch.
        switch (kind) {
            case 0: {
                // The cast unboxes a Long: any other boxed type throws ClassCastException and null
                // throws NullPointerException, so callers must pass the type the kind expects.
                long number = (long) value;
                DivAnimation animation = DivText.i0;
                // Zero passes and -1 fails.
                return number >= 0;
            }
            case 1: {
                long number = (long) value;
                DivFixedSize size = DivText.Image.j;
                return number >= 0;
            }
            case 2: {
                long number = (long) value;
                Expression expression = DivText.Range.t;
                // Strict bound: 0 fails and 1 passes, unlike kind 3, which accepts 0.
                return number > 0;
            }
            case 3: {
                long number = (long) value;
                Expression expression = DivText.Range.t;
                return number >= 0;
            }
            case 4: {
                long number = (long) value;
                Expression expression = DivText.Range.t;
                return number > 0;
            }
            case 5: {
                long number = (long) value;
                Expression expression = DivText.Range.t;
                return number >= 0;
            }
            case 6: {
                long number = (long) value;
                Expression expression = DivText.Range.t;
                return number >= 0;
            }
            case 7: {
                long number = (long) value;
                Expression expression = DivText.Range.t;
                return number >= 0;
            }
            case 8: {
                long number = (long) value;
                // DivTextRangeBorder.d is itself typed RangeValidator2, so this branch reads
                // another instance of this class.
                RangeValidator2 validator = DivTextRangeBorder.d;
                return number >= 0;
            }
            case 9: {
                long number = (long) value;
                // DivTextRangeBorderTemplate.c is also typed RangeValidator2, as in kind 8.
                RangeValidator2 validator = DivTextRangeBorderTemplate.c;
                return number >= 0;
            }
            case 10: {
                long number = (long) value;
                RangeValidator2 validator = DivTextRangeBorderTemplate.c;
                return number >= 0;
            }
            case 11: {
                // Unboxes a Double; passing a Long here throws ClassCastException.
                double number = (double) value;
                DivAnimation animation = DivTextTemplate.h0;
                // Both ends are inclusive: 0.0 and 1.0 pass, while 1.5 and -0.1 fail. NaN fails
                // because every comparison with NaN is false.
                return number >= 0 && number <= 1.0d;
            }
            case 12: {
                long number = (long) value;
                DivAnimation animation = DivTextTemplate.h0;
                return number >= 0;
            }
            case 13: {
                long number = (long) value;
                DivAnimation animation = DivTextTemplate.h0;
                return number >= 0;
            }
            case 14: {
                long number = (long) value;
                DivAnimation animation = DivTextTemplate.h0;
                return number >= 0;
            }
            case 15: {
                long number = (long) value;
                DivAnimation animation = DivTextTemplate.h0;
                return number >= 0;
            }
            case 16: {
                long number = (long) value;
                DivAnimation animation = DivTextTemplate.h0;
                return number >= 0;
            }
            case 17: {
                long number = (long) value;
                DivAnimation animation = DivTextTemplate.h0;
                return number >= 0;
            }
            case 18: {
                // Uses the same Double unboxing and 0.0 to 1.0 rule as kind 11.
                double number = (double) value;
                DivAnimation animation = DivTextTemplate.h0;
                return number >= 0 && number <= 1.0d;
            }
            case 19: {
                long number = (long) value;
                DivAnimation animation = DivTextTemplate.h0;
                return number >= 0;
            }
            case 20: {
                long number = (long) value;
                DivAnimation animation = DivTextTemplate.h0;
                return number >= 0;
            }
            case 21: {
                long number = (long) value;
                DivAnimation animation = DivTextTemplate.h0;
                return number >= 0;
            }
            case 22: {
                long number = (long) value;
                DivAnimation animation = DivTextTemplate.h0;
                return number >= 0;
            }
            case 23: {
                long number = (long) value;
                DivAnimation animation = DivTextTemplate.h0;
                // Kinds 23 and 24 need at least 1, so zero is rejected here although most
                // neighbouring kinds accept it.
                return number > 0;
            }
            case 24: {
                long number = (long) value;
                DivAnimation animation = DivTextTemplate.h0;
                return number > 0;
            }
            case 25: {
                long number = (long) value;
                DivAnimation animation = DivTextTemplate.h0;
                return number >= 0;
            }
            case 26: {
                long number = (long) value;
                DivAnimation animation = DivTextTemplate.h0;
                return number >= 0;
            }
            case 27: {
                long number = (long) value;
                // Kinds 27 and 28 apply the same non-negative rule and read the same static field.
                DivFixedSize size = DivTextTemplate.ImageTemplate.i;
                return number >= 0;
            }
            case 28: {
                long number = (long) value;
                DivFixedSize size = DivTextTemplate.ImageTemplate.i;
                return number >= 0;
            }
            // Reached by any kind above 28 or below 0, and applies the strict positive check: 5
            // passes, while 0 and -3 fail.
            default: {
                long number = (long) value;
                Expression expression = DivTextTemplate.RangeTemplate.s;
                return number > 0;
            }
        }
    }
}
