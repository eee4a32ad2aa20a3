package com.cydelor.fx.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cydelor.fx.R;
import com.cydelor.fx.binding.EditMenuBinding;

/**
 * Pop-up with two actions on a captured clip (layout layout_edit_menu): edit (clip) and remake.
 * The remake item reads "reshoot" or "delete" depending on {@code reshoot}. Outside landscape
 * screens the content is turned by 90 degrees, as the capture screens' other overlays are.
 */
public class FxEditPopMenu extends PopupWindow {

    private Listener listener;

    public FxEditPopMenu(Activity activity, boolean landscape, boolean reshoot) {
        super(activity);
        EditMenuBinding binding = EditMenuBinding.inflate(LayoutInflater.from(activity));
        setContentView(binding.getRoot());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!landscape) {
            binding.getRoot().setRotation(90);
        }
        int removeLabel = reshoot ? R.string.str_multi_reshoot : R.string.delete;
        binding.deleteText.setText(removeLabel);
        binding.clipLayout.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onEdit();
            }
        });
        binding.deleteLayout.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onRemake();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The two menu actions.
     */
    public interface Listener {
        void onRemake();

        void onEdit();
    }
}
