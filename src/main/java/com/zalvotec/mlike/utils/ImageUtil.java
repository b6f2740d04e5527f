/*
 * Shows images through a disk cache. A loader looks in a cache directory for a file named after
 * the URL and, if it finds one, notifies the listener through its Handler. If not, it downloads on
 * a new thread into a ".tmp" file, renames that file to the cached name, and notifies through the
 * same Handler. The Handler decodes the cached file into a Drawable and calls loadImage for a
 * cache hit or loadImageATime for a fresh download. The Handler is created along with the loader,
 * so both callbacks run on the thread that built it, and that thread needs a Looper.
 */
package com.zalvotec.mlike.utils;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtil {

	public static void loadImageFromSdCache(ImageView view, String url, String path, ImageCacheListener listener) {
		// Each call gets a new loader, so concurrent requests share no state.
		ImageSdCacheLoader cacheLoader = new ImageSdCacheLoader(view, url, path, listener);
		cacheLoader.loadImage();
	}

	public static interface ImageCacheListener {
		public void loadImage(ImageView view, String url, Drawable drawable);
		public void loadImageATime(ImageView view, String url, Drawable drawable);
	}

	public static class ImageSdCacheLoader implements Runnable{
		/**
		 * Message codes that tell handleMessage whether the image came from the cache or from a
		 * new download.
		 */
		public final static int ACTION_NOTIFY_USER = 10001 ;
		public final static int ACTION_NOTIFY_USER_A_TIME = 10002 ;

		private ImageView mImageView = null;
		private String mUrl = null ;// 资源的路径
		private String mDirPath = null ;// 缓存目录
		private ImageCacheListener mListener = null ;
		public ImageSdCacheLoader(ImageView view,String url,String dir,ImageCacheListener listener){
			mImageView = view ;
			mUrl = url ;
			mDirPath = dir ;
			mListener = listener ;
		}

		/**
		 * 加载图片
		 */
		public void loadImage(){
			String filename = getImageFileName() ;
			File file = new File(getImageFilePath()) ;// 图片的文件路径
			if(file.exists()){ // 文件存在
				// A cache hit is also posted rather than delivered directly, so the listener
				// always receives its drawable from handleMessage.
				Message message = mHandler.obtainMessage() ;
				message.what = ACTION_NOTIFY_USER ;
				message.sendToTarget();
			}else{ // 文件不存在
				// The loader is its own Runnable, and run only calls downloadImage.
				new Thread(this).start() ;
			}
		}

		/**
		 * 下载没有缓存的图片
		 */
		private void downloadImage(){
			String filename = getImageFileName() ;
			String tempFileName = filename+".tmp" ;
			File dirFile = new File(mDirPath) ;
			RandomAccessFile fileAccess = null ;
			int len = 0 ;
			InputStream inputStream = null ;
			if(!dirFile.exists())
			    dirFile.mkdirs() ;

			// The temp file sits in the cache directory under the cached file name plus ".tmp".
			File file = new File(mDirPath+File.separator+tempFileName) ;
			if(!file.exists()){
				try {
					file.createNewFile() ;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			try {
				URL url = new URL(mUrl) ;
				URLConnection connection = url.openConnection() ;
				connection.connect() ;
				// In "rw" mode, RandomAccessFile creates the file if it is missing and writes from
				// offset 0.
				fileAccess = new RandomAccessFile(file, "rw");
				inputStream = connection.getInputStream() ;
				byte buffer[] = new byte[10240] ;
				while(true){
					len = inputStream.read(buffer) ;
					if(len == -1)
						break ;
					fileAccess.write(buffer, 0, len);
				}
			} catch (Exception e) {e.printStackTrace();return ;}finally{
				if(fileAccess != null ){
					try {
						fileAccess.close() ;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(inputStream != null ){
					try {
						inputStream.close() ;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			File targetFile = new File(dirFile+File.separator+getImageFileName()) ;
			// The notification is posted only if the rename succeeds. A failed rename leaves the
			// temp file and sends nothing.
			boolean isSuccuss = file.renameTo(targetFile) ;
			if(isSuccuss){
				Message message = mHandler.obtainMessage() ;
				message.what = ACTION_NOTIFY_USER_A_TIME ;
				message.sendToTarget();
			}
		}

		private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Decoding happens on the handler's thread in both cases. createFromPath can
				// return null, and that null is passed on to the listener.
				Drawable drawable = BitmapDrawable.createFromPath(getImageFilePath());
				switch (msg.what) {
					case ACTION_NOTIFY_USER :
						if(mListener != null)
							mListener.loadImage(mImageView, mUrl, drawable);
						break;
					case ACTION_NOTIFY_USER_A_TIME :
						if(mListener != null)
							mListener.loadImageATime(mImageView, mUrl, drawable);
						break ;
				}
			}
		};

		/**
		 * 判断网络是否是图片
		 * @param url
		 * @return
		 */
		private boolean checkUrlIsImage(String url){
			String lowercase = url ;
			if (lowercase.endsWith(".jpg") || lowercase.endsWith(".png")
					|| lowercase.endsWith("jpeg")){
				return true ;
			}
			return false ;
		}

		/**
		 * 获取图片的名字
		 * @return
		 */
		private String getImageFileName(){
			// The cache name comes entirely from Utils.getFileNameFromUrl, so two URLs that map to
			// the same name share one cache entry.
			return Utils.getFileNameFromUrl(mUrl) ;
		}

		/**
		 * 获取图片的绝对路径
		 * @return
		 */
		private String getImageFilePath(){
			return mDirPath+File.separator+getImageFileName();
		}

		@Override
		public void run() {
			downloadImage();
		}

	}

}
