/*
 * Drives a picture grid that shows remote images first, then local files, then an add button; the
 * add button opens a chooser to take a photo or pick from an album. setData must supply both lists
 * before the grid asks for its count, and getView picks the kind of item by comparing the position
 * with the two list sizes. Delete buttons edit GlobarParams.urls and GlobarParams.uris and refresh
 * the grid, and the add button checks those same lists against mMaxLimiteNum. Camera and album
 * results return to the hosting Activity's onActivityResult with request codes 1 and 0, and the
 * camera's target Uri is kept in mImageUri so it can be saved and restored across recreation.
 */
package com.valleren.industry2010.anything.img;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.valleren.industry2010.R;
import com.valleren.industry2010.util.DeviceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PicAdapter extends BaseAdapter implements OnClickListener{
	/**
	 * Numbers to avoid when naming a camera file; openCamera draws again while the drawn number is
	 * in this list.
	 */
	private List<Integer> mRandomIntList = new ArrayList<Integer>();

	/**
	 * Id for the add button, which sets it apart from thumbnails, whose ids are their positions.
	 */
	private static final int BUTTON_ID = 100;
	private AbsListView.LayoutParams mLp;
	/**
	 * Static, so every adapter shares these options, and each new adapter replaces them in
	 * initImageLoader.
	 */
	private static DisplayImageOptions mOptions;
	private List<String> mNetPicUrl;
	private List<String> mLocalPicUri;
	/**
	 * 70-dip square layout for each thumbnail ImageView; mLp is the same size and is used for the
	 * add button, which sits directly in the grid.
	 */
	private RelativeLayout.LayoutParams lpp;
	private Activity mContext;
	private static ImageLoader mImageLoader;
	private int mMaxLimiteNum;
	
	private TextView mTakePhotoTv;
	private TextView mFromAlbumTv;
	private TextView mCancelTv;
	private static final int OPEN_ALBUM = 0;
	private static final int TAKE_A_PHOTO = 1;
	private Uri mImageUri;
	private View mPopupWindowView;
	
	public PicAdapter(Activity context,int maxLimiteNum){
		
		super();
		this.mContext = context;
		this.mMaxLimiteNum = maxLimiteNum;
		
		// Runs before any getView call so that mImageLoader and mOptions are ready for
		// displayImage.
		initImageLoader();
		
		this.mLp = new AbsListView.LayoutParams(DeviceUtil.dip2px(context, 70), 
				DeviceUtil.dip2px(context, 70));
		
		lpp = new RelativeLayout.LayoutParams(
				DeviceUtil.dip2px(mContext, 70), DeviceUtil.dip2px(mContext, 70));
	}
	
	/**
	 * 设置网络图片地址和本地图片地址
	 * @param netUrls
	 * @param localUris
	 */
	public void setData(List<String> netUrls,List<String> localUris){
		
		// Stores the list references themselves, so later changes to these lists show up after
		// notifyDataSetChanged.
		this.mNetPicUrl = netUrls;
		this.mLocalPicUri = localUris;
	}
	/**
	 * init imageLoader
	 */
	private void initImageLoader(){
		
		// One placeholder drawable covers loading, empty and failed loads; RGB_565 and
		// power-of-two downsampling keep decoded bitmaps small.
		mOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.jar_share_loading) //设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.jar_share_loading)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.jar_share_loading)  //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.resetViewBeforeLoading(false)  //设置图片在下载前是否重置，复位
		.displayer(new FadeInBitmapDisplayer(400)) //是否图片加载好后渐入的动画时间
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();//构建完成
		
		// Three loader threads, one step below normal priority, take tasks in FIFO order; disc
		// cache files are named by the MD5 of the URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
		.threadPriority(Thread.NORM_PRIORITY - 1)
		.defaultDisplayImageOptions(mOptions)
		.threadPoolSize(3)
		.discCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5 加密
		.tasksProcessingOrder(QueueProcessingType.FIFO)
		.build();
		ImageLoader.getInstance().init(config);
		mImageLoader = ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		
		// One extra slot holds the add button. With 2 remote and 1 local image the count is 4:
		// positions 0-1 are remote, 2 is local and 3 is the button. With both lists empty the
		// count is 1, and a missing setData call throws here.
		return (mNetPicUrl.size() + mLocalPicUri.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Builds a new view on every call and ignores convertView; a position past the count
		// leaves view null.
		View view = null;
		if(mNetPicUrl.size() + mLocalPicUri.size() == 0){
			
			// With no images at all, the only slot, position 0, is the add button.
			view = getSelectImageButton();
		}
		// 加载服务器端返回的图片
		else if(position < mNetPicUrl.size()){
			
			view = View.inflate(mContext, R.layout.jar_item_published_grida, null); 
			final ImageView imageView = (ImageView) view.findViewById(R.id.item_grida_image); 
			Button mGridaButton = (Button) view.findViewById(R.id.item_grida_bt);
			mGridaButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Removes from GlobarParams, not from the adapter's own lists, so the grid
					// changes only when setData was given those same lists. For example, with 2
					// urls, position 3 removes uris index 1.
					if (GlobarParams.urls.size() > 0&&position<GlobarParams.urls.size()) {
						GlobarParams.urls.remove(position);
					} 
					else if (GlobarParams.uris.size() > 0 && position >= GlobarParams.urls.size()) {
						GlobarParams.uris.remove(position-GlobarParams.urls.size());
					}
					
					notifyDataSetChanged();
				}
			});
			
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			imageView.setLayoutParams(lpp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			imageView.setId(position);
			
			// Remote URLs are trimmed before loading; the image loads on the loader threads and
			// fades in over 400 ms.
			mImageLoader.displayImage(mNetPicUrl.get(position).trim(), imageView, mOptions);
		}
		
		// 加载本地图片
		else if(position >= mNetPicUrl.size() 
				&& position < mNetPicUrl.size() + mLocalPicUri.size()){
			
			view = View.inflate(mContext, R.layout.jar_item_published_grida, null); 
			final ImageView imageView = (ImageView) view.findViewById(R.id.item_grida_image); 
			Button mGridaButton = (Button) view.findViewById(R.id.item_grida_bt);
			mGridaButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Same removal as for remote items: subtracting urls.size() turns the position
					// into an index into uris.
					if (GlobarParams.urls.size() > 0&&position<GlobarParams.urls.size()) {
						GlobarParams.urls.remove(position);
					} else if (GlobarParams.uris.size() > 0 && position >= GlobarParams.urls.size()) {
						GlobarParams.uris.remove(position-GlobarParams.urls.size());
					}
					notifyDataSetChanged();
				}
			});
			
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			imageView.setLayoutParams(lpp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			imageView.setId(position);
			String imagePath = "";
			if(mLocalPicUri.get(position - mNetPicUrl.size()).toString().trim().startsWith("file://")) {
			    
				imagePath = mLocalPicUri.get(position - mNetPicUrl.size()).toString().trim();
			}
			else {
				
				imagePath = "file://"+mLocalPicUri.get(position - mNetPicUrl.size()).toString().trim();
			}
			
			mImageLoader.displayImage(imagePath, imageView, mOptions);
		}
		// 显示加号图片，用于网格中
		else if(position == mNetPicUrl.size() + mLocalPicUri.size()){
			
			view = getSelectImageButton();
		}
		return view;
	}
	
	// 得到添加图片的按钮
	private Button getSelectImageButton(){
		
		Button selectImageBtn = new Button(mContext);
        selectImageBtn.setLayoutParams(mLp);
        selectImageBtn.setId(BUTTON_ID);
        selectImageBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an exact match with mMaxLimiteNum blocks adding; any lower count opens the
				// chooser.
				if(GlobarParams.urls.size()+GlobarParams.uris.size() == mMaxLimiteNum){
					Toast.makeText(mContext, "一次最多只能分享"+mMaxLimiteNum+"张图片", Toast.LENGTH_SHORT).show();
				}
				else{
					showPopupWindow();
				}
			}
		});
        selectImageBtn.setBackgroundResource(R.drawable.jar_photo_btn_add_click);
        
        return selectImageBtn;
	}
	
	private void showPopupWindow(){
		// Inflates a new chooser each time and sends clicks on its three entries to this adapter's
		// onClick.
		mPopupWindowView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow, null);
		
		mCancelTv = (TextView) mPopupWindowView.findViewById(R.id.btn_clear);
		mTakePhotoTv = (TextView) mPopupWindowView.findViewById(R.id.btn_zhaopin);
		mFromAlbumTv = (TextView) mPopupWindowView.findViewById(R.id.btn_qiuzhi);
		mCancelTv.setOnClickListener(this);
		mTakePhotoTv.setOnClickListener(this);
		mFromAlbumTv.setOnClickListener(this);
		
		// Shown as PopupUtil's DistributeDialog, which PopupUtil.dismissDialog closes.
		PopupUtil.popUpMenu(mPopupWindowView, mContext);
	}

	@Override
	public void onClick(View v) {
		// btn_zhaopin takes a photo, btn_qiuzhi opens the album and btn_clear only closes; every
		// branch closes the chooser.
		switch (v.getId()) {
		case R.id.btn_zhaopin:
			// The camera writes into external storage, so it starts only when that storage is
			// mounted.
			if (hasSDCard()) {
				openCamera();
			} 
			else {
				Toast.makeText(mContext, "未安装sd卡", Toast.LENGTH_SHORT).show();
			}
			PopupUtil.dismissDialog();
			break;
		case R.id.btn_qiuzhi:
			openAlbum();
			PopupUtil.dismissDialog();
			break;
		case R.id.btn_clear:
			PopupUtil.dismissDialog();
			break;
		}
	}

	private void openAlbum(){
		int selectNum = GlobarParams.urls.size()+GlobarParams.uris.size();
		
		Intent intent = new Intent(mContext, ImageHomeActivity.class);
		intent.putExtra("selectNum", selectNum);
		intent.putExtra("MaxNum", mMaxLimiteNum);
		
		// Started from the Activity, so the result reaches its onActivityResult with request code
		// OPEN_ALBUM (0).
		mContext.startActivityForResult(intent, OPEN_ALBUM);
	}
	
	public boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		if (Environment.MEDIA_MOUNTED.equals(status)) {
			return true;
		} 
		else {
			return false;
		}
	}
	private void openCamera() {
		int randNum = 0;
		
		Random rand = new Random();
		// Draws a number from 0 to Integer.MAX_VALUE-1 until it is not in mRandomIntList, which
		// gives a file name such as image12345.jpg in the external storage root.
		for(int i = 0; i<Integer.MAX_VALUE; i++){
			randNum = rand.nextInt(Integer.MAX_VALUE);
			if(mRandomIntList.contains(randNum))
				continue;
			else{
				break;
			}
		}
		
		File outputImage = new File(Environment.getExternalStorageDirectory(),
				"image" + randNum + ".jpg");
		// Kept in mImageUri so the caller can find the photo through getImageUri once the request
		// with code TAKE_A_PHOTO (1) returns.
		mImageUri = Uri.fromFile(outputImage);
		outputImage.getName();
		FileUtil.convertUir2Path(mImageUri, mContext);
		System.out.println(mImageUri.toString());
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// EXTRA_OUTPUT tells the camera app to write the full image to this file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		mContext.startActivityForResult(intent, TAKE_A_PHOTO);
		PopupUtil.dismissDialog();
	}
	
	public Uri getImageUri(){
		return mImageUri;
	}

	// 拍照期间页面被重建时，保存并取回相机要写入的图片地址
	public void saveImageUri(Bundle outState){
		outState.putParcelable("imageUri", mImageUri);
	}

	public void restoreImageUri(Bundle savedInstanceState){
		if (savedInstanceState != null) {
			// A null bundle, as on first creation, leaves mImageUri unchanged.
			mImageUri = savedInstanceState.getParcelable("imageUri");
		}
	}
}
