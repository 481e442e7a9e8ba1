/*
 * Runs the image operations a mini-program asks for: picking a photo from the camera or album,
 * showing a preview, saving a downloaded image to the gallery, recompressing an image, and reading
 * an image's size and Base64 data. Camera, album and crop screens are started with request codes
 * 345, 346 and 404, and their results come back only through onActivityResult, which matches on
 * those same codes. Each kind of request keeps its listener in a field until exactly one success,
 * error or cancel is reported, and then sets it to null. Picked files are copied or compressed on
 * a small thread pool in processPickedFile before the result is sent back.
 */
package com.solvodor.miniprog.hostFramework.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.solvodor.miniprog.config.BitmapCodec;
import com.solvodor.element.camera.CameraActivity;
import com.solvodor.element.camera.CropActivity;
import com.solvodor.element.camera.ImageCompressor;
import com.solvodor.miniprog.framework.plugin.image.PreviewActivity;
import com.solvodor.miniprog.hostFramework.interfaces.ImageInvokable;
import com.solvodor.miniprog.hostFramework.listener.NTImageListener;
import com.solvodor.miniprog.hostFramework.listener.NTPermissionListener;
import com.solvodor.miniprog.network.HttpHelper;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.util.ErrorFactory;
import com.solvodor.miniprog.util.Logger;
import com.solvodor.miniprog.util.MediaScanner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图像业务处理
 */
public class ImageInvokableImpl implements ImageInvokable {

	static final String TAG = ImageInvokableImpl.class.getSimpleName();
	/**
	 * Set by chooseImage and read later by onActivityResult, startCrop and processPickedFile, so
	 * those need an earlier chooseImage call.
	 */
	Activity activity;
	/**
	 * Listener of the pending choose request, kept across the camera, album and crop screens and
	 * set to null once a result has been reported.
	 */
	NTImageListener chooseListener;
	/**
	 * Created empty before the camera starts, read back for request 345, and deleted in the
	 * finally block of processPickedFile.
	 */
	File cameraTempFile; // camera用临时文件

	/**
	 * Each of these listeners belongs to one pending save, compress or info request and is set to
	 * null after its single report.
	 */
	private NTImageListener saveListener;
	private NTImageListener compressListener;
	private NTImageListener imageInfoListener;
	/**
	 * Used only by processPickedFile, so copying and compressing run off the caller's thread; the
	 * core pool holds three threads.
	 */
	private ThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(3);

	/**
	 * Added to the external storage root for both the camera temp file and album copies, so it
	 * keeps its leading and trailing slashes.
	 */
	String picturePath = "/NTMiniProg/Picture/";

	/**
	 * Limit in KB checked with integer division: 1,024,999 bytes counts as 1000 KB and is copied,
	 * while 1,536,000 bytes counts as 1500 KB and is compressed. A value of zero or less turns
	 * compression off.
	 */
	private int maxSizeKb = 1000; // 图片最大不超过1M

	/**
	 * Sent unchanged to CameraActivity as the "flag" extra.
	 */
	String cameraFlag = "0"; // 拍照更改相机选项，默认不用更改

	/**
	 * When true, both camera and album results pass through CropActivity with request 404 before
	 * processPickedFile.
	 */
	private boolean cropEnabled = false;  // 是否裁剪

	/**
	 * When true, processPickedFile also copies the result under picturePath and adds it to the
	 * media library.
	 */
	private boolean saveToAlbum = false;  // 是否保存到相册


