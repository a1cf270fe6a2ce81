/*
 * Loads remote images into ImageViews using a memory cache, a file cache on external storage and a
 * fixed pool of background downloads. Each load first records the view's latest URL in imageViews,
 * then tries memory, then the file named by FileUtils.getFileName under AppConfig.BITMAP_CACHE;
 * otherwise it shows a default bitmap and queues a download. Downloads run on the shared pool,
 * store the result in the soft-reference cache, and post it to a Handler on the calling thread.
 * That handler draws the bitmap only if the view still maps to the same URL, then writes it to the
 * file cache. Variants add a strong-reference cache with view resizing, or a reflected rendering.
 */
package com.belvatix.uuwuye.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapManager {

	/**
	 * Soft references may be cleared under memory pressure, and getBitmapFromCache then returns
	 * null. Only downloadBitmap writes here, and it runs on pool threads, so the map is
	 * synchronized.
	 */
	private static Map<String, SoftReference<Bitmap>> cache = Collections
			.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * All instances share this pool and the static caches, so at most five downloads run at once
	 * across every BitmapManager.
	 */
	private static ExecutorService pool = Executors.newFixedThreadPool(5);// 池线程，
																			// 同时只能执行5，可随时调整。
	private static Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());// 将要下载图片的ImageView
																	// 集合
	private static HashMap<String, Bitmap> cutCache = new HashMap();
	/**
	 * Per-instance fallback shown while a download is pending; the two-argument loadBitmap and the
	 * cut and 3D loaders use it.
	 */
	private Bitmap defaultBmp;

	public BitmapManager() {
	}

	/**
	 * 默认显示图片
	 * 
	 * @param def
	 */
	public BitmapManager(Bitmap def) {
		this.defaultBmp = def;
	}

	/**
	 * 默认显示图片
	 * 
	 * @param bmp
	 */
	public void setDefaultBmp(Bitmap bmp) {
		this.defaultBmp = bmp;
	}

	public void loadBitmap(String url, ImageView imageView) {
		loadBitmap(url, imageView, this.defaultBmp, 0, 0);
	}

	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp) {
		loadBitmap(url, imageView, defaultBmp, 0, 0);
	}

	/**
	 * Registering the URL first matters for reused views: if a view is asked for a new URL before
	 * an older download finishes, the older handler sees a different tag and discards its bitmap.
	 * A width and height of 0 keep the download at full size. A file-cache hit is drawn but not
	 * put into the memory cache.
	 */
	public void loadBitmap(String url, ImageView imageView, Bitmap defaultBmp,
			int width, int height) {
		imageViews.put(imageView, url);
		Bitmap bitmap = getBitmapFromCache(url);
		if (bitmap != null) {// 显示缓存图片
			imageView.setImageBitmap(bitmap);
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String filename = FileUtils.getFileName(url);
			String filepath = Environment.getExternalStorageDirectory()
					+ AppConfig.BITMAP_CACHE + filename;
			File file = new File(filepath);
			if (file.exists()) { // 存在图片文件
				Bitmap bmp = ImageUtils.getBitmapByPath(filepath);
				imageView.setImageBitmap(bmp);
			} else {// 显示预设图片和（图片下载队列）
				imageView.setImageBitmap(defaultBmp);
				queueJob(url, imageView, width, height);
			}
		} else {
			imageView.setImageBitmap(defaultBmp);
			queueJob(url, imageView, width, height);
		}
	}

	/**
	 * Recycles every bitmap in cutCache and drops the map. loadCutBitmap creates a fresh map on
	 * next use, and queueCutJob's handler skips caching while the map is null.
	 */
	public static void clearCutCache() {
		if (cutCache != null) {
			Iterator iter = cutCache.keySet().iterator();
			while (iter.hasNext()) {
				Object key = iter.next();
				Bitmap val = cutCache.get(key);
				if ((val != null) && (!val.isRecycled())) {
					val.recycle();
				}
			}
			Runtime.getRuntime().gc();
			cutCache.clear();
			cutCache = null;
		}
	}

	/**
	 * Only URLs ending exactly in .png or .jpg are loaded; any other URL shows the default bitmap
	 * and does not register the view. Unlike loadBitmap, this keeps hits in cutCache, which holds
	 * strong references until clearCutCache runs. When fullshow is false, it resizes the view
	 * through scaleWH.
	 */
	public void loadCutBitmap(final String url, final ImageView imageView,
			boolean fullshow) {
		if ((!url.endsWith(".png")) && (!url.endsWith(".jpg"))) {
			imageView.setImageBitmap(defaultBmp);
		} else {
			if (cutCache == null)
				cutCache = new HashMap();
			this.imageViews.put(imageView, url);

			Bitmap bitmap = cutCache.get(url);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				if (!fullshow)
					scaleWH(imageView, bitmap);
			} else if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String filename = FileUtils.getFileName(url);
				String filepath = Environment.getExternalStorageDirectory()
						+ AppConfig.BITMAP_CACHE + filename;
				File file = new File(filepath);
				if (file.exists()) {
					Bitmap bmp = ImageUtils.getBitmapByPath(filepath);
					imageView.setImageBitmap(bmp);
					if (!fullshow)
						scaleWH(imageView, bmp);
					cutCache.put(url, bmp);
				} else {
					imageView.setImageBitmap(defaultBmp);
					queueCutJob(url, imageView, fullshow);
				}

			} else {
				imageView.setImageBitmap(defaultBmp);
				queueCutJob(url, imageView, fullshow);
			}
		}
	}

	public void queueCutJob(final String url, final ImageView imageView,
			final boolean fullshow) {
		// new Handler() binds to the Looper of the thread calling queueCutJob, so this must be
		// called from a thread that has one, normally the UI thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String tag = imageViews.get(imageView);
				if ((tag != null) && (tag.equals(url)) && (msg.obj != null)) {
					imageView.setImageBitmap((Bitmap) msg.obj);
					if (!fullshow)
						scaleWH(imageView, (Bitmap) msg.obj);
					// The file is written only while cutCache exists, at quality 80 rather than
					// the 100 used by queueJob and queue3DJob.
					if (cutCache != null) {
						cutCache.put(url, (Bitmap) msg.obj);
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED))
							try {
								String filename = FileUtils.getFileName(url);
								String filepath = Environment
										.getExternalStorageDirectory()
										+ AppConfig.BITMAP_CACHE
										+ filename;
								ImageUtils.saveImageToSD(filepath,
										(Bitmap) msg.obj, 80);
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				}
			}
		};
		pool.execute(new Runnable() {
			public void run() {
				Message message = Message.obtain();
				// Downloaded at full size; downloadBitmap also stores it in the soft-reference
				// cache. A null result sends no message, so the view keeps the default bitmap.
				message.obj = downloadBitmap(url, 0, 0);
				if (message.obj != null)
					handler.sendMessage(message);
			}
		});
	}

	/**
	 * Fixes the view height at 170 dp and sets the width to keep the bitmap's aspect ratio. For
	 * density 2.0 and a 400x200 bitmap, the height is 340 px and the width is 340*400/200 = 680
	 * px.
	 */
	private void scaleWH(ImageView imageView, Bitmap bitmap) {
		if (bitmap != null) {
			float scale = imageView.getContext().getResources()
					.getDisplayMetrics().density;
			ViewGroup.LayoutParams param = imageView.getLayoutParams();
			param.height = ((int) (scale * 170.0F));
			param.width = ((int) ((double) (scale * 170.0F) * bitmap.getWidth() / bitmap
					.getHeight()));
			imageView.setLayoutParams(param);
		}
	}

	/**
	 * 3D图片加载
	 * 
	 * @param url
	 *            : 图片URL
	 * @param imageView
	 */
	public void load3DBitmap(String url, ImageView imageView) {
		// Unlike loadBitmap, this skips the memory cache and goes straight to the file cache,
		// drawing every result through createReflection.
		imageViews.put(imageView, url);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String filename = FileUtils.getFileName(url);
			String filepath = Environment.getExternalStorageDirectory()
					+ AppConfig.BITMAP_CACHE + filename;
			File file = new File(filepath);
			if (file.exists()) { // 存在图片文件
				Bitmap bmp = ImageUtils.getBitmapByPath(filepath);
				imageView.setImageBitmap(createReflection(bmp));
				((BitmapDrawable) imageView.getDrawable()).setAntiAlias(true);
			} else {// 显示预设图片和（图片下载队列）
				imageView.setImageBitmap(defaultBmp);
				queue3DJob(url, imageView, 0, 0);
			}
		} else {
			imageView.setImageBitmap(defaultBmp);
			queue3DJob(url, imageView, 0, 0);
		}
	}

	/**
	 * 3DqueueJob
	 * 
	 * @param url
	 * @param imageView
	 * @param width
	 * @param height
	 */
	public void queue3DJob(final String url, final ImageView imageView,
			final int width, final int height) {
		final Handler handler3D = new Handler() {
			public void handleMessage(Message msg) {
				String tag = imageViews.get(imageView);
				if (tag != null && tag.equals(url)) {
					if (msg.obj != null) {
						Bitmap bitmap = (Bitmap) msg.obj;
						// The reflected copy is shown, but the unreflected bitmap is what gets
						// saved, so a later file hit reflects it again.
						imageView.setImageBitmap(createReflection(bitmap));
						((BitmapDrawable) imageView.getDrawable())
								.setAntiAlias(true);
						try {
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								String filename = FileUtils.getFileName(url);
								String filepath = Environment
										.getExternalStorageDirectory()
										+ AppConfig.BITMAP_CACHE + filename;
								ImageUtils.saveImageToSD(filepath, bitmap, 100);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		pool.execute(new Runnable() {
			public void run() {
				Message message = Message.obtain();
				message.obj = downloadBitmap(url, width, height);
				if (message.obj != null) {
					handler3D.sendMessage(message);
				}
			}
		});
	}

	/**
	 * createReflection
	 * 
	 * @param bitmap
	 * @return
	 */
	private Bitmap createReflection(Bitmap bitmap) {
		// The output is width by height + height/5, so only part of the flipped lower half fits.
		// For a 200x100 bitmap, the flipped half is 50 rows and the canvas is 120 rows. The gap
		// row sits at y 100 and the reflection starts at y 101, leaving 19 of its rows visible.
		// The DST_IN gradient then fades those rows from alpha 0x70 toward 0.
		Bitmap reflectionImage = null;
		// The gap we want between the reflection and the original image
		final int reflectionGap = 1;
		if (null == bitmap) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Make a matrix for flipping the image upside down
		matrix.preScale(1, -1);
		// Create a Bitmap with the flip matrix applied to it.
		// We only want the bottom half of the image.
		reflectionImage = Bitmap.createBitmap(bitmap, 0, height / 2, width,
				height / 2, matrix, false);

		// Create a new bitmap with same width but taller to fit reflection
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height
				+ height / 5), Bitmap.Config.ARGB_8888);
		// Create a new Canvas with the bitmap that's big enough for
		// the image plus gap plus reflection
		Canvas canvas = new Canvas(bitmapWithReflection);
		// Draw in the original image
		canvas.drawBitmap(bitmap, 0, 0, null);
		// Draw in the gap
		Paint defaultPaint = new Paint();
		canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);
		// Draw in the reflection
		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);
		// Create a shader that is a linear gradient that covers the reflection
		Paint paint = new Paint();
		LinearGradient shader = new LinearGradient(0, bitmap.getHeight(), 0,
				bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff,
				0x00ffffff, Shader.TileMode.MIRROR);
		// Set the paint to use this shader (linear gradient)
		paint.setShader(shader);
		// Set the Transfer mode to be porter duff and destination in
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		// Draw a rectangle using the paint with our linear gradient
		canvas.drawRect(0, height, width,
				bitmapWithReflection.getHeight() + reflectionGap, paint);
		return bitmapWithReflection;
	}

	/**
	 * getBitmapFromCache
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getBitmapFromCache(String url) {
		// Returns null both when the URL was never cached and when its soft reference has been
		// cleared.
		Bitmap bitmap = null;
		if (cache.containsKey(url)) {
			bitmap = cache.get(url).get();
		}
		return bitmap;
	}

	/**
	 * The view is updated only if imageViews still maps it to this URL, and the bitmap is then
	 * saved to the file cache at quality 100. A failed download posts nothing.
	 */
	public void queueJob(final String url, final ImageView imageView,
			final int width, final int height) {
		/* Create handler in UI thread. */
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String tag = imageViews.get(imageView);
				if (tag != null && tag.equals(url)) {
					if (msg.obj != null) {
						imageView.setImageBitmap((Bitmap) msg.obj);
						try {
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								String filename = FileUtils.getFileName(url);
								String filepath = Environment
										.getExternalStorageDirectory()
										+ AppConfig.BITMAP_CACHE + filename;
								ImageUtils.saveImageToSD(filepath,
										(Bitmap) msg.obj, 100);
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		pool.execute(new Runnable() {
			public void run() {
				Message message = Message.obtain();
				message.obj = downloadBitmap(url, width, height);
				if (message.obj != null) {
					handler.sendMessage(message);
				}
			}
		});
	}

	/**
	 * The memory cache is keyed by URL alone, so when a size is requested, the scaled copy is what
	 * later cache hits return. For example, a request at 100x100 stores the 100x100 copy, and a
	 * later loadBitmap for the same URL with size 0 shows it from memory at 100x100 while the soft
	 * reference survives.
	 */
	private Bitmap downloadBitmap(String url, int mWidth, int mHeight) {
		Bitmap bitmap = getNetBitmap(url, false);
		if (null == bitmap) {
			return null;
		}
		if (mWidth > 0 && mHeight > 0) {
			Bitmap map = Bitmap.createScaledBitmap(bitmap, mWidth, mHeight,
					true);
			bitmap = null;
			cache.put(url, new SoftReference<Bitmap>(map));
			return map;
		}
		cache.put(url, new SoftReference<Bitmap>(bitmap));
		return bitmap;
	}

	/**
	 * getNetBitmap
	 * 
	 * @param urlStr
	 *            图片地址
	 * 
	 * @return 返回网络图片
	 */
	private Bitmap getNetBitmap(String urlStr, boolean retried) {
		// Connect and read timeouts of 8 s each. On OutOfMemoryError it requests a collection and
		// retries the whole download once. Any other exception returns null.
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(8 * 1000);
			conn.setReadTimeout(8 * 1000);
			InputStream inStream = conn.getInputStream();
			// decodeStream returns null for data it cannot decode, which makes downloadBitmap
			// return null without caching anything.
			bitmap = BitmapFactory.decodeStream(inStream);
			inStream.close();
		} catch (OutOfMemoryError e) {
			Runtime.getRuntime().gc(); // 垃圾回收
			// The retried flag caps recursion at one extra attempt; an OutOfMemoryError during
			// that attempt returns null.
			if (!retried)
				bitmap = getNetBitmap(urlStr, true);
		} catch (Exception e) {

		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return bitmap;
	}

}
