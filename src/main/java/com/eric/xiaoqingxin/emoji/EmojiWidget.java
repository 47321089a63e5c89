/*
 * Builds a paged emoji keyboard from a list that a subclass supplies. The subclass fills the list
 * and returns a Rect whose width is the column count and whose height is the row count. The list
 * is cut into pages of width*height-1 emojis plus a trailing delete key, and each page becomes a
 * GridView shown in a ViewPager with a CirclePageIndicator below it. Both constructors run
 * initData before initView, because the pager's height and adapter need the pages and sizes first.
 * Taps on cells that have a drawable go to the optional OnEmojiItemSelectListener with the page
 * and cell index.
 */
package com.eric.xiaoqingxin.emoji;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.utils.PxUtils;
import com.eric.xiaoqingxin.widget.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public abstract class EmojiWidget extends LinearLayout {

	/**
	 * Cell size in dp. It is converted to px once in initData and used as both the width and the
	 * height of each emoji ImageView.
	 */
	private static final float EMOJI_HEIGHTF = 34.0f;

	/**
	 * Gap in dp between grid rows, also reused as the pager's top and bottom padding.
	 */
	private static final float EMOJI_VERTICALSPACEF = 20.0f;
	public static final String TAG = "EmojiWidget";
	private int mEmojiHeight;
	private int mGridViewHeight;
	private int mEmojiVerticalSpace;

	private OnEmojiItemSelectListener onEmojiItemSelectListener;
	private Context mContext;
	private DisplayMetrics mDisplayMetrics;
	private ViewPager mViewPager;
	private List<View> mViews;
	private List<EmojiModel> emojiList;//表情包数据集合
	private CirclePageIndicator mCirclePageIndicator;
	private Rect mRect;

	public interface OnEmojiItemSelectListener {

		/**
		 * viewPagerPosition is the pager's current page at tap time, and itemPositionInGridView is
		 * the cell index within that page; the last cell is the delete key.
		 */
		public void onSelect(EmojiModel myEmojiModel,
				int viewPagerPosition,
				int itemPositionInGridView);
	}

	public EmojiWidget(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The subclass hooks run inside this constructor, before any subclass field initializers,
		// so they cannot rely on the subclass's own instance fields.
		initData();
		initView();
	}

	public EmojiWidget(Context context) {
		super(context);
		initData();
		initView();
	}

	private void initData() {
		mContext = getContext();


		mDisplayMetrics = mContext.getResources().getDisplayMetrics();

		mViews = new ArrayList<View>();
		emojiList = new ArrayList<EmojiModel>();
		// Only the Rect's width (columns) and height (rows) are read; its position is ignored.
		mRect = createEmojiList(emojiList);
		if (mRect.width() < 1 || mRect.height() < 1) {
			throw new IllegalStateException(
					"the rect of GridView must width >= 1 and height >= 1");
		}

		mEmojiHeight = PxUtils.dip2px(mContext, EMOJI_HEIGHTF);
		mEmojiVerticalSpace = PxUtils.dip2px(mContext, EMOJI_VERTICALSPACEF);


		mGridViewHeight = calcGridViewHeight(mRect);

		int width = mRect.width();
		int height = mRect.height();
		// One cell per page is reserved for the delete key. Example: a 7x3 rect gives 20 emojis
		// per page, so 45 emojis make pages starting at 0, 20 and 40, and the last page holds 5
		// emojis and 15 blank models.
		int perCount = width * height - 1;
		// 需要多少个GridView
		int total = emojiList.size();
		// An empty emoji list makes no pages, which leaves the pager and the indicator empty.
		for (int start = 0; start < total; start += perCount) {
			List<EmojiModel> page = new ArrayList<EmojiModel>();
			for (int i = 0; i < perCount; i++) {
				// Padding the last page with blank models keeps the delete key in the final cell
				// on every page.
				if (start + i >= emojiList.size()) {
					// 占位
					page.add(new EmojiModel());
				} else {
					page.add(emojiList.get(start + i));
				}
			}
			// 删除按钮占据最后一个位置
			page.add(new EmojiModel(R.drawable.ic_emoji_del, "del", "删除"));

			// GridView共占width * height个位置，其中一个是删除按钮
			GridView gv = genGridViewData(page, width);
			// The hook runs after genGridViewData has configured the grid, so a subclass can
			// override the spacing or layout set there.
			setGridView(gv);
			mViews.add(gv);
		}
	}

    /**
     * 计算 GridView 的高度
     */
    private int calcGridViewHeight(Rect rect) {
        int rowNum = rect.height();
        // Rows times cell height plus the gaps between rows. For example, 3 rows give 3*34 + 2*20
        // = 142 dp worth of pixels.
        return mEmojiHeight * rowNum + mEmojiVerticalSpace * (rowNum - 1);
    }

    /**
     * 初始化 View
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        // 生成 ViewPager
        mViewPager = new ViewPager(mContext);

        // 布局参数
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        mViewPager.setLayoutParams(p);

        // This padding is added to the pager height below, so the grid keeps exactly
        // mGridViewHeight for its cells.
        mViewPager.setPadding(0, mEmojiVerticalSpace, 0, mEmojiVerticalSpace);
        mViewPager.setAdapter(new MyViewPagerAdapter());

        // Runs before the paddings are read, so any padding a subclass sets here is counted in the
        // pager height.
        setViewPager(mViewPager);

        // ViewPager 高度 = 中心高度 ＋ 顶部padding ＋ bottom padding
        int topPadding = mViewPager.getPaddingTop();
        int bottomPadding = mViewPager.getPaddingBottom();
        // The pager gets a fixed height: with the 3-row example, 142 + 20 + 20 dp.
        addView(mViewPager, LayoutParams.MATCH_PARENT, mGridViewHeight
                + topPadding + bottomPadding);

        // 生成CirclePageIndicator
        mCirclePageIndicator = new CirclePageIndicator(mContext);

        // 布局参数
        LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mCirclePageIndicator.setLayoutParams(ip);

        int padding = (int) (10 * mDisplayMetrics.density);

        mCirclePageIndicator.setPadding(padding, padding, padding, padding);
        mCirclePageIndicator.setSnap(true);

        setPageIndicator(mCirclePageIndicator);

        mCirclePageIndicator.setViewPager(mViewPager);

        addView(mCirclePageIndicator, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
    }

	/*
	 * 自定义方法，由外界去分配真正的数据
	 */
	abstract protected Rect createEmojiList(List<EmojiModel> data);

	abstract protected void setViewPager(ViewPager p);

	abstract protected void setPageIndicator(CirclePageIndicator p);

	abstract protected void setGridView(GridView gridView);

	/**
	 * GridView中的数据
	 */
	private GridView genGridViewData(final List<EmojiModel> emojiList, int columnNum) {
		GridView g = new GridView(mContext);
		
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
		        LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER;
		// columnNum is the Rect width, so each row holds exactly that many cells and a page fills
		// height rows.
		g.setNumColumns(columnNum);
		g.setVerticalSpacing(mEmojiVerticalSpace);
		g.setGravity(Gravity.CENTER);
		g.setLayoutParams(p);
		g.setAdapter(new MyGridViewAdapter(mContext, emojiList));
		return g;
	}

	/**
	 * GridView的数据
	 */
	class MyGridViewAdapter extends BaseAdapter {
		private final Context mContext;
		private final List<EmojiModel> emojiData;

		public MyGridViewAdapter(Context context, List<EmojiModel> list) {
			mContext = context;
			emojiData = list;
		}

		@Override
		public int getCount() {
			return emojiData == null ? 0 : emojiData.size();
		}

		@Override
		public Object getItem(int position) {
			return emojiData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final EmojiModel mEmojiModel = emojiData.get(position);
			final int d = mEmojiModel.getDrawable();

			// convertView is not reused, so every call builds a new cell that is mEmojiHeight
			// square.
			ImageView v = new ImageView(mContext);
			android.widget.AbsListView.LayoutParams p = new AbsListView.LayoutParams(
			        mEmojiHeight, mEmojiHeight);
			v.setLayoutParams(p);

			int padding = PxUtils.dip2px(mContext, 2);
			v.setPadding(padding, padding, padding, padding);
			// A cell whose model has drawable 0 stays empty, and the click check below makes it
			// ignore taps.
			if (d != 0) {
				v.setBackgroundResource(R.drawable.emoji_selector);
				v.setImageResource(d);
				v.setScaleType(ImageView.ScaleType.FIT_XY);
			}

			// The position is stored in the tag so that the click handler can read it back from
			// the clicked view.
			v.setTag(position);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onEmojiItemSelectListener != null && d != 0) {
						int pos = (int) v.getTag();
						// 同时传出当前ViewPager的页数
						int viewPagerPos = mViewPager.getCurrentItem();
						onEmojiItemSelectListener.onSelect(mEmojiModel, viewPagerPos,
								pos);
					}
				}
			});

			return v;
		}
	}

	/**
	 * ViewPager的数据
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mViews == null ? 0 : mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are the prebuilt grids in mViews and are never recreated, so destroyItem must
			// detach each one before the pager adds it again.
			container.addView(mViews.get(position), LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			return mViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViews.get(position));
		}
	}

	public OnEmojiItemSelectListener getOnEmojiItemSelectListener() {
		return onEmojiItemSelectListener;
	}

	public void setOnEmojiItemSelectListener(
			OnEmojiItemSelectListener onEmojiItemSelectListener) {
		this.onEmojiItemSelectListener = onEmojiItemSelectListener;
	}

	/**
	 * 获取 GridView 的高度
	 */
	public int getGridViewHeight() {
		return mGridViewHeight;
	}

	/**
	 * 设置 GridView 的高度
	 */
	public void setGridViewHeight(int gridViewHeight) {
		// Only changes what getGridViewHeight returns; the pager height was already fixed in
		// initView.
		this.mGridViewHeight = gridViewHeight;
	}

	/**
	 * 获取ImageView的高度
	 */
	public int getEmojiHeight() {
		return mEmojiHeight;
	}

	/**
	 * 设置ImageView的高度
	 */
	public void setEmojiHeight(int emojiHeight) {
		// getView reads this for each new cell, so a change affects cells built later but not
		// mGridViewHeight or the pager height.
		this.mEmojiHeight = emojiHeight;
	}

	/**
	 * 获取ImageView之间的间距
	 */
	public int getEmojiVerticalSpace() {
		return mEmojiVerticalSpace;
	}

	/**
	 * 设置垂直间距
	 */
	public void setEmojiVerticalSpace(int emojiVerticalSpace) {
		// The grids and pager padding already built keep the old spacing; only later reads see
		// this value.
		this.mEmojiVerticalSpace = emojiVerticalSpace;
	}
}
