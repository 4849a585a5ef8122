/*
 * Decodes encoded image bytes on a background thread and writes them as a PNG file named mName
 * inside mPath. It then reports success with the file path, or failure with null, to a
 * PhotoSaveListener. A host activity can be attached and detached around configuration changes,
 * and a progress dialog tied to that activity is shown while the task runs. After the task
 * finishes, deliverResult() can replay the stored outcome to a newly set listener.
 */
package com.solvalin.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AsyncPhotoSaver extends AsyncTask<Void, Void, Integer> {

    private static final String TAG = "AsyncPhotoSaver";

    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAILURE = 1;

    private Activity mActivity;
    private ProgressDialog mProgressDialog;

    private byte[] mData;
    private File mPath;
    private String mName;

    private PhotoSaveListener mListener;

    private int mImageResultRotation;

    public AsyncPhotoSaver(byte[] data, int imageResultRotation, File path, String name) {
        super();

        this.mData = data;
        this.mPath = path;
        this.mName = name;

        this.mImageResultRotation = imageResultRotation;
    }

    public AsyncPhotoSaver(byte[] data, File path, String name) {
        super();

        this.mData = data;
        this.mPath = path;
        this.mName = name;
    }

    /**
     * Call this before execute so that onPreExecute finds a dialog to show; if the task is already
     * running when the activity is attached, the new dialog is shown right away.
     */
    public void attachActivity(Activity activity) {
        this.mActivity = activity;
        this.mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage("Saving photo...");

        if (getStatus().equals(Status.RUNNING)) {
            mProgressDialog.show();
        }
    }

    /**
     * Drops the activity and dialog references so the task does not hold a departing activity;
     * onPostExecute then has no dialog to cancel.
     */
    public void detachActivity() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        this.mProgressDialog = null;
        this.mActivity = null;
    }

    @Override
    protected void onPreExecute() {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        File file = new File(mPath, mName);
        FileOutputStream ostream = null;
        try {
            // If the file already exists, createNewFile returns false and that result is ignored;
            // the stream then overwrites the existing file.
            file.createNewFile();
            ostream = new FileOutputStream(file);

            // Undecodable bytes give a null bitmap, which fails the save like an IOException.
            Bitmap bitmap = BitmapFactory.decodeByteArray(mData, 0, mData.length);
            if (bitmap == null) {
                throw new IOException("The image can't be decoded");
            }

            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);

            bitmap.recycle();
            ostream.close();

        } catch (IOException e) {
            // The stream is closed on failure too, so its file handle is released.
            if (ostream != null) {
                try {
                    ostream.close();
                } catch (IOException ignored) {
                }
            }
            // The partial file is removed, so a failed save leaves no file at the path.
            file.delete();

            return RESULT_FAILURE;
        }

        return RESULT_SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }

        switch (result) {
            case RESULT_SUCCESS:
                deliverResult(true, new File(mPath, mName).getPath());
                break;

            case RESULT_FAILURE:
                deliverResult(false, null);
                break;
        }
    }

    /**
     * For a finished task, get() returns at once; a cancelled or interrupted result lands in the
     * catch and is reported as failure. If the task has not finished, this only logs an error and
     * the listener is not called.
     */
    public void deliverResult() {
        if (getStatus().equals(Status.FINISHED)) {
            try {
                if (get().equals(RESULT_SUCCESS)) {
                    deliverResult(true, new File(mPath, mName).getPath());
                } else {
                    deliverResult(false, null);
                }
            } catch (Exception e) {
                deliverResult(false, null);
            }
        } else {
            Log.e(TAG, "Task is not finished");
        }
    }

    /**
     * With no listener set, the outcome is dropped rather than queued; deliverResult() can send it
     * again later.
     */
    private void deliverResult(boolean success, String path) {
        if (mListener != null) {
            mListener.onPhotoSaved(success, path);
        }
    }

    public void setPhotoSaveListener(PhotoSaveListener listener) {
        mListener = listener;
    }

    public interface PhotoSaveListener {
        public void onPhotoSaved(boolean success, String path);
    }
}
