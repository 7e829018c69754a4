/*
 * Turns the JSON string passed in the "info" extra into grouped detail cards. Each YWSJ element
 * supplies a NAME and a VALUE: a plain value becomes an ItemView row in the current card
 * llDetail2, and an array value starts a new titled card filled by recursion. The fields itemView
 * and llDetail2 are the state shared across that recursion, so their order of replacement decides
 * which card each row lands in. Names containing "额" with numeric values are shown as prices in
 * the money colour. eachNode applies the same labelling to a DOM tree, using lastNode for the
 * label.
 */
package com.zalneno.mobile.tax.nst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalneno.mobile.common.analysis.anotation.ActivityDesc;
import com.zalneno.mobile.common.utils.DialogUtil;
import com.zalneno.mobile.common.utils.StringUtil;
import com.zalneno.mobile.tax.nst.R;
import com.zalneno.mobile.tax.nst.utils.EventUtil;
import com.zalneno.mobile.tax.nst.widget.ItemView;
import com.zalneno.mobile.tax.nst.widget.TitleView;

import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@ActivityDesc(value="印章查询详情")
public class PublicStampDetailActivity extends BaseActivity{
	private LinearLayout llContainer;
	/**
	 * The row built most recently; its divider line is hidden before its card is attached.
	 */
	private ItemView itemView;
	/**
	 * The card now being filled, replaced whenever a nested group starts or ends.
	 */
	private LinearLayout llDetail2;
	private ItemView lastItemView;
	private Node lastNode;
	/**
	 * Matches digits followed by digits or dots: "1500.50" and "1.2.3" match, while ".5", "-5" and
	 * "1,000" don't.
	 */
	private Pattern p = Pattern.compile("[0-9]+[.0-9]*");
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_stamp_detail_activity);

		EventUtil.postEvent(this, "10602");
		init();
	}
	
	private void init() {
		TitleView tvTitle = (TitleView) findViewById(R.id.tvTitle);
		tvTitle.setLeftClickListener(this);
		llContainer = (LinearLayout) findViewById(R.id.llContainer);
		// A row exists from the start, so setLineVisibility at the end of eachJson has a target
		// even when no plain value is met, for example with an empty YWSJ.
		itemView = new ItemView(PublicStampDetailActivity.this);
		Intent intent = getIntent();
		String info = intent.getStringExtra("info");
		try {
			JSONObject joInfo = new JSONObject(info);
			// A missing or non-array YWSJ throws here and ends in the toast below with no cards
			// shown.
			JSONArray ja = joInfo.getJSONArray("YWSJ");
			llDetail2 = new LinearLayout(PublicStampDetailActivity.this);
			eachJson(ja);
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtil.toast(PublicStampDetailActivity.this, "数据解析失败");
		}
	}
	
	/**
	 * Walks the keys and recurses into nested objects. Each other value overwrites the label and
	 * text of the same itemView, and this method adds no view to any layout.
	 */
	private void eachJson(JSONObject jsonObj) throws JSONException{
		Iterator<String> keys = jsonObj.keys(); 
        while (keys.hasNext()) { 
            String key = keys.next();
        	Object obj = jsonObj.get(key);
        	if (obj instanceof JSONObject) {
				JSONObject jo = (JSONObject) obj;
	        	eachJson(jo);
			}else{
				itemView.setLabel(key+" : ");
		        // A JSON null prints as "null", so it shows blank just like an empty value.
		        if (StringUtil.isEmpty(obj) || obj.toString().equals("null")) {
		        	itemView.setText("");
				}else{
					itemView.setText(obj.toString());
				}
			}
        }
	}
	
	private void eachJson(JSONArray jsonArray) throws JSONException{
		setLLDetail();
		for (int i = 0; i < jsonArray.length(); i++) {
	        // Each element must be a JSONObject, or the cast throws ClassCastException.
	        JSONObject jo = (JSONObject) jsonArray.get(i);
	        Iterator<String> keys = jo.keys(); 
	        // The row label uses the NAME read so far, so if VALUE comes before NAME in key order
	        // the label is just " : ".
	        String name = "";
	        JSONArray ja = null;
	        while(keys.hasNext()){
	        	String key = keys.next();
	        	// the type is read but not used
	        	if("TYPE".equals(key)){
	        		jo.getString(key);
	        	}
	        	if ("NAME".equals(key)) {
	        		name = jo.getString(key);
				}
	        	if ("VALUE".equals(key)) {
	        		Object obj = jo.get(key);
	        		// A nested group ends the current card and attaches it. A new card titled by
	        		// NAME is then filled by the recursive call, which also styles and attaches
	        		// it.
	        		if (obj instanceof JSONArray) {
						ja = (JSONArray) obj;
						itemView.setLineVisibility(false);
						llContainer.addView(llDetail2);
						llDetail2 = new LinearLayout(PublicStampDetailActivity.this);
						ItemView ivTitle = new ItemView(PublicStampDetailActivity.this);
						ivTitle.setLabel(name);
						llDetail2.addView(ivTitle);
	        			eachJson(ja);
	        			// A fresh card is needed so the outer array's remaining plain values land
	        			// below the nested group and not inside it.
	        			llDetail2 = new LinearLayout(PublicStampDetailActivity.this);
						setLLDetail();
					}else{
						itemView = new ItemView(PublicStampDetailActivity.this);
						itemView.setLabel(name+" : ");
						String value = obj.toString();
						Matcher m = p.matcher(value);
						if (StringUtil.isEmpty(value) || value.equals("null")) {
				        	itemView.setText("");
						}else{
							// For example, NAME "金额" with VALUE "1500.5" shows
							// StringUtil.getPrice("1500.5") followed by "元" in the money colour.
							if (name.contains("额") && m.matches()) {
								itemView.setText(StringUtil.getPrice(value)+"元");
								itemView.setTextColor(getResources().getColor(R.color.money_color));
							}else{
								itemView.setText(value);
							}
						}
						llDetail2.addView(itemView);
					}
				}
	        }
		}
		// The current card is always attached at the end, so each call adds at least one card to
		// llContainer.
		itemView.setLineVisibility(false);
		llContainer.addView(llDetail2);
	}
	
	private void setLLDetail(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, not dp.
		params.setMargins(20, 20, 20, 0);
		llDetail2.setLayoutParams(params);
		llDetail2.setOrientation(LinearLayout.VERTICAL);
		llDetail2.setBackgroundResource(R.drawable.detail_group_llayout_bg_shape);
	}
	
	@SuppressWarnings("unused")
	private void eachNode(Node node){ 
        switch (node.getNodeType()) { 
        case Node.ELEMENT_NODE: 
            if (node.hasAttributes()) { 
                NamedNodeMap namedNodeMap = node.getAttributes(); 

                for (int i = 0; i < namedNodeMap.getLength(); i++) { 
                    eachNode(namedNodeMap.item(i)); 
                } 
            } 

            if (node.hasChildNodes()) { 
                NodeList nlist = node.getChildNodes(); 

                for (int i = 0; i < nlist.getLength(); i++) { 
                    eachNode(nlist.item(i)); 
                } 
            } 
            break; 
        case Node.ATTRIBUTE_NODE: 
        	lastNode = node;
        	itemView.setLabel(node.getNodeValue()+": ");
            break; 
        case Node.TEXT_NODE: 
        	Matcher m = p.matcher(node.getNodeValue());
    		if (StringUtil.isEmpty(node.getNodeValue()) || node.getNodeValue().equals("null")) {
    			itemView.setText("");
    		}else{
    			if (lastNode.getNodeValue().contains("额") && m.matches()) {
    				itemView.setText(StringUtil.getPrice(node.getNodeValue())+"元");
    				itemView.setTextColor(getResources().getColor(R.color.money_color));
				}else{
					itemView.setText(node.getNodeValue());
				}
    		}
            lastItemView = itemView;
            itemView = new ItemView(PublicStampDetailActivity.this);
            break; 
        } 
    } 
}
