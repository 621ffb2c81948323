/*
 * Runnable that calls one of six static MRAIDPresenter methods on the stored presenter, chosen by
 * the action code.
 */
package app.listeners;

import com.vungle.ads.internal.presenter.MRAIDPresenter;

public final class MraidPresenterTask
implements Runnable {
    public final MRAIDPresenter presenter;
    public final int action;

    public MraidPresenterTask(MRAIDPresenter presenter, int action) {
        this.action = action;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Action 0 maps to d, 1 to f, 2 to a, 3 to h and 4 to b. Any other value, such as 5 or -1,
        // maps to c.
        switch (this.action) {
            default: {
                MRAIDPresenter.c(this.presenter);
                return;
            }
            case 4: {
                MRAIDPresenter.b(this.presenter);
                return;
            }
            case 3: {
                MRAIDPresenter.h(this.presenter);
                return;
            }
            case 2: {
                MRAIDPresenter.a(this.presenter);
                return;
            }
            case 1: {
                MRAIDPresenter.f(this.presenter);
                return;
            }
            case 0: 
        }
        MRAIDPresenter.d(this.presenter);
    }
}
