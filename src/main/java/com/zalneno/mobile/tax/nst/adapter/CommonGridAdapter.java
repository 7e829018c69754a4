/*
 * Supplies the cells of a menu grid. Each real entry pairs an icon resource with a title string
 * resource at the same index, and the count is padded with blank cells up to a full last row.
 * getView picks the blank or the normal layout by position. For three specific title resources it
 * shows a badge with the count set through the setters, read only when a cell is built.
 */
package com.zalneno.mobile.tax.nst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.R;

/**
 * 普通菜单GridView的适配器
 * 
 */
public class CommonGridAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * 菜单标题
	 */
	private int[] itemNames;
	/**
	 * 图标
	 */
	private int[] itemImages;
	/**
	 * 菜单的总个数,填充空白的view后的Count
	 */
	private int count;
	/**
	 * 真实个数
	 */
	private int realCount;

	// 未读消息个数
	private int unreadNum;

	// 未申报个数
	private int notDecleNum;

	// 欠税个数
	private int arrearsNum;

	/**
	 * Pads for three columns: 7 items give 7 % 3 = 1, so 2 blanks are added for a count of 9,
	 * while 6 items need none. itemNames must be at least as long as itemImages, because getView
	 * indexes both arrays by the same position.
	 */
	public CommonGridAdapter(Context context, int[] itemImages, int[] itemNames) {
		this.mContext = context;
		this.itemImages = itemImages;
		this.itemNames = itemNames;
		// 得到真实的item的总数
		this.realCount = itemImages.length;
		// 填充空白view使得显示为方正的形状
		this.count = realCount + (itemImages.length % 3 == 0 ? 0 : 3 - (itemImages.length % 3));
	}

	/**
	 * Same padding for any column count; columns must be nonzero or the modulo throws
	 * ArithmeticException. With 5 items and 4 columns, 5 % 4 = 1 adds 3 blanks, for a count of 8.
	 */
	public CommonGridAdapter(Context context, int[] itemImages, int[] itemNames, int columns) {
		this.mContext = context;
		this.itemImages = itemImages;
		this.itemNames = itemNames;
		// 得到真实的item的总数
		this.realCount = itemImages.length;
		// 填充空白view使得显示为方正的形状
		this.count = realCount + (itemImages.length % columns == 0 ? 0 : columns - (itemImages.length % columns));
	}

	@Override
	public int getCount() {
		return count;
	}

	/**
	 * The item and the id are both just the position, so callers get no data object from this
	 * adapter.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		LinearLayout ll = null;

		// Every call inflates a fresh layout and ignores the recycled view, so badge state never
		// carries over between cells.
		if (isEmptyView(position)) {
			ll = (LinearLayout) View.inflate(mContext, R.layout.public_main_griditem_empty_layout, null);
		} else {
			ll = (LinearLayout) View.inflate(mContext, R.layout.public_main_griditem_layout, null);
		}

		if (!isEmptyView(position)) {
			ImageView iv = (ImageView) ll.findViewById(R.id.public_main_griditem_image);
			TextView tv = (TextView) ll.findViewById(R.id.public_main_griditem_text);

			iv.setImageResource(itemImages[position]);
			tv.setText(itemNames[position]);
			
			FrameLayout flNumber = (FrameLayout)ll.findViewById(R.id.flNumber);
			TextView tvNumber = (TextView)ll.findViewById(R.id.tvNumber);
			// Badges are matched by title resource id. A count of 100 or more shows as 99, and
			// zero or a negative count hides the badge frame.
			if(R.string.tax_grid_notification_text == itemNames[position]){
				if(unreadNum > 0){
					flNumber.setVisibility(View.VISIBLE);
					if(unreadNum >= 100){
						tvNumber.setText("99");
					}else{
						tvNumber.setText(unreadNum + "");
					}
				}else{
					flNumber.setVisibility(View.GONE);
				}
			}
			
			if(R.string.tax_grid_no_report_text == itemNames[position]){
				if(notDecleNum > 0){
					flNumber.setVisibility(View.VISIBLE);
					if(notDecleNum >= 100){
						tvNumber.setText("99");
					}else{
						tvNumber.setText(notDecleNum + "");
					}
				}else{
					flNumber.setVisibility(View.GONE);
				}
			}
			
			if(R.string.tax_grid_jk_text == itemNames[position]){
				if(arrearsNum > 0){
					flNumber.setVisibility(View.VISIBLE);
					if(arrearsNum >= 100){
						tvNumber.setText("99");
					}else{
						tvNumber.setText(arrearsNum + "");
					}
				}else{
					flNumber.setVisibility(View.GONE);
				}
			}

		}
		return ll;
	}

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}
	
	public int getNotDecleNum() {
		return notDecleNum;
	}

	public void setNotDecleNum(int notDecleNum) {
		this.notDecleNum = notDecleNum;
	}

	public int getArrearsNum() {
		return arrearsNum;
	}

	public void setArrearsNum(int arrearsNum) {
		this.arrearsNum = arrearsNum;
	}

	/**
	 * Positions from realCount up to count are the padding cells.
	 */
	private boolean isEmptyView(int position) {
		return position >= realCount;
	}
}
