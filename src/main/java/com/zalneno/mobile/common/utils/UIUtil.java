/*
 * Static view helpers: hiding the soft keyboard, sizing a ListView to the summed height of its
 * items, and converting between dp and px. Most of the class binds form data by view tags.
 * setUI2Map and setUI2Bundle walk a view tree recursively and store each tagged view's text or
 * selection under the tag's string. setObject2UI goes the other way: it reflects over an object's
 * declared fields and pushes each non-null value into every view whose tag equals the field name.
 * Spinners are ViewGroups but are treated as single leaves, and their items are expected to be
 * KeyPair instances matched by getDM.
 */
package com.zalneno.mobile.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zalneno.mobile.common.model.KeyPair;

import java.lang.reflect.Field;
import java.util.Map;

public class UIUtil {
	public static final String TAG = UIUtil.class.getSimpleName();
	/**
	 * 隐藏软键盘
	 * 
	 * @param et
	 */
	public static void hideSoftInput(Context ctx, EditText et){
		// Uses the EditText's window token, so the field must be attached to a window; 0 passes no
		// extra flags.
		InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(et.getWindowToken(),0);  
	}
	
	/**
	 * 重新计算ListView的高度
	 * 
	 * @param listView
	 *            传入ListView对象
	 * @return void
	 */
	public static void setListViewHeight(ListView listView) {
		if (listView != null) {
			ListAdapter adapter = listView.getAdapter();
			if (adapter != null) {
				// Null list or adapter leaves the height unchanged; the list must already have
				// layout params, because they are read and modified.
				int totalHeight = 0;
				int len = adapter.getCount();
				for (int i = 0; i < len; i++) {
					// Each item is built fresh, with no recycled view, and measured with
					// measure(0, 0), which means UNSPECIFIED in both dimensions, giving its
					// natural height.
					View listItem = adapter.getView(i, null, listView);
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}

				ViewGroup.LayoutParams params = listView.getLayoutParams();
				// One divider per item plus 20 px added once. For 3 items of 50 px with 2 px
				// dividers: 150 + 6 + 20 = 176.
				params.height = totalHeight
						+ (listView.getDividerHeight() * len) + 20;
				listView.setLayoutParams(params);
			}
		}
	}

