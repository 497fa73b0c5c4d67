/*
 * Shows the device's photo preview page in a WebView, with a label that marks capturing. The
 * preview URL is loaded on each resume and stopped on pause. The fragment is registered on the
 * default EventBus only between those two calls, so NotifyPhotoIsCapturing events toggle the label
 * only while it is resumed.
 */
package hk.com.ellalio.ncall.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.notifier.NotifyPhotoIsCapturing;

/**
 * Live preview of the device's photo stream, with a mark while the device is capturing.
 */
public class PhotoFragment extends Fragment {
    private WebView mPreview;
    private TextView mTxtCapturing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        mPreview = (WebView) view.findViewById(R.id.preview);
        mTxtCapturing = (TextView) view.findViewById(R.id.txtCapturing);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A plain register, not sticky: a capturing state posted while the fragment was paused is
        // not delivered on resume.
        EventBus.getDefault().register(this);
        // Reloaded on every resume, since onPause stops loading it.
        mPreview.loadUrl(AppSettings.NCALL_PHOTO_PREVIEW);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        mPreview.stopLoading();
    }

    public void onEventMainThread(NotifyPhotoIsCapturing notify) {
        // INVISIBLE keeps the label's space in the layout, so showing or hiding it does not move
        // other views.
        mTxtCapturing.setVisibility(notify.isCapturing ? View.VISIBLE : View.INVISIBLE);
    }
}
