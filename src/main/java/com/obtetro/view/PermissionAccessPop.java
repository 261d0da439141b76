/*
 * Full-screen popup that shows a consent text with two tappable titles, a reject link and an allow
 * button. Taps on reject and allow go to the IPermissionAccessListener given to setClickListener,
 * and are ignored while none is set. Tapped titles open web pages through ACTION_VIEW intents on
 * the constructor's context. A tip panel inside the root view is shown and hidden by two icons.
 */
package com.obtetro.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.picfun.polycoloring.six.cn.mi.R;

public class PermissionAccessPop extends PopupWindow
{
    private Context mContext;

    private View mRootPopView;

    private IPermissionAccessListener listener;

    public PermissionAccessPop(Context context)
    {
        mContext = context;
        setOutsideTouchable(false);
        // With clipping off, the popup window is not confined to the screen area.
        setClippingEnabled(false);
        initView();
    }

    private void initView()
    {
        View view = View.inflate(mContext, R.layout.pop_permission_access_splash, null);

        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        mRootPopView = view.findViewById(R.id.root_pop);

        final Button btnAllow = view.findViewById(R.id.btn_allow);

        TextView tvReject = view.findViewById(R.id.tv_reject);

        TextView upgradeContentTv = view.findViewById(R.id.upgrade_content_tv);

        tvReject.setOnClickListener(v ->
        {
            if (null != listener)
            {
                listener.onClickReject();
            }
        });

        initTvContent(upgradeContentTv);

        btnAllow.setOnClickListener(v ->
        {
            if (null != listener)
            {
                // Unhooks itself before notifying, so onClickAllow fires at most once per popup. A
                // tap made while no listener is set leaves the button armed.
                btnAllow.setOnClickListener(null);

                listener.onClickAllow();
            }
        });

        RelativeLayout rlFcmTp = mRootPopView.findViewById(R.id.rl_fcm_tp);

        // An empty click listener makes the panel clickable, so taps on it are consumed instead of
        // reaching the views behind it.
        rlFcmTp.setOnClickListener(v ->
        {
        });

        mRootPopView.findViewById(R.id.iv_fcm_close).setOnClickListener(v ->
        {
            // Hides the tip panel; the tip icon below shows it again.
            rlFcmTp.setVisibility(View.GONE);
        });

        mRootPopView.findViewById(R.id.iv_fcm_tip).setOnClickListener(v ->
        {
            rlFcmTp.setVisibility(View.VISIBLE);
        });

    }

    /**
     * Returns the view with id root_pop, found once in initView during construction.
     */
    public View getPopContentView()
    {
        return mRootPopView;
    }

    private void initTvContent(TextView content)
    {
        SpannableStringBuilder style = new SpannableStringBuilder();

        String contentStr = "欢迎使用数字拼纸!我们非常重视您的个人隐私和隐私保护，在您使用我们的产品前，请务必阅读并理解" +
                "《隐私政策》和《服务协议》。我们将严格按照经您同意的各项条款使用您的个人信息，以便更好的为您服务。\n\n" +
                        "另外数字拼纸需要您授权以下权限来保证您的体验：部分手机需要获取设备信息权限，用于为您推荐更适合的内容。\n\n";

        SpannableString contentSpannable = new SpannableString(contentStr);

        // Offsets are char indices into contentStr and must cover the bracketed titles. Editing
        // text before them shifts the linked range, and an end past the string's length makes
        // setSpan throw.
        contentSpannable.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View view)
            {
                // Any failure, such as no activity able to handle the link, is printed and
                // swallowed, so the tap does nothing.
                try
                {
                    Uri uri = Uri.parse("https://policy.example/service_policy/privacy_policy.html");

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    if (null != mContext)
                    {
                        mContext.startActivity(intent);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                // super is not called, so the default link color and underline are not applied.
                // The visible color comes from the ForegroundColorSpan over the same range.
                ds.setUnderlineText(false);
            }
        }, 46, 52, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Uses the same range as the clickable span above, so the colored text and the tap target
        // match.
        contentSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#3F77FD")), 46, 52, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        contentSpannable.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(@NonNull View view)
            {
                try
                {
                    Uri uri = Uri.parse("https://policy.example/service_policy/user_agreement.html");

                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    if (null != mContext)
                    {
                        mContext.startActivity(intent);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                ds.setUnderlineText(false);
            }
        }, 53, 59, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        contentSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#3F77FD")), 53, 59, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        style.append(contentSpannable);

        content.setText(style);

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setClickListener(IPermissionAccessListener listener)
    {
        this.listener = listener;
    }

    /**
     * onClickReject can fire on every tap of the reject link, while onClickAllow fires once per
     * popup.
     */
    public interface IPermissionAccessListener
    {
        void onClickReject();

        void onClickAllow();
    }
}
