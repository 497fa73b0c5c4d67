/*
 * Builds one row from view_file_item and fills its name, size and time labels from the
 * ResultFileList.File passed to setData. The row keeps that file. A click on Download or Delete
 * hands it to the handler set for that button, and a click with no handler set does nothing.
 * setData must run before a click, because until then the handlers would receive null.
 */
package hk.com.ellalio.ncall.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.ellalio.ncall.R;
import hk.com.ellalio.ncall.data.xml.setup.ResultFileList;

/**
 * Row of the folder list: the file's name, size and time, with Download and Delete buttons that
 * hand the row's file to their handlers.
 */
public class FileListItemView extends LinearLayout implements View.OnClickListener {

	/**
	 * Called with the row's current file when Download is pressed.
	 */
	public interface onDownloadClickHandler {
		void onDownloadClick(ResultFileList.File file);
	}

	/**
	 * Called with the row's current file when Delete is pressed.
	 */
	public interface onDeleteClickHandler {
		void onDeleteFileClick(ResultFileList.File file);
	}

	private TextView mTxtName;
	private TextView mTxtSize;
	private TextView mTxtTime;
	private Button mBtnDownload;
	private Button mBtnDelete;

	/**
	 * Each setData call replaces this, so clicks always pass the file set last.
	 */
	private ResultFileList.File mFile;
	private onDownloadClickHandler mDownloadHandler;
	private onDeleteClickHandler mDeleteHandler;

	public FileListItemView(Context context) {
		super(context);
		inflate(context, R.layout.view_file_item, this);
		mTxtName = (TextView) findViewById(R.id.txtName);
		mTxtSize = (TextView) findViewById(R.id.txtSize);
		mTxtTime = (TextView) findViewById(R.id.txtTime);
		mBtnDownload = (Button) findViewById(R.id.btnDownload);
		mBtnDelete = (Button) findViewById(R.id.btnDelete);
		mBtnDownload.setOnClickListener(this);
		mBtnDelete.setOnClickListener(this);
	}

	/**
	 * Sets only the file and labels; the handlers stay as they were, so one pair serves every file
	 * the row shows.
	 */
	public void setData(ResultFileList.File file) {
		mFile = file;
		mTxtName.setText(file.getName());
		mTxtSize.setText(file.getHumanReadableSize());
		mTxtTime.setText(file.getTime());
	}

	public void setDownloadOnClickListener(onDownloadClickHandler handler) {
		mDownloadHandler = handler;
	}

	public void setDeleteOnClickListener(onDeleteClickHandler handler) {
		mDeleteHandler = handler;
	}

	@Override
	public void onClick(View v) {
		// The clicked view is matched by identity, so only these two buttons react; a missing
		// handler means the click is ignored.
		if (v == mBtnDownload && mDownloadHandler != null) {
			mDownloadHandler.onDownloadClick(mFile);
		} else if (v == mBtnDelete && mDeleteHandler != null) {
			mDeleteHandler.onDeleteFileClick(mFile);
		}
	}
}
