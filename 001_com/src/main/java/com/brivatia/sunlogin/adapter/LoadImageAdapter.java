/*
 * Shows image files from one directory in a GridView, each cell keyed by its full path. Bitmaps
 * are read from an in-memory LRU cache, and cells with no cached bitmap show a placeholder. The
 * adapter registers itself as the grid's scroll listener, so visible cells are loaded on first
 * appearance and whenever scrolling stops, while pending loads are cancelled during scrolling. A
 * tap on an image reports its path to the selection listener.
 */
package com.brivatia.sunlogin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import androidx.collection.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivatia.sunlogin.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoadImageAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private List<String> data;
	private String mDirPath;
	/**
	 * Tracks background tasks started by loadBitmaps so cancelAllTasks can stop them; each task
	 * removes itself when it finishes.
	 */
	private Set<BitmapWorkerTask> taskCollection;
	private LruCache<String, Bitmap> mMemoryCache;
	private GridView mGridView;
	/**
	 * Last visible range from onScroll, reused when scrolling goes idle.
	 */
	private int mFirstVisibleItem;
	private int mVisibleItemCount;
	private boolean isFirstEnter = true;
	private LayoutInflater inflater;
	private Context context;
	private String path;
	private OnImagePicSelected mImagePicSelected;

	public LoadImageAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath, GridView mGridView) {
		this.context = context;
		this.data = mDatas;
		this.mGridView = mGridView;
		mDirPath = dirPath;
		inflater = LayoutInflater.from(context);
		taskCollection = new HashSet<BitmapWorkerTask>();
		// The cache budget is one eighth of the maximum heap, counted in bytes through sizeOf; a
		// 256 MB heap gives a 32 MB cache.
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		int cacheSize = maxMemory / 8;

		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
		// 首次出现可见项及停止滚动时加载图片，滚动中取消加载任务
		mGridView.setOnScrollListener(this);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setOnImagePicSelected(OnImagePicSelected mImagePicSelected) {
		this.mImagePicSelected = mImagePicSelected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The path is also set as the cell's tag so loadBitmaps can find the cell through
		// findViewWithTag.
		path = mDirPath + "/" + data.get(position);
		final String itemPath = path;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, null);
		}
		final ImageView mImageView = (ImageView) convertView.findViewById(R.id.id_item_image);
		// A new listener is attached on each bind so a recycled cell reports its current path.
		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mImagePicSelected != null) {
					mImagePicSelected.selectedPic(itemPath);
				}
			}
		});
		setImageView(path, mImageView);
		convertView.setTag(path);
		return convertView;
	}

	private void setImageView(String imageUrl, ImageView imageView) {
		Bitmap bitmap = getBitmapLruCacheMemeory(imageUrl);
		if(bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.picture_unselected);
		}
	}

	public Bitmap getBitmapLruCacheMemeory(String key) {
		return mMemoryCache.get(key);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		mVisibleItemCount = visibleItemCount;
		// The first callback with visible items triggers one load, since no idle scroll state has
		// happened yet.
		if(isFirstEnter && visibleItemCount > 0) {
			loadBitmaps(firstVisibleItem, visibleItemCount);
			isFirstEnter = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(scrollState == SCROLL_STATE_IDLE) {
			loadBitmaps(mFirstVisibleItem, mVisibleItemCount);
		} else {
			cancelAllTasks();
		}
	}

	public void loadBitmaps(int firstVisibleItem, int visibleItemCount) {
		try {
			// Any exception, such as an index running past the data, is printed and ends the loop
			// early.
			for(int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				String path = mDirPath + "/" + data.get(i);
				Bitmap bitmap = getBitmapLruCacheMemeory(path);
				if(bitmap == null) {
					BitmapWorkerTask task = new BitmapWorkerTask();
					taskCollection.add(task);
					task.execute(path);
				} else {
					// Cached bitmaps go straight to the cell found by its path tag, if that cell
					// is currently in the grid.
					ImageView imageView = (ImageView) mGridView.findViewWithTag(path);
					if(imageView != null && bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void cancelAllTasks() {
		if(taskCollection != null) {
			for(BitmapWorkerTask task : taskCollection) {
				// cancel(false) does not interrupt work already running; the set is cleared
				// whether or not each task stops.
				task.cancel(false);

			}
			taskCollection.clear();
		}
	}

	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			return null;

		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);

			// Removing itself keeps taskCollection limited to tasks not yet finished.
			taskCollection.remove(this);
		}
	}

	public interface OnImagePicSelected {
		void selectedPic(String path);
	}
}
