/*
 * Methods exposed to the web page's JavaScript. Each posts an EventMessage with its own code over
 * EventBusHelper, carrying a payment choice where needed, for the hosting screen to act on.
 */
package com.garrolin.libservice.component.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.garrolin.libservice.server.entity.pay.MemberShip;
import com.garrolin.libservice.server.entity.pay.VipPay;
import com.just.agentweb.AgentWeb;

import bus.EventBusHelper;
import event.EventMessage;

/**
 * The page's calls into the app, as window.AndroidWebView: each becomes the event WebActivity handles.
 */
public class JsBridgeProxy {
    public JsBridgeProxy(AgentWeb agentWeb, Activity activity) {
    }

    /** 看视频领奖励 */
    @JavascriptInterface
    public void watchVideo() {
        // JavascriptInterface methods run on a WebView background thread, so any UI work is left
        // to subscribers that choose the main thread.
        EventBusHelper.post(new EventMessage<>(81));
    }

    /** 看视频解锁 */
    @JavascriptInterface
    public void watchVideoUnlock() {
        EventBusHelper.post(new EventMessage<>(82));
    }

    /** 购买会员套餐，payChannel 1 支付宝 2 微信 */
    @JavascriptInterface
    public void buyMember(int comboId, int payChannel) {
        // comboId and payChannel are packed into a MemberShip exactly as the page passed them.
        EventBusHelper.post(new EventMessage<>(83, new MemberShip(comboId, payChannel)));
    }

    /** 购买VIP档位 */
    @JavascriptInterface
    public void buyVip(int gearId, boolean isWx) {
        // Here the channel arrives as the boolean isWx, unlike buyMember's numeric payChannel.
        EventBusHelper.post(new EventMessage<>(133, new VipPay(gearId, isWx)));
    }
}
