/*
 * Displays a verification image made by TokenImageFactory and keeps the code text that is read
 * from the factory right after that image is created. Tapping the view replaces both.
 */
package com.melvitix.customview.imagetoken;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageToken extends ImageView {
	
	/**
	 * 图像码
	 */
	private Bitmap bitmap;
	
	/**
	 * 验证码
	 */
	private String tokenCode="";
	
	public ImageToken(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.initView();
	}
	
	
	/**
	 * 控件初始化
	 */
	private void initView(){	
		this.bitmap=TokenImageFactory.getInstance().createBitmap();
		this.tokenCode=TokenImageFactory.getInstance().getCode();
		this.setImageBitmap(bitmap);
		// The listener holds this view and calls refresh on every click.
		this.setOnClickListener(new ImageTokenClickListener(this));
	}
	
	
	/**
	 * 获取验证码
	 */
	public String getTokenCode() {
		return tokenCode;
	}


	/**
	 * 刷新验证码
	 */
	public void refresh(){
		// Same steps and order as initView: new bitmap, then its code, then display.
		this.bitmap=TokenImageFactory.getInstance().createBitmap();
		this.tokenCode=TokenImageFactory.getInstance().getCode();
		this.setImageBitmap(bitmap);
	}	
	
}
