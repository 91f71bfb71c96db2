package app.listeners;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentManager;

/**
 * The back-press callback. Holders built for an activity are enabled and finish it. Holders built
 * for a FragmentManager start disabled and always have type 2.
 */
public final class CallbackHolder extends OnBackPressedCallback {
    public int type;
    public Object owner;

    public CallbackHolder(BaseThemedActivity baseThemedActivity, int kind) {
        this(true);
        type = kind;
        owner = baseThemedActivity;
    }

    public CallbackHolder(FragmentManager controller) {
        this(false);
        type = 2;
        owner = controller;
    }

    public CallbackHolder(boolean z) {
        super(z);
    }

    @Override
    public void handleOnBackPressed() {
        if (type == 2) {
            ((FragmentManager) owner).popBackStack();
        } else {
            ((BaseThemedActivity) owner).finish();
        }
    }
}
