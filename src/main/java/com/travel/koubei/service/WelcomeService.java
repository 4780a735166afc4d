/*
 * Fetches launch-time data in the background: recommended cities, the latest version info and the
 * welcome page. onHandleIntent fires the three requests in a fixed order, but each result is
 * handled in its own callback, and this code does not fix the order they run in. The callbacks
 * persist what arrives: the hot-search places go to the DAO, a version entity is stored when its
 * code changes, and the entrance bean is saved before a separate thread downloads its cover image.
 * Every failure is ignored, with no toast.
 */
package com.travel.koubei.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.blueware.agent.android.instrumentation.HttpInstrumentation;
import com.travel.koubei.bean.HotSearchBean;
import com.travel.koubei.bean.VersionEntity;
import com.travel.koubei.bean.WelcomeBean;
import com.travel.koubei.http.TravelApi;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.service.dao.HotSearchDao;
import com.travel.koubei.utils.FileUtils;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.SerializableUtils;
import com.travel.koubei.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * 
 * @Description:启动界面数据加载服务
 */
public class WelcomeService extends IntentService {

	private static String TAG = "welcomeService";
	/**
	 * This field holds the most recent hot-search places, written only by the getRecommendCity
	 * callback.
	 */
	private List<HotSearchBean.PlacesBean> hotList;//推荐城市

	public WelcomeService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		getRecommendCity();//获取推荐城市
		getVersion();//获得版本信息
		getWelcome();//获得引导页信息
	}

	/**
	 * 
	 * @Description:获取引导界面
	 * @return void
	 */
	private void getWelcome() {
		TravelApi.getWelCome(new RequestCallBack<WelcomeBean>() {
			@Override
			public void onSuccess(WelcomeBean response) {
				final String url = response.entrance.cover;
				SerializableUtils.putEntranceBean(response.entrance);//设置到本地
				// The image is fetched on a separate thread so the callback does not block on
				// network I/O.
				new Thread(new DownRunable(url)).start();
			}

			@Override
			public void onException(Throwable e) {

			}

			@Override
			public boolean isToast() {
				return false;
			}
		});
	}

	/**
	 * 
	 * @Description:获取app版本号
	 * @return void
	 */
	private void getVersion() {
		PackageInfo packageInfo;
		try {
			// The installed versionCode is sent to the update check, which decides whether a newer
			// version exists.
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			TravelApi.checkUpdate(packageInfo.versionCode, new RequestCallBack<VersionEntity>() {
				@Override
				public void onSuccess(VersionEntity response) {
					VersionEntity version = SerializableUtils.getVersion();
					// The stored entity is replaced only when the version code differs. For the
					// same code it is kept, along with its saved download progress and download
					// flag.
					if (version == null || version.getVersion().getCode() != response.getVersion().getCode()) {
						SerializableUtils.putVersion(response);
					}
				}

				@Override
				public void onException(Throwable e) {

				}

				@Override
				public boolean isToast() {
					return false;
				}
			});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void getRecommendCity() {
		TravelApi.hotSearch(new RequestCallBack<HotSearchBean>() {
			@Override
			public void onSuccess(HotSearchBean response) {
				hotList = response.getPlaces();
				// Only a non-empty list reaches the DAO, so an empty or missing response leaves
				// the stored places untouched.
				if(hotList != null && hotList.size() > 0){
					HotSearchDao dao = new HotSearchDao();
					dao.delete("", new String[0]);
					dao.insert(hotList);
				}
			}

			@Override
			public void onException(Throwable e) {

			}

			@Override
			public boolean isToast() {
				return false;
			}
		});
	}

	/**
	 * Downloads the welcome image into the welcome image directory.
	 */
	private class DownRunable implements Runnable {

		String urlStr;

		public DownRunable(String urlStr) {
			this.urlStr = urlStr;
		}

		@Override
		public void run()

		{
			if (!StringUtils.isEmpty(this.urlStr)) {
				InputStream is = null;
				OutputStream os = null;
				try {
					String tempUrl = this.urlStr;
					try {
						// The MD5 of the URL gives a file-safe, stable name for the cover; if
						// hashing throws, the raw URL is used instead.
						tempUrl = StringUtils.md5(urlStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
					File imageFile = new File(ImageUtils.getWelcomeImageDir((WelcomeService.this)), tempUrl + ".jpg");
					// The file's existence is the only cache check: the same URL is downloaded
					// once. A new URL clears the directory first, so only one cover is kept.
					if (imageFile.exists())// 是否已经下载过welcome图
					{
						return;
					} else {
						FileUtils.delAllFile(ImageUtils.getWelcomeImageDir((WelcomeService.this)));
						imageFile.createNewFile();
					}
					URL url = new URL(urlStr);
					URLConnection con = HttpInstrumentation.openConnection(url.openConnection());
					is = con.getInputStream();
					byte[] bs = new byte[1024];
					int len;
					os = new FileOutputStream(imageFile);
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
				} catch (Exception e) {
					// On any error the whole directory is cleared, partial file included.
					// Otherwise the existence check above would treat a half-written image as
					// complete.
					FileUtils.delAllFile(ImageUtils.getWelcomeImageDir((WelcomeService.this)));
				} finally {
					// 完毕，关闭所有链接
					try {
						if (os != null) {
							os.flush();
							os.close();
						}
					} catch (Exception e) {
					}
					try {
						if (is != null) {
							is.close();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}

}
