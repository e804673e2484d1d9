/*
 * Item view for a two-factor sign-in confirmation. It inflates its layout into itself, binds the
 * text, logo and button views, and fills the content text from a formatted HTML string. Clicks on
 * the confirm and cancel controls are routed through this view to a single external listener. That
 * listener receives the clicked child view, so it can tell the two apart.
 */
package com.meltera.fnk.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltera.fnk.R;

import unnamed.LogUtil;

public class IdpAppAuth2FactorView extends LinearLayout implements View.OnClickListener{
    private TextView titleText;
    private TextView contentText;
    private Button confirmButton;
    private TextView actionText;
    private ImageView logoImage;
    private LinearLayout topContainer;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private LinearLayout bottomContainer;

    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public IdpAppAuth2FactorView(Context context) {
        this(context, null);

    }

    public IdpAppAuth2FactorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true returns this view as root, so root.findViewById and
        // findViewById search the same tree.
        View root = LayoutInflater.from(context).inflate(R.layout.fasttoken_list_item_auth2factor, this, true);
        bindViews(context, root);
    }


    private void bindViews(Context context, View root) {

        bottomContainer = (LinearLayout) findViewById(R.id.center_power_container);
        contentText = (TextView)findViewById(R.id.oauth_reason_info);
        titleText = (TextView)findViewById(R.id.oauth_message);


        logoImage = (ImageView) root.findViewById(R.id.login_confirm_logo);
        topContainer = (LinearLayout) findViewById(R.id.center_top_container);
        leftContainer = (LinearLayout) findViewById(R.id.left_button_container);
        rightContainer = (LinearLayout) findViewById(R.id.right_button_container);

        confirmButton = (Button) root.findViewById(R.id.confirm_button);
        actionText = (TextView) root.findViewById(R.id.cancel_button);

        // Both buttons report to onClick here rather than to outside code directly.
        confirmButton.setOnClickListener(this);
        actionText.setOnClickListener(this);

        // Logs the logo's unconstrained measured height at bind time.
        LogUtil.info("Auth2FactorView", "-height-->" + getLogoHeight());
    }

    private CharSequence fromHtml(String html){
        Spanned result;
        result = Html.fromHtml(html);
        SpannableStringBuilder text = new SpannableStringBuilder(result);

        return text;
    }

    /**
     * Overridden without calling super, so the listener is only stored and clicks on the view
     * itself never reach it; only the two buttons' clicks are forwarded.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }


    public void setContent(String idpApp, String account) {
        // An empty app name leaves the previous content text untouched. Otherwise both values fill
        // the oauth_message resource's format slots and the result is parsed as HTML.
        if(!TextUtils.isEmpty(idpApp)) {
            contentText.setText(fromHtml(String.format(getResources().getString(R.string.oauth_message),idpApp,account)));
        }
    }



    @Override
    public void onClick(View view) {


        // Without a registered listener, button clicks are dropped.
        if (clickListener != null)
            clickListener.onClick(view);


    }


    @Override
    public void setOnLongClickListener(OnLongClickListener l) {

        this.longClickListener = l;
    }

    public int getLogoHeight(){
        // Both specs are UNSPECIFIED with size 0, so the logo is measured at its natural height
        // regardless of its parent; this can differ from its laid-out height.
        int w=View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h=View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        logoImage.measure(w, h);
        return logoImage.getMeasuredHeight();
    }
}
