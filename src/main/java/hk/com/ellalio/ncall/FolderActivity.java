/*
 * Shows the files stored on the device, and lets the user open, download or delete them. onResume
 * registers with EventBus and starts TaskFileList. Task results come back as EventBus events and
 * are handled by the onEventMainThread overloads on the main thread, which update the shared
 * adapter, the loading overlay and the no-data text. Buttons in each row call back through the
 * adapter into onDownloadClick and onDeleteFileClick. A delete shows the overlay until its
 * ResultDeleteOne or ResultDeleteAll event arrives, and events reach this screen only between
 * onResume and onPause.
 */
package hk.com.ellalio.ncall;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import hk.com.ellalio.ncall.config.AppSettings;
import hk.com.ellalio.ncall.core.BaseActivity;
import hk.com.ellalio.ncall.data.tasks.TaskDownloadFile;
import hk.com.ellalio.ncall.data.tasks.playback.TaskDeleteAll;
import hk.com.ellalio.ncall.data.tasks.playback.TaskDeleteOne;
import hk.com.ellalio.ncall.data.tasks.setup.TaskFileList;
import hk.com.ellalio.ncall.data.xml.ResultDownloadFile;
import hk.com.ellalio.ncall.data.xml.playback.ResultDeleteAll;
import hk.com.ellalio.ncall.data.xml.playback.ResultDeleteOne;
import hk.com.ellalio.ncall.data.xml.setup.ResultFileList;
import hk.com.ellalio.ncall.ui.FileListItemView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the row click handler interfaces so that FileListAdapter can pass this activity to
 * every row it builds.
 */
public class FolderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, FileListItemView.onDownloadClickHandler, FileListItemView.onDeleteClickHandler {
    private ListView mListFile;
    private TextView mTxtNoData;
    /**
     * Created once, in the first onResume, and kept across pauses so that later refreshes reuse
     * the same list; every event handler below dereferences it.
     */
    private FileListAdapter mAdapter;
    /**
     * Made visible before each delete task starts and hidden again by the matching result handler.
     */
    private FrameLayout mLoadingFrame;

