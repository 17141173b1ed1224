package com.android.hht.superproject.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Pages of the picture viewer: one fragment showing one picture, from a file path or an http URL. */
public class PhotoFragmentFactory {

	private static final String ARG_PATH = "path";

	public static Fragment newInstance(String path) {
		PhotoFragment fragment = new PhotoFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		fragment.setArguments(args);
		return fragment;
	}

	public static class PhotoFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			final ImageView image = new ImageView(inflater.getContext());
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			final String path = getArguments().getString(ARG_PATH);
			if (path == null) {
				return image;
			}
			if (path.startsWith("http://") || path.startsWith("https://")) {
				// Network pictures are fetched off the main thread and set when they arrive.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = null;
						try {
							InputStream in = new URL(path).openStream();
							bitmap = BitmapFactory.decodeStream(in);
							in.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						final Bitmap result = bitmap;
						image.post(new Runnable() {
							@Override
							public void run() {
								image.setImageBitmap(result);
							}
						});
					}
				}).start();
			} else {
				image.setImageBitmap(decodeFile(path, getResources().getDisplayMetrics()));
			}
			return image;
		}

		/** Decodes a local picture scaled down by powers of two to about the screen size. */
		private static Bitmap decodeFile(String path, DisplayMetrics dm) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int sample = 1;
			while (opts.outWidth / (sample * 2) > dm.widthPixels || opts.outHeight / (sample * 2) > dm.heightPixels) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, opts);
		}
	}
}