	/**
	 * { <br>
	 * " sourceType":"camera", // camera / album <br>
	 * }
	 */
	public void chooseImage(final Activity activity, JSONObject data, NTImageListener listener) {
		// With any argument missing there is no listener to report to, so the call ends silently.
		if(activity == null || data == null || listener == null) {
			return;
		}
		
		String sourceType = data.optString("sourceType"); // 来源类型
		
		// This error goes out before the listener is stored, so no field is touched.
		if(TextUtils.isEmpty(sourceType)) {
			listener.onError(ErrorFactory.error("参数有误", "101"));
			return;
		}
		
		// 保存回调对象
		this.chooseListener = listener;
		// Both fields must be set before any screen starts, because onActivityResult reads them
		// when the result arrives.
		this.activity = activity;

		if(sourceType.equals("camera")) {
			// 申请权限
			AppContext.getPermissionInvoker().request(this.activity, new NTPermissionListener() {
				@Override
				public void onRequestPermissionResult(String[] permissions, int[] grantResults) {
					// Only the first grant result is read because only the CAMERA permission is
					// requested.
					if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						// 打开相机
						try {
							// 制作临时文件
							File dir = new File(Environment.getExternalStorageDirectory().toString() + picturePath);
							if(!dir.exists()) {
								dir.mkdirs();
							}
							// The name is always temp.jpg, so a leftover file is deleted and an
							// empty one is created before its file Uri is given to CameraActivity
							// as the output.
							cameraTempFile = new File(dir+"/temp.jpg");
							if(cameraTempFile.exists()) {
								cameraTempFile.delete();
							}
							cameraTempFile.createNewFile();

							// 拍照
							Intent intent = new Intent(ImageInvokableImpl.this.activity, CameraActivity.class);
							intent.putExtra("flag", cameraFlag);
							Uri imageUri = Uri.fromFile(cameraTempFile);
							intent.putExtra("uri", imageUri);
							// This code must match the camera branch of onActivityResult.
							ImageInvokableImpl.this.activity.startActivityForResult(intent, 345); // 拍照请求码

						} catch (Exception e) {
							// Setting the listener to null after the error ensures nothing more is
							// reported for this request.
							Logger.error(TAG, e.getMessage(), e);
							chooseListener.onError(ErrorFactory.operationFailed());
							chooseListener = null;
						}
					}else {
						Logger.debug(TAG, "权限被拒");
						chooseListener.onError(ErrorFactory.permissionDenied());
						chooseListener = null;
					}
				}
			}, Manifest.permission.CAMERA);
		}
		else if(sourceType.equals("album")) {
			// 从相册选取
			@SuppressWarnings("SpellCheckingInspection") Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// This code must match the album branch of onActivityResult; chooseListener stays set
			// until that result arrives.
			activity.startActivityForResult(intent, 346); // 相册请求码
		}
		else {
			chooseListener.onError(ErrorFactory.invalidParams());
			chooseListener = null;
		}
	}
	
	public void previewImage(Activity activity, JSONObject data, NTImageListener listener) {
		if(activity == null || data == null || listener == null) {
			return;
		}

		// The whole request JSON goes to the preview as a string, and success is reported as soon
		// as the screen starts, not when it closes.
		Intent intent = new Intent(activity, PreviewActivity.class);
		intent.putExtra("data", data.toString());
		activity.startActivity(intent);

		listener.onSuccess(new JSONObject());
	}
	
	/**
	 * { <br>
	 * " url":"", // 文件路径
	 * }
	 */
	public void saveImage(final Activity activity, JSONObject data, NTImageListener listener) {
		if(activity == null || data == null || listener == null) {
			return;
		}
		
		saveListener = listener;
		try {
			// A missing url makes getString throw, which is reported as invalid params.
			String url = data.getString("url"); // 文件路径
			// Every download is written to this same fixed path in the app's private minsdk
			// directory.
			String filePath = activity.getDir("minsdk", Context.MODE_PRIVATE) + "/TempDir/temp.jpg";
			HttpHelper.downloadFile(url, null, filePath, new HttpHelper.DownloadCallback() {
				@Override
				public void onSuccess(String apFilePaths) {
					try {
						// The file is inserted into the media store under a name built from the
						// current millis, and the downloaded path is returned as apFilePaths.
						MediaStore.Images.Media.insertImage(activity.getContentResolver(), apFilePaths,
								(System.currentTimeMillis() + ".jpg"), null);
						JSONObject result = new JSONObject();
						result.put("apFilePaths", apFilePaths);
						saveListener.onSuccess(result);
						saveListener = null;
					} catch (Exception e) {
						Logger.debug(e);
						saveListener.onError(ErrorFactory.operationFailed());
						saveListener = null;
					}
				}

				@Override
				public void onFailure2() {
					saveListener.onError(ErrorFactory.operationFailed());
					saveListener = null;
				}
			});
		} catch (JSONException e) {
			Logger.debug(e);
			saveListener.onError(ErrorFactory.invalidParams());
			saveListener = null;
		}
	}
	
	/**
	 * { <br>
	 * " compressLevel":"0", // 0 ~ 4 <br>
	 * " apFilePaths":"" // 原图路径
	 * }
	 */
	public void compressImage(final Activity activity, JSONObject data, NTImageListener listener) {
		if(activity == null || data == null || listener == null) {
			return;
		}

		compressListener = listener;
		try {

			// A missing or non-numeric compressLevel makes getInt throw, which the outer catch
			// reports as invalid params.
			final int compressLevel = data.getInt("compressLevel"); // 压缩质量
			final String filePath = data.getString("apFilePaths"); // 原图路径
			if(compressLevel < 0 || compressLevel > 4 || TextUtils.isEmpty(filePath)) {
				compressListener.onError(ErrorFactory.invalidParams());
				compressListener = null;
				return;
			}

			// The prefix test ignores case and also matches https, so such paths are downloaded
			// first and then compressed.
			if(filePath.toLowerCase().startsWith("http")) {
				// 网络路径
				String outPath =  activity.getDir("minsdk", Context.MODE_PRIVATE)+"/TempDir/temp.jpg";
				HttpHelper.downloadFile(filePath, null, outPath, new HttpHelper.DownloadCallback() {
					@Override
					public void onSuccess(String s) {
						try {
							// Inside this callback a compression failure is reported as
							// operationFailed, while in the local branch it reaches the outer
							// catch and becomes invalidParams.
							String newPath = ImageInvokableImpl.compressToFile(activity, compressLevel, s);
							JSONObject result = new JSONObject();
							result.put("apFilePaths", newPath);
							compressListener.onSuccess(result);
							compressListener = null;
						} catch (Exception e) {
							compressListener.onError(ErrorFactory.operationFailed());
							compressListener = null;
						}
					}

					@Override
					public void onFailure2() {
						compressListener.onError(ErrorFactory.operationFailed());
						compressListener = null;
					}
				});
			} else {
				// 本地路径
				File originImage = new File(filePath);
				// 文件是否存在
				if(!originImage.exists()) {
					compressListener.onError(ErrorFactory.error("图片不存在", "101"));
					compressListener = null;
					return;
				}
				String newPath = compressToFile(activity, compressLevel, filePath);
				JSONObject result = new JSONObject();
				result.put("apFilePaths", newPath);
				compressListener.onSuccess(result);
				compressListener = null;
			}
		} catch (Exception e) {
			Logger.debug(e);
			compressListener.onError(ErrorFactory.invalidParams());
			compressListener = null;
		}
	}

	/**
	 * Writes a new JPEG named by the current millis under minsdk/TempDir at quality 60 + 10 ×
	 * level, so levels 0 to 4 give 60 to 100 and level 2 gives 80. It then inserts that file into
	 * the media store and returns its path.
	 */
	private static String compressToFile(Activity pActivity, int pLevel, String pPath) throws IOException {
		String newPath  =  pActivity.getDir("minsdk", Context.MODE_PRIVATE)+"/TempDir/"+System.currentTimeMillis()+".jpg";
		File outFile = new File(newPath);
		File dir = outFile.getParentFile();
		if(!dir.exists()) {
			dir.mkdirs();
		}
		// If the file cannot be decoded, decodeFile returns null and the resulting exception
		// reaches the caller's catch block.
		Bitmap pic = BitmapFactory.decodeFile(pPath);
		FileOutputStream fos = new FileOutputStream(outFile);
		pic.compress(Bitmap.CompressFormat.JPEG, 60+pLevel*10, fos);
		fos.flush();
		fos.close();
		// Recycling is safe only here, after the JPEG has been written, because the bitmap cannot
		// be used afterwards.
		pic.recycle();
		MediaStore.Images.Media.insertImage(pActivity.getContentResolver(), newPath, (System.currentTimeMillis()+".jpg"), null);
		return newPath;
	}

	/**
	 * { <br>
	 * "src":"", // 图片路径 <br>
	 * "srcType":"", // 1网络 2本地 3包内 <br>
	 * "savePathType":"", // 保留参数 <br>
	 * "saveName":"", // 网络图片下载后的保存名称 <br>
	 * "wwwDir":"", // 其所在目录作为包内相对路径的根目录<br>
	 * }
	 */
	public void getImageInfo(final Activity activity, JSONObject data, NTImageListener listener) {
		if(activity == null || data == null || listener == null) {
			return;
		}
		
		this.imageInfoListener = listener;
		try {
			// 参数
			final String src = data.optString("src");
			final String saveName = data.optString("saveName");
			final String savePathType = data.optString("savePathType");
			// optInt returns 0 when srcType is absent, so the range check from 1 to 3 also rejects
			// a missing value.
			final int srcType = data.optInt("srcType");
			if(TextUtils.isEmpty(src) || srcType <= 0 || srcType > 3) {
				imageInfoListener.onError(ErrorFactory.invalidParams());
				imageInfoListener = null;
				return;
			}

			Logger.debug("src--> "+src+"  srcType:"+srcType);

			if(srcType == 1) {
				// 网络
				String tempFilePathStr = activity.getDir("minsdk", Context.MODE_PRIVATE)+"/TempDir/";
				// saveName comes from the request, so the joined path is checked to stay inside
				// TempDir; a saveName of ../x resolves outside it and is rejected.
				String filePath = tempFilePathStr+saveName;
				if(!isInsideDir(new File(tempFilePathStr), new File(filePath))) {
					imageInfoListener.onError(ErrorFactory.invalidParams());
					imageInfoListener = null;
					return;
				}
				HttpHelper.downloadFile(src, null, filePath, new HttpHelper.DownloadCallback() {
					@Override
					public void onSuccess(String apFilePaths) {
						try {
							// The bitmap is recycled only after the Base64 encoding and the
							// callback, since both still read its pixels.
							Bitmap pic = BitmapFactory.decodeFile(apFilePaths);
							int w = pic.getWidth();
							int h = pic.getHeight();
							JSONObject result = new JSONObject();
							result.put("width", w);
							result.put("height", h);
							result.put("path", apFilePaths);
							String base64Str = BitmapCodec.encodeBitmapToBase64(pic);
							result.put("base64", base64Str);

							imageInfoListener.onSuccess(result);
							imageInfoListener = null;
							pic.recycle();
						} catch (Exception e) {
							Logger.debug(e);
							imageInfoListener.onError(ErrorFactory.operationFailed());
							imageInfoListener = null;
						}
					}

					@Override
					public void onFailure2() {
						imageInfoListener.onError(ErrorFactory.operationFailed());
						imageInfoListener = null;
					}
				});

			}else if(srcType == 2) {
				// 本地
				File originImage = new File(src);
				// 文件是否存在
				if(!originImage.exists()) {
					imageInfoListener.onError(ErrorFactory.error("图片不存在", "101"));
					imageInfoListener = null;
					return;
				}
				// decodeFile returns null for data it cannot decode, and that is reported as a
				// corrupt image.
				Bitmap pic = BitmapFactory.decodeFile(src);
				if(pic == null) {
					imageInfoListener.onError(ErrorFactory.error("图片已损坏", "101"));
					imageInfoListener = null;
					return;
				}
				int w = pic.getWidth();
				int h = pic.getHeight();
				JSONObject result = new JSONObject();
				result.put("width", w);
				result.put("height", h);
				result.put("path", src);
				result.put("base64", BitmapCodec.encodeBitmapToBase64(pic));
				imageInfoListener.onSuccess(result);
				imageInfoListener = null;

			}else { // srcType = 3
				// 小程序包内相对路径
				String wwwDir = data.getString("wwwDir");
				if(TextUtils.isEmpty(wwwDir)) {
					imageInfoListener.onError(ErrorFactory.error("目录不存在", "101"));
					imageInfoListener = null;
					return;
				}
				// src is resolved against the parent of wwwDir, so wwwDir /data/app/www with src
				// img/a.png gives /data/app/img/a.png, which must stay inside /data/app.
				String outin = new File(wwwDir).getParentFile().getAbsolutePath();
				File file = new File(outin, src);
				if(!isInsideDir(new File(outin), file)) {
					imageInfoListener.onError(ErrorFactory.invalidParams());
					imageInfoListener = null;
					return;
				}
				if(!file.exists()) {
					imageInfoListener.onError(ErrorFactory.error("文件不存在", "101"));
					imageInfoListener = null;
					return;
				}
				Bitmap pic = BitmapFactory.decodeFile(file.getAbsolutePath());
				if(pic == null) {
					imageInfoListener.onError(ErrorFactory.error("图片已损坏", "101"));
					imageInfoListener = null;
					return;
				}
				int w = pic.getWidth();
				int h = pic.getHeight();
				JSONObject result = new JSONObject();
				result.put("width", w);
				result.put("height", h);
				// The reported path is src exactly as given, not the resolved absolute path.
				result.put("path", src);
				result.put("base64", BitmapCodec.encodeBitmapToBase64(pic));
				imageInfoListener.onSuccess(result);
				imageInfoListener = null;
			}
		} catch (JSONException e) {
			Logger.debug(e);
			imageInfoListener.onError(ErrorFactory.invalidParams());
			imageInfoListener = null;
		}
	}
	
	
	// 判断目标文件是否位于指定目录内
	private static boolean isInsideDir(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// Both paths are made canonical first, so /a/TempDir/../x becomes /a/x and fails.
			// Adding the separator stops /a/TempDirX from counting as inside /a/TempDir.
			return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			// If a path cannot be made canonical, the target is treated as outside.
			return false;
		}
	}

	// Activity回调
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera result is read from cameraTempFile, not from the returned Intent.
		if(requestCode == 345) { // 拍照

			// Any result other than RESULT_OK, including a back press, is reported as onCancel.
			if(resultCode == Activity.RESULT_OK) {
				// 成功

				Uri imgUri = Uri.fromFile(cameraTempFile);
				Logger.debug(TAG, "imgUri:"+imgUri);
				if(cropEnabled) {
					startCrop(imgUri);
				}else {
					File file = new File(imgUri.getEncodedPath());
					Logger.debug("file:"+file);
					if( !file.exists()) {
						chooseListener.onError(ErrorFactory.operationFailed());
						chooseListener = null;
						return;
					}
					processPickedFile(file);
				}

			}else {
				// 取消
				chooseListener.onCancel();
				chooseListener = null;
			}
		}else if(requestCode == 346) { // 相册

			if(resultCode == Activity.RESULT_OK) {

				// An OK result with no Intent carries no Uri to read, so it is reported as a
				// failure.
				if(data == null) {
					// data为空时
					chooseListener.onError(ErrorFactory.operationFailed());
					chooseListener = null;
					return;
				}
				Uri imgUri = data.getData();
				Logger.debug(TAG, "imgUri:"+imgUri);
				if(cropEnabled) {
					startCrop(imgUri);
				}else {
					// The content Uri is turned into a file path through the DATA column; a
					// missing row or a null value ends in operationFailed.
					Cursor cursor = activity.getContentResolver().query(imgUri, new String[] {
						MediaStore.Images.Media.DATA
					}, null, null, null);
					String filePath = null;
					if (cursor != null && cursor.moveToFirst()) {
						int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
						filePath = cursor.getString(idx);
					}
					if (cursor != null) {
						cursor.close();
					}
					if (filePath == null) {
						chooseListener.onError(ErrorFactory.operationFailed());
						chooseListener = null;
						return;
					}
					File file = new File(filePath);
					Logger.debug("file:"+file);
					if( !file.exists()) {
						chooseListener.onError(ErrorFactory.operationFailed());
						chooseListener = null;
						return;
					}
					processPickedFile(file);
				}
			}else {
				// 取消
				chooseListener.onCancel();
				chooseListener = null;
			}
		}else if(requestCode == 404) { // 裁剪

			// This branch handles crops from both camera and album, since cropEnabled sends both
			// here; CropActivity returns its output path in the url extra.
			if(resultCode == Activity.RESULT_OK) {
				// 裁剪回调
				String outUrl = data.getStringExtra("url");
				File file = new File(outUrl);
				if( !file.exists()) {
					chooseListener.onError(ErrorFactory.error("图片获取失败", "101"));
					chooseListener = null;
					return;
				}
				processPickedFile(file);
			}else {
				// 取消
				chooseListener.onCancel();
				chooseListener = null;
			}
		}
	}
	
	
	/**
	 * 处理从相机或相册返回文件
	 * 复制/压缩/保存
	 */
	private void processPickedFile(final File pickedFile) {

		// Callbacks from this job run on a pool thread, not the thread that delivered the activity
		// result.
		executor.execute(new Thread() {
			@Override
			public void run() {
				try {

					// 在应用内部存储下按时间生成文件名
					String outin = activity.getFilesDir().getAbsolutePath()+"/"+DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)).toString();
					String outUrl = outin+".jpg";

					File originFile = new File(outUrl);
					// 超过大小上限则压缩，否则直接复制
					if(maxSizeKb > 0 && pickedFile.length() / 1024 > maxSizeKb){
						// Above the limit, the compressor writes into originFile and its returned
						// file is used for every later step.
						originFile = ImageCompressor.compressImage(pickedFile.getAbsolutePath(), originFile, maxSizeKb, -1);
					}else {
						
						// 复制文件到新路径
						try {
							if( !pickedFile.exists()) {
								chooseListener.onError(ErrorFactory.error("图片不存在", "101"));
								return;
							}
							// The file is copied in 4 KB chunks until read returns -1.
							FileInputStream fis = new FileInputStream(pickedFile);
							FileOutputStream fos = new FileOutputStream(originFile);
							byte[] baf = new byte[1024 * 4];
							while(true) {
								int len = fis.read(baf);
								if(len == -1) {
									break;
								}else {
									fos.write(baf, 0, len);
								}
							}
							fos.close();
							fis.close();
						} catch (Exception e) {
							Logger.error(e);
							chooseListener.onError(ErrorFactory.error("图片处理失败", "101"));
							return;
						}
					}

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					Bitmap pic = BitmapFactory.decodeFile(originFile.getAbsolutePath());
					pic.compress(Bitmap.CompressFormat.JPEG, 40, baos);
					
					// 保存到相册
					if(saveToAlbum) {
						try {
							
							if( !originFile.exists()) {
								chooseListener.onError(ErrorFactory.error("图片不存在", "101"));
								return;
							}
							FileInputStream fis = new FileInputStream(originFile);
							// 创建目录（有该目录则什么也不做）
							File dir = new File(Environment.getExternalStorageDirectory().toString()+picturePath);
							if(!dir.exists()) {
								dir.mkdirs();
							}
							
							// 创建保存文件
							File newF = new File(dir, originFile.getName());
							Logger.debug(TAG, newF.getAbsolutePath());
							FileOutputStream fos = new FileOutputStream(newF);
							byte[] baf = new byte[1024 * 4];
							while(true) {
								int len = fis.read(baf);
								if(len == -1) {
									break;
								}else {
									fos.write(baf, 0, len);
								}
							}
							fos.close();
							fis.close();
							
							// 填入媒体库
							MediaScanner.scanFile(activity, newF.getPath());
							
						} catch (Exception e) {
							e.printStackTrace();
							chooseListener.onError(ErrorFactory.error("图片处理失败", "101"));
							return;
						}
					}

					Logger.debug("apFilePaths: " + outUrl);
					JSONObject result = new JSONObject();
					result.put("apFilePaths", outUrl);
					// Success always reports the internal path, never the album copy.
					chooseListener.onSuccess(result);

				} catch (Throwable e) {
					Logger.debug(TAG, e.getMessage(), e);
					chooseListener.onError(ErrorFactory.error("图片保存失败", "101"));
				}finally {
					// Early returns inside the try still reach this block, so the listener is
					// always cleared and the camera temp file deleted.
					chooseListener = null;
					if(cameraTempFile != null) {
						cameraTempFile.delete();
						cameraTempFile = null;
					}
				}
			}
		});
		
	}


	// 图像裁剪
	private void startCrop(Uri imgUri) {
		// The source Uri is sent as in_uri, and 404 must match the crop branch of
		// onActivityResult.
		Intent intent = new Intent(activity, CropActivity.class);
		intent.putExtra("in_uri", imgUri);
		activity.startActivityForResult(intent, 404);
	}
	
	
}
