/*
 * Provides file helpers for Android. They create a file under a directory, cut a file name from a
 * path, read a stream into a string, and read or write app-private files, with
 * readFileFromPrivateStorage relying on readStreamToString. uploadFiles passes remote URLs through
 * unchanged and sends each local path to CommonManage.uploadFile on its own thread. Every outcome
 * appends to one shared list: the returned value, or "" on failure. The listener is called once
 * that list's size equals the number of input paths.
 */
package cn.dordator.shequadmin.utils;

import android.content.Context;
import android.util.Log;

import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.CommonManage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.StringUtils;

public class LsFileUtil {

	public static interface OnFileUploadFinishedListener {
		public void onFinished(List<String> images, String type);
	}

	/**
	 * 创建子文件
	 * 
	 * @param path
	 *            父路径
	 * @param filename
	 *            要创建的文件名
	 */
	public static File makeChildFile(String path, String filename) {
		// Only the parent directories are created; the child file itself is not created, only its
		// File object is returned.
		File parentFile = new File(path);
		if (!parentFile.exists())
			parentFile.mkdirs();

		return new File(path, filename);
	}

	/**
	 * 文件路径截取文件名
	 */
	public static String getFileName(String filepath) {
		if (StringUtils.isEmpty(filepath))
			return "";
		else
			return filepath.substring(filepath.lastIndexOf(File.separator) + 1);
	}

	/**
	 * 从响应文件中读取字符串
	 */
	public static String readStreamToString(InputStream instream) {
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int len = 0;
			// Copies the stream in chunks of up to 512 bytes until read returns -1 at end of
			// stream.
			while ((len = instream.read(buffer)) != -1) {
				bo.write(buffer, 0, len);
			}
			bo.close();
			instream.close();
			// The bytes are decoded with the platform default charset.
			return bo.toString();
		} catch (IOException e) {
			Log.i("FileTest", e.getMessage());
		} finally {
			try {
				instream.close();
			} catch (IOException e) {
			}
		}

		// Reached only when reading threw an IOException.
		return null;
	}

	/**
	 * 读入private文件夹中的文件
	 */
	public static String readFileFromPrivateStorage(Context context,
			String filename) {
		// Stays "" if the file cannot be opened, for example when it does not exist. It becomes
		// null if reading fails after opening.
		String str = "";
		try {
			FileInputStream is = context.openFileInput(filename);
			str = readStreamToString(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * 上传文件到指定的服务器
	 * 
	 * @param imagesPaths
	 *            待上传的图片路径列表
	 * @param dir
	 *            图片上传目标文件夹 头像：member 商品评论:wares_comments_image 等等
	 * @param listener
	 *            结果回调监听器 其中结果图片路径列表（如果图片已经为远程url则直接返回，失败用空字符串占位）
	 */
	public static void uploadFiles(List<String> imagesPaths, String dir,OnFileUploadFinishedListener listener) {
		if (imagesPaths == null)
			return;
		
		// With an empty list the loop never runs, so the listener is never called.
		final int imagesCount = imagesPaths.size();
		final List<String> images = new ArrayList<String>();

		for (int i = 0; i < imagesCount; i++) {
			final String path = imagesPaths.get(i);	
			// Paths starting with "http" are kept without uploading. The listener fires here only
			// if this entry brings the list up to the full count.
			if(imagesPaths.get(i).startsWith("http")){
				images.add(path);
				if(images.size() == imagesCount && listener != null){
					listener.onFinished(images, dir);
				}
				continue;
			}			
			final File localFile = new File(path);
			// Results are appended as each callback runs, so their order follows completion rather
			// than necessarily the input order.
			new Thread(new Runnable() {
				@Override
				public void run() {
					CommonManage.uploadFile(localFile,dir, new CommonHttpCallBack() {
							@Override
							public void onFailure(int errorCode, String message) {
								super.onFailure(errorCode, message);
								images.add(""); // 占位
							}
							@Override
							public void onFinish() {
								super.onFinish();
								// For example, with 3 paths of which one is remote, the listener
								// fires once the two uploads have each added an entry.
								int count = images.size();
								if (count == imagesCount) {
									if(listener != null){
										listener.onFinished(images,dir);
									}
								}
							}

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								try {
									CommonHttpPostResponse response = Parser.parseResponse(t);
									// A code of 0 means success; in that case the "images_value"
									// string of the data object is recorded.
									if (response.getCode() == 0 ) {
										if (response.getData() instanceof JSONObject) {
											JSONObject jsonObject =  (JSONObject) response.getData();
											if(jsonObject != null){
												String image_value = jsonObject.getString("images_value");
												images.add(image_value);
											}
										} else {
											images.add("");// 解析数据出错
										}
									} else {
										images.add(""); // 占位
									}
								} catch (JSONException e) {
									images.add("");// 解析数据出错
									e.printStackTrace();
								}
							}
					});
				}
			}).start();
		}
	}

	/**
	 * 写文件入private文件夹
	 */
	public static void writeFileToPrivateStorage(Context context,
			String filename, String content) {
		// Null content produces an empty file.
		if (content == null)
			content = "";
		FileOutputStream ostream = null;
		try {
            // MODE_PRIVATE replaces any existing file of the same name.
            ostream = context.openFileOutput(filename, Context.MODE_PRIVATE);
			ostream.write(content.getBytes());
			ostream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ostream != null) {
				try {
					ostream.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
