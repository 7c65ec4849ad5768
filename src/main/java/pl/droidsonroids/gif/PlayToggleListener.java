/*
 * Click handler on the GIF view that pauses or resumes the current drawable and shows the pause
 * icon while it is paused.
 */
package pl.droidsonroids.gif;

import android.view.View;

import com.qihoo360.daily.R;

@SuppressWarnings("CanBeFinal")
class PlayToggleListener implements View.OnClickListener {

    final GifView view;

    PlayToggleListener(GifView view){
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until a drawable has been loaded.
        if (view.gifDrawable != null) {
            if (view.gifDrawable.isPlaying()) {
                view.gifDrawable.pause();
                view.placeholderView.setImageResource(R.drawable.gif_playbtn_pause);
                view.placeholderView.setVisibility(View.VISIBLE);
            } else {
                // As with a fresh load, the listener is notified before playback resumes.
                if(view.listener != null){
                    view.listener.onPlayRequested();
                }
                view.gifDrawable.start();
                view.placeholderView.setVisibility(View.GONE);
            }
        }
    }
}
