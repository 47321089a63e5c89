package com.eric.xiaoqingxin.view.card;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eric.xiaoqingxin.R;
import com.eric.xiaoqingxin.model.FateItemModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A stack of cards over the list given to fillData. The top card is dragged away to the left or
 * right, and then the next item of the list is on top. The list is read again after each swipe,
 * so items the listener appends to it come round again.
 */
public class CardSlidePanel extends FrameLayout {
    public static final int VANISH_TYPE_LEFT = 0;
    public static final int VANISH_TYPE_RIGHT = 1;
    /**
     * Number of stacked card views.
     */
    private static final int CARD_COUNT = 3;

    private final View[] cards = new View[CARD_COUNT];
    private final ViewDragHelper dragHelper;
    private final DisplayImageOptions options;
    private List<FateItemModel> dataList;
    private CardSwitchListener cardSwitchListener;
    /**
     * Position in the list of the item on the top card.
     */
    private int showIndex;
    /**
     * Side the top card is flying out to, -1 while none.
     */
    private int vanishType = -1;
    private int originLeft, originTop;

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        float offset = 8 * getResources().getDisplayMetrics().density;
        // The bottom card is added first, so cards[0] is drawn on top.
        for (int i = CARD_COUNT - 1; i >= 0; i--) {
            cards[i] = inflater.inflate(R.layout.card_slide_item, this, false);
            cards[i].setTranslationY(i * offset);
            cards[i].setScaleX(1 - 0.05f * i);
            cards[i].setScaleY(1 - 0.05f * i);
            cards[i].setVisibility(GONE);
            addView(cards[i]);
        }
        cards[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardSwitchListener != null && vanishType < 0) {
                    cardSwitchListener.onItemClick(v, showIndex);
                }
            }
        });
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_logo)
                .showImageForEmptyUri(R.drawable.default_logo)
                .showImageOnFail(R.drawable.default_logo)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void fillData(List<FateItemModel> list) {
        dataList = list;
        showIndex = 0;
        bindCards();
    }

    public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
        this.cardSwitchListener = cardSwitchListener;
    }

    private void bindCards() {
        for (int i = 0; i < CARD_COUNT; i++) {
            int index = showIndex + i;
            if (dataList == null || index >= dataList.size()) {
                cards[i].setVisibility(GONE);
                continue;
            }
            FateItemModel item = dataList.get(index);
            ((TextView) cards[i].findViewById(R.id.card_name)).setText(item.getUserNickName());
            ImageLoader.getInstance().displayImage(item.getUserAvatarUrl(),
                    (ImageView) cards[i].findViewById(R.id.card_avatar), options);
            cards[i].setVisibility(VISIBLE);
        }
    }

    /**
     * The top card has flown out: the listener hears of it, the card goes back to its place and
     * shows the next item.
     */
    private void onCardVanished() {
        int type = vanishType;
        vanishType = -1;
        if (cardSwitchListener != null) {
            cardSwitchListener.onCardVanish(showIndex, type);
        }
        showIndex++;
        cards[0].offsetLeftAndRight(originLeft - cards[0].getLeft());
        cards[0].offsetTopAndBottom(originTop - cards[0].getTop());
        bindCards();
        if (cardSwitchListener != null && showIndex < dataList.size()) {
            cardSwitchListener.onShow(showIndex);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        originLeft = cards[0].getLeft();
        originTop = cards[0].getTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == cards[0] && child.getVisibility() == VISIBLE && vanishType < 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getHeight();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Past a quarter of the width the card flies out on that side, else it goes back.
            int dx = releasedChild.getLeft() - originLeft;
            if (Math.abs(dx) > getWidth() / 4) {
                vanishType = dx < 0 ? VANISH_TYPE_LEFT : VANISH_TYPE_RIGHT;
                int finalLeft = dx < 0 ? originLeft - getWidth() : originLeft + getWidth();
                dragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop());
            } else {
                dragHelper.settleCapturedViewAt(originLeft, originTop);
            }
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && vanishType >= 0) {
                // Settling ends while drawing; the cards change after this frame.
                post(new Runnable() {
                    @Override
                    public void run() {
                        onCardVanished();
                    }
                });
            }
        }
    }

    public interface CardSwitchListener {
        /**
         * @param index list position of the item now on top
         */
        void onShow(int index);

        /**
         * @param index list position of the item that flew out
         * @param type  VANISH_TYPE_LEFT or VANISH_TYPE_RIGHT
         */
        void onCardVanish(int index, int type);

        /**
         * @param index list position of the tapped top card's item
         */
        void onItemClick(View cardView, int index);
    }
}
