/*
 * Lets the user pick images from the device's external image store in a grid and hands the chosen
 * file paths back to the caller. onCreate reads the "MaxNum" and "selectNum" extras and queries
 * the MediaStore newest first. setAdapter builds one MediaModel per existing file, marks the paths
 * passed in "selected_list_outer", and wires the grid adapter and the tap handling. The selection
 * is tracked as paths in mSelectedItems and as a count in mSelectedNum; adapter callbacks, grid
 * taps and the preview screen's result all update both. onOk returns the paths under "list" with
 * "isSelectedOriginal" through setResult, or shows a toast when nothing is selected.
 */
package com.valleren.industry2010.anything.img;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valleren.industry2010.R;
import com.valleren.industry2010.anything.view.TopBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class ImageHomeActivity extends Activity{
	private GridView mImageGridView;	
	private ArrayList<String> mSelectedItems = new ArrayList<String>();;
	private boolean mShowOriginal;	
	private Context mContext;
	/**图片源集合**/
	private ArrayList<MediaModel> mGalleryModelList;
	/**图片适配器**/
	private ImageGridViewAdapter mImageAdapter;
	
    private TopBar mTopBar;

    /** 可以预览 **/
	public boolean isCanPreview = true;
	private boolean isForcedPreview = false;
	/**是否从界面做出了选择**/
	public boolean isImSelect = false; 

	//bottomBar
	private RelativeLayout imBottombar;
	private Button btnPreview;
	private Button btnOk;
	
	/**
	 * Seeded from the "selectNum" extra and overwritten by the adapter's onItemNum callback, so it
	 * can differ from mSelectedItems.size() until onActivityResult resyncs it.
	 */
	private int mSelectedNum = 0;	// 已选择的数量
	private boolean isUseNumber = false;	 
	/**
	 * Sent back with the result; taken from the last activity result and reset to false when that
	 * result carried no data.
	 */
	private boolean isSelectedOriginal;
	/**
	 * A value of 1 switches the screen into single-select mode (see isSingleSelect); otherwise it
	 * caps how many images can be selected.
	 */
	private int maxLimiteNum = 0;

	/**
	 * Request code that onActivityResult matches to accept the selection returned by the preview
	 * screen.
	 */
	public static final int IM_SEE_IMAGE_REQUEST = 111;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jar_media_chooser_view_grid);
		mContext = this;
		// Must run before initPhoneImages, because setAdapter uses mImageGridView, which is
		// assigned here.
		initTopbar();
		// Read before initPhoneImages so setAdapter can pass the limit to the adapter; without the
		// extra, 8 images may be chosen.
		maxLimiteNum = getIntent().getIntExtra("MaxNum", 8);
		mSelectedNum = getIntent().getIntExtra("selectNum", 0);
		mSelectedItems = new ArrayList<String>();
		initPhoneImages();
		setBtnPreviewText(mSelectedNum);
		setBottomBarVisiable();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * True only when exactly one image may be chosen. In that mode a tap selects the image and
	 * finishes at once, and the bottom bar is hidden.
	 */
	private boolean isSingleSelect(){
		if(isForcedPreview){
			return false;
		}
		if(maxLimiteNum == 1){
			return true;
		}
		return false;
	}
	
	private void initTopbar() {
		/**初始化图片**/
		mImageGridView = (GridView) findViewById(R.id.gridViewFromMediaChooser);
		mTopBar = (TopBar)findViewById(R.id.topbar);
		mTopBar.setRightText("完成");
		mTopBar.setListener(new TopBar.OnTopbarClickListener() {
			
			@Override
			public void onRightClick2(View v) {
				
			}
			
			@Override
			public void onRightClick(View v) {
				onOk();
				
			}
			
			@Override
			public void onLeftClick(View v) {
				// Leaves without setResult, so the caller receives RESULT_CANCELED and no list.
				mSelectedItems.clear();
				finish();
			}
		});

		imBottombar = (RelativeLayout) findViewById(R.id.im_bottom_bar);
		imBottombar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		btnPreview = (Button) findViewById(R.id.im_see_image);
		btnPreview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				previewSelectImage(0);
			}
		});
		btnOk = (Button) findViewById(R.id.im_image_ok);
		// The completion button in the bottom bar is hidden, so the top bar's right text is the
		// visible way to finish.
		btnOk.setVisibility(View.GONE);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onOk();
				
			}
		});
	}
	
	/**
	 * 描述：设置是否显示bottombar.
	 */
	private void setBottomBarVisiable(){
		if(imBottombar != null){
			// Example: with MaxNum 1, or with preview disabled, the bar is gone; with the default
			// 8 and preview allowed, it shows.
			if(isSingleSelect() || !isCanPreview){
				imBottombar.setVisibility(View.GONE);
			}else{
				imBottombar.setVisibility(View.VISIBLE);
			}							
		}
	}
	
	private void onOk(){	
		// An empty selection keeps the screen open with a toast instead of returning an empty
		// list.
		if (getSelectedImageList() != null && getSelectedImageList().size() > 0) {
			Intent d = new Intent();
			d.putStringArrayListExtra("list", getSelectedImageList());
			d.putExtra("isSelectedOriginal", isSelectedOriginal);
			setResult(RESULT_OK, d);
			finish();
		}else{
			Toast.makeText(mContext, "请选择图片", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void setBtnPreviewText(int count){
		if(btnOk != null){
			// A count of 0 shows the bare label; 3 shows the label followed by "(3)".
			String str = count == 0 ? "已选择" : "已选择("+count+")";
			btnPreview.setText(str);
		}
	}

	private void initPhoneImages(String bucketName) {
		try {
			String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
			// Restricts the rows to a single album through a bound parameter, so the bucket name
			// is never spliced into the SQL.
			String where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
			String[] whereArgs = { bucketName };
			String[] projection = { Media.DATA, Media._ID };
			ContentResolver cr = mContext.getContentResolver();
			Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where, whereArgs, orderBy);
			setAdapter(cursor);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**初始化电话中的相册以及图片**/
	private void initPhoneImages() {
		try {
		      // Newest photos come first, which fixes the grid order and the order used by
		      // dealSelectedListOuter.
		      String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";	    	         

		      String[] projection = {Media.DATA,Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		      ContentResolver cr = mContext.getContentResolver();
		      Cursor cursor = cr.query(Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);		    
		      setAdapter(cursor);
	     }catch (Exception e) {
	    	 // Any failure while querying or building the list is only printed, which can leave
	    	 // the grid without an adapter.
	    	 e.printStackTrace();
		 }
	 }
	
	/**
	 * 重置选中的条目
	 * */
	private void dealSortSelectedItem(){
		int number = mSelectedItems.size();//已选中的数量
		for(int i=0;i<mGalleryModelList.size();i++){
			MediaModel model1 = mGalleryModelList.get(i);
			boolean isSelect = false;
			for(int j=0;j<mSelectedItems.size();j++){
				String url = mSelectedItems.get(j);
				if(model1.url.equals(url)){
					model1.status = true;
					model1.position = j;
					isSelect = true;
					number--;
					break;
				}
			}
			if(!isSelect){
				model1.status = false;
				model1.position = 0;
			}
		}
	}
	
	/**
	 * 描述：设置图片位置并保存可选择的图片，构造用于提供给adapter的图片源.
	 * */
	private void setAdapter(Cursor imagecursor) {						
		// Replaces the list on each call, so models from any earlier query are dropped.
		mGalleryModelList = new ArrayList<MediaModel>();
		for(int i= 0;i< imagecursor.getCount();i++){
			imagecursor.moveToPosition(i);
			String url =  imagecursor.getString(imagecursor.getColumnIndex(Media.DATA));
			try {
				File f = new File(url);
				// Rows whose file no longer exists on disk are left out, as are rows whose path
				// makes the File constructor throw, such as a null path.
				if(!f.exists()){
					continue;
				}
			} catch (Exception e) {
				continue;
			}
			
			MediaModel model1=new MediaModel(url, false);
			mGalleryModelList.add(model1);

		}
		//设置外部传入的已选图片
		dealSelectedListOuter();
		
		mImageAdapter = new ImageGridViewAdapter(mContext, 0, mGalleryModelList, false);
		mImageAdapter.setSelectNum(mSelectedNum);
		mImageAdapter.setMaxLimiteNum(maxLimiteNum);
		mImageAdapter.setShowNumber(isUseNumber);
		mImageAdapter.setCheckBoxTextViewListener(new ImageGridViewAdapter.CheckBoxTextViewListener() {
			@Override
			public void onItemClick(boolean isChecked, String url) {
				if(null != mSelectedItems){
					if(isChecked){
						mSelectedItems.add(url);
						mSelectedNum++;
						setBtnPreviewText(mSelectedNum);
					}else if(!isChecked){
						mSelectedItems.remove(url);
						mSelectedNum--;
						if(mSelectedNum < 0){
							mSelectedNum = 0;
						}
						setBtnPreviewText(mSelectedNum);
					}
					dealSortSelectedItem();
				}
			}
			
			@Override
			public void onItemNumFull() {
				Toast.makeText(mContext, MAX_SELECT_COUNT_TOAST, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onItemSizeTooLong() {
				Toast.makeText(mContext, "文件大小超过  " + MediaChooserConstants.SELECTED_IMAGE_SIZE_IN_MB + " MB", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onItemNum(int number) {
				mSelectedNum = number;
			}
		});
		
		mImageGridView.setAdapter(mImageAdapter);
		mImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageGridViewAdapter grids = (ImageGridViewAdapter)parent.getAdapter();
				MediaModel model = (MediaModel)grids.getItem(position);
				// With preview allowed and more than one image possible, a tap opens the preview
				// at that image instead of toggling it.
				if(isCanPreview && !isSingleSelect()){//可以预览
					previewAllImage(position);
				}else{
					// Only a new selection is checked: a file the size check rejects (nonzero
					// result) or a count already at the limit stops here. Deselecting always goes
					// through.
					if(!model.status){
						long size = MediaChooserConstants.ChekcMediaFileSize(new File(model.url.toString()), false);
						if(size != 0){//图片体积太大
							Toast.makeText(mContext, "文件大小超过  " + MediaChooserConstants.SELECTED_IMAGE_SIZE_IN_MB + " MB", Toast.LENGTH_SHORT).show();
							return;
						}
						
						if(maxLimiteNum == mSelectedNum) {
							Toast.makeText(mContext, "总共最多选"+maxLimiteNum+"张照片", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					model.status = model.status ? false : true;
					grids.notifyDataSetChanged();

					if(model.status){
						mSelectedItems.add(model.url.toString());
						mSelectedNum++;
					}else{
						// Removal uses the trimmed path, so it only matches if the stored path had
						// no surrounding whitespace.
						mSelectedItems.remove(model.url.toString().trim());
						mSelectedNum--;
					}
					grids.setSelectNum(mSelectedNum);
										
					// In single-select mode the first successful pick returns immediately.
					if(isSingleSelect()){
						onOk();
					}
				}
			}
		});
	
	}
	
	/**
	 * Marks the paths passed in "selected_list_outer" as selected, in grid order rather than extra
	 * order. Example: extras [x, y] with y shown before x gives y position 0 and x position 1, and
	 * mSelectedItems becomes [y, x]. Each matched path is removed from arrUrls so it cannot match
	 * twice, and the outer loop stops once all of them are found. mSelectedNum is not changed
	 * here.
	 */
	private void dealSelectedListOuter(){
		ArrayList<String> list = getIntent().getStringArrayListExtra("selected_list_outer");
		ArrayList<String> arrUrls = new ArrayList<String>();
		if(list == null || list.isEmpty()){
			return;
		}		
		arrUrls.addAll(list);
		int number = arrUrls.size();//已选中的数量
		int position = 0;
		m: for(int i=0;i<mGalleryModelList.size();i++){
			MediaModel model1 = mGalleryModelList.get(i);
			for(int j=0;j<arrUrls.size();j++){
				String url = arrUrls.get(j);
				if(model1.url.equals(url)){
					model1.status = true;
					model1.position = position++;
					mSelectedItems.add(url);
					number--;
					arrUrls.remove(j);
					if(number <= 0){
						break m;
					}
					break;
				}
			}
		}
	}
	
	/**
	 * 描述：查看所有图片.
	 * */
	private void previewAllImage(int position){
		// Collects every path in grid order so the tapped position indexes the same image in the
		// preview.
		String[] arrUrls = new String[mGalleryModelList.size()];
		for(int i=0;i<mGalleryModelList.size();i++){
			arrUrls[i] = mGalleryModelList.get(i).url;
		}
		seeImage(mContext, position ,arrUrls);
	}
	
	/**
	 * 描述：查看已选择图片.
	 * */
	private void previewSelectImage(int position){
		// Previews the selection starting at position; with nothing selected it falls back to
		// every image from the start.
		if (getSelectedImageList() != null && getSelectedImageList().size() > 0) {
			String[] arrUrl = new String[getSelectedImageList().size()];
			for(int i = 0 ; i<getSelectedImageList().size(); i++){
				arrUrl[i] = getSelectedImageList().get(i);
			}
			seeImage(mContext, position, arrUrl);
		} else {
			previewAllImage(0);
		}
	}
	
	private void seeImage(Context context, int position, String[] urls){
		if(urls!= null && urls.length>0 && position>=0 && position>=urls.length){
			
		}
	}
	
	/**
	 * 描述：获取已经选中的Images的path List.
	 * @return the selected image list
	 */
	public ArrayList<String> getSelectedImageList() {
		// Returns the live list rather than a copy, so a caller's changes alter this screen's
		// selection.
		return mSelectedItems;
	}
	
	
	/**
	 * 描述：添加自定义的图片至列表首位.
	 * @param url 图片地址
	 */
	public void addItem(String url){
		MediaModel model = new MediaModel(url,false);
		mGalleryModelList.add(0,model);
		mImageAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Updated for every result, whatever the request code.
		isSelectedOriginal = (data != null) ? data.getBooleanExtra("isSelectedOriginal", false) : false;
		if(requestCode == IM_SEE_IMAGE_REQUEST && resultCode == RESULT_OK && data != null){
			ArrayList<String> arrList = (ArrayList<String>) data.getSerializableExtra("selected_data");
			int sendState = data.getIntExtra("send_image", 0);
			// A positive "send_image" value means the preview screen asked to finish, so the
			// returned selection goes straight back to the caller.
			boolean isSend = (sendState > 0) ? true : false;
			if(mSelectedItems != null){
				mSelectedItems.clear();
				mSelectedItems.addAll(arrList);
				dealSortSelectedItem();
			}
			if(isSend){
				onOk();				
			}else{
				// A set of non-empty paths lets each model's selected flag be checked in constant
				// time, rather than by scanning the list.
				HashSet<String> selectedPath =  new HashSet<String>();
				//从大图界面返回,更新界面上的选择状态
				for(String url :mSelectedItems){
					if(!TextUtils.isEmpty(url)){
						selectedPath.add(url);
					}
				}
				for (int j = 0; j < mGalleryModelList.size(); j++) {
					if(selectedPath.contains(mGalleryModelList.get(j).url)){
						mGalleryModelList.get(j).status = true;
					}else{
						mGalleryModelList.get(j).status = false;
					}
				}
				// Resyncs the count, label and adapter with the returned list, replacing whatever
				// count the adapter had reported.
				mSelectedNum = mSelectedItems.size();
				setBtnPreviewText(mSelectedItems.size());
				if(mImageAdapter != null){
					mImageAdapter.setmGalleryModelList(mGalleryModelList);
					mImageAdapter.setSelectNum(mSelectedNum);
					mImageAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Toast text shown when the adapter reports that the selection limit is reached.
	 */
	public static final String MAX_SELECT_COUNT_TOAST = "选择数量已达上限";
	
	public interface OnImageSelectedListener {
		public void onImageSelected(int imageCount);
	}
}
