/*
 * Helps with TextView compound drawables and with starting screens. Pages open through
 * LsSimpleBackActivity, with a page id and an argument bundle passed as intent extras. Links and
 * URLs open either directly or from a login callback, depending on a requireLogin flag.
 */
package cn.dordator.shequadmin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import org.kymjs.kjframe.utils.DensityUtils;

public class UIHelper {

    public enum Position{
        /**
         * setDrawable's switch has no case for Gravity, so passing it leaves the TextView's
         * drawables unchanged.
         */
        TOP,BOTTOM,LEFT,Gravity,RIGHT
    }

    /**
     * Bounds are set before setCompoundDrawables because that method draws with the bounds the
     * drawable already has. Sizes are given in dp and converted to pixels. Each case fills one
     * slot and clears the other three.
     */
    public static void setDrawable(Context context, TextView textview, int res, float dpwidth, float dpheight, Position position) {
        Drawable dtop = context.getResources().getDrawable(res);
        dtop.setBounds(0, 0,
                DensityUtils.dip2px(context, dpwidth), DensityUtils.dip2px(context, dpheight));

        switch (position) {
            case TOP:
                textview.setCompoundDrawables(null,
                        dtop, null, null);
                break;
            case BOTTOM:
                textview.setCompoundDrawables(null, null,
                        null, dtop);
                break;
            case LEFT:
                textview.setCompoundDrawables(dtop, null,
                        null, null);
                break;
            case RIGHT:
                textview.setCompoundDrawables(null, null,
                        dtop, null);
                break;
        }

    }
    public static void clearDrawables(TextView textview) {
        textview.setCompoundDrawables(null, null,
                null, null);
    }

    /**
     * The receiving activity reads the page id and the arguments through the "BUNDLE_KEY_PAGE" and
     * "BUNDLE_KEY_ARGS" extras. A BaseActivity starts the page through its own showActivity, while
     * any other context calls startActivity.
     */
    public static void  startSimpleBackPage(Context context, SimpleBackPage page, Bundle bundle) {
        Intent intent = new Intent(context, LsSimpleBackActivity.class);
        intent.putExtra("BUNDLE_KEY_ARGS", bundle);
        intent.putExtra("BUNDLE_KEY_PAGE", page.getPageId());
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showActivity((Activity) context, intent);
        } else {
            context.startActivity(intent);
        }

    }

    /**
     * When requireLogin is true, the link opens only when the login helper calls onJumpLogin. When
     * it is false, the link opens immediately.
     */
    public static void openLinkAfterLogin(final BaseActivity activity,final String zone, final String link, boolean requireLogin){
        if(requireLogin){
            LoginUtils.requireLoginWithFlags(activity, true, false, new JumpLoginResultListener() {
                @Override
                public void onJumpLogin() {
                    LinkUtils.openLinkOrUrl(activity,link,zone);

                }
            });

        }else{
            LinkUtils.openLinkOrUrl(activity,link,zone);
        }
    }

    /**
     * Same login gate as openLinkAfterLogin, but it opens a plain URL through LinkUtils.openUrl
     * without a zone.
     */
    public static void openUrlAfterLogin(final BaseActivity activity,final String url,boolean requireLogin){
        if(requireLogin){
            LoginUtils.requireLoginWithFlags(activity, true, false, new JumpLoginResultListener() {
                @Override
                public void onJumpLogin() {
                    LinkUtils.openUrl(activity,url);

                }
            });

        }else{
            LinkUtils.openUrl(activity,url);
        }
    }


}