    private ImageButton mImgBtnBack;
    private ImageButton mImgBtnDelAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder);

        mListFile = (ListView)findViewById(R.id.listFile);
        mListFile.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListFile.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        // Without blocking descendant focus, the focusable buttons inside a row would keep the
        // ListView from delivering row clicks to onItemClick.
        mListFile.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mListFile.setOnItemClickListener(this);

        mTxtNoData = (TextView)findViewById(R.id.listNoData);
        mLoadingFrame = (FrameLayout)findViewById(R.id.loadingFrame);

        ActionBar actionBar = getActionBar();
        // With no action bar, both buttons stay null; onClick then matches neither of them and
        // does nothing.
        if (actionBar != null) {
            mImgBtnBack = (ImageButton)actionBar.getCustomView().findViewById(R.id.btnBack);
            mImgBtnBack.setOnClickListener(this);

            Glide
                    .with(this)
                    .load(R.drawable.icon_back)
                    .dontAnimate()
                    .fitCenter()
                    .into(mImgBtnBack);

            mImgBtnDelAll = (ImageButton)actionBar.getCustomView().findViewById(R.id.btnDeleteAll);
            mImgBtnDelAll.setOnClickListener(this);

            Glide
                .with(this)
                .load(R.drawable.icon_delete_all)
                .dontAnimate()
                .fitCenter()
                .into(mImgBtnDelAll);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Plain (non-sticky) registration: results posted while the activity is paused are not
        // delivered here.
        EventBus.getDefault().register(this);

        if (mAdapter == null) {
            mAdapter = new FileListAdapter(this, 0, new ArrayList<ResultFileList.File>());
            mListFile.setAdapter(mAdapter);
        }

        // The list is fetched again on every resume, and the ResultFileList handler replaces the
        // adapter contents with the answer.
        new TaskFileList().exec();
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (v.equals(mImgBtnBack)) {
            finish();
        } else if (v.equals(mImgBtnDelAll)) {
            doDeleteAll();
        }
    }

    @Override
    public void onDownloadClick(ResultFileList.File file) {
        if (file == null) {
            return;
        }

        // Downloads go into a fixed folder under external storage, which is created on first use.
        String strFolder = Environment.getExternalStorageDirectory() + File.separator + AppSettings.NCALL_DOWNLOAD_FOLDER;
        File folder = new File(strFolder);
        if (!folder.exists()) {
            folder.mkdir();
        }

        // The file name comes from the device's list, so it is joined to the folder and then
        // checked below before anything is written.
        String strFile = strFolder + File.separator + file.getName();
        File theFile = new File(strFile);
        // Rejects names that resolve outside the download folder; for example, a name of
        // "../a.jpg" canonicalises to the folder's parent, and the user gets the failure toast
        // instead.
        if (!isInsideFolder(folder, theFile)) {
            showToast(R.string.folder_download_file_failure);
            return;
        }

        new TaskDownloadFile(String.format("http://%s%s", AppSettings.NCALL_IP, file.getFilePath()), theFile).exec();

        // Shown right away, while the download is still running.
        showToast(R.string.folder_download_start);
    }

    @Override
    public void onDeleteFileClick(final ResultFileList.File file) {
        if (file == null) {
            return;
        }

        AlertDialog.Builder deleteDlg = new AlertDialog.Builder(this);
        deleteDlg.setTitle(getString(R.string.folder_delete_confirm_one));
        deleteDlg.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The overlay is hidden by the ResultDeleteOne handler once the device answers.
                mLoadingFrame.setVisibility(View.VISIBLE);

                new TaskDeleteOne(file).exec();
            }
        });

        deleteDlg.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { }
        });

        AlertDialog dlg = deleteDlg.create();
        dlg.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight to the adapter entry, whose device path is turned into an
        // HTTP URL the same way as for downloads.
        ResultFileList.File file = mAdapter.getItem(position);
        String strUri = String.format("http://%s%s", AppSettings.NCALL_IP, file.getFilePath());

        if (file.isImage()) {
            Intent intentPlayback = new Intent(this, PlaybackActivity.class);
            intentPlayback.putExtra("type", file.isImage() ? "image" : "video");
            intentPlayback.putExtra("uri", strUri);

            startActivity(intentPlayback);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
            // setDataAndType sets the data and the MIME type together; the type lets the system
            // choose among video players.
            intent.setDataAndType(Uri.parse(strUri), "video/*");
            startActivity(intent);
        }
    }

    /**
     * Same confirm-then-show-overlay pattern as a single delete; the result arrives as
     * ResultDeleteAll.
     */
    private void doDeleteAll() {
        AlertDialog.Builder deleteDlg = new AlertDialog.Builder(this);
        deleteDlg.setTitle(getString(R.string.folder_delete_confirm_all));
        deleteDlg.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mLoadingFrame.setVisibility(View.VISIBLE);

                new TaskDeleteAll().exec();
            }
        });

        deleteDlg.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { }
        });

        AlertDialog dlg = deleteDlg.create();
        dlg.show();
    }

    private void showToast(int strResId) {
        Toast.makeText(this, strResId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Appending the separator stops a sibling folder that shares the prefix from passing; with
     * folder "/a/dl", the file "/a/dl2/x" fails and "/a/dl/x" passes. The folder itself also
     * fails, because "/a/dl" lacks the trailing separator. If canonicalising throws, the file
     * counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The resource id passed in is never used, because getView builds its own FileListItemView
     * rows.
     */
    private class FileListAdapter extends ArrayAdapter<ResultFileList.File> {
        public FileListAdapter(Context context, int resource, List<ResultFileList.File> objects) {
            super(context, resource, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            FileListItemView view;
            // Reuses a recycled row when the ListView offers one, so the same view can show
            // different files over time.
            if (convertView == null) {
                view = new FileListItemView(getContext());
            } else {
                view = (FileListItemView)convertView;
            }

            // Keeps the row from taking focus, so row taps still reach onItemClick.
            view.setFocusable(false);
            view.setData(getItem(position));
            // Both click handlers are set again on every bind, so a recycled view always reports
            // back to this activity.
            view.setDownloadOnClickListener(FolderActivity.this);
            view.setDeleteOnClickListener(FolderActivity.this);
            return view;
        }
    }

    // EventBus handlers
    public void onEventMainThread(ResultFileList result) {
        // Replaces the whole list; a null file list is treated the same as an empty one.
        mAdapter.clear();

        if (result.getFiles() != null) {
            mAdapter.addAll(result.getFiles());
        }

        mAdapter.notifyDataSetChanged();

        mLoadingFrame.setVisibility(View.GONE);

        // The no-data text is shown exactly when the answer holds no files.
        if (result.getFiles() == null || result.getFiles().size() == 0) {
            mTxtNoData.setVisibility(View.VISIBLE);
        } else {
            mTxtNoData.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(ResultDownloadFile result) {
        showToast(result.isSuccess() ? R.string.folder_download_file_success : R.string.folder_download_file_failure);
    }

    public void onEventMainThread(ResultDeleteAll result) {
        // On success, the list is emptied locally without asking the device again; on failure, the
        // overlay is hidden and the items stay as they were.
        if (result != null && result.isSuccess()) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            mLoadingFrame.setVisibility(View.GONE);
            mTxtNoData.setVisibility(View.VISIBLE);
        } else {
            mLoadingFrame.setVisibility(View.GONE);
            showToast(R.string.folder_delete_failure);
        }
    }

    public void onEventMainThread(ResultDeleteOne result) {
        if (result != null && result.isSuccess()) {
            if (result.file != null) {
                // ArrayAdapter.remove matches by equals, so the entry removed is the one equal to
                // the file carried back by the result.
                mAdapter.remove(result.file);
                mAdapter.notifyDataSetChanged();
                mLoadingFrame.setVisibility(View.GONE);

                // With the reference cleared, a second delivery of this same result object skips
                // the removal.
                result.file = null;
            }
        } else {
            mLoadingFrame.setVisibility(View.GONE);
            showToast(R.string.folder_delete_failure);
        }
    }
}
