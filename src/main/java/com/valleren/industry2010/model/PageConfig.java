package com.valleren.industry2010.model;

/**
 * 画面配置(assets/layout/*.xml): 广告栏和顶部导航的样式
 */
public class PageConfig {

	/** 广告栏 */
	public static class Ad {
		private int type;
		private int show;

		public Ad(int type, int show) {
			this.type = type;
			this.show = show;
		}

		public int getType() {
			return type;
		}

		public int getShow() {
			return show;
		}
	}

	/** 顶部导航 */
	public static class Navi {
		private int backItem;
		private int type;

		public Navi(int backItem, int type) {
			this.backItem = backItem;
			this.type = type;
		}

		public int getBackItem() {
			return backItem;
		}

		public int getType() {
			return type;
		}
	}

	private Ad ad;
	private Navi navi;

	public PageConfig(Ad ad, Navi navi) {
		this.ad = ad;
		this.navi = navi;
	}

	public Ad getAd() {
		return ad;
	}

	public Navi getNavi() {
		return navi;
	}
}
