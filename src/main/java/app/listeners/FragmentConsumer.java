/*
 * Lets a FragmentManager receive platform change notifications through a single Consumer type.
 * Each instance binds a manager and a selector, and accept casts the delivered object to the type
 * that selector expects. Selector 0 handles a Configuration, 1 an Integer, 2 multi-window mode
 * info, and any other value picture-in-picture mode info.
 */
package app.listeners;

import android.content.res.Configuration;

import androidx.core.app.MultiWindowModeChangedInfo;
import androidx.core.app.PictureInPictureModeChangedInfo;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentManager;

public final class FragmentConsumer implements Consumer {

    public final int kind;
    public final FragmentManager fragmentManager;

    public FragmentConsumer(FragmentManager fragmentManager, int kind) {
        this.kind = kind;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void accept(Object obj) {
        // Delivering an object of a different type than the selector expects throws
        // ClassCastException here.
        switch (this.kind) {
            case 0:
                FragmentManager.f(this.fragmentManager, (Configuration) obj);
                break;
            case 1:
                FragmentManager.b(this.fragmentManager, (Integer) obj);
                break;
            case 2:
                FragmentManager.e(this.fragmentManager, (MultiWindowModeChangedInfo) obj);
                break;
            default:
                FragmentManager.c(this.fragmentManager, (PictureInPictureModeChangedInfo) obj);
                break;
        }
    }
}
