/*
 * Click listener that passes the clicked view and the stored a_2 target to one of four static a_2
 * methods, chosen by the action code.
 */
package app.listeners;

import android.view.View;

import com.applovin.impl.mediation.debugger.ui.testmode.a_2;

public final class TestModeClickListener
implements View.OnClickListener {
    public final int action;
    public final a_2 target;

    public TestModeClickListener(a_2 target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 exits the switch to a_2.b, 1 calls a_2.c and 2 calls a_2.a. Any other value
        // calls a_2.d.
        switch (this.action) {
            default: {
                a_2.d(this.target, view);
                return;
            }
            case 2: {
                a_2.a(this.target, view);
                return;
            }
            case 1: {
                a_2.c(this.target, view);
                return;
            }
            case 0: 
        }
        a_2.b(this.target, view);
    }
}
