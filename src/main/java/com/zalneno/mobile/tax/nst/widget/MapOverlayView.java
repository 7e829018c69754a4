/*
 * Shows one marker for a map overlay. The marker is inflated from one of three layouts picked by
 * an XML type attribute, and its text and area-code text also come from XML. A colour attribute
 * that differs from the money colour recolours the connecting line and greys the triangle. In the
 * constructor, the row's tag, text and code are bundled into an OverLayInfo stored as the circle
 * view's tag. A listener set with setWigetClickListenner receives that circle view, so it can read
 * the info back from the tag.
 */
package com.zalneno.mobile.tax.nst.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.mobile.tax.nst.R;

public class MapOverlayView extends LinearLayout{

	private View tvCircle;
	private TextView tvText;
	private TextView tvLine;
	private TextView tvTrigon;
	private TextView tvXzquDM;
	private Context context;
	
	public MapOverlayView(Context context, AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		init(attrs);
	}
	
	private void init(AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.MapOverlayView);
		// Type 0 selects the up layout, 1 the down layout and any other value the text-down
		// layout; each must contain all five ids looked up below.
		int type = a.getInteger(3, 0);
		
		View view = null;
		if(type==0){
			view = LayoutInflater.from(context).inflate(
					R.layout.widget_map_overlayup_view, null);
		}else if(type==1){
			view = LayoutInflater.from(context).inflate(
					R.layout.widget_map_overlaydown_view, null);
		}else{
			view = LayoutInflater.from(context).inflate(
					R.layout.widget_map_textdown_view, null);
		}
		
		this.tvCircle = view.findViewById(R.id.tvCircle);
		this.tvText = (TextView) view.findViewById(R.id.tvText);
		this.tvLine = (TextView) view.findViewById(R.id.tvLine);
		this.tvTrigon = (TextView) view.findViewById(R.id.tvTrigon);
		this.tvXzquDM = (TextView) view.findViewById(R.id.tvXzquDM);
		
		tvText.setText(a.getString(1));
		
		String dm = a.getString(2);
		tvXzquDM.setText(dm);
		
		// The line and triangle change only when the attribute colour differs from money_color; an
		// absent attribute returns the default and changes nothing.
		int defaultColor = context.getResources().getColor(R.color.money_color);
		int color = a.getColor(0, defaultColor);
		if(color!=defaultColor){
			tvTrigon.setBackgroundResource(R.drawable.public_flow_circle_grey);
			tvLine.setBackgroundColor(color);
		}
		
		a.recycle();
		// The View constructor has already applied any XML android:tag; without one, the id
		// defaults to "1".
		if(getTag()==null){
			setTag("1");
		}
		
		// Built once from the values present now; later changes to the text or tag are not
		// reflected in the stored info.
		OverLayInfo info = new OverLayInfo(getTag().toString(), tvText.getText().toString(), tvXzquDM.getText().toString());
		tvCircle.setTag(info);
		
		this.addView(view);
		
	}
	
	public void setWigetClickListenner(OnClickListener l){
		this.tvCircle.setOnClickListener(l);
	}
	
    /**
     * Holds the id, name and area code of one overlay marker; the two-argument constructor leaves
     * the area code null.
     */
    public static  class OverLayInfo {
    	
    	
    	/**
    	 * 数据Id
    	 */
    	private String id;
        /**
         * 数据Name
         */
        private String name;
        /**
         * 数据所属地区代码 
         */
        private String xzqh_dm;

        public OverLayInfo(String id, String name) {
            this.id = id;
            this.name = name;
        }
        
        public OverLayInfo(String id, String name, String dm) {
            this.id = id;
            this.name = name;
            this.xzqh_dm = dm;
        }

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getXzqh_dm() {
			return xzqh_dm;
		}

		public void setXzqh_dm(String xzqh_dm) {
			this.xzqh_dm = xzqh_dm;
		}
        
    }
}
