/*
 * Plays the action's video URL in a VideoView with an attached MediaController, filling a frame.
 * The action is read back from the fragment arguments in onCreate. onCreateView sets the URI and
 * starts playback at once only when the foreground behaviour is DISPLAY. The MediaPlayer captured
 * in the prepared callback is then paused in onPause and started in onResume, so both hooks do
 * nothing before preparation.
 */
package com.ralrelix.experience.internal.d.a;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.ralrelix.experience.android.ForegroundBehaviourType;
import com.ralrelix.experience.internal.ActionImpl;

public final class VideoFragment extends Fragment {
    private ActionImpl action = null;
    private MediaPlayer mediaPlayer = null;
    private VideoView videoView = null;

    public VideoFragment() {
    }

    /**
     * The action is passed as a Parcelable argument so it is still available when the fragment is
     * recreated.
     */
    public VideoFragment(ActionImpl actionImpl) {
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
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        frameLayout.setBackgroundColor(-16777216);
        this.videoView = new VideoView(getActivity());
        MediaController mediaController = new MediaController(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = 17;
        this.videoView.setLayoutParams(layoutParams);
        this.videoView.setId(100);
        // The controller is anchored to the video view, so its controls are placed relative to the
        // video.
        mediaController.setAnchorView(this.videoView);
        this.videoView.setMediaController(mediaController);
        // Keep the player so playback can follow the fragment lifecycle
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer mediaPlayer) {
                VideoFragment.this.mediaPlayer = mediaPlayer;
            }
        });
        // An empty URL leaves the view without a source, so onPrepared never fires and both
        // lifecycle hooks stay inactive.
        if (!this.action.getUrl().isEmpty()) {
            this.videoView.setVideoURI(Uri.parse(this.action.getUrl()));
            // Other behaviours, such as PLAY, load the video but leave it waiting for the user to
            // press play.
            if (this.action.getForegroundBehaviourType() == ForegroundBehaviourType.DISPLAY) {
                this.videoView.start();
            }
        }
        frameLayout.addView(this.videoView);
        return frameLayout;
    }

    /**
     * Once prepared, every resume starts playback whatever the foreground behaviour; for example,
     * a PLAY video that never started on its own begins when the app returns from the background.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
    }
}
