/*
 * Supplies rows for a list of compilation items, each showing a cover image, album title, game
 * count, download count and a title line. The list starts null and is supplied with
 * setCompilationItems; until then getCount returns zero. getView inflates a row once, keeps its
 * subviews in a CompilationsHodler stored as the view's tag, and fills the text fields. dealIcon
 * then loads the cover through ImageUtil and matches the result against the URL tagged on the
 * ImageView, so a recycled row keeps only its own cover.
 */
package com.altenor.game.market.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.altenor.game.market.bean.CompilationItem;
import com.altenor.game.market.data.GlobalData;
import com.altenor.game.market.main.R;
import com.zalvotec.mlike.utils.ImageUtil;
import com.zalvotec.mlike.utils.ScreenUtil;

import java.util.Vector;

public class CompilationsAdapter extends BaseAdapter {
	
	public final static String TAG = "CompilationsAdapter";
	
	private Context mContext = null;
	private Vector<CompilationItem> mCompilationItems = null;
	private Handler mHandler = null;
	
	public CompilationsAdapter(Context context) {
		super();
		
		mContext = context;
		mHandler = new Handler();
	}
	
	public Vector<CompilationItem> getCompilationItems() {
		return mCompilationItems;
	}

	/**
	 * Replaces the list by reference and does not notify observers, so callers trigger the refresh
	 * themselves.
	 */
	public void setCompilationItems(Vector<CompilationItem> compilationItems) {
		this.mCompilationItems = compilationItems;
	}

	@Override
	public int getCount() {
		return mCompilationItems == null ? 0 : mCompilationItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mCompilationItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Inflation and view lookups happen only for new rows; recycled rows reuse the holder from
		// their tag.
		if(convertView == null) {
			CompilationsHodler holder = new CompilationsHodler();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.compilations_item, null);
			holder.subjectImage = (ImageView)convertView.findViewById(R.id.subject_image);
			holder.subjectName = (TextView)convertView.findViewById(R.id.subject_name);
			holder.gameNum = (TextView)convertView.findViewById(R.id.game_num);
			holder.downNum = (TextView)convertView.findViewById(R.id.down_count);
			holder.look = (Button)convertView.findViewById(R.id.look);
			holder.ppl = (TextView)convertView.findViewById(R.id.ppl);
			
			convertView.setTag(holder);
		}
		
		CompilationsHodler holder = (CompilationsHodler)convertView.getTag();
		
		// Each text field is rebound on every call because the row may previously have shown
		// another compilation.
		String albumTitle = mCompilationItems.get(position).getAlbum_title();
		holder.subjectName.setText(albumTitle);
		
		String appNum = mCompilationItems.get(position).getAppnum();
		holder.gameNum.setText(appNum);
		
		String downNum = mCompilationItems.get(position).getDownnum();
		holder.downNum.setText(downNum);
		
		String ppl = mCompilationItems.get(position).getTitle();
		holder.ppl.setText(ppl);
		
		dealIcon(convertView, holder, position);
		
	    return convertView;
	}
	
	public void dealIcon(View convertView, final CompilationsHodler holder, final int position) {
		// The cover URL is tagged before loading so loadImageATime can discard a result meant for
		// a URL the row no longer shows.
		holder.subjectImage.setTag(mCompilationItems.get(position).getCover_img());
		holder.subjectImage.setImageResource(R.drawable.big_image_defalut);
		ImageUtil.loadImageFromSdCache(holder.subjectImage, mCompilationItems.get(position).getCover_img(),
				GlobalData.IMAGE_CACHE_PATH, new ImageUtil.ImageCacheListener() {

					@Override
					public void loadImageATime(ImageView view, String path, Drawable drawable) {
						String _url = (String)view.getTag();
						// Only a matching path resizes the view with the fixed size string and
						// applies the drawable.
						if(path.equals(_url)) {
							ScreenUtil.setImageHeight(view, "480*150");
							view.setImageDrawable(drawable);
						}
					}

					@Override
					public void loadImage(ImageView view, String path, Drawable drawable) {
						// This callback applies the drawable without the tag comparison.
						ScreenUtil.setImageHeight(view, "480*150");
						view.setImageDrawable(drawable);
					}
				});
	}
	
	/**
	 * \class CompilationsHodler
	 * \brief 对应List中的Item
	 */
	public static class CompilationsHodler {
		
		public ImageView subjectImage;
		public TextView subjectName;
		public TextView gameNum;
		public TextView downNum;
		public Button look;
		public TextView ppl;
	}
	
}
