/*
 * Camera beauty and makeup panel: a RelativeLayout with two tabs that share one seek bar. One tab
 * lists beauty modes (smoothing, whitening and face-shape items). The other lists makeup
 * categories, and each category opens a sub-list of templates. Seek bar moves are turned into 0..1
 * strengths on a shared FacialParameters object and pushed to the BeautyControlListener; on
 * release, the level is saved under the mode's name in AppSettings or SnapConfig. Three flags
 * taken from the current sticker's scene config decide which store is read and whether face-shape
 * levels may be changed at all. The listener must be set before reloadFacialParameters, which
 * fetches the parameters object that every other apply method edits.
 */
package com.cydelor.justshot.menu;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.cydelor.advanceditor.editbase.util.TextFileReader;
import com.cydelor.advanceditor.editbase.sticker.SceneConfigReader;
import com.cydelor.analytics.Analytics;
import com.cydelor.common.ui.view.SeekBarView;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.facial.FacialParameters;
import com.cydelor.justshot.SnapConfig;
import com.cydelor.justshot.camera.view.BeautySeekBarWrap;
import com.cydelor.justshot.camera.view.FilterSeekBarWrap;
import com.cydelor.justshot.menu.BeautyManager.BeautyMode;
import com.cydelor.justshot.menu.BeautyManager.MakeupMode;
import com.cydelor.justshot.layout.ItemInfo;
import com.cydelor.justshot.view.IndicatorView;
import com.cydelor.shop.server.response.Sticker;
import com.cydelor.util.AppSettings;
import com.cydelor.util.LocaleUtils;
import com.cydelor.util.ViewUtils;

import fx.camera.effects.R;

import java.io.File;
import java.util.List;

/**
 * Implements the selection callbacks of its three adapters, so choosing a beauty mode, a makeup
 * category or a template all land in this class and drive the same seek bar and the same
 * parameters object.
 */
public class BeautyMenu extends RelativeLayout implements View.OnClickListener, BeautyListAdapter.OnBeautyModeSelectListener, MakeupAdapter.OnMakeupModeSelectListener, MakeupSubAdapter.OnTemplateSelectListener {
    /**
     * Active tab. The seek bar callbacks, setSeekBarLevel, notifyChangeState and resetAllParams
     * all branch on it, so it must be set before the matching panel is shown, as the indicator
     * callback does.
     */
    public BeautyMenu.Mode mode = BeautyMenu.Mode.BEAUTY_MODE;
    private Context context;
    private TextView tipText;
    private RelativeLayout seekBarLayout;
    private BeautyListView beautyListView;
    private LinearLayout filterListLayout;
    private BeautyListAdapter beautyListAdapter;
    private BeautySeekBarWrap seekBar;
    private View defaultDotView;
    private LinearLayout makeupPanelLayout;
    private LinearLayout makeupSubPanelLayout;
    private RecyclerView makeupRecyclerView;
    private RecyclerView makeupSubRecyclerView;
    private MakeupAdapter makeupAdapter;
    private MakeupSubAdapter makeupSubAdapter;
    private IndicatorView indicatorView;
    private ImageView backButton;
    private View containerView;
    private ImageView diffImageView;
    /**
     * Shared entries from BeautyManager; their changed marks are rewritten in place by
     * refreshLastLevels through change().
     */
    public List<BeautyManager.BeautyMode> beautyModes;
    /**
     * Shared category entries from BeautyManager; refreshMakeupModes and onTemplateSelected set
     * their changed marks, and notifyChangeState reads them.
     */
    public List<BeautyManager.MakeupMode> makeupModes;
    /**
     * Receives parameter pushes, state reports and compare-button events; reloadFacialParameters
     * does nothing until it is set.
     */
    private BeautyControlListener controlListener;

    /**
     * Makeup template config loaded once in initViews; getMakeupTemplate and onMakeupModeSelected
     * take the per-type template lists from it.
     */
    private FacialMakeupBean mFacialMakeupBean = null;
    /**
     * Templates of the category last opened in onMakeupModeSelected; onTemplateSelected indexes
     * into it by adapter position.
     */
    private List<MakeupTemplate> makeupTemplates = null;
    /**
     * Facial makeup type of the open category. It is the index passed to setMakeupTemplate,
     * setMakeupStrength and SnapConfig's progress storage. applyMakeupLevel falls back to
     * makeupMode's type when it is negative.
     */
    private int makeupType = 0;

    //美妆是否可用
    private boolean makeupEnabled = true;

    /**
     * Replaces facialParameters with the listener's object, or a fresh one when the listener
     * returns null, then overwrites its beauty and makeup values from storage. Without a listener
     * the whole reload is skipped, because both apply methods push through it.
     */
    public void reloadFacialParameters() {
        if (controlListener != null) {
            facialParameters = controlListener.getFacialParameters();
            if (null == facialParameters) {
                facialParameters = new FacialParameters();
            }
            applyDefaultBeautyParams();
            applyDefaultMakeupParams();
        }
    }

    /**
     * Smooth and white always come from AppSettings. The nine face-shape values come from
     * AppSettings only while useLocalStickerLevel is true; otherwise each mode's default is used.
     * Stored levels are 0..100 and are divided by 100, so 60 becomes 0.6.
     */
    public void applyDefaultBeautyParams() {
        if (facialParameters != null) {
            facialParameters.setSmooth(AppSettings.getIntOrDefault(
                    BeautyMode.SMOOTH.name(), BeautyMode.SMOOTH.getDefaultLevel()) / 100f);
            facialParameters.setWhite(AppSettings.getIntOrDefault(
                    BeautyMode.WHITE.name(), BeautyMode.WHITE.getDefaultLevel()) / 100f);
            facialParameters.setSlim(
                    (useLocalStickerLevel ? AppSettings.getIntOrDefault(BeautyMode.SLIM.name(), BeautyMode.SLIM.getDefaultLevel()) : BeautyMode.SLIM.getDefaultLevel()) / 100f);
            facialParameters.setEnlarge(
                    (useLocalStickerLevel ? AppSettings.getIntOrDefault(BeautyMode.ENLARGE.name(), BeautyMode.ENLARGE.getDefaultLevel()) : BeautyMode.ENLARGE.getDefaultLevel()) / 100f);
            facialParameters.setNarrow(
                    (useLocalStickerLevel ? AppSettings.getIntOrDefault(BeautyMode.NARROW.name(), BeautyMode.NARROW.getDefaultLevel()) : BeautyMode.NARROW.getDefaultLevel()) / 100f);
            facialParameters.setLength(
                    (useLocalStickerLevel ? AppSettings.getIntOrDefault(BeautyMode.LENGTH.name(), BeautyMode.LENGTH.getDefaultLevel()) : BeautyMode.LENGTH.getDefaultLevel()) / 100f);
            // Slant maps 0..100 onto 0.25..0.75 instead of 0..1: level 0 gives 0.25, 50 gives 0.5
            // and 100 gives 0.75. applyBeautyLevel and resetAllParams use the same formula.
            facialParameters.setSlant(
                    (useLocalStickerLevel ? AppSettings.getIntOrDefault(BeautyMode.SLANT.name(), BeautyMode.SLANT.getDefaultLevel()) : BeautyMode.SLANT.getDefaultLevel()) / 200f + 0.25f);
            facialParameters.setHump(
                    (useLocalStickerLevel ? AppSettings.getIntOrDefault(BeautyMode.HUMP.name(), BeautyMode.HUMP.getDefaultLevel()) : BeautyMode.HUMP.getDefaultLevel()) / 100f);
            facialParameters.setBrow(
                    (useLocalStickerLevel ? AppSettings.getIntOrDefault(BeautyMode.BROW.name(), BeautyMode.BROW.getDefaultLevel()) : BeautyMode.BROW.getDefaultLevel()) / 100f);
            facialParameters.setSize(
                    (useLocalStickerLevel ? AppSettings.getIntOrDefault(BeautyMode.SIZE.name(), BeautyMode.SIZE.getDefaultLevel()) : BeautyMode.SIZE.getDefaultLevel()) / 100f);
            facialParameters.setSmile(
                    (useLocalStickerLevel ? AppSettings.getIntOrDefault(BeautyMode.SMILE.name(), BeautyMode.SMILE.getDefaultLevel()) : BeautyMode.SMILE.getDefaultLevel()) / 100f);

            // Moves the seek bar to the stored level of the selected mode before the listener sees
            // the new values.
            setSeekBarLevel();
            controlListener.onParametersChanged(facialParameters);
        }
        // Runs outside the null check, so the state report and changed marks still refresh when no
        // parameters object exists yet.
        notifyChangeState();
        refreshLastLevels();
    }

