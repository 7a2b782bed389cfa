/*
 * Plays the action's audio URL with a MediaPlayer and exposes that player to a MediaController by
 * implementing MediaPlayerControl itself. The action is stored in the fragment arguments and read
 * back in onCreate. onCreateView starts asynchronous preparation, and onPrepared attaches and
 * shows the controller and may start playback. onPause pauses the player and hides the controls,
 * and onDestroy stops and releases the player, so none of the control methods may be called after
 * that.
 */
package com.ralrelix.experience.internal.d.a;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;

import androidx.fragment.app.Fragment;

import com.ralrelix.c.ErrorLogger;
import com.ralrelix.c.Logger2;
import com.ralrelix.experience.android.ForegroundBehaviourType;
import com.ralrelix.experience.internal.ActionImpl;
import com.ralrelix.internal.InternalUtils;

import java.io.IOException;

public class AudioFragment extends Fragment implements MediaController.MediaPlayerControl, MediaPlayer.OnPreparedListener {
    private static final Logger2 logger = InternalUtils.createLogger(AudioFragment.class.getName());
    private static final ErrorLogger errorLogger = InternalUtils.createNamedLogger(AudioFragment.class.getName());
    private ActionImpl action = null;
    private LinearLayout container = null;
    /**
     * Created at the end of onCreateView, on the thread that creates the view, and used to post
     * the controller's show call after preparation.
     */
    private Handler handler = null;
    private MediaController mediaController = null;
    private MediaPlayer mediaPlayer = null;

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    public AudioFragment() {
    }

    /**
     * The action goes into the arguments rather than a field, so it is still there when the
     * framework recreates the fragment through the no-argument constructor.
     */
    public AudioFragment(ActionImpl actionImpl) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("action", actionImpl);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The action stays null when the argument is absent, and onCreateView reads its URL, so
        // this fragment needs the action argument.
        if (getArguments() != null && getArguments().getParcelable("action") != null) {
            this.action = (ActionImpl) getArguments().getParcelable("action");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.container = new LinearLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        this.container.setId(100);
        this.container.setLayoutParams(layoutParams);
        this.container.setBackgroundColor(-16777216);
        // Any touch on the container shows the controls again; returning false lets the touch
        // continue to other handlers.
        this.container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                AudioFragment.this.mediaController.show();
                return false;
            }
        });
        this.mediaPlayer = new MediaPlayer();
        // The listener is registered before prepareAsync, so the prepared callback reaches this
        // fragment.
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaController = new MediaController(getActivity());
        // With an empty URL the player is never prepared, so onPrepared never runs and no controls
        // appear.
        if (!this.action.getUrl().isEmpty()) {
            try {
                this.mediaPlayer.setDataSource(this.action.getUrl());
                // prepareAsync returns immediately; attaching the controller and any autoplay wait
                // for onPrepared.
                this.mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.getMessage();
                // A load error is only logged, and the fragment still shows its empty container.
                errorLogger.e("Unable to load audio stream.", e.getMessage());
            }
        }
        this.handler = new Handler();
        return this.container;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Playback pauses whenever the fragment leaves the foreground; onResume does not restart it,
     * so playback resumes only through the controller.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
        }
        if (this.mediaController != null) {
            this.mediaController.hide();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * After stop and release, the player cannot be used again, and the control methods below call
     * mediaPlayer directly.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.mediaController.hide();
        this.mediaPlayer.stop();
        this.mediaPlayer.release();
    }

    @Override
    public void start() {
        this.mediaPlayer.start();
    }

    @Override
    public void pause() {
        this.mediaPlayer.pause();
    }

    @Override
    public int getDuration() {
        return this.mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return this.mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        this.mediaPlayer.seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        return this.mediaPlayer.isPlaying();
    }

    @Override
    public int getAudioSessionId() {
        return this.mediaPlayer.getAudioSessionId();
    }

    /**
     * Always reports 0 percent buffered.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * Runs when preparation of the data source finishes, so controls are attached only for a
     * stream that prepared successfully.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.mediaController.setMediaPlayer(this);
        this.mediaController.setAnchorView(this.container);
        // show(0) keeps the controls visible until they are hidden. It is posted to the handler,
        // so it runs after this callback returns.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                AudioFragment.this.mediaController.setEnabled(true);
                AudioFragment.this.mediaController.show(0);
            }
        });
        // Autoplay only when the action is meant to be displayed right away and the screen is still
        // in the foreground
        if (isResumed() && this.action != null && this.action.getForegroundBehaviourType() == ForegroundBehaviourType.DISPLAY) {
            this.mediaPlayer.start();
        }
    }
}
