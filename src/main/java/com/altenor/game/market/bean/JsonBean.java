/*
 * Turns server JSON strings into bean objects, with one method per response shape. Most methods
 * parse a top-level array and build one bean per element from required keys read with getString or
 * getInt. They return the beans in a Vector, and a parse failure or a missing required key sets
 * the whole result to null instead of returning part of the data. getHotKeywords instead keeps
 * whatever it built before a failure, and getLogoInfo returns a single object. The methods keep no
 * state between calls, so one instance can handle any number of responses.
 */
package com.altenor.game.market.bean;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonBean {
	/**
	 * Reads a single object. isupdate is required, and a failure on it returns null. apkurl and
	 * version fall back to "" when absent, so a response carrying only isupdate still yields an
	 * UpdateWebInfo.
	 */
	public UpdateWebInfo getUpdateWebInfo(String jsonStr) {
		UpdateWebInfo webInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String isupdate = jsonObject.getString("isupdate");
			String apkurl;
			try {
				apkurl = jsonObject.getString("apkurl");
			} catch (Exception e) {
				apkurl = "";
				e.printStackTrace();
			}
			String version;
			try {
				version = jsonObject.getString("version");
			} catch (Exception e) {
				version = "";
				e.printStackTrace();
			}
			webInfo = new UpdateWebInfo();
			webInfo.setApkurl(apkurl);
			webInfo.setIsupdate(isupdate);
			webInfo.setVersion(version);
		} catch (Exception e) {
			e.printStackTrace();
			webInfo = null;
		}
		return webInfo;
	}

	/**
	 * Each element's "url" value is stored as the ad's game number; an empty array gives an empty
	 * Vector, not null.
	 */
	public Vector<ListItem> getHomeAdsItems(String jsonStr) {
		Vector<ListItem> items = new Vector<ListItem>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String title = jsonObject.getString("title");
				String images = jsonObject.getString("images");
				String game_no = jsonObject.getString("url");
				AdsListItem item = new AdsListItem();
				item.setTitle(title);
				item.setImages(images);
				item.setGame_no(game_no);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}

	/**
	 * Element parsing is handed to ImageLinkItem.getBannerItemFromJson. Elements for which it
	 * returns null are skipped rather than failing the list, so the result may be shorter than the
	 * array.
	 */
	public Vector<ImageLinkItem> getHomeBannerItems(String jsonStr) {
		Vector<ImageLinkItem> items = new Vector<ImageLinkItem>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ImageLinkItem item = ImageLinkItem.getBannerItemFromJson(jsonObject);
				if(item!=null){
					System.out.println("image url is "+item.getIconUrl());
					items.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}

	public Vector<ListItem> getAppListItems(String jsonStr) {
		Vector<ListItem> items = new Vector<ListItem>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String gameNO = jsonObject.getString("game_no");
				String gameName = jsonObject.getString("game_name");
				// getInt here and for "pages" makes these two keys required numbers; a value that
				// cannot be read as an int aborts the whole list.
				int level = jsonObject.getInt("level");
				String downNum = jsonObject.getString("downnum");
				String fileSize;
				// filesize is optional and defaults to "", so one missing size does not discard
				// the list.
				try {
					fileSize = jsonObject.getString("filesize");
				} catch (Exception e) {
					fileSize = "";
					e.printStackTrace();
				}
				String gameIconUrl = jsonObject.getString("game_logo");
				String title = jsonObject.getString("title");
				String extendImgUrl;
				// A missing extend_img becomes "", which setExtendImgUrl then turns into null
				// because it lacks an image suffix.
				try {
					extendImgUrl = jsonObject.getString("extend_img");
				} catch (Exception e) {
					extendImgUrl = "";
					e.printStackTrace();
				}
				int pages = jsonObject.getInt("pages");
				String apkurl = jsonObject.getString("apkurl");
				// packname is required; GameListItem derives its download flag and its file name
				// from it.
				String packName = jsonObject.getString("packname");
				GameListItem item = new GameListItem();
				item.setApkurl(apkurl);
				item.setGameNO(gameNO);
				item.setGameName(gameName);
				item.setLevel(level);
				item.setDownNum(downNum);
				item.setFileSize(fileSize);
				item.setGameIconUrl(gameIconUrl);
				item.setTitle(title);
				item.setExtendImgUrl(extendImgUrl);
				item.setPages(pages);
				item.setPackageName(packName);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}

	/**
	 * Same mapping as getImageClasses plus the required istype key, stored through setType.
	 */
	public Vector<ImageLinkItem> getKandianBanneritems(String jsonStr) {
		Vector<ImageLinkItem> items = new Vector<ImageLinkItem>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String gameNo = jsonObject.getString("url");
				String iconUrl = jsonObject.getString("images");
				String title = jsonObject.getString("title");
				String istype = jsonObject.getString("istype");
				ImageLinkItem item = new ImageLinkItem();
				item.setGameNO(gameNo);
				item.setIconUrl(iconUrl);
				item.setTitle(title);
				item.setType(istype);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}

	/**
	 * All five keys are required strings; one element that lacks any of them makes the whole
	 * result null.
	 */
	public Vector<WomanItem> getWomanItems(String jsonStr) {
		Vector<WomanItem> items = new Vector<WomanItem>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String title = jsonObject.getString("title");
				String autor = jsonObject.getString("autor");
				String img_id = jsonObject.getString("img_id");
				String replay_num = jsonObject.getString("replay_num");
				String img_cover = jsonObject.getString("img_cover");
				WomanItem item = new WomanItem();
				item.setTitle(title);
				item.setAutor(autor);
				item.setImg_id(img_id);
				item.setReplay_num(replay_num);
				item.setImg_cover(img_cover);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}

	/**
	 * The JSON key news_addtime is stored as add_time; the other five keys map to setters of
	 * matching names.
	 */
	public Vector<ZixunItem> getZixunItems(String jsonStr) {
		Vector<ZixunItem> items = new Vector<ZixunItem>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String title = jsonObject.getString("title");
				String cover_img = jsonObject.getString("cover_img");
				String intro = jsonObject.getString("intro");
				String news_id = jsonObject.getString("news_id");
				String add_time = jsonObject.getString("news_addtime");
				String url = jsonObject.getString("url");
				ZixunItem item = new ZixunItem();
				item.setTitle(title);
				item.setCover_img(cover_img);
				item.setIntro(intro);
				item.setNews_id(news_id);
				item.setAdd_time(add_time);
				item.setUrl(url);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}

	/**
	 * Every key maps to the CompilationItem field of the same name, and values stay strings even
	 * for appnum and downnum.
	 */
	public Vector<CompilationItem> getComplations(String jsonStr) {
		Vector<CompilationItem> items = new Vector<CompilationItem>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String album_title = jsonObject.getString("album_title");
				String cover_img = jsonObject.getString("cover_img");
				String appnum = jsonObject.getString("appnum");
				String downNum = jsonObject.getString("downnum");
				String title = jsonObject.getString("title");
				String album_id = jsonObject.getString("album_id");
				CompilationItem item = new CompilationItem();
				item.setAlbum_title(album_title);
				item.setCover_img(cover_img);
				item.setAppnum(appnum);
				item.setDownnum(downNum);
				item.setTitle(title);
				item.setAlbum_id(album_id);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}

	/**
	 * Five required string keys per element; one element missing discount or url turns the entire
	 * result into null.
	 */
	public Vector<FirstRechargeItem> getFirstRechargeItems(String jsonStr) {
		Vector<FirstRechargeItem> items = new Vector<FirstRechargeItem>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String id = jsonObject.getString("id");
				String logo = jsonObject.getString("logo");
				String name = jsonObject.getString("name");
				String url = jsonObject.getString("url");
				String discount = jsonObject.getString("discount");
				FirstRechargeItem item = new FirstRechargeItem();
				item.setId(id);
				item.setLogo(logo);
				item.setName(name);
				item.setUrl(url);
				item.setDiscount(discount);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}

	public Vector<KeywordItem> getKeywordClasses(String jsonStr) {
		Vector<KeywordItem> items = new Vector<KeywordItem>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// column_id is read as an int and tag_name becomes the keyword; each column id is
				// also printed to stdout.
				int column_id = jsonObject.getInt("column_id");
				String tag_name = jsonObject.getString("tag_name");
				System.out.println("column_id is "+column_id);
				KeywordItem item = new KeywordItem();
				item.setKeyword(tag_name);
				item.setColumn_id(column_id);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}
	
	/**
	 * "url" becomes the game number and "images" the icon URL; istype is not read here, so this
	 * method leaves the item's type unset.
	 */
	public Vector<ImageLinkItem> getImageClasses(String jsonStr){
		Vector<ImageLinkItem> items = new Vector<ImageLinkItem>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String gameNo = jsonObject.getString("url");
				String iconUrl = jsonObject.getString("images");
				String title = jsonObject.getString("title");
				ImageLinkItem item = new ImageLinkItem();
				item.setGameNO(gameNo);
				item.setIconUrl(iconUrl);
				item.setTitle(title);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}
	
	/**
	 * Each element replaces info, so only the last array element survives. An empty array returns
	 * the blank LogoInfo created at the start rather than null, while a failure returns null.
	 */
	public LogoInfo getLogoInfo(String jsonStr){
		LogoInfo info = new LogoInfo();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String title = jsonObject.getString("title");
				String images = jsonObject.getString("images");
				String url = jsonObject.getString("url");
				String isType = jsonObject.getString("istype");
				info = new LogoInfo();
				info.setTitle(title);
				info.setImages(images);
				info.setUrl(url);
				info.setIsType(isType);
			}
		} catch (Exception e) {
			e.printStackTrace();
			info = null;
		}
		return info;
	}
	
	/**
	 * Pairs the two comma lists by position: tag_app "a,b" with tag_id "1,2" gives items (a,1) and
	 * (b,2). A failure is not turned into null here. If tag_id has fewer entries, the index error
	 * is caught and the items built so far are returned.
	 */
	public Vector<KeywordItem> getHotKeywords(String jsonStr){
		Vector<KeywordItem> items = new Vector<KeywordItem>();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String tag_app = jsonObject.getString("tag_app");
			String tag_id = jsonObject.getString("tag_id");
			
			String[] tag_apps = tag_app.split(",");
			String[] tag_ids = tag_id.split(",");
			for (int i = 0; i < tag_apps.length; i++) {
				String _tag_app = tag_apps[i];
				String _tag_id = tag_ids[i];
				KeywordItem item = new KeywordItem();
				item.setTag_app(_tag_app);
				item.setTag_id(_tag_id);
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}
	
	/**
	 * title, img_list and imgurl are required; only those three values reach the WomanDetail.
	 */
	public WomanDetail getWomanDetail(String jsonStr){
		WomanDetail womanDetail = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String title = jsonObject.getString("title");
			String img_list = jsonObject.getString("img_list");
			String imgurl = jsonObject.getString("imgurl");
			
			try {
				String praise_num = jsonObject.getString("praise_num");
			} catch (Exception e) {

			}

			try {
				String unpraise_num = jsonObject.getString("unpraise_num");
			} catch (Exception e) {

			}
			
			womanDetail = new WomanDetail();
			womanDetail.setTitle(title);
			womanDetail.setImg_list(img_list);
			womanDetail.setImgurl(imgurl);
		} catch (Exception e) {
			e.printStackTrace();
			womanDetail = null;
		}
		return womanDetail;
	}
	
	/**
	 * news_id goes in through setNew_id and app_strategy becomes the item's flag.
	 */
	public Vector<ZixunItem1> getZixunItem1s(String jsonStr){
		Vector<ZixunItem1> items = new Vector<ZixunItem1>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String title = jsonObject.getString("title");
				String news_id = jsonObject.getString("news_id");
				String app_strategy = jsonObject.getString("app_strategy");
				String url = jsonObject.getString("url");
				ZixunItem1 zixunItem = new ZixunItem1();
				zixunItem.setTitle(title);
				zixunItem.setNew_id(news_id);
				zixunItem.setFlag(app_strategy);
				zixunItem.setUrl(url);
				items.add(zixunItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
			items = null;
		}
		return items;
	}
	
	/**
	 * All ten keys are required, and a missing one returns null instead of a partly filled item.
	 */
	public AppDetailItem toAppDetailItem(String jsonStr){
		AppDetailItem item = new AppDetailItem();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String game_name = jsonObject.getString("game_name");
			String level = jsonObject.getString("level");
			String downnum = jsonObject.getString("downnum");
			String filesize = jsonObject.getString("filesize");
			String game_logo = jsonObject.getString("game_logo");
			String data_url = jsonObject.getString("data_url");
			String imgs = jsonObject.getString("imgs");
			String introduce = jsonObject.getString("introduce");
			String apkurl = jsonObject.getString("apkurl");
			String game_tag = jsonObject.getString("game_tag");
			
			item.setGame_name(game_name);
			item.setLevel(level);
			item.setDownnum(downnum);
			item.setFilesize(filesize);
			item.setGame_logo(game_logo);
			// data_url has to be set before setImgs, which puts it in front of each image name
			// when building the image array.
			item.setData_url(data_url);
			item.setImgs(imgs);
			item.setIntroduce(introduce);
			item.setApkurl(apkurl);
			item.setGame_tag(game_tag);
			return item;
		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}
}
