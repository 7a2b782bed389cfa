/*
 * Presents an IMAGE or CAROUSEL action as a swipeable Gallery inside a GalleryContainer. onCreate
 * reads the action back from the fragment arguments. onCreateView turns it into InternalImage
 * items, fills an ImageAdapter with them and wraps the gallery in two layouts. A missing action
 * gives an empty gallery instead of an error.
 */
package com.ralrelix.experience.internal.d.a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.a.a.c.d_2;
import com.ralrelix.experience.android.ActionType;
import com.ralrelix.experience.internal.ActionImpl;
import com.ralrelix.experience.internal.d.ImageAdapter;
import com.ralrelix.experience.internal.d.b.GalleryContainer;
import com.ralrelix.experience.internal.protocol.InternalImage;

import java.util.ArrayList;
import java.util.List;

public final class ImageGalleryFragment extends Fragment {
    private ImageAdapter adapter;
    private ActionImpl action = null;
    private Gallery gallery = null;
    private List<InternalImage> images = null;

    public ImageGalleryFragment() {
    }

    /**
     * The action is passed as a Parcelable argument so it is still available when the fragment is
     * recreated.
     */
    public ImageGalleryFragment(ActionImpl actionImpl) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("action", actionImpl);
        setArguments(bundle);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null && getArguments().getParcelable("action") != null) {
            this.action = (ActionImpl) getArguments().getParcelable("action");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        LinearLayout linearLayout = new LinearLayout(getActivity());
        GalleryContainer galleryContainer = new GalleryContainer(getActivity());
        galleryContainer.initialize();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 17;
        galleryContainer.setLayoutParams(layoutParams);
        d_2.a();
        ActionImpl actionImpl = this.action;
        ArrayList arrayList = new ArrayList();
        if (actionImpl != null) {
            // A single image action is shown as a one-item gallery without caption
            if (actionImpl.getActionType() == ActionType.IMAGE) {
                InternalImage internalImage = new InternalImage();
                internalImage.setUrl(actionImpl.getUrl());
                // The empty caption makes ImageAdapter hide the caption strip for this single
                // image.
                internalImage.setCaption("");
                arrayList.add(internalImage);
            } else {
                // Any other type, CAROUSEL included, copies the action's image list with its
                // captions, and addAll needs that list to be non-null.
                arrayList.addAll(actionImpl.getImages());
            }
        }
        this.images = arrayList;
        this.adapter = new ImageAdapter(getActivity());
        // The adapter is filled before setAdapter, so the gallery starts with every item; for
        // example, three carousel images give three cells.
        this.adapter.addAll(this.images);
        this.gallery = new Gallery(getActivity());
        this.gallery.setLayoutParams(new Gallery.LayoutParams(-1, -1));
        // Neighbouring images are spaced apart and drawn at 0.6 alpha, so the selected image in
        // the centre stands out.
        this.gallery.setSpacing(50);
        this.gallery.setUnselectedAlpha(0.6f);
        this.gallery.setAdapter(this.adapter);
        this.gallery.setId(100);
        galleryContainer.addView(this.gallery);
        linearLayout.addView(galleryContainer);
        return linearLayout;
    }
}