	public static void setListViewHeight2(ListView listView) {
		if (listView != null) {
			ListAdapter adapter = listView.getAdapter();
			if (adapter != null) {
				int totalHeight = 0;
				int len = adapter.getCount();
				for (int i = 0; i < len; i++) {
					View listItem = adapter.getView(i, null, listView);
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}

				ViewGroup.LayoutParams params = listView.getLayoutParams();
				// Here the 20 px is added per item. The same 3 items give 150 + (2 + 20) * 3 =
				// 216.
				params.height = totalHeight
						+ ((listView.getDividerHeight() + 20) * len);
				listView.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * 根据实际情况重新计算ListView的高度
	 * 
	 * @param listView
	 *            传入ListView对象,可设置最大的显示单元格
	 * @return void
	 */
	public static void setListViewHeight(ListView listView, int maxLenght) {
		if (listView != null) {
			ListAdapter adapter = listView.getAdapter();
			if (adapter != null) {
				int totalHeight = 0;
				// Only the first min(maxLenght, count) items are measured. With 10 items and
				// maxLenght 4, four items are summed, with no extra 20 px.
				int len = maxLenght;
				if (adapter.getCount() < maxLenght)
					len = adapter.getCount();
				for (int i = 0; i < len; i++) {
					View listItem = adapter.getView(i, null, listView);
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}

				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = totalHeight
						+ (listView.getDividerHeight() * len);
				listView.setLayoutParams(params);
			}
		}
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds non-negative results to the nearest pixel. At
		// density 2.0, 7.3 dp gives 14.6 + 0.5 = 15.1, so 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: at density 1.5, 15 px gives 10 + 0.5, so 10.
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 查找UI中所有TAG
	 * @param viewGroup
	 * @param values
	 */
	public static void setUI2Map(ViewGroup viewGroup, Map values) {
		// Values land in the map as Strings keyed by each tag's toString; a later view with the
		// same tag overwrites an earlier one.
		getViewText(viewGroup, values);  
    }   
	
	/** 
     * 获取父元素下所有的子元素并取得其值(递归)  
     * 当含有Tag标签才进行获取值  
     *   
     * @param viewGroup  
     *            父元素  
     */   
    private static void getViewText(ViewGroup viewGroup, Map values) {  
        // Non-Spinner groups are descended; a Spinner is skipped when it has no tag and is
        // otherwise read as one value. A plain view is read only when it has a tag.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {  
            View view = viewGroup.getChildAt(i);  
            Log.d(TAG, "ViewGroup id=[" + viewGroup.getId()
					+ "] getChildAt(" + i + "),childId =" + view.getId());
            if(view == null) continue;
            if (view instanceof ViewGroup) {  
                // 如果是下拉框  
                if (view instanceof Spinner) {
                	if(view.getTag() == null) continue;
                    // view is typed as View here, so this calls the single-view overload rather
                    // than recursing.
                    getViewText(view, values); 
                } else {  
                    getViewText((ViewGroup) view, values);  
                }  
            } else {  
            	// 判断是否有取值标签  
                 if(view.getTag()!=null) getViewText(view, values);    
            }  
        }  
    }  
    
    /** 
     * 获取所有Tag并添加到map中,若有Tag,则执行 
     *   
     * @param view  
     *            控件  
     */  
    private static void getViewText(View view,Map values) {   
    	Object tag = view.getTag();
		Log.d(TAG, "TAG=" + tag);
    	String tag_name;  
        if (tag!= null) {  
            // 取TextView值  
        	tag_name = tag.toString();
            if (view instanceof Spinner) {
            	Log.d(TAG, "Spinner type");
            	// The selected item is cast to KeyPair. A null selection or an empty getDM adds no
            	// key, so an unselected Spinner leaves the map without that tag.
            	KeyPair kp = (KeyPair) ((Spinner) view).getSelectedItem();
            	if(kp !=null && !StringUtil.isEmpty(kp.getDM())){
            		values.put(tag_name,  kp.getDM());
            		Log.d(TAG, "获取Spinner选中值=" + kp.getDM());
            	}
            } else if (view instanceof TextView) {
            	Log.d(TAG, "TextView type");
            	// Text is stored even when empty, so a tagged blank TextView still produces a key.
            	String val = ((TextView) view).getText().toString();  
            	values.put(tag_name,  val);
            	Log.d(TAG, "获取TextView选中值=" + val);
            } else if (view instanceof EditText) {  
            	Log.d(TAG, "EditText type");
            	String val = ((EditText) view).getText().toString();
            	values.put(tag_name,  val);
            	Log.d(TAG, "获取EditText选中值=" + val);
            }
        }  
    } 
    
    /**
     * Same walk and same rules as setUI2Map, but the values are written with putString into the
     * Bundle.
     */
    public static void setUI2Bundle(ViewGroup viewGroup, Bundle values) {
		getViewText(viewGroup, values);
	}

	/**
	 * 获取父元素下所有的子元素并取得其值(递归) 当含有Tag标签才进行获取值
	 * 
	 * @param viewGroup
	 *            父元素
	 */
	private static void getViewText(ViewGroup viewGroup, Bundle values) {  
        for (int i = 0; i < viewGroup.getChildCount(); i++) {  
            View view = viewGroup.getChildAt(i); 
            Log.d(TAG, "ViewGroup id=[" + viewGroup.getId()
					+ "] getChildAt(" + i + "),childId =" + view.getId());
            if(view == null) continue;
            if (view instanceof ViewGroup) {  
                // 如果是下拉框  
                if (view instanceof Spinner) {
                	if(view.getTag() == null) continue;
                    getViewText(view, values); 
                } else {  
                    getViewText((ViewGroup) view, values);  
                }  
            } else {  
            	// 判断是否有取值标签  
                 if(view.getTag()!=null) getViewText(view, values);    
            }  
        }  
    }  
	
	/**
	 * 获取所有Tag并添加到Bundle中,若有Tag,则执行
	 * 
	 * @param view
	 *            控件
	 */
	private static void getViewText(View view,Bundle values) {   
    	Object tag = view.getTag();
		Log.d(TAG, "TAG=" + tag);
    	String tag_name;  
        if (tag!= null) {  
            // 取TextView值  
        	tag_name = tag.toString();
            if (view instanceof Spinner) {
            	Log.d(TAG, "Spinner type");
            	// As in the map variant, only a non-empty KeyPair getDM is stored for a Spinner.
            	KeyPair kp = (KeyPair) ((Spinner) view).getSelectedItem();
            	if(kp !=null && !StringUtil.isEmpty(kp.getDM())){
            		values.putString(tag_name,  kp.getDM());
            		Log.d(TAG, "获取Spinner选中值=" + kp.getDM());
            	}
            } else if (view instanceof TextView) {
            	Log.d(TAG, "TextView type");
            	String val = ((TextView) view).getText().toString();  
            	values.putString(tag_name,  val);
            	Log.d(TAG, "获取TextView选中值=" + val);
            } else if (view instanceof EditText) {  
            	Log.d(TAG, "EditText type");
            	String val = ((EditText) view).getText().toString();
            	values.putString(tag_name,  val);
            	Log.d(TAG, "获取EditText选中值=" + val);
            }
        }  
    } 
	
	/**
	 * 查找实体对象中与标签TAG相对应的所有属性，并根据属性对象与VIEW的TAG是否相等对比后，设置与之对应的值
	 * @param viewGroup
	 * @param object
	 */
	public static void setObject2UI(ViewGroup viewGroup, Object object) {
		Class clazz = object.getClass();
		// getDeclaredFields returns only the fields declared on the object's own class, not
		// inherited ones; setAccessible lets private fields be read.
		Field fields[] = clazz.getDeclaredFields(); 
		for (int i = 0; i < fields.length; i++) {   
			String fieldName = fields[i].getName(); 
			fields[i].setAccessible(true);
			String value = null;
			try {
				// A field that cannot be read is logged and skipped, as is a field holding null,
				// so the matching views keep their current content.
				Object valueObj = fields[i].get(object);
				if(valueObj != null){
					value = valueObj.toString();
					value = StringUtil.getNotNullString(value);
				}
				
			} catch (IllegalArgumentException e) {
				Log.e(clazz.getSimpleName(), e.getMessage(), e);
			} catch (IllegalAccessException e) {
				Log.e(clazz.getSimpleName(), e.getMessage(), e);
			}
			
			// Each field triggers a full walk of the tree, so the cost grows with the number of
			// fields times the number of views.
			if(value != null)
				setViewText(viewGroup, fieldName, value);
			
		} 
	}
	
	/** 
     * 查找标签
     *   
     * @param viewGroup  
     *           
     */   
    private static void setViewText(ViewGroup viewGroup, String tag, String value) {  
        for (int i = 0; i < viewGroup.getChildCount(); i++) {  
            View view = viewGroup.getChildAt(i);  
            if(view == null) continue;
            // Spinners are not descended into; they, and every non-group view, are compared by
            // tag. All views sharing the tag receive the value.
            if (view instanceof ViewGroup && !isGroupView(view)) {  
                setViewText((ViewGroup)view, tag, value); 
            } else {   
                if(view.getTag()!=null && tag.equals(view.getTag().toString())) {
                	setViewText(view, value);
                }
            }  
        }  
    }  
	
    /**
     * 填充TAG值到容器中
     * 
     * @param view
     * @param _value
     */
    private static void setViewText(View view, String _value) {
    	// RadioButton and CheckBox are subclasses of TextView, so their branches must come before
    	// the TextView branch to be reached.
    	if (view instanceof Spinner) {  
    		// 取下拉列表值
    		int count = ((Spinner)view).getAdapter().getCount();
    		for(int j=0;j<count;j++){
    			// Every adapter item is cast to KeyPair, and the first whose getDM equals the
    			// value is selected; with no match the selection is left as it was.
    			KeyPair kp = (KeyPair) ((Spinner)view).getAdapter().getItem(j);
    			if(kp.getDM().equals(_value)){
    				((Spinner)view).setSelection(j);
    				return;
    			}
    		}
        } else if (view instanceof RadioButton) {// 选项中的一个
        	// Any matched value checks the button; the value itself is not compared.
        	RadioButton rb = (RadioButton) view;
            rb.setChecked(true);  

        } else if (view instanceof CheckBox) {  
        	// Only the exact string "1" checks the box; any other value unchecks it.
        	if(_value.equals("1"))
        		((CheckBox) view).setChecked(true);
        	else
        		((CheckBox) view).setChecked(false);
        	  
        } else if (view instanceof TextView) {
        	String visval = transValue(_value);
            // 取TextView值  
            ((TextView) view).setText(visval);  
        } else if (view instanceof EditText) { 
        	String visval = transValue(_value);
        	// 取EditText值  
            ((EditText) view).setText(visval);
        }  
    }
    
    /**
     * 将内容值转化为可视的数据转义(目前是Y,N)
     * @param _value
     * @return
     */
    private static String transValue(String _value){
    	// Only exact, case-sensitive "Y" and "N" are replaced with display words; every other
    	// value, including "y", passes through unchanged.
    	if(_value.equals("Y"))
    		_value = "是";
    	else if(_value.equals("N"))
    		_value = "否";
    	return _value;
    }
    
    /** 
     * 取父元素下所有的子元素并取得其值(递归)   
     *   
     * @param viewGroup  
     *            父元素  
     */   
    private static void getChildView(View viewGroup,Map<String,Object> entity) {  
        if (viewGroup instanceof ViewGroup) {  
            int count = ((ViewGroup) viewGroup).getChildCount();  
            for (int i = 0; i < count; i++) {  
                View view = ((ViewGroup) viewGroup).getChildAt(i);  
                
                // The visibility tested is the parent's, so a hidden or invisible group returns
                // before reading any child.
                int visibility = viewGroup.getVisibility();
                int viewid = viewGroup.getId();
                if(visibility == View.GONE || visibility == View.INVISIBLE){
                	return;
                }
                // Non-Spinner groups are recursed into; other views are read only when their tag
                // is not blank after trimming.
                if (view instanceof ViewGroup && !isGroupView(view)) {
                	getChildView(view, entity);
                } else if (view.getTag() != null && view.getTag().toString().trim().length() != 0) {
                	// 判断是否有取值标签  
                	String[] textString = getViewText(view,view.getTag().toString());
                	if(textString != null){
                		String tag_name = textString[0];
                        String tag_val = textString[1];
                        StringBuffer tagNames = new StringBuffer();
                        String pretag = "";
                        if(view instanceof CheckBox){
                        	// 复选框的 Value值为0或1
                        	if(!tag_val.equals("")){
                        		if(pretag==null || pretag.equals("")){
                            		tagNames.append(tag_val);
                            	}else{
                            		tagNames.append(pretag).append(",").append(tag_val);
                            	}
                        	}
                        	tagNames.toString();
                        }
                	}
                }  
            }
            
        } else {  
        	// A single, non-group view is read only when it has a non-blank tag and is visible.
        	if(viewGroup.getTag() == null || viewGroup.getTag().toString().trim().length()== 0){
        		return;
        	}
        	
        	int visibility = viewGroup.getVisibility();
            if(visibility == View.GONE || visibility == View.INVISIBLE){
            	return;
            }
            
            getViewText(viewGroup,viewGroup.getTag().toString());
        }  
    }  
	
	/** 
     * 判断是否是容器控件  
     *   
     * @param view  
     *            控件  
     * @return 是否是  
     */  
    private static boolean isGroupView(View view) {  
        // Only Spinner counts here, which makes the walkers treat Spinners as leaves even though
        // they are ViewGroups.
        if (view instanceof Spinner )
            return true;  
        else  
            return false;  
    }  
    
    /** 
     * 获取所有标签值并存入列表中 
     *   
     * @param view  
     *            控件  
     */  
    private static String[] getViewText(View view,String tag) {  
    	// Returns a {key, value} pair that defaults to two empty strings; null means the view
    	// holds nothing to collect.
    	String[] dm_mc = new String[]{"",""};
        if (view instanceof Spinner) {
            // 如果是下拉框则取已选中的KeyPair
        	Object object = ((Spinner) view).getSelectedItem();
            if (object == null) return dm_mc;  
            KeyPair kp = (KeyPair) object;
            // 需要返回选中的值
            dm_mc = new String[] { tag, kp.getDM().toString() };
        }else if (view instanceof CheckBox) {
        	// The CheckBox's grandparent must be a TableLayout, whose tag becomes the key; the
        	// value is the box's own tag when checked and "" otherwise.
        	TableLayout tl_view = (TableLayout)view.getParent().getParent();
            // 多选框  
            if (((CheckBox) view).isChecked())
            	dm_mc = new String[] { tl_view.getTag().toString(), view.getTag().toString() };
            else
            	dm_mc = new String[] { tl_view.getTag().toString(), "" };
        } else if (view instanceof RadioButton) {  
            // 选项中的一个  
            if (!((RadioButton) view).isChecked())  
                // 没有选中，返回表示不需要取值  
            	dm_mc = null;  
            else {
            	// A checked RadioButton takes its key from its parent RadioGroup's tag and its
            	// value from its own tag; an unchecked one returns null.
            	RadioGroup rg_view = (RadioGroup)view.getParent();
            	dm_mc = new String[]{ rg_view.getTag().toString(), view.getTag().toString()};
            }  
        } else if (view instanceof TextView) {
            // 取TextView值  
        	String val = ((TextView) view).getText().toString();  
            // A TextView yields the passed tag with its current text, even when that text is
            // empty.
            dm_mc = new String[] { tag, val};  
        } else if (view instanceof EditText) {
            String val = ((EditText) view).getText().toString();  
            
            dm_mc = new String[] { tag, val };  
        }
        return dm_mc;
    }  
}
