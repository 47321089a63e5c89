/*
 * Shows a user's profile page as a ListView whose rows above the list items are headers: a cover
 * image with avatar, name, age, gender icon and city, plus optional tag, last-login and
 * post-summary headers that the init methods append in call order. onTouchEvent stretches the
 * cover while the user drags down and snaps it back on release. If the release ends a downward
 * pull with the list at the top, it sets the loading state, calls LoadData.down() and spins the
 * circle icon. The caller must later call dismissCircleLater, whose message resets the state and
 * slides the circle away through a worker thread posting to the handler. When scrolling stops with
 * the last row visible, LoadData.up() is called.
 */
package com.eric.xiaoqingxin.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.activity.channel.MyTalkListActivity;
import com.eric.xiaoqingxin.alipay.VipIntroductionActivity;
import com.eric.xiaoqingxin.alipay.VipStatusHelper;
import com.eric.xiaoqingxin.model.UserModel;
import com.eric.xiaoqingxin.model.UserTagListModel;
import com.eric.xiaoqingxin.utils.CircleAnimation;
import com.eric.xiaoqingxin.utils.PxUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 描述：从别的activity过来的用户详情主页listview
 */
public class OthersListView extends ListView implements AbsListView.OnScrollListener ,View.OnClickListener{

	/**
	 * Handler message codes: DecreaseThread sends DECREASE_HEADVIEW_PADDING, dismissCircleLater
	 * sends LOAD_DATA, and DismissCircleThread sends DISMISS_CIRCLE.
	 */
	public final int DECREASE_HEADVIEW_PADDING = 100;// 返回原来图片的位置
	public final int LOAD_DATA = 101;// 加载消息
	public final int DISMISS_CIRCLE = 102; // 使圆圈消失

	private View headView;// 整个头布局
	private Context mContext; // 上下文
	private ImageView circle; // 箭头转圈圈图标

	private CircleImageView ivHeadImage; // 用户头像
	private TextView tvUserName; // 用户名
	private TextView tvAddress; // 用户住址
	private TextView tvAge; // 用户年龄
	private ImageView ivAge; // 年龄图标
	private ImageView ivBg; // 背景图
	private View lastLoginView; // 最近登录时间的布局
	private ProgressBar progressBar; // 进度条

	private View tagView;// 标签布局
	private View dynamicView;// 动态布局
	private RelativeLayout tagLayout; // 标签布局
	private LinearLayout tagLayoutTop, tagLayoutBottom; // 上下布局的线性布局
	
	private RoundImageView ivContentImg; // 动态内容图片
	private TextView tvContentCount; // 动态内容总数
	private TextView tvContentStr; // 动态内容字符串
	private TextView tv_Latest; // 最近登录时间
	private RelativeLayout dynamicViewLayout; // 动态layout
    private RelativeLayout bg_layout;
	/**
	 * Holds LoadState values. It becomes LOADING on a qualifying release and returns to IDLE only
	 * when the LOAD_DATA message is handled. While it is LOADING, pulls neither turn the arrow nor
	 * start another load.
	 */
	private int currentState; // 当前正在拉动或拉动完毕的状态 （0:加载完成 1:正在拉动）
	/**
	 * 拉动控制
	 */
	private int firstVisibleItem; // 第一个可见的项是多少(listview设置了头View，所以其实是第一个headview可见)
	/**
	 * Y of the ACTION_DOWN that began the gesture; the base from which deltaCount is measured.
	 */
	private float lastDownY; // 上一次点击的坐标
	private int deltaCount; // 通过触屏滑动把到用户的手指按的轨迹的总长度 / 3

	private DisplayImageOptions options;

	/**
	 * 背景滚动
	 */
	private int bgViewMinHeight = 0;
	/**
	 * Set in initHeadView from the device width. The maximum is the full width, a square cover;
	 * the minimum is three quarters of it. The cover rests at the minimum, and the arrow turns
	 * only while bg_layout is no taller than the maximum.
	 */
	private int bgViewMaxHeight = 0;