    /**
     * For makeup types 0 to 3, takes the template at the index SnapConfig saved as selected, then
     * applies its image path and the saved 0..100 progress as a 0..1 strength. getMakeupTemplate
     * returns null without a loaded config bean, and its result is dereferenced here, so this
     * depends on initViews having loaded mFacialMakeupBean.
     */
    public void applyDefaultMakeupParams() {
        if (facialParameters != null) {
            facialParameters.setMakeupTemplate(0,
                    getMakeupTemplate(0, SnapConfig.getInstance().getMakeupSelectedIndex(0)).getImagePath());
            facialParameters.setMakeupStrength(0, SnapConfig.getInstance().getMakeupProgress(0) / 100f);

            facialParameters.setMakeupTemplate(2,
                    getMakeupTemplate(2, SnapConfig.getInstance().getMakeupSelectedIndex(2)).getImagePath());
            facialParameters.setMakeupStrength(2, SnapConfig.getInstance().getMakeupProgress(2) / 100f);

            facialParameters.setMakeupTemplate(3,
                    getMakeupTemplate(3, SnapConfig.getInstance().getMakeupSelectedIndex(3)).getImagePath());
            facialParameters.setMakeupStrength(3, SnapConfig.getInstance().getMakeupProgress(3) / 100f);

            facialParameters.setMakeupTemplate(1,
                    getMakeupTemplate(1, SnapConfig.getInstance().getMakeupSelectedIndex(1)).getImagePath());
            facialParameters.setMakeupStrength(1, SnapConfig.getInstance().getMakeupProgress(1) / 100f);

            controlListener.onParametersChanged(facialParameters);
        }
    }

    /**
     * Starts at -1, so the first progress event at or above a mode's default counts as crossing
     * upward and turns the default dot yellow.
     */
    private int currentLevel = -1;  // 0~100
    /**
     * Selected beauty item. onBeautyModeSelected replaces it, and it decides the seek bar range
     * and which setter applyBeautyLevel calls.
     */
    private BeautyMode beautyMode = BeautyMode.SMOOTH;//美颜

    /**
     * Last makeup category opened; its default level sets the seek bar range and dot in the makeup
     * sub-panel.
     */
    private BeautyManager.MakeupMode makeupMode = BeautyManager.MakeupMode.LIPSTICK;//美妆
    /**
     * Shared object obtained in reloadFacialParameters; until then it is null, and
     * applyBeautyLevel and applyMakeupLevel return early.
     */
    private FacialParameters facialParameters = null;    // 美颜、美妆

    /**
     * Bound to the looper of the constructing thread; in this class it only removes pending
     * tipHideRunnable posts.
     */
    protected Handler handler = new Handler();

    /**
     * All three flags start true and are replaced together by setCurrStickerConfig.
     * useLocalBeautyLevel picks the store for ordinary modes, useLocalBeautyStickerLevel picks it
     * for face-shape modes, and useLocalStickerLevel decides whether face-shape values may be
     * changed at all.
     */
    private boolean useLocalBeautyLevel = true;//使用美颜的选项
    private boolean useLocalBeautyStickerLevel = true;//使用美型贴纸的美型选项
    private boolean useLocalStickerLevel = true;//使用贴纸的美型选项

    /**
     * Still false when initViews applies it to the indicator from the constructor; applyTheme
     * changes it later.
     */
    private boolean darkTheme = false;

    public BeautyMenu(Context context) {
        this(context, null);
    }

    public BeautyMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * SnapConfig.getInstance() runs before initViews so the singleton exists before view setup
     * reads saved makeup indices and progress from it.
     */
    public BeautyMenu(Context cx, AttributeSet attrs, int defStyle) {
        super(cx, attrs, defStyle);
        context = cx;
        SnapConfig.getInstance();
        initViews();
    }

