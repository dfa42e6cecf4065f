/*
 * Manages up to three image slots inflated into a container supplied by the host page. Clicking an
 * empty slot remembers its index and starts a camera or gallery activity from the owner; clicking
 * a filled slot clears it. The owner passes results to getBitmapFile, which resolves a Uri,
 * downsamples the image through decode and stores the bitmap in the remembered slot. mCurrentIndex
 * and mCameraFile carry state from choosePhoto to the result, so only one pick can be pending at a
 * time. Callers read the images back through the three getters.
 */
package com.dalnolia.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalnolia.R;
import com.dalnolia.commontools.FileManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 输入框下方的图片工具栏，放进页面给的空容器holder里：点空的图片位拍照或从相册选图，点已有图片删除它。
 * mode为3时有三个图片位；mode为2时只用第一、三个图片位（getPhotoBitmap和getPhoto2Bitmap）。
 * 所在页面要把onActivityResult交给getBitmapFile
 */
public class InputToolBar implements View.OnClickListener {
	private static final String TAG = "InputToolBar";
	/**
	 * This and REQUEST_GALLERY are the only codes getBitmapFile handles, so the owner's other
	 * request codes must differ from them.
	 */
	public static final int REQUEST_CAMERA = 1001;
	public static final int REQUEST_GALLERY = 1002;
	/**
	 * Upper bound on both sides after power-of-two sampling.
	 */
	private static final int MAX_SIZE = 800;

	private Activity mOwner;
	private ImageView[] mPhotoViews = new ImageView[3];
	private Bitmap[] mBitmaps = new Bitmap[3];
	/**
	 * Slot waiting for a result; -1 means no pick is pending.
	 */
	private int mCurrentIndex = -1;
	/**
	 * Target file passed to the camera, read back when a REQUEST_CAMERA result arrives.
	 */
	private File mCameraFile = null;

	public InputToolBar(Activity owner, View holder, int mode) {
		mOwner = owner;
		LayoutInflater.from(owner).inflate(R.layout.input_tool_bar,
				(ViewGroup) holder, true);
		mPhotoViews[0] = (ImageView) holder.findViewById(R.id.input_tool_photo);
		mPhotoViews[1] = (ImageView) holder.findViewById(R.id.input_tool_photo1);
		mPhotoViews[2] = (ImageView) holder.findViewById(R.id.input_tool_photo2);
		for (int i = 0; i < mPhotoViews.length; i++) {
			mPhotoViews[i].setOnClickListener(this);
		}
		// Only mode 2 hides the middle slot; any other value keeps all three slots.
		if (mode == 2) {
			mPhotoViews[1].setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < mPhotoViews.length; i++) {
			if (v == mPhotoViews[i]) {
				// A filled slot is cleared, not replaced; changing an image takes one tap to clear
				// it and another to pick a new one.
				if (mBitmaps[i] != null) {
					mBitmaps[i] = null;
					mPhotoViews[i].setImageBitmap(null);
					Toast.makeText(mOwner, "已删除图片", Toast.LENGTH_SHORT).show();
				} else {
					choosePhoto(i);
				}
				break;
			}
		}
	}

	private void choosePhoto(final int index) {
		new AlertDialog.Builder(mOwner).setTitle("添加图片")
				.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Set only once an option is chosen, so cancelling the dialog
								// leaves no pick pending.
								mCurrentIndex = index;
								if (which == 0) {
									// Named camera_<index>.jpg, so taking another photo for the
									// same slot overwrites the earlier file.
									mCameraFile = new File(FileManager
											.getSaveFilePath(), "camera_"
											+ index + ".jpg");
									mCameraFile.getParentFile().mkdirs();
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(mCameraFile));
									mOwner.startActivityForResult(intent,
											REQUEST_CAMERA);
								} else {
									Intent intent = new Intent(
											Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									intent.setType("image/*");
									mOwner.startActivityForResult(intent,
											REQUEST_GALLERY);
								}
							}
						}).setNegativeButton("取消", null).show();
	}

	/**
	 * 取回拍照或相册选择的图片，放进正在选择的图片位；其他请求的结果不处理
	 */
	public void getBitmapFile(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
			return;
		}
		// A cancelled result also clears the pending index, so a later unrelated result cannot
		// fill the slot.
		if (resultCode != Activity.RESULT_OK || mCurrentIndex < 0) {
			mCurrentIndex = -1;
			return;
		}
		Uri uri = null;
		// The camera writes to EXTRA_OUTPUT and may return no Intent data, so its image is read
		// from the saved file.
		if (requestCode == REQUEST_CAMERA && mCameraFile != null) {
			uri = Uri.fromFile(mCameraFile);
		} else if (requestCode == REQUEST_GALLERY && data != null) {
			uri = data.getData();
		}
		Bitmap bitmap = uri == null ? null : decode(uri);
		if (bitmap != null) {
			mBitmaps[mCurrentIndex] = bitmap;
			mPhotoViews[mCurrentIndex].setImageBitmap(bitmap);
		} else {
			Toast.makeText(mOwner, "读取图片失败", Toast.LENGTH_SHORT).show();
		}
		mCurrentIndex = -1;
	}

	/**
	 * 按比例缩小到边长不超过MAX_SIZE
	 */
	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = mOwner.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// Example: a 3000x2000 image stays above 800 at sample 2 (1500 wide) and fits at
			// sample 4, giving about 750x500.
			int sample = 1;
			while (options.outWidth / sample > MAX_SIZE
					|| options.outHeight / sample > MAX_SIZE) {
				sample *= 2;
			}
			// A fresh Options object clears inJustDecodeBounds, so this pass decodes real pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = mOwner.getContentResolver().openInputStream(uri);
			// decodeStream can return null for data that is not an image, and getBitmapFile then
			// shows the read-failure toast.
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			Log.i(TAG, "读取图片失败:" + e.toString());
			return null;
		}
	}

	public Bitmap getPhotoBitmap() {
		return mBitmaps[0];
	}

	public Bitmap getPhoto1Bitmap() {
		return mBitmaps[1];
	}

	public Bitmap getPhoto2Bitmap() {
		return mBitmaps[2];
	}
}