	/**
	 * A Handler built without a Looper binds to the thread that creates the view. Messages posted
	 * by the worker threads below are therefore handled on that thread, where touching views is
	 * allowed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DECREASE_HEADVIEW_PADDING:
				setHeadViewPaddingTop(deltaCount);
				setCircleMargin();
				break;
			case LOAD_DATA: // 停留一会儿就开启新的线程使圆圈消失
				Thread t = new Thread(new DismissCircleThread());
				t.start();
				// The state is reset at once, so a new pull can start loading even while the
				// circle is still sliding away.
				currentState = LoadState.LOADSTATE_IDLE;
				break;
			case DISMISS_CIRCLE: // 使圆圈消失
				int margin = msg.arg1;
				setCircleMargin(margin);
				// DismissCircleThread sends 0 only as its final step, so the rotation stops when
				// the circle has fully retracted.
				if (margin == 0) {
					CircleAnimation.stopRotateAnimation(circle);
				}
				break;
			default:
				break;
			}
		}

	};

	public Handler getHandler() {
		return handler;
	}

	/**
	 * dismissCircleLater and both worker threads post to whichever handler is current, so a
	 * replacement must handle these three message codes itself.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	protected void setCircleMargin(int margin) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) circle.getLayoutParams();
		lp.topMargin = margin;
		circle.setLayoutParams(lp);
	}

	/**
	 * Keeps the circle at a fixed place as the head view's top padding changes. With the padding
	 * at 0 the margin is 36; with padding 10 it is 26.
	 */
	protected void setCircleMargin() {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) circle.getLayoutParams();
		lp.topMargin = CircleMarginTop - headView.getPaddingTop();
		circle.setLayoutParams(lp);
	}

	/**
	 * Extra cover height in pixels added during the current gesture; cleared on ACTION_DOWN and on
	 * release.
	 */
	private int sumHeight = 0;

	// 构造函数
	public OthersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeadView(context);

	}

	public OthersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeadView(context);

	}

	public OthersListView(Context context) {
		super(context);
		initHeadView(context);

	}

    /**
     * Shows the progress bar over the cover only while initHeadBg's image is loading, and hides it
     * on success, failure or cancel.
     */
    private ImageLoadingListener imageLoadListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {
            progressBar.setVisibility(VISIBLE);
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            progressBar.setVisibility(GONE);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            progressBar.setVisibility(GONE);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
            progressBar.setVisibility(GONE);
        }
    };


	/**
	 * 初始化所有view
	 * @param context
	 */
	private void initHeadView(Context context) {
		mContext = context;

		//初始化背景最小高度，以及动态控制的相关值
		bgViewMaxHeight = PxUtils.getDeviceWidth();//1:1
		// Worked example: a device 1080 px wide gives a maximum of 1080 and a minimum of 810.
		bgViewMinHeight = bgViewMaxHeight * 3 / 4;//3:4

        //背景imageview的options
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null)
				.showImageOnLoading(0)
				.showImageForEmptyUri(null).resetViewBeforeLoading(false)
				.cacheInMemory(false).cacheOnDisk(true).build();

		//头布局
        headView = LayoutInflater.from(context).inflate(R.layout.header2, null);
        bg_layout = (RelativeLayout)headView.findViewById(R.id.bg_layout);
		ivHeadImage = (CircleImageView) headView.findViewById(R.id.ivHeadImage);
		tvUserName = (TextView) headView.findViewById(R.id.tvUserName);
		tvAddress = (TextView) headView.findViewById(R.id.tvAddress);
        tvAge = (TextView) headView.findViewById(R.id.tvAge);
        ivAge = (ImageView) headView.findViewById(R.id.ivAge);

		ivBg = (ImageView) headView.findViewById(R.id.ivBg);
		progressBar = (ProgressBar)headView.findViewById(R.id.progressBar);
		// Added first, so the head view is list position 0; this is what the firstVisibleItem == 0
		// checks rely on.
		this.addHeaderView(headView);
		circle = (ImageView) headView.findViewById(R.id.circleprogress);

        //记录headView的高度
		headView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (headView.getMeasuredHeight() > 0) {
							headViewHeight = headView.getMeasuredHeight();
							headView.getViewTreeObserver()
									.removeOnPreDrawListener(this);
						}
						return true;
					}
				});
		// 记录各项的状态
		this.setOnScrollListener(this);
		this.currentScrollState = OnScrollListener.SCROLL_STATE_IDLE;
		currentState = LoadState.LOADSTATE_IDLE;
		firstVisibleItem = 0;
		// Used directly as a pixel margin. DismissCircleThread retracts it in steps of 36 / 10 =
		// 3.
		CircleMarginTop = 36;// 圆圈的顶部边距
		ivHeadImage.setOnClickListener(this);
        ivBg.setOnClickListener(this);

        // 改变了ivBg的宽高
        ViewGroup.LayoutParams layoutParams = ivBg.getLayoutParams();
        layoutParams.height = bgViewMinHeight;
        layoutParams.width = bgViewMaxHeight;
        ivBg.setLayoutParams(layoutParams);

        // 改变了bg_layout的宽高
        ViewGroup.LayoutParams layoutParams1 = bg_layout.getLayoutParams();
        layoutParams1.height = bgViewMinHeight;
        layoutParams1.width = bgViewMaxHeight;
        bg_layout.setLayoutParams(layoutParams1);
	}

	/**
	 * An empty avatar URL, nickname or city leaves the previous value in place, while the age is
	 * always written. A gender of 1 picks the male icon; any other value picks the female one.
	 */
	public void initViewData(UserModel userModel) {
		// 更新用户头像
		if (!TextUtils.isEmpty(userModel.getUserProfileSmall())) {
			ImageLoader.getInstance().displayImage(userModel.getUserProfileSmall(),
					ivHeadImage);
		}

		if (!TextUtils.isEmpty(userModel.getUserNickname())) {
			tvUserName.setText(userModel.getUserNickname());
		}
        // 用户年龄
        tvAge.setText(String.valueOf(userModel.getUser_age()));
        // 用户性别
        if (userModel.getUserGender() == 1) {
            ivAge.setImageResource(R.drawable.mineman_sex41);
        } else {
            ivAge.setImageResource(R.drawable.minewoman_sex42);
        }

		// 用户地址
		if (!TextUtils.isEmpty(userModel.getUserLongLivedCityId())) {
			tvAddress.setText(userModel.getUserLongLivedCityId());
		}
	}

	/**
	 * 初始化背景图
	 * @param urlPath
	 */
	public void initHeadBg(String urlPath) {
		// The URL is stored even when it is null or empty, but an image is requested only for a
		// non-empty one.
		this.urlPath = urlPath;
		if (urlPath != null && urlPath.length() > 0)
			ImageLoader.getInstance().displayImage(urlPath, ivBg, options, imageLoadListener);
	}

	public void loadCoverUrl() {
	}

	/**
	 * 初始化标签信息
	 * @param userTagListVos
	 */
	public void initTagView(List<UserTagListModel> userTagListVos) {
		// Each call inflates a new tag row and adds it as another header, so repeated calls stack
		// rows.
		tagView = LayoutInflater.from(mContext).inflate(R.layout.tag_view,
				null);
		tagLayout = (RelativeLayout) tagView
				.findViewById(R.id.tag_layout);
		tagLayoutTop = (LinearLayout) tagView
				.findViewById(R.id.tag_layout_top);
		tagLayoutBottom = (LinearLayout) tagView
				.findViewById(R.id.tag_layout_bottom);

		// Tags 0 to 4 go in the top row and tags 5 to 8 in the bottom row; later ones are not
		// shown. With 11 tags, 5 are on top, 4 are below and 2 are dropped.
		for (int i = 0; i < userTagListVos.size(); i++) {
			String tagTitle = userTagListVos.get(i).getTagTitle();
			int tagLevel = userTagListVos.get(i).getTagLevel();
			TextView textView = createTextView(tagTitle, tagLevel);
			// 往上头部添加
			if (i <= 4) {
				tagLayoutTop.addView(textView);
			}
			// 往下部添加
			else if (i >= 5 && i <= 8) {
				tagLayoutBottom.addView(textView);
			}

		}
		// The empty listener makes the tag layout clickable, so taps on it are consumed and do
		// nothing.
		tagLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {// 点击不做处理
			}
		});

        this.addHeaderView(tagView);

	}

	private TextView createTextView(String string, int level) {
		TextView textView = new TextView(mContext);
		textView.setText(string);
		// 设置不同的颜色
		switch (level) {
		case 0:
			textView.setTextColor(mContext.getResources().getColor(R.color.deep_blue));
			textView.setBackgroundResource(R.drawable.shape_home_people_tag_level_zero);
			break;
		case 1:
			textView.setTextColor(mContext.getResources().getColor(R.color.white));
			textView.setBackgroundResource(R.drawable.shape_home_people_tag_level_one);
			break;
		case 3:
			textView.setTextColor(mContext.getResources().getColor(R.color.deep_dark_yellow));
			textView.setBackgroundResource(R.drawable.shape_home_people_tag_level_three);
			break;
		default:
			textView.setTextColor(mContext.getResources().getColor(R.color.deep_blue));
			textView.setBackgroundResource(R.drawable.shape_home_people_tag_level_zero);
			break;
		}

		textView.setTextSize(11);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		// The padding and rightMargin are raw pixels, while setTextSize(11) is in scaled sp.
		textView.setPadding(10, 3, 10, 3);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView
				.getLayoutParams();
		params.gravity = Gravity.CENTER;
		params.rightMargin = 30;
		textView.setLayoutParams(params);
		return textView;
	}

    /**
     * VIP users see the login time in red. Others see the red upgrade prompt, and tapping it opens
     * VipIntroductionActivity with vipselection 5. Both strings use the same span object.
     */
    public void initLatestLoginView(String letestLoiginTime) {
        lastLoginView = LayoutInflater.from(mContext).inflate(R.layout.latest_loigin_time_layout, null);
        tv_Latest = (TextView) lastLoginView.findViewById(R.id.tv_login_time);
        SpannableString latest = new SpannableString(letestLoiginTime);
        SpannableString vipfalse = new SpannableString("开通Vip查看");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        latest.setSpan(foregroundColorSpan, 0, latest.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vipfalse.setSpan(foregroundColorSpan, 0, vipfalse.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_Latest.setText("最近登录： ");
        if (VipStatusHelper.getInstance().isVip) {
            tv_Latest.append(latest);
        } else {
            tv_Latest.append(vipfalse);
            tv_Latest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent vipCenter = new Intent(mContext, VipIntroductionActivity.class);
                    vipCenter.putExtra("vipselection", 5);
                    mContext.startActivity(vipCenter);
                }
            });
        }
        this.addHeaderView(lastLoginView);
    }

	/**
	 * userID and userName are read when the post-summary row is clicked, not when it is built, so
	 * a later initDynamicView call changes what earlier rows pass.
	 */
	private String userID, userName, urlPath;

	public void initDynamicView(final String contentStr, String contentImg,
			int contentCount, String userId, String username) {
		this.userID = userId;
		this.userName = username;
		dynamicView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_view, null);
		tvContentCount = (TextView) dynamicView.findViewById(R.id.dynamic_content_count);
		tvContentStr = (TextView) dynamicView.findViewById(R.id.dynamic_content_str);
		ivContentImg = (RoundImageView) dynamicView.findViewById(R.id.dynamic_content_img);
		dynamicViewLayout = (RelativeLayout) dynamicView.findViewById(R.id.dynamic_layout);

		tvContentCount.setText(String.valueOf(contentCount));
		if (contentStr != null) {
			tvContentStr.setText(contentStr);
		}
		// A null image URL hides the thumbnail; an empty string still shows it and requests the
		// load.
		if(contentImg == null)
			ivContentImg.setVisibility(View.GONE);
		else{
			ivContentImg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(contentImg, ivContentImg,options);
		}
		// Opens MyTalkListActivity for this user, passing user_id and user_name extras.
		dynamicViewLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(mContext, MyTalkListActivity.class);
				intent.putExtra("user_id", userID);
				intent.putExtra("user_name", userName);
				mContext.startActivity(intent);
			}
		});
		this.addHeaderView(dynamicView);
	}

	@Override
	public void onClick(View v) {
        int id = v.getId();


	}

    // 当触摸第一个可见条目并且向下拉时使背景露出
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float ev_y = ev.getY();// 得到Y坐标
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastDownY = ev_y;
			// sumHeight and deltaCount count the current gesture only, so a tap after a pull
			// reloads nothing.
			sumHeight = 0;
			deltaCount = 0;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松开后进行的操作
			if (deltaCount > 0
					&& currentState != LoadState.LOADSTATE_LOADING
					&& firstVisibleItem == 0
					&& headView.getBottom() >= headViewHeight) {
				System.out.println(loadData + "===loadData==");
				// Reached only when the gesture ended net downward, nothing is loading, the head
				// view is the top row, and it is at least its measured height. The state stays
				// LOADING until dismissCircleLater's message arrives.
				currentState = LoadState.LOADSTATE_LOADING;
				if (loadData != null) {
					loadData.down();
				}
				startCircleAnimation();
			}
            // Sets the cover straight back to bgViewMinHeight on every release, whether or not
            // loading started.
            startAnimator(bgViewMinHeight + sumHeight, bgViewMinHeight, 200);
			// A nextMoveY of 0 means no move reference yet, so the next ACTION_MOVE only records a
			// position.
			nextMoveY = 0;
			sumHeight = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (nextMoveY == 0) {
				nextMoveY = ev_y;
			} else {
				// Growth is one third of the finger's travel since the last accepted step. A move
				// from 400 to 430 gives 10, so the cover becomes min + sumHeight + 10. Moves under
				// 3 px give 0 and keep the old reference, so small moves accumulate. Upward moves
				// neither shrink the cover nor move the reference.
				int growth = (int) ((ev_y - nextMoveY) / 3);
				int height = bgViewMinHeight + sumHeight + growth;
				if (ev_y > nextMoveY) {// 向下拉的判断,只有向下拉才需要变大
					if (growth != 0) {
						startAnimator(bgViewMinHeight + sumHeight, height, 0);
						sumHeight += growth;

						nextMoveY = ev_y;
					}
				}
			}

			// deltaCount is the total drag since ACTION_DOWN divided by three, and degreeStep is
			// its change since the previous move. The arrow turns from the old to the new value
			// times five: a 60 px drag gives deltaCount 20 and an end value of 100.
			int nowDeltaCount = (int) ((ev_y - lastDownY) / 3.0);
			int degreeStep = nowDeltaCount - deltaCount;
			deltaCount = nowDeltaCount;
			// 当拉的时候进行的操作
			if (deltaCount > 0
					&& currentState != LoadState.LOADSTATE_LOADING
					&& firstVisibleItem == 0 && bg_layout.getHeight()<=bgViewMaxHeight) {
				// This has an effect only when the head view's top padding exceeds
				// CircleMarginTop.
				setCircleViewStay();
				CircleAnimation.startCWAnimation(circle,
						(deltaCount - degreeStep)*5,
						deltaCount*5);
			}
			break;
		}
		// Passing the event on keeps the ListView's normal scrolling and clicks working.
		return super.onTouchEvent(ev);
	}

	private void startCircleAnimation() {// 图标进行旋转
		CircleAnimation.startRotateAnimation(circle);
	}

    /**
     * 动画效果*/
	private void startAnimator(int value1, int value2, int duration) {
		// Applies the target height to both the cover container and the head view immediately,
		// then requests a layout pass.
		bg_layout.getLayoutParams().height = value2;
		headView.getLayoutParams().height = value2;
		requestLayout();
	}

	private void setCircleViewStay() {
		// Pins the circle while the padding is large. A padding of 50 gives a topMargin of 36 - 50
		// = -14.
		if (headView.getPaddingTop() > CircleMarginTop) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) circle
					.getLayoutParams();
			lp.topMargin = CircleMarginTop - headView.getPaddingTop();
			circle.setLayoutParams(lp);
		}
	}

	/**
	 * The caller invokes this when a load finishes. After 800 ms the LOAD_DATA message resets
	 * currentState and starts the circle retraction.
	 */
	public void dismissCircleLater() {// 执行子线程的让其消失
		Message msg = Message.obtain();
		msg.what = LOAD_DATA;
		handler.sendMessageDelayed(msg, 800);
	}

	private void setHeadViewPaddingTop(int topPadding) {
	}

	private void decreasePadding(int deltaY) {

		Thread t = new Thread(new DecreaseThread(deltaY));
		t.start();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position 0 means the head view is the top row, which both the pull and the release
		// checks require.
		this.firstVisibleItem = firstVisibleItem;
	}

	// 当滑到最后一项的时候通知loadData
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:// 当不再滚动的时候执行(idle状态)
			currentScrollState = OnScrollListener.SCROLL_STATE_IDLE;
			// 当滚到底部后，通知loadData
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (loadData != null) {
					loadData.up();
				}
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 当用户在滑动屏幕
			currentScrollState = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			break;
		case OnScrollListener.SCROLL_STATE_FLING:// 当用户由于之前的动作还在滚动
			currentScrollState = OnScrollListener.SCROLL_STATE_FLING;
			break;
		}
	}

	/**
	 * Lowers deltaCount in 25 steps of deltaCount / 25, 10 ms apart, with the final step setting
	 * it to exactly 0. Each step posts a message. For example, 100 gives steps of 4.
	 */
	private class DecreaseThread implements Runnable {

		private final int decrease_length;
		private static final int TIME = 25;

		public DecreaseThread(int deltaCount) {
			this.decrease_length = deltaCount / TIME;
		}

		public void run() {
			for (int i = 0; i < TIME; i++) {
				if (i == TIME - 1) {
					deltaCount = 0;
				} else {
					deltaCount -= decrease_length;
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
				Message msg = Message.obtain();
				msg.what = DECREASE_HEADVIEW_PADDING;
				handler.sendMessage(msg);
			}
		}
	};

	private class DismissCircleThread implements Runnable {
		private final int deltaMargin;
		private final int COUNT = 10;

		public DismissCircleThread() {
			// With CircleMarginTop 36, the step is 3, giving margins 36, 33, ... 9 and finally 0:
			// eleven messages about 10 ms apart.
			deltaMargin = CircleMarginTop / COUNT;
		}

		@Override
		public void run() {
			for (int i = 0; i <= COUNT; i++) {
				int margin;
				if (i == COUNT) {
					margin = 0;
				} else {
					margin = CircleMarginTop - deltaMargin * i;
					try {
						Thread.sleep(10);
					} catch (InterruptedException e1) {
					}
				}
				Message msg = Message.obtain();
				msg.what = DISMISS_CIRCLE;
				msg.arg1 = margin;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Callbacks from this view: down() after a qualifying pull release, and up() when scrolling
	 * stops at the last row.
	 */
	public interface LoadData {
		public void up();

		public void down();

		public void updateCover();
        public void home();

	}

	private LoadData loadData;

	public LoadData getLoadData() {
		return loadData;
	}

	public void setLoadData(LoadData loadData) {
		this.loadData = loadData;
	}

	/**
	 * Values for currentState.
	 */
	public interface LoadState {
		int LOADSTATE_IDLE = 0;// idle状态
		int LOADSTATE_LOADING = 1;// loading状态
	}

	private int currentScrollState;

	/**
	 * Measured head view height, captured once in the pre-draw listener; it is 0 until then.
	 */
	private int headViewHeight;

	/**
	 * Resting top margin of the circle, in pixels; set to 36 in initHeadView.
	 */
	private int CircleMarginTop;

	/**
	 * Y of the last move that grew the cover; 0 means no reference yet.
	 */
	private float nextMoveY = 0;

}
