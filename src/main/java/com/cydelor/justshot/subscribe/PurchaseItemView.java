/*
 * Shows one subscription price option. initViews inflates the layout into this RelativeLayout and
 * looks up its text views; both constructors call it, so it runs before any setter.
 * setPurchaseData fills the currency symbol and price and picks the unit text and extra labels by
 * period. setPurchaseSelected swaps the card background and sets the selected state of two of the
 * text views.
 */
package com.cydelor.justshot.subscribe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fx.camera.effects.R;

public class PurchaseItemView extends RelativeLayout {

    private Context context = null;
    private RelativeLayout contextItemLayout;
    private TextView priceSymbolView;
    private TextView priceView;
    private TextView priceUnitView;
    private TextView yearTipsView;
    private TextView popularBadgeView;

    public PurchaseItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PurchaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    protected void initViews() {
        // Inflating with this view as root attaches the layout's views here, which is what lets
        // the findViewById calls below find them.
        RelativeLayout.inflate(context, R.layout.purchase_item_view, this);

        contextItemLayout = findViewById(R.id.context_item_rl);
        priceSymbolView = findViewById(R.id.pur_price_symbol);
        priceView = findViewById(R.id.pur_price);
        priceUnitView = findViewById(R.id.pur_price_unit);
        yearTipsView = findViewById(R.id.tv_pur_year_tips);
        popularBadgeView = findViewById(R.id.txt_most_popular);
    }

    public void setPurchaseData(String period, String price_symbol, String itemPrice, String unitPrice){
        priceSymbolView.setText(price_symbol);
        priceView.setText(itemPrice);
        // Only periods "1" and "12" are handled; any other value leaves the unit text and label
        // visibility as they were.
        switch (period) {
            case "1":
                priceUnitView.setText(context.getString(R.string.subscribe_mo));
                popularBadgeView.setVisibility(INVISIBLE);
                yearTipsView.setVisibility(INVISIBLE);
                break;
            case "12":
                priceUnitView.setText(context.getString(R.string.subscribe_year));
                popularBadgeView.setVisibility(VISIBLE);
                yearTipsView.setVisibility(VISIBLE);
                String iapOnlyStr = context.getString(R.string.IAP_only);
                // The "***" placeholder in the IAP_only string is replaced by the symbol plus
                // unitPrice, so "$" and "4.99" give "$4.99", and the month unit string is then
                // appended.
                iapOnlyStr = iapOnlyStr.replace("***",price_symbol + unitPrice);
                yearTipsView.setText(iapOnlyStr + context.getString(R.string.subscribe_mo));
                break;
        }
    }

    public void setPurchaseSelected(boolean belected){
        if(belected){
            contextItemLayout.setBackgroundResource(R.drawable.shape_purchase_item_bg_selected);
        }else{
            contextItemLayout.setBackgroundResource(R.drawable.shape_purchase_item_bg_normal);
        }

        // Only the price and year-tip views get the selected flag; the symbol and unit views keep
        // theirs.
        priceView.setSelected(belected);
        yearTipsView.setSelected(belected);
    }
}
