/*
 * A frame layout holding one hint text for installment payment, which switches between a hint look
 * and a selected look. The layout is inflated and the text bound in every constructor.
 * showHintState and showSelectedState swap both the string and the colour. setFlags hides the
 * whole view while a hint is showing elsewhere.
 */
package com.calvafen.mobile.consumer.views.placeorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.colehaan.android.R;

public class InstallmentsPayView extends FrameLayout {

    @BindView(R.id.installments_cta_hint)
    TextView tv;

    public InstallmentsPayView(Context context) {
        super(context);
        initView();
    }

    public InstallmentsPayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InstallmentsPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setFlags(boolean hintShowing) {
        if(hintShowing){
            setVisibility(View.GONE);
        }else{
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binding happens after inflation so the text field exists; calling either state method before
     * this would hit a null field.
     */
    private void initView(){
        inflate(getContext(), R.layout.layout_installments_view, this);
        ButterKnife.bind(this, getRootView());
    }

    /**
     * Sets the selected string in the primary button colour. showHintState reverses this.
     */
    public void showSelectedState(){
        tv.setText(R.string.installments_cta_selected);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.PrimaryButtonColor));
    }

    public void showHintState(){
        tv.setText(R.string.installments_cta_hint);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.LightGrey));
    }
}
