/*
 * Shows a horizontal strip of video frame images given as file paths, and keeps all touches away
 * from its children. Each constructor inflates the bound layout and attaches the adapter to a
 * horizontal list. setVideoInfo later posts the paths to the view's message queue. There they go
 * to the adapter, a layout animation is scheduled and the optional InitListener is told the strip
 * is filled.
 */
package com.cydelor.fx.view.track;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cydelor.fx.binding.TrackVideoFrameBinding;
import com.cydelor.fx.view.track.adapter.TrackFrameAdapter;
import com.cydelor.app.AppContextHolder;

import java.util.ArrayList;

public class FxTrackVideoFrameView extends ConstraintLayout {

    private Context appContext;
    private TrackVideoFrameBinding binding;
    /**
     * Created at field initialization, so it already exists when initView attaches it from any of
     * the constructors.
     */
    private TrackFrameAdapter adapter = new TrackFrameAdapter();
    private InitListener initListener;

    public FxTrackVideoFrameView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FxTrackVideoFrameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FxTrackVideoFrameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // Children never receive touch events.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    private void initView(Context context) {
        // The layout is inflated with the context from AppContextHolder. The constructor's context
        // argument is not used for inflation.
        appContext = AppContextHolder.getContext();
        // Passing this with attachToRoot true adds the inflated views directly as children of this
        // layout.
        binding = TrackVideoFrameBinding.inflate(LayoutInflater.from(appContext), this, true);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // The list is horizontal and not reversed, so frames run across the strip in the order of
        // the paths.
        binding.frames.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
        binding.frames.setAdapter(adapter);
    }

    void setInitListener(InitListener listener) {
        this.initListener = listener;
    }

    public void setVideoInfo(ArrayList<String> paths) {
        // Posting defers the update to the message queue, so it runs on the UI thread after work
        // already queued there, such as a pending layout.
        post(() -> {
            applyVideoInfo(paths);
        });
    }

    private void applyVideoInfo(ArrayList<String> paths) {
        adapter.setImagePaths(paths);
        binding.frames.scheduleLayoutAnimation();
        if (initListener != null) {
            initListener.onInit();
        }
    }

    interface InitListener {
        void onInit();
    }
}
