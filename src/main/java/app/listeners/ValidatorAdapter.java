/*
 * Exposes one of four nz0 list checks as a u21.a_2 validator, with kind selecting which static
 * method answers isValid.
 */
package app.listeners;

import com.yandex.mobile.ads.impl.nz0;
import com.yandex.mobile.ads.impl.u21;

import java.util.List;

public final class ValidatorAdapter implements u21.a_2 {

    public final nz0 checker;
    public final int kind;

    public ValidatorAdapter(nz0 checker, int i) {
        this.kind = i;
        this.checker = checker;
    }

    @Override
    public final boolean isValid(List list) {
        int i = this.kind;
        nz0 checker = this.checker;
        // Kinds 0, 1 and 2 map to f, g and h, and 3 or any other value goes to e. The boolean
        // comes straight from that method.
        switch (i) {
            case 0:
                return nz0.f(checker, list);
            case 1:
                return nz0.g(checker, list);
            case 2:
                return nz0.h(checker, list);
            default:
                return nz0.e(checker, list);
        }
    }
}
