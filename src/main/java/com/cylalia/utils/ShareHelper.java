/*
 * Shares a titled link with an image to WeChat chat, WeChat Moments, QQ, QZone or Sina Weibo
 * through ShareSDK, and copies links to the clipboard. Each share method fills that platform's
 * ShareParams with share type 4. When the platform's client check fails it shows a toast instead
 * of sharing; otherwise it attaches the shared platformListener and calls share. platformListener
 * turns results into handler messages (-1 error, 1 complete, 2 cancel) and, on completion, also
 * calls the ShareListener. Exceptions thrown while preparing or starting a share are printed and
 * not rethrown.
 */
package com.cylalia.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cylalia.tools.LogUtil;
import com.cylalia.tools.ToastUtil;

import java.util.HashMap;

public class ShareHelper {
	private Context context;
	/**
	 * This must be set before any share completes, because onComplete calls it without a null
	 * check.
	 */
	public ShareListener shareListener;

	public void setShareListener(ShareListener shareListener) {
		this.shareListener = shareListener;
	}

	/**
	 * ShareSDK.initSDK runs each time a ShareHelper is constructed.
	 */
	public ShareHelper(Context context) {
		// 初始化SDK
		ShareSDK.initSDK(context);
		this.context = context;
	}

	/**
	 * 分享到微信
	 * 
	 * @param share_title
	 * @param share_url
	 * @param share_imageurl
	 * @param share_subweit
	 */
	public void shareToWechat(String share_title, String share_subweit,
			String share_imageurl, String share_url) {
		try {
			// The arguments are title, text, image URL and link URL, in that order, which is the
			// same for every share method here.
			Wechat.ShareParams sp1 = new Wechat.ShareParams();
			sp1.setShareType(4);
			sp1.setTitle(share_title);
			sp1.setText(share_subweit);
			sp1.setImageUrl(share_imageurl);
			sp1.setUrl(share_url);
			Platform weixin = ShareSDK.getPlatform(Wechat.NAME);

			if (!weixin.isClientValid()) {
				ToastUtil.showToast(context, "您还没有安装微信哦");
			} else {
				weixin.setPlatformActionListener(platformListener);
				weixin.share(sp1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享到朋友圈
	 * 
	 * @param share_title
	 * @param share_url
	 * @param share_imageurl
	 * @param share_subweit
	 */
	public void shareToWechatMoments(String share_title, String share_subweit,
			String share_imageurl, String share_url) {
		try {
			WechatMoments.ShareParams sp2 = new WechatMoments.ShareParams();
			sp2.setShareType(4);
			sp2.setTitle(share_title);
			sp2.setImageUrl(share_imageurl);
			sp2.setUrl(share_url);
			Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);

			if (!wechat.isClientValid()) {
				ToastUtil.showToast(context, "您还没有安装微信哦");
			} else {
				wechat.setPlatformActionListener(platformListener);
				wechat.share(sp2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享到QQ
	 * 
	 * @param share_title
	 * @param share_url
	 * @param share_imageurl
	 * @param share_subweit
	 */
	public void shareToQQ(String share_title, String share_subweit,
			String share_imageurl, String share_url) {
		try {
			QQ.ShareParams qq = new QQ.ShareParams();
			qq.setShareType(4);
			// QQ carries the link as the title's URL, not through setUrl as the WeChat methods do.
			qq.setTitleUrl(share_url); // 标题的超链接
			qq.setTitle(share_title);
			qq.setText(share_subweit);
			qq.setImageUrl(share_imageurl);
			Platform qq_share = ShareSDK.getPlatform(QQ.NAME);

			if (!qq_share.isClientValid()) {
				ToastUtil.showToast(context, "您还没有安装QQ哦");
			} else {
				// A QQ account that is currently valid is removed before the listener is attached
				// and the share starts.
				if (qq_share.isValid()) {
					qq_share.removeAccount(true);
				}
				qq_share.setPlatformActionListener(platformListener);
				qq_share.share(qq);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享到QQ空间
	 * 
	 * @param share_title
	 * @param share_subweit
	 * @param share_url
	 * @param share_imageurl
	 */
	public void shareToQZone(String share_title, String share_subweit,
			String share_imageurl, String share_url) {
		try {
			QZone.ShareParams qzone = new QZone.ShareParams();
			qzone.setShareType(4);
			qzone.setTitleUrl(share_url); // 标题的超链接
			qzone.setTitle(share_title);

			qzone.setText(share_subweit);
			qzone.setImageUrl(share_imageurl);
			Platform QzonePlat = ShareSDK.getPlatform(QZone.NAME);
			if (!QzonePlat.isClientValid()) {
				ToastUtil.showToast(context, "您还没有安装QQ空间哦");
			} else {
				QzonePlat.setPlatformActionListener(platformListener);
				QzonePlat.share(qzone);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享到新浪微博
	 * 
	 * @param share_title
	 * @param share_subweit
	 * @param share_url
	 * @param share_imageurl
	 */
	public void shareToSinaWeibo(String share_title, String share_subweit,
			String share_imageurl, String share_url) {
		try {
			SinaWeibo.ShareParams sina = new SinaWeibo.ShareParams();
			sina.setShareType(4);
			sina.setText(share_title + share_url);
			sina.setImageUrl(share_imageurl);
			Platform sinaPlat = ShareSDK.getPlatform(SinaWeibo.NAME);
			if (!sinaPlat.isClientValid()) {
				ToastUtil
						.showToast(context, "您还没有安装新浪微博哦");
			} else {
				sinaPlat.setPlatformActionListener(platformListener);
				// The steps run in this order for Weibo: attach the listener, remove the account
				// unconditionally, enable SSO, then share.
				sinaPlat.removeAccount(true);
				sinaPlat.SSOSetting(true);
				sinaPlat.share(sina);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 复制到剪贴板
	 * 
	 * @param context
	 * @param share_url
	 */
	public static void copyToClipboard(Context context, String share_url) {
		// When StringUtils.isEmpty reports the URL empty, nothing is copied and no toast appears.
		if (!StringUtils.isEmpty(share_url)) {
			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(context.CLIPBOARD_SERVICE);
			// 把文本值赋给剪贴板
			clipboard.setText(share_url);
			ToastUtil.showToast(context, "");
		}
	}

	/**
	 * 自定义监听,回调结果
	 * 
	 */
	public interface ShareListener {
		void onShareResult(String shareMedia);
	}

	/**
	 * Results are passed on as message codes so the toasts run on the handler's thread.
	 */
	PlatformActionListener platformListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			handler.sendEmptyMessage(-1);
			LogUtil.logInfo("info", arg2.toString());
		}

		@Override
		public void onComplete(Platform plat, int arg1, HashMap<String, Object> arg2) {
			String share_media="";
			if (plat.getName().equals(WechatMoments.NAME)) {
				share_media="";
			}else if (plat.getName().equals(Wechat.NAME)) {
				share_media="";
			}else if (plat.getName().equals(QQ.NAME)) {
				share_media="";
			}else if (plat.getName().equals(QZone.NAME)) {
				share_media="";
			}else {
				share_media="";
			}
			// The listener runs before the completion message is sent.
			shareListener.onShareResult(share_media);
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			handler.sendEmptyMessage(2);
		}
	};
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs ShareHelper, so
	 * instances must be created on a thread that has one. Code 1 shows nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					break;
				case 2:
					ToastUtil.showToast(context, "");
					break;
				case -1:
					ToastUtil.showToast(context, "");
					break;
			}
		};
	};
}
