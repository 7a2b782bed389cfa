/*
 * Maps an action's type to the fragment that presents it: IMAGE and CAROUSEL both get the gallery
 * fragment, WEBVIEW, VIDEO and AUDIO each get their own fragment, and any other type yields null.
 * The singleton holds no state, and createFragment is static, so callers need no instance to use
 * it.
 */
package com.ralrelix.experience.internal.a;

import androidx.fragment.app.Fragment;

import com.ralrelix.experience.internal.ActionImpl;
import com.ralrelix.experience.internal.d.a.AudioFragment;
import com.ralrelix.experience.internal.d.a.ImageGalleryFragment;
import com.ralrelix.experience.internal.d.a.VideoFragment;
import com.ralrelix.experience.internal.d.a.WebFragment;

public final class FragmentFactory {
    private static FragmentFactory instance;

    /**
     * Creation happens while the class lock is held, so concurrent first calls all receive the
     * same instance.
     */
    public static synchronized FragmentFactory getInstance() {
        FragmentFactory fragmentFactory;
        synchronized (FragmentFactory.class) {
            if (instance != null) {
                fragmentFactory = instance;
            } else {
                instance = new FragmentFactory();
                fragmentFactory = instance;
            }
        }
        return fragmentFactory;
    }

    private FragmentFactory() {
    }

    /**
     * Callers must check for null before adding the result to a transaction; each fragment
     * constructor stores the action in its arguments.
     */
    public static Fragment createFragment(ActionImpl actionImpl) {
        switch (actionImpl.getActionType()) {
            case IMAGE:
            case CAROUSEL:
                return new ImageGalleryFragment(actionImpl);
            case WEBVIEW:
                return new WebFragment(actionImpl);
            case VIDEO:
                return new VideoFragment(actionImpl);
            case AUDIO:
                return new AudioFragment(actionImpl);
            default:
                return null;
        }
    }
}
