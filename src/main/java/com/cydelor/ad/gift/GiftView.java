/*
 * Plays a looping gift scene: a car image loaded by Glide, two gas puffs that drift and swell, a
 * money image that slides diagonally, and two CylinderImageView strips that scroll. initView
 * inflates the layout and builds the money animation once; start shows the views, launches the
 * first puff at once and the second one a second later, and starts both strips. Every puff's
 * AnimatorSet is kept in mGasSets, so stop can cancel each of them along with the delayed second
 * puff, the money animation and the strips.
 */
package com.cydelor.ad.gift;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import fx.camera.effects.R;

public class GiftView extends RelativeLayout {
    private ImageView mCarIv;
    private Context mContext;
    private ImageView mGasFirstIv;
    private ImageView mGasSecondIv;
    private ImageView mMoneyIv;
    private CylinderImageView mCyBehind;
    private CylinderImageView mCyFront;
    private AnimatorSet mAnimSet;
    private TranslateAnimation mTrMoney;
    /**
     * Collects every started puff set, because mAnimSet only keeps the latest one.
     */
    private final List<AnimatorSet> mGasSets = new ArrayList<>();
    /**
     * Posted on mGasFirstIv so that stop's removeCallbacks on that same view can cancel it before
     * it runs.
     */
    private Runnable mSecondGasRunnable = new Runnable() {
        @Override
        public void run() {
            gasTogetherRun(mGasSecondIv);
        }
    };

    public GiftView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Chains to the three-argument constructor, which does no inflation, and then inflates here;
     * that constructor alone leaves the child fields null.
     */
    public GiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initView(context);
    }

    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Each set runs for ever: over 2000 ms the view moves 30 dp right from its current translation
     * while both scales go 0 to 1.5 and back to 0.
     */
    private void gasTogetherRun(View v) {
        float oX = v.getTranslationX();
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "translationX", oX, oX + dp2px(mContext, 30));
        animator.setDuration(2000);//2秒
        animator.setRepeatCount(-1);

        ObjectAnimator anim0 = ObjectAnimator.ofFloat(v, "scaleY", 0f, 1.5f, 0);//尺寸从0~1.5~0
        anim0.setDuration(2000);
        anim0.setRepeatCount(-1);

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(v, "scaleX", 0f, 1.5f, 0);//尺寸从0~1.5~0
        anim1.setDuration(2000);
        anim1.setRepeatCount(-1);

        // 执行动画

        mAnimSet = new AnimatorSet();
        mAnimSet.setInterpolator(new LinearInterpolator());
        // 将属性动画合成到一起
        mAnimSet.playTogether(animator, anim0, anim1);
        // 组合动画的动画过程：开始动画 = 水平平移 + 缩放
        mAnimSet.start();
        mGasSets.add(mAnimSet);

    }

    private void initView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.gift_layout, this);
        mCarIv = view.findViewById(R.id.car_gif);
        mMoneyIv = view.findViewById(R.id.iv_money);
        mGasSecondIv = view.findViewById(R.id.gas_second_iv);
        mGasFirstIv = view.findViewById(R.id.gas_first_iv);
        mCyFront = view.findViewById(R.id.scrollingView_front);
        mCyBehind = view.findViewById(R.id.scrollingView_behind);

        // Absolute pixel deltas: the image moves 140 dp right and 70 dp down from the offsets
        // given by getX and getY when this runs, and repeats every 2000 ms.
        mTrMoney = new TranslateAnimation(mMoneyIv.getX(), mMoneyIv.getX() + dp2px(context, 140), mMoneyIv.getY(), mMoneyIv.getY() + dp2px(context, 70));
        mTrMoney.setDuration(2000);
        mTrMoney.setRepeatCount(-1);


    }

    public void start(Context context) {
        Glide.with(context).load(R.drawable.gift_car).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(mCarIv);
        mMoneyIv.setVisibility(View.VISIBLE);
        mGasFirstIv.setVisibility(View.VISIBLE);
        mGasSecondIv.setVisibility(View.VISIBLE);
        gasTogetherRun(mGasFirstIv);
        // Starting the second puff 1000 ms after the first puts the two loops half a cycle apart.
        mGasFirstIv.postDelayed(mSecondGasRunnable, 1000);

        mMoneyIv.startAnimation(mTrMoney);
        mTrMoney.setStartOffset(2015);

        mCyBehind.start();
        mCyFront.start();
    }

    /**
     * Stops the scrolling layers, the gas puffs and the money animation.
     */
    public void stop() {
        mGasFirstIv.removeCallbacks(mSecondGasRunnable);
        for (AnimatorSet set : mGasSets) {
            set.cancel();
        }
        mGasSets.clear();
        mMoneyIv.clearAnimation();
        mCyBehind.stop();
        mCyFront.stop();
    }
}