    /**
     * Inflates the layout and wires the beauty list, makeup list, template sub-list, tab
     * indicator, compare button and seek bar. migrateLastLevels backs up levels before the beauty
     * adapter is built, and refreshMakeupModes sets category marks before the makeup adapter is
     * created, so both lists start with their marks already in place.
     */
    private void initViews() {
        inflate(context, R.layout.menu_beauty, this);

        filterListLayout = findViewById(R.id.beauty_filter_list_rl); // 美颜滤镜、美妆整体
        containerView = findViewById(R.id.ll_beauty_container);
        // An empty listener makes the panel clickable, so taps on its blank area are consumed
        // instead of passing to views behind it.
        filterListLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        mode = BeautyMenu.Mode.BEAUTY_MODE;
        beautyListView = findViewById(R.id.lv_beauty);
        beautyModes = BeautyManager.getInstance().getBeautyModes();
        // Must run before refreshLastLevels can compare anything, since it writes the '_LAST'
        // backups that comparison reads.
        migrateLastLevels();
        beautyListAdapter = new BeautyListAdapter(context, this, beautyListView, beautyModes);
        beautyListView.setAdapter(beautyListAdapter);

        makeupPanelLayout = findViewById(R.id.camera_makeup_panel);
        makeupRecyclerView = findViewById(R.id.makeup_recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        makeupRecyclerView.setLayoutManager(linearLayoutManager);
        makeupModes = BeautyManager.getInstance().getMakeupModes();
        refreshMakeupModes();//刷新美妆的被点击状态
        makeupAdapter = new MakeupAdapter(context, makeupModes);
        makeupAdapter.setOnMakeupModeSelectListener(this);
        makeupRecyclerView.setAdapter(makeupAdapter);

        mFacialMakeupBean = LocaleUtils.loadFacialMakeupConfig(context);

        findViewById(R.id.makeup_sub_panel_back_layout).setOnClickListener(this);
        backButton = findViewById(R.id.makeup_sub_panel_back);
        setTouchListenerWithAnim(backButton);
        backButton.setOnClickListener(this);

        makeupSubPanelLayout = findViewById(R.id.camera_makeup_sub_panel);
        makeupSubRecyclerView = findViewById(R.id.makeup_sub_recyclerView);
        LinearLayoutManager subLinearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        makeupSubRecyclerView.setLayoutManager(subLinearLayoutManager);
        makeupSubAdapter = new MakeupSubAdapter(context);
        makeupSubAdapter.setOnTemplateSelectListener(this);
        makeupSubRecyclerView.setAdapter(makeupSubAdapter);
        // Adds a 12dp left inset before the first template only, so the list starts away from the
        // edge while later items keep zero offsets.
        makeupSubRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildPosition(view);
                if (position == 0) {
                    outRect.left = DensityUtil.dp2px(getContext(), 12f);
                }
            }
        });

        //列表和模式指示器
        indicatorView = findViewById(R.id.indicator);
        indicatorView.setTouchEffectEnable(false);
        indicatorView.setIndicatorEffectEnable(false);//美颜美妆切换不需要滑动手势
        String beautyString = context.getString(R.string.tab_beauty_name);
        String makeupString = context.getString(R.string.tab_makeup_name);
        // Index 0 is the beauty tab and index 1 the makeup tab, which the change callback below
        // relies on; the first label is padded on the left and the second on the right.
        CharSequence[] labelArray = new CharSequence[]{"            " + beautyString, makeupString + "            "};
        indicatorView.setIndicatorTextArray(labelArray);
        indicatorView.refreshIndicator();
        indicatorView.setOnIndicatorChangedListener(new IndicatorView.OnIndicatorChangedListener() {
            @Override
            public void onIndicatorChanged(int preIndexPos, int currentIndexPos) {
                // Index 1 switches to makeup and turns off the indicator dot; any other index is
                // treated as beauty. mode is set before the panel is shown because both show
                // methods reach notifyChangeState, which branches on it.
                if (currentIndexPos == 1) {
                    mode = BeautyMenu.Mode.MAKEUP_MODE;
                    showMakeupPanel();
                    indicatorView.setmIndicatorDotEnable(false);
                } else {
                    mode = BeautyMenu.Mode.BEAUTY_MODE;
                    showBeautyPanel();
                }
            }
        });
        indicatorView.setIndicatorTheme(darkTheme);

        //对比按钮及提示
        diffImageView = findViewById(R.id.iv_beauty_diff);
        // Press-and-hold compare button; see diffTouchListener.
        diffImageView.setOnTouchListener(diffTouchListener);
        tipText = findViewById(R.id.beauty_tip_txt);

        //seekbar
        seekBarLayout = findViewById(R.id.beauty_sb_layout);
        seekBar = findViewById(R.id.sb_beauty);
        // The initial range and dot position use SMOOTH, matching the beautyMode field's starting
        // value.
        seekBar.setListRange(BeautyMode.SMOOTH.getDefaultLevel());
        seekBar.setOnSeekBarChangeListener(new FilterSeekBarWrap.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBarView seekBarView, int progress, int fromUser) {
                // The default dot is recolored only when progress crosses the mode's default. With
                // a default of 50, moving from 40 to 55 turns it yellow and moving from 55 to 40
                // turns it white; moves that stay on one side leave it alone. currentLevel is
                // updated after the check because the check needs the previous value.
                switch (mode) {
                    case BEAUTY_MODE:
                        if (progress >= beautyMode.getDefaultLevel()
                                && currentLevel < beautyMode.getDefaultLevel()) {
                            updateSeekBarBackground(false);
                        } else if (progress < beautyMode.getDefaultLevel()
                                && currentLevel >= beautyMode.getDefaultLevel()) {
                            updateSeekBarBackground(true);
                        }
                        currentLevel = progress;
                        // Pushes the new strength right away for preview; beauty levels are saved
                        // only in onStopTrackingTouch.
                        applyBeautyLevel();
                        break;
                    case MAKEUP_MODE:
                        if (progress >= makeupMode.getDefaultLevel()
                                && currentLevel < makeupMode.getDefaultLevel()) {
                            updateSeekBarBackground(false);
                        } else if (progress < makeupMode.getDefaultLevel()
                                && currentLevel >= makeupMode.getDefaultLevel()) {
                            updateSeekBarBackground(true);
                        }
                        currentLevel = progress;
                        applyMakeupLevel();
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBarView seekBarView) {

            }

            @Override
            public void onStopTrackingTouch(SeekBarView seekBarView) {
                // Beauty levels are written only on release, under the mode's name. The store is
                // AppSettings or SnapConfig, chosen by useLocalBeautyLevel for ordinary modes and
                // by useLocalBeautyStickerLevel for face-shape modes. The state report and changed
                // marks are refreshed after the write so they read the new value.
                switch (mode) {
                    case BEAUTY_MODE:
                        if (beautyMode != null) {
                            //除了美型（贴纸）之外一律使用的是美颜数据遗存
                            if (!BeautyManager.getInstance().isFaceShapeMode(beautyMode)) {
                                if (useLocalBeautyLevel) {
                                    AppSettings.setIntForKey(beautyMode.name(), currentLevel);
                                } else {
                                    SnapConfig.getInstance().saveInt(beautyMode.name(), currentLevel);
                                }
                            } else {//美型（贴纸）使用的是贴纸数据遗存
                                if (useLocalBeautyStickerLevel) {
                                    AppSettings.setIntForKey(beautyMode.name(), currentLevel);
                                } else {
                                    SnapConfig.getInstance().saveInt(beautyMode.name(), currentLevel);
                                }
                            }
                        }
                        notifyChangeState();
                        refreshLastLevels();
                        break;
                    case MAKEUP_MODE:
                        //美妆遗存
                        SnapConfig.getInstance().setMakeupProgress(makeupType, currentLevel);
                        break;
                }
            }

            @Override
            public void onTouchDown() {
                // Shows the bar on touch only in the beauty panel, or in the makeup sub-panel when
                // the open category's saved template index is not 0. Index 0 is the no-makeup
                // entry that onTemplateSelected clears. This callback never hides the bar.
                boolean setVisible;
                if (isBeautyPanelShown()) {   // 美颜滤镜均可调控
                    setVisible = true;
                } else if (isMakeupSubPanelShown() && SnapConfig.getInstance().getMakeupSelectedIndex(makeupMode.getFacialMakeupMode()) != 0) {   // 美妆子面板 无妆容不可调
                    setVisible = true;
                } else {
                    setVisible = false;
                }

                if (setVisible) {
                    setSeekBarVisible(true);
                }
            }
        });

        // Marker drawn at the default level's position on the bar; updateSeekBarPosition places it
        // and updateSeekBarBackground colors it.
        defaultDotView = findViewById(R.id.beauty_default_idot);

        // Places the dot at SMOOTH's default, then shows the stored AppSettings level through
        // setDefaultSeekbarLevel.
        updateSeekBarPosition(beautyMode.getDefaultLevel());
        setDefaultSeekbarLevel();//恢复默认数据
    }

    /**
     * 首次运行时，把当前的美颜数据分别备份到两个存储的 _LAST 键中。
     */
    private void migrateLastLevels() {
        // Gated by the static AppSettings.enabled flag, which is cleared before the copy, so later
        // calls skip while it stays false. For each beauty mode, the value in AppSettings and the
        // value in SnapConfig (or the default when absent) are each copied to key + '_LAST' in the
        // same store; for example, SMOOTH goes to SMOOTH_LAST.
        if (!AppSettings.enabled) {
            return;
        }
        AppSettings.enabled = false;
        String key;
        int defaultValue, storedLevel;
        String backupKey;
        int backupLevel;
        for (BeautyMode beautyMode : beautyModes) {
            key = beautyMode.name();
            backupKey = key + "_LAST";
            defaultValue = beautyMode.getDefaultLevel();
            backupLevel = AppSettings.getIntOrDefault(key, defaultValue);
            AppSettings.setIntForKey(backupKey, backupLevel);

            storedLevel = SnapConfig.getInstance().getStoredInt(key, defaultValue);
            SnapConfig.getInstance().saveInt(backupKey, storedLevel);
        }
    }

    // 根据已选妆容刷新美妆项的改变状态
    private void refreshMakeupModes() {
        // Marks each category changed when SnapConfig's selected template index for its makeup
        // type differs from the category's default index; a null list is skipped.
        if (makeupModes != null) {
            for (MakeupMode mode : makeupModes) {
                int facialMode = mode.getFacialMakeupMode();
                int index = SnapConfig.getInstance().getMakeupSelectedIndex(facialMode);
                mode.change(index != mode.getDefaultIndex());
            }
        }
    }

    /**
     * Shows the beauty list, hides both makeup panels, then lets switchPanelState restore the bar;
     * the -1 flag is not read for tab 0.
     */
    private void showBeautyPanel() {
        if (filterListLayout != null) {
            filterListLayout.setVisibility(VISIBLE);
        }
        if (makeupPanelLayout != null) {
            makeupPanelLayout.setVisibility(GONE);
        }
        if (makeupSubPanelLayout != null) {
            makeupSubPanelLayout.setVisibility(GONE);
        }

        switchPanelState(0, -1);
    }

    /**
     * flag is the makeup type, which switchPanelState uses to look up the saved template index
     * that decides whether the bar is set up.
     */
    private void showMakeupSubPanel(int flag) {
        if (makeupPanelLayout != null) {
            makeupPanelLayout.setVisibility(GONE);
        }
        if (makeupSubPanelLayout != null) {
            makeupSubPanelLayout.setVisibility(VISIBLE);
        }

        switchPanelState(2, flag);
    }

    /**
     * Hides with GONE, so the bar's space is released in the layout while hidden.
     */
    private void setSeekBarVisible(boolean isVisible) {
        if (seekBarLayout != null) {
            seekBarLayout.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    private void setTouchListenerWithAnim(final View v) {
        ViewUtils.setTouchListenerWithAnim(v);
    }

    /**
     * On ACTION_DOWN the button shrinks to 70% at 0.6 alpha over 50 ms and onDiffTouch(true) is
     * sent; ACTION_UP restores the size and sends false. Returning true for ACTION_DOWN keeps the
     * gesture, so ACTION_UP is delivered to this listener.
     */
    private OnTouchListener diffTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int codeAction = event.getAction();
            switch (codeAction) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(0.7f).scaleY(0.7f).alpha(0.6f).setDuration(50).start();
                    updateDiffImage(false, true, true, R.drawable.cam_beauty_diff);
                    if (controlListener != null) {
                        controlListener.onDiffTouch(true);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    v.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(50).start();
                    updateDiffImage(false, true, false, R.drawable.cam_beauty_diff);
                    if (controlListener != null) {
                        controlListener.onDiffTouch(false);
                    }
                    return true;
            }
            return false;
        }
    };

    /**
     * The enabled state changes only when updateEnable is true, so the touch handler passes false
     * and keeps whatever updateTipVisibility last set. alphaEnable dims the button to 0.6;
     * otherwise alpha is reset to 1.
     */
    private void updateDiffImage(boolean updateEnable, boolean enable, boolean alphaEnable, int resId) {
        if (diffImageView != null) {
            if (updateEnable) {
                diffImageView.setEnabled(enable);
            }
            diffImageView.setImageResource(resId);
            if (alphaEnable) {
                diffImageView.setAlpha(0.6f);
            } else {
                diffImageView.setAlpha(1f);
            }
        }
    }

    /**
     * Reports whether the active tab still matches its defaults. In the beauty tab, each mode's
     * stored level, read from the store its flags select, is compared with its default, and the
     * first difference ends the scan; SMOOTH stored at 70 against a default of 50 reports false.
     * In the makeup tab, the categories' changed marks are used instead. The first argument says
     * whether that tab's panel is on screen, and nothing is sent when the list is null.
     */
    private void notifyChangeState() {
        boolean isBeautySameWithLast = true;
        boolean isMakeupSameWithLast = true;
        switch (mode) {
            case BEAUTY_MODE:
                if (beautyModes != null) {
                    for (BeautyMode beautyMode : beautyModes) {
                        int defaultValue = beautyMode.getDefaultLevel();
                        int selected = defaultValue;
                        if (!BeautyManager.getInstance().isFaceShapeMode(beautyMode)) {//美颜使用的是美颜数据遗存
                            selected = useLocalBeautyLevel ? AppSettings.getIntOrDefault(beautyMode.name(), defaultValue) : SnapConfig.getInstance().getStoredInt(beautyMode.name(), defaultValue);
                            if (beautyMode.getDefaultLevel() != selected) {
                                isBeautySameWithLast = false;
                                break;
                            }
                        } else {//美型（贴纸）使用的是贴纸数据遗存
                            selected = useLocalBeautyStickerLevel ? AppSettings.getIntOrDefault(beautyMode.name(), defaultValue) : SnapConfig.getInstance().getStoredInt(beautyMode.name(), defaultValue);
                            if (beautyMode.getDefaultLevel() != selected) {
                                isBeautySameWithLast = false;
                                break;
                            }
                        }
                    }

                    if (controlListener != null) {
                        controlListener.onStateChanged(isBeautyPanelShown(), isBeautySameWithLast);
                    }
                }
                break;
            case MAKEUP_MODE:
                if (makeupModes != null) {
                    for (MakeupMode makeupMode : makeupModes) {
                        if (makeupMode.isChanged()) {
                            isMakeupSameWithLast = false;
                            break;
                        }
                    }

                    if (controlListener != null) {
                        controlListener.onStateChanged(isMakeupPanelShown(), isMakeupSameWithLast);
                    }
                }
                break;
        }
    }

    /**
     * Converts currentLevel into a strength for the selected mode's setter only. For example, 80
     * gives 0.8 for WHITE and 70 gives 0.6 for SLANT. Modes without a case fall back to smooth.
     */
    private void applyBeautyLevel() {
        if (facialParameters == null) {
            Log.i("BeautyMenu", "handleAdjust return, mFacialParameters = null !");
            return;
        }

        switch (beautyMode) {
            case SMOOTH:
                facialParameters.setSmooth(currentLevel / 100f);
                break;
            case WHITE:
                facialParameters.setWhite(currentLevel / 100f);
                break;
            case SLIM:
                facialParameters.setSlim(currentLevel / 100f);
                break;
            case ENLARGE:
                facialParameters.setEnlarge(currentLevel / 100f);
                break;
            case NARROW:
                facialParameters.setNarrow(currentLevel / 100f);
                break;
            case LENGTH:
                facialParameters.setLength(currentLevel / 100f);
                break;
            case SLANT:
                facialParameters.setSlant(currentLevel / 200f + 0.25f);
                break;
            case HUMP:
                facialParameters.setHump(currentLevel / 100f);
                break;
            case BROW:
                facialParameters.setBrow(currentLevel / 100f);
                break;
            case SIZE:
                facialParameters.setSize(currentLevel / 100f);
                break;
            case SMILE:
                facialParameters.setSmile(currentLevel / 100f);
                break;
            default:
                facialParameters.setSmooth(currentLevel / 100f);
                break;
        }
        // While the sticker forbids local face-shape levels, all nine shape values are forced back
        // to defaults on every adjustment, including a shape value set by the switch above.
        if (!useLocalStickerLevel) {
            facialParameters.setSlim(BeautyMode.SLIM.getDefaultLevel() / 100f);
            facialParameters.setEnlarge(BeautyMode.ENLARGE.getDefaultLevel() / 100f);
            facialParameters.setNarrow(BeautyMode.NARROW.getDefaultLevel() / 100f);
            facialParameters.setLength(BeautyMode.LENGTH.getDefaultLevel() / 100f);
            facialParameters.setSlant(BeautyMode.SLANT.getDefaultLevel() / 200f + 0.25f);
            facialParameters.setHump(BeautyMode.HUMP.getDefaultLevel() / 100f);
            facialParameters.setBrow(BeautyMode.BROW.getDefaultLevel() / 100f);
            facialParameters.setSize(BeautyMode.SIZE.getDefaultLevel() / 100f);
            facialParameters.setSmile(BeautyMode.SMILE.getDefaultLevel() / 100f);
        }

        if (controlListener != null) {
            controlListener.onParametersChanged(facialParameters);
        }
    }

    /**
     * Sets the strength for makeupType to currentLevel / 100 and saves the progress to SnapConfig
     * on every call, so makeup levels are stored during a drag and not only on release.
     */
    private void applyMakeupLevel() {
        if (facialParameters == null) {
            Log.i("BeautyMenu", "handleMakeup return, mFacialParameters = null !");
            return;
        }

        if (makeupType < 0) {
            makeupType = makeupMode.getFacialMakeupMode();
        }
        facialParameters.setMakeupStrength(makeupType, currentLevel / 100f);

        if (controlListener != null) {
            controlListener.onParametersChanged(facialParameters);
        }
        SnapConfig.getInstance().setMakeupProgress(makeupType, currentLevel);
    }

    /**
     * isShown also requires every ancestor to be visible, so these checks return false whenever
     * the whole menu is hidden.
     */
    public boolean isBeautyPanelShown() {
        return filterListLayout != null && filterListLayout.isShown();
    }

    public boolean isMakeupEnabled() {
        return makeupEnabled;
    }

    public boolean isMakeupPanelShown() {
        return makeupPanelLayout != null && makeupPanelLayout.isShown();
    }

    public boolean isMakeupSubPanelShown() {
        return makeupSubPanelLayout != null && makeupSubPanelLayout.isShown();
    }

    /**
     * Returns true when the sub-panel was open and has been replaced by the category list, so a
     * caller can tell whether a back action was consumed.
     */
    public boolean hideMakeupSubPanel() {
        boolean result = false;
        if (isMakeupSubPanelShown()) {
            showMakeupPanel();
            result = true;
        }
        return result;
    }

    /**
     * Re-shows the panel for the current tab, which reruns switchPanelState for it.
     */
    public void refreshPanel() {
        switch (mode) {
            case BEAUTY_MODE:
                showBeautyPanel();
                break;
            case MAKEUP_MODE:
                showMakeupPanel();
                break;
        }
    }

    /**
     * Hides any hint and records the panel-shown analytics event.
     */
    public void onPanelShown() {
        hideTip();
        Analytics.onEvent(context.getApplicationContext(), "Camera_Beauty_Bannar_Show");
    }

    /**
     * Brings the just opened panel back to the first state of its tab.
     */
    public void reset() {
        // For the makeup tab this returns to the category list, since showMakeupPanel hides the
        // template sub-panel.
        refreshPanel();
        onPanelShown();
    }

    /**
     * tabType 0 is the beauty list, 1 the makeup category list and 2 a template sub-list. flag is
     * only read for 2, as the makeup type whose saved template index decides whether the bar is
     * set up. Every branch ends with updateTipVisibility.
     */
    public void switchPanelState(int tabType, int flag) {
        if (tabType == 0) {//美颜模式
            if (null != seekBar) {//设置美颜的进度
                seekBar.setListRange(beautyMode.getDefaultLevel());
                updateSeekBarPosition(beautyMode.getDefaultLevel());
                setSeekBarLevel();
            }
            notifyChangeState();//设置美颜底部按钮的显示状态
        } else if (tabType == 1) {  // 美妆列表
            setSeekBarVisible(false);
            notifyChangeState();
        } else if (tabType == 2) {  // 美妆子列表面板
            if (controlListener != null) {
                // The template sub-list always reports a disabled, unchanged state, whatever the
                // stored levels are.
                controlListener.onStateChanged(false, true);
            }

            // The cast needs the back button's parent to be a RelativeLayout; the button is moved
            // to an 18dp top margin.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            params.topMargin = DensityUtil.dp2px(context, 18);
            backButton.setLayoutParams(params);

            // 美妆子列表 有妆容时 调进度
            int flagIndex = SnapConfig.getInstance().getMakeupSelectedIndex(flag);
            if (flagIndex != 0) {
                if (null != seekBar) {
                    seekBar.setListRange(makeupMode.getDefaultLevel());
                    updateSeekBarPosition(makeupMode.getDefaultLevel());
                    setSeekBarLevel();
                }
                // In the makeup tab, setSeekBarLevel has just loaded currentLevel from SnapConfig,
                // so this reapplies the saved strength for the open category.
                applyMakeupLevel();
            }
        }

        updateTipVisibility();
    }

    /**
     * Sets the three local-level flags from the new sticker. A non-null sticker with a config
     * directory uses local levels for all three when it is a group scene; otherwise the flags are
     * read from the scene config at config + '/Scene/Config'. A null sticker or an empty config
     * restores all flags to true and re-enables makeup.
     */
    public void onStickerChanged(Sticker sticker, final String config) {
        LogUtils.debug("BeautyMenu", "接收到贴纸改变 >>>>>>");
        if (sticker != null && !TextUtils.isEmpty(config)) {
            if (sticker.isGroupScene()) {
                File configFile = new File(config + "/Scene/Config");
                ItemInfo itemInfo = null;
                if (configFile.exists()) {
                    String json = TextFileReader.readText(getContext(), config + "/Scene/Config");
                    itemInfo = new Gson().fromJson(json, ItemInfo.class);
                }
                if (itemInfo != null) {
                    ItemInfo.Dimension allScale = itemInfo.getSize();
                    if (allScale != null) {
                        allScale.getScale();
                    }
                }
                setCurrStickerConfig(true, true, true);
            } else {
                String configPath = config + "/Scene/Config";
                SceneConfigReader reader = new SceneConfigReader(
                        getContext().getApplicationContext(), configPath);
                setCurrStickerConfig(reader.useLocalBeautyLevel(), reader.useLocalBeautyStickerLevel(), reader.useLocalStickerLevel());//条件参数：设置是否启用本地数据
            }
            //贴纸的配置。1：是否使用本地美颜数据。  2:是否使用本地美颜下面的美型数据 3：是否使用本地美型数据

            if (mode == Mode.BEAUTY_MODE) {// 美颜列表 刷新当前进度
                // The bar is first set to the mode's default and then to the level the new flags
                // select.
                resetSeekBarToDefault();
                setSeekBarLevel();  // 设置显示值
            }//切换美颜的时候，底部按钮对比度

            updateTipVisibility();
            refreshLastLevels();

            boolean isStickerHasMakeup = true;
            // Any config other than that one bundle path counts as supplying its own makeup, and
            // the makeup tab is disabled. In that case an open makeup tab reports an unchanged
            // state, with its first argument taken from the menu's visibility.
            if (config.isEmpty() || "sticker/-1000.bundle".equals(config)) {
                isStickerHasMakeup = false;
            }
            setMakeUpEnable(!isStickerHasMakeup);
            if (mode == Mode.MAKEUP_MODE && isStickerHasMakeup) {
                if (null != controlListener) {
                    boolean panelShow = this.getVisibility() == View.VISIBLE;
                    controlListener.onStateChanged(panelShow, true);
                }
            }
        } else {
            //这个主要是切换到空贴纸的时候
            setCurrStickerConfig(true, true, true);//取消的时候，默认开启
            setSeekBarLevel(); // 设置显示值
            refreshLastLevels();
            setMakeUpEnable(true);//贴纸清空的时候，美妆的效果是可以显示的
        }
    }

    /**
     * In the beauty tab, every mode's default goes into the parameters and is pushed, and the bar
     * moves to the selected mode's default. The default is also stored under each key and its
     * '_LAST' backup in both AppSettings and SnapConfig, so refreshLastLevels finds nothing
     * changed; these writes happen only when a parameters object exists. In the makeup tab,
     * templates and both list selections are cleared. Either way the listener then gets
     * onStateChanged(true, true).
     */
    public void resetAllParams() {
        switch (mode) {
            case BEAUTY_MODE:
                if (facialParameters != null) {
                    facialParameters.setSmooth(BeautyMode.SMOOTH.getDefaultLevel() / 100f);
                    facialParameters.setWhite(BeautyMode.WHITE.getDefaultLevel() / 100f);
                    facialParameters.setSlim(BeautyMode.SLIM.getDefaultLevel() / 100f);
                    facialParameters.setEnlarge(BeautyMode.ENLARGE.getDefaultLevel() / 100f);
                    facialParameters.setNarrow(BeautyMode.NARROW.getDefaultLevel() / 100f);
                    facialParameters.setLength(BeautyMode.LENGTH.getDefaultLevel() / 100f);
                    facialParameters.setSlant(BeautyMode.SLANT.getDefaultLevel() / 200f + 0.25f);
                    facialParameters.setHump(BeautyMode.HUMP.getDefaultLevel() / 100f);
                    facialParameters.setBrow(BeautyMode.BROW.getDefaultLevel() / 100f);
                    facialParameters.setSize(BeautyMode.SIZE.getDefaultLevel() / 100f);
                    facialParameters.setSmile(BeautyMode.SMILE.getDefaultLevel() / 100f);

                    if (controlListener != null) {
                        controlListener.onParametersChanged(facialParameters);
                    }

                    seekBar.setProgress(beautyMode.getDefaultLevel());
                    if (beautyModes != null) {
                        String key;
                        String backupKey;
                        int defaultValue;
                        for (BeautyManager.BeautyMode beautyMode : beautyModes) {
                            key = beautyMode.name();
                            backupKey = key + "_LAST";
                            defaultValue = beautyMode.getDefaultLevel();
                            AppSettings.setIntForKey(key, defaultValue);
                            SnapConfig.getInstance().saveInt(key, defaultValue);
                            AppSettings.setIntForKey(backupKey, defaultValue);
                            SnapConfig.getInstance().saveInt(backupKey, defaultValue);
                        }
                    }
                }
                refreshLastLevels();
                break;
            case MAKEUP_MODE:
                clearMakeupParams();
                resetMakeupAdapter(); // 清空缩略图显示
                break;
        }

        if (controlListener != null) {
            controlListener.onStateChanged(true, true);
        }
    }

    /**
     * Template paths for types 0 to 3 are set to null and pushed only when both the parameters and
     * the listener exist; the sub-list selection is cleared in every case. Saved progress and
     * selected indices in SnapConfig are left untouched.
     */
    public void clearMakeupParams() {
        if (facialParameters != null && controlListener != null) {
            facialParameters.setMakeupTemplate(0, null);
            facialParameters.setMakeupTemplate(1, null);
            facialParameters.setMakeupTemplate(2, null);
            facialParameters.setMakeupTemplate(3, null);
            controlListener.onParametersChanged(facialParameters);
        }

        resetMakeupSubAdapter();
    }

    /**
     * Moves the bar to the active item's default without writing storage or touching the
     * parameters directly.
     */
    public void resetSeekBarToDefault() {
        if (seekBar != null) {
            switch (mode) {
                case BEAUTY_MODE:
                    if (beautyMode != null) {
                        //设置数据是默认值
                        seekBar.setProgress(beautyMode.getDefaultLevel());
                    }
                    break;
                case MAKEUP_MODE:
                    if (makeupMode != null) {
                        //设置数据是默认值
                        seekBar.setProgress(makeupMode.getDefaultLevel());
                    }
                    break;
            }
        }
    }

    /**
     * Shows the category list, hides the beauty list and template sub-panel, then
     * switchPanelState(1) hides the bar.
     */
    public void showMakeupPanel() {
        if (filterListLayout != null) {//美颜列表不见
            filterListLayout.setVisibility(GONE);
        }

        if (makeupPanelLayout != null) {
            makeupPanelLayout.setVisibility(VISIBLE);
        }

        if (makeupSubPanelLayout != null) {
            makeupSubPanelLayout.setVisibility(GONE);
        }

        switchPanelState(1, -1);//切换美颜的状态
    }

    /**
     * localLevel feeds useLocalBeautyLevel and localBeautyLevel feeds useLocalBeautyStickerLevel.
     * The method only stores the flags, so callers refresh the bar and marks afterwards, as
     * onStickerChanged does.
     */
    public void setCurrStickerConfig(boolean localLevel, boolean localBeautyLevel, boolean localStickerLevel) {
        useLocalBeautyLevel = localLevel;
        useLocalBeautyStickerLevel = localBeautyLevel;
        useLocalStickerLevel = localStickerLevel;
    }

    /**
     * The left margin is the dp_12 dimension plus seekBar.positionForValue(level). If the
     * dimension resolves to 36 px and the level maps to 200 px, the dot sits 236 px from the left
     * edge. The cast requires RelativeLayout params on the dot.
     */
    public void updateSeekBarPosition(int level) {
        if (defaultDotView != null && seekBar != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) defaultDotView.getLayoutParams();
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_12)
                    + seekBar.positionForValue(level);
            defaultDotView.setLayoutParams(params);
        }
    }

    /**
     * whiter true draws the white shape, used below the default level; false draws the yellow
     * shape, used at or above it.
     */
    public void updateSeekBarBackground(boolean whiter) {
        if (defaultDotView != null) {
            if (whiter) {
                defaultDotView.setBackgroundResource(R.drawable.shape_beauty_seekbar_default_white);
            } else {
                defaultDotView.setBackgroundResource(R.drawable.shape_beauty_seekbar_default_yellow);
            }
        }
    }

    /**
     * The beauty tab reads AppSettings only, whatever the sticker flags are, unlike
     * setSeekBarLevel; the makeup tab reads the saved progress for makeupMode's type.
     */
    public void setDefaultSeekbarLevel() {
        if (seekBar != null) {
            switch (mode) {
                case BEAUTY_MODE:
                    int old1;
                    if (beautyMode != null) {
                        old1 = AppSettings.getIntOrDefault(beautyMode.name(), beautyMode.getDefaultLevel());
                        seekBar.setProgress(old1); // 设置显示值
                    }
                    break;
                case MAKEUP_MODE:
                    if (makeupMode != null) {
                        old1 = SnapConfig.getInstance().getMakeupProgress(makeupMode.getFacialMakeupMode()); //当前值
                        seekBar.setProgress(old1); // 设置显示值
                    }
                    break;
            }
        }
    }

    /**
     * Stores the flag and passes it to the category adapter; the hint is refreshed only on the
     * next updateTipVisibility.
     */
    public void setMakeUpEnable(boolean enable) {
        makeupEnabled = enable;
        if (makeupAdapter != null) {
            makeupAdapter.setMakeupEnable(enable);
        }
    }

    //设置seekbar是否可用，并设置是否显示提示
    public void updateTipVisibility() {
        // The beauty tab does nothing unless the bar is visible. A face-shape mode under a sticker
        // that forbids local shape levels gets a disabled compare button, a disabled bar and the
        // sticker hint; every other case re-enables both and hides the hint. The makeup tab shows
        // the same hint while makeup is disabled.
        if (isBeautyPanelShown()) {
            if (seekBar != null && seekBar.getVisibility() == VISIBLE && beautyMode != null) {
                if (!useLocalStickerLevel) {//当前贴纸指定不适用美型数据
                    if (BeautyManager.getInstance().isFaceShapeMode(beautyMode)) {//当前美型也不可用
                        updateDiffImage(true, false, false, R.drawable.cam_beauty_diff_disable);
                        seekBar.setSeekBarEnable(false);
                        tipText.setText(R.string.beauty_sticker_hint);
                        tipText.setVisibility(View.VISIBLE);
                    } else {//当前项不是美型，可用
                        updateDiffImage(true, true, false, R.drawable.cam_beauty_diff);
                        seekBar.setSeekBarEnable(true);
                        hideTip();
                    }
                } else {//当前贴纸指定使用美型数据
                    updateDiffImage(true, true, false, R.drawable.cam_beauty_diff);
                    seekBar.setSeekBarEnable(true);
                    hideTip();
                }
            }
        } else if (isMakeupPanelShown()) {
            if (!isMakeupEnabled()) {//当前美妆不可用
                tipText.setText(R.string.beauty_sticker_hint);
                tipText.setVisibility(View.VISIBLE);
            } else {//当前美妆可用
                hideTip();
            }
        } else {
            hideTip();
        }
    }


    //切换深色/浅色主题
    public void applyTheme(boolean darkTheme) {
        // The dark theme uses the translucent dark background color and the light theme uses
        // white; the back button is activated only in the light theme, and every adapter is told
        // the theme.
        this.darkTheme = darkTheme;
        if (darkTheme) {
            containerView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.color_99000000));
        } else {
            containerView.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.white));
        }
        indicatorView.setIndicatorTheme(darkTheme);
        beautyListAdapter.setDarkTheme(darkTheme);
        makeupAdapter.setDarkTheme(darkTheme);
        backButton.setActivated(!darkTheme);
        makeupSubAdapter.setDarkTheme(darkTheme);
    }

    /**
     * Removes any queued tipHideRunnable and stops a running fade before hiding, so a delayed fade
     * does not act on a tip that is already gone.
     */
    private void hideTip() {
        if (handler != null) {
            handler.removeCallbacks(tipHideRunnable);
        }
        tipText.clearAnimation();
        tipText.setVisibility(View.GONE);
    }

    //根据当前值与备份值刷新美颜项的改变状态
    public void refreshLastLevels() {
        // Marks each beauty mode changed when its current stored level differs from its '_LAST'
        // backup in the same store. For example, WHITE at 40 with WHITE_LAST at 40 is clean, while
        // WHITE at 55 is marked changed. The store is chosen by the same flag split as
        // notifyChangeState, and afterwards the adapter is told whether face-shape items are
        // enabled.
        if (beautyModes != null) {
            for (BeautyManager.BeautyMode beautyMode : beautyModes) {
                String key = beautyMode.name();
                String backupKey = key + "_LAST";
                int defaultValue = beautyMode.getDefaultLevel();
                boolean isDirty = true;
                int currentLevel = defaultValue;
                int lastLevel = defaultValue;
                if (!BeautyManager.getInstance().isFaceShapeMode(beautyMode)) {//美颜使用的是美颜数据遗存
                    currentLevel = useLocalBeautyLevel ?
                            AppSettings.getIntOrDefault(key, defaultValue) :
                            SnapConfig.getInstance().getStoredInt(key, defaultValue);
                    lastLevel = useLocalBeautyLevel ?
                            AppSettings.getIntOrDefault(backupKey, defaultValue) :
                            SnapConfig.getInstance().getStoredInt(backupKey, defaultValue);
                } else {//美型（贴纸）使用的是贴纸数据遗存
                    currentLevel = useLocalBeautyStickerLevel ?
                            AppSettings.getIntOrDefault(key, defaultValue) :
                            SnapConfig.getInstance().getStoredInt(key, defaultValue);
                    lastLevel = useLocalBeautyStickerLevel ?
                            AppSettings.getIntOrDefault(backupKey, defaultValue) :
                            SnapConfig.getInstance().getStoredInt(backupKey, defaultValue);
                }
                if (currentLevel != lastLevel) {
                    isDirty = true;
                } else {
                    isDirty = false;
                }
                beautyMode.change(isDirty);
            }
            if (beautyListAdapter != null) {
                beautyListAdapter.setFaceShapeEnable(useLocalStickerLevel);
            }
        }
    }

    private Runnable tipHideRunnable = new Runnable() {
        @Override
        public void run() {
            // Sets the tip INVISIBLE first, then runs a 500 ms alpha fade from 1 to 0 on it with
            // fill enabled.
            tipText.setVisibility(View.INVISIBLE);
            Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(500);
            AnimationSet animation = new AnimationSet(true);
            animation.addAnimation(fadeOut);
            animation.setFillEnabled(true);
            tipText.startAnimation(animation);
        }
    };

    //======================================================================
    //=============================相关回调=================================
    //======================================================================

    @Override
    public void onBeautyModeSelected(int groupPosition, BeautyManager.BeautyMode beautyMode) {
        // Stores the mode, resets the bar's range and dot to the mode's default, and shows its
        // stored level. updateTipVisibility then enables or disables the bar for face-shape modes
        // under a restricting sticker; groupPosition is not used.
        this.beautyMode = beautyMode;

        if (null != seekBar) {//设置美颜的进度
            seekBar.setListRange(beautyMode.getDefaultLevel());
            updateSeekBarPosition(beautyMode.getDefaultLevel());
            setSeekBarLevel(); // 设置显示值
        }
        updateTipVisibility();
    }

    /**
     * Must be called before reloadFacialParameters for the menu to get a parameters object.
     */
    public void setBeautyMenuControlListener(BeautyControlListener listener) {
        controlListener = listener;
    }

    /**
     * Only smooth moves the bar; verticalFace and bigEye are just logged. A strength of 0.35
     * becomes progress 35, and the int cast truncates, so 0.359 also gives 35.
     */
    public void setSeekBarLevel(float smooth, float verticalFace, float bigEye) {
        LogUtils.info("BeautyMenu", "设置滑竿 强度 ： 美颜" + smooth + " 瘦脸：" + verticalFace + " 大眼：" + bigEye);
        int curProgress = (int) (smooth * 100);
        seekBar.setProgress(curProgress);
    }

    /**
     * Ordinary beauty modes read AppSettings when useLocalBeautyLevel is set, and SnapConfig
     * otherwise. Face-shape modes read a store only while useLocalStickerLevel is set, choosing it
     * by useLocalBeautyStickerLevel, and otherwise show the default. In the makeup tab,
     * currentLevel is also loaded from SnapConfig, which switchPanelState and onTemplateSelected
     * rely on before calling applyMakeupLevel.
     */
    public void setSeekBarLevel() {
        if (null != seekBar) {//设置美颜的进度
            boolean isLessThanDefault = false;
            switch (mode) {
                case BEAUTY_MODE:
                    if (beautyMode != null) {
                        int curProgress = beautyMode.getDefaultLevel(); //当前值
                        if (!BeautyManager.getInstance().isFaceShapeMode(beautyMode)) {
                            if (useLocalBeautyLevel) {
                                curProgress = AppSettings.getIntOrDefault(beautyMode.name(), curProgress);
                            } else {
                                // When the sticker turns off local beauty levels, the level
                                // stored in SnapConfig under the mode's name is shown, falling
                                // back to the default.
                                curProgress = SnapConfig.getInstance().getStoredInt(beautyMode.name(), curProgress);
                            }
                        } else {//美型进行特殊照顾
                            if (useLocalStickerLevel) {
                                if (useLocalBeautyStickerLevel) {
                                    curProgress = AppSettings.getIntOrDefault(beautyMode.name(), curProgress);
                                } else {
                                    curProgress = SnapConfig.getInstance().getStoredInt(beautyMode.name(), curProgress);
                                }
                            }
                        }
                        // 方便修改起始点颜色
                        isLessThanDefault = curProgress < beautyMode.getDefaultLevel();
                        updateSeekBarBackground(isLessThanDefault);//修改滑块背景色
                        seekBar.setProgress(curProgress); // 设置显示值
                    }
                    break;
                case MAKEUP_MODE:
                    if (makeupMode != null) {
                        currentLevel = SnapConfig.getInstance().getMakeupProgress(makeupMode.getFacialMakeupMode()); //当前值
                        isLessThanDefault = currentLevel < makeupMode.getDefaultLevel();
                        updateSeekBarBackground(isLessThanDefault);
                        seekBar.setProgress(currentLevel); // 设置显示值
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The back area and its icon both return from the template sub-list to the category list.
        switch (view.getId()) {
            case R.id.makeup_sub_panel_back_layout:
            case R.id.makeup_sub_panel_back:
                hideMakeupSubPanel();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTemplateSelected(int position) {
        // position indexes makeupTemplates loaded by onMakeupModeSelected, so a category must be
        // opened first. Position 0 removes the template for makeupType and hides the bar. Any
        // other position applies the template's image path, sets up the bar and reapplies the
        // saved strength. The category is then marked changed when position differs from its
        // default index.
        MakeupTemplate template = makeupTemplates.get(position);
        if (template == null) {
            return;
        }
        if (position == 0) {
            setSeekBarVisible(false);
            facialParameters.setMakeupTemplate(makeupType, null);

            if (controlListener != null) {
                controlListener.onParametersChanged(facialParameters);
            }
        } else {
            if (template != null && seekBar != null) {
                facialParameters.setMakeupTemplate(makeupType, template.getImagePath());

                seekBar.setListRange(makeupMode.getDefaultLevel());
                updateSeekBarPosition(makeupMode.getDefaultLevel());
                setSeekBarLevel();
                applyMakeupLevel();
            }
        }
        makeupMode.change(position != makeupMode.getDefaultIndex());
    }

    @Override
    public void onMakeupModeSelected(int position, MakeupMode makeupMode) {
        // Null selections are ignored. Otherwise the category's makeup type picks the template
        // list from the loaded config, the sub-adapter receives it, and the sub-panel opens with
        // that type as its flag.
        if (makeupMode != null) {
            this.makeupMode = makeupMode;
            this.makeupType = this.makeupMode.getFacialMakeupMode();
            makeupTemplates = mFacialMakeupBean.getTemplate(this.makeupType);
            makeupSubAdapter.setTemplates(this.makeupType, makeupTemplates);
            showMakeupSubPanel(makeupType);
        }
    }

    public void resetMakeupAdapter() {
        if (makeupAdapter != null) {
            makeupAdapter.clearSelection();
        }
    }

    public void resetMakeupSubAdapter() {
        if (makeupSubAdapter != null) {
            makeupSubAdapter.clearSelection();
        }
    }

    /**
     * Returns null when no config bean is loaded; otherwise returns entry index of the type's
     * template list, so index must be in range.
     */
    public MakeupTemplate getMakeupTemplate(int type, int index) {
        MakeupTemplate result = null;
        if (mFacialMakeupBean != null) {
            result = (MakeupTemplate) mFacialMakeupBean.getTemplate(type).get(index);
        }
        return result;
    }

    //======================================================================
    //============================= 内部类 ==================================
    //======================================================================

    public interface BeautyControlListener {
        void onStateChanged(boolean enable, boolean current);//enable<美颜时，表示按钮的状态> , current<点击了美颜底部按钮有遗存时，为false>

        /**
         * Sent true while the compare button is held and false on release.
         */
        void onDiffTouch(boolean isTouched);

        /**
         * Read only by reloadFacialParameters; a null result makes the menu create its own
         * FacialParameters.
         */
        FacialParameters getFacialParameters();

        /**
         * Receives the same shared object after each change, and the menu keeps editing it
         * afterwards.
         */
        void onParametersChanged(FacialParameters parameters);
    }

    /**
     * Active tab of the menu, stored in the public mode field.
     */
    enum Mode {
        BEAUTY_MODE,
        MAKEUP_MODE,
    }
}
