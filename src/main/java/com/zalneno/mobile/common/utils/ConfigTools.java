package com.zalneno.mobile.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.zalneno.mobile.common.R;
import com.zalneno.mobile.common.analysis.MaasAgent;
import com.zalneno.mobile.common.analysis.utils.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @description 共通设置类
 *
 */
public class ConfigTools {
	public final static String TAG = ConfigTools.class.getSimpleName();
	
	private static final String SAVED_SUFFIX = "_saved";
	/** sp的key值到期时间后缀常量 */
	private static final String EXPIRED_SUFFIX = "_expired";
	/** sp的key值上次更新时间后缀 */
	private static final String LAST_UPDATE_TIME_CACHE_KEY_SUFFIX = "_LAST_UPDATE_TIME";
	/** 通过getConfigCacheDate获取到配置的缓存时间格式 */
	public static final String UPDATE_CACHE_TIME_FORMAT = "yyyy年MM月dd日  HH:mm";
	/** application的context  */
	private static Context mContext;
	/** 配置 */
	private static SharedPreferences sharedPreferences;
	/** 下载文件存放的根路径，外部存储/包名/download */
	private static String FILE_DIR_DEFAULT = "";
	/** 下载文件存放的根路径，/data/data/包名/download */
	private static String FILE_DIR_DEFAULT_INNER = "";

    /**
     * 正在下载的文件地址集合
     */
    private static ArrayList<String> downloadFileUrls = new ArrayList<String>();

	/**
	 * 查询配置属性信息 <br>
	 * 同样的key值设置不同的value值<br>
	 * 则返回的是后来设置的结果，也就是最新的结果
	 * <br><b>先根据key查询出过期时间，如果过期则调用默认值，否则调用key对应的缓存值</b>
	 * @param name
	 *            键名
	 * @param defaultConfigName
	 *            默认值
	 * @return 配置值
	 */
	public static String getConfigValue(String name, String defaultConfigName) {
		String value = defaultConfigName;
		try {
			long expiredMils = sharedPreferences.getLong(name + EXPIRED_SUFFIX, -1);
			if(expiredMils== -1){
			    Log.d(TAG, name + ":" +"未配置超时时间,直接返回内容" );
				value = sharedPreferences.getString(name, defaultConfigName);
			}else{
				if(System.currentTimeMillis() > expiredMils){
					Log.d(TAG,  name + ":" +"超时,返回默认值");
				}else{
					Log.d(TAG,  name + ":" +"未超时,返回保存配置值");
					value = sharedPreferences.getString(name, defaultConfigName);
				}
			}
		} catch (NullPointerException ex) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
		return value;
	}
	
	/**
	 * 查询配置属性信息 <br>
	 * 同样的key值设置不同的value值<br>
	 * 则返回的是后来设置的结果，也就是最新的结果
	 * @param name 键名
	 * @param defaultConfigName 默认值
	 * @param isUser 是否需要加上userId作为后缀
	 * @return 配置值
	 */
	public static String getConfigValue(String name, String defaultConfigName, boolean isUser) {
		String _name = isUser && !StringUtil.isEmpty(MaasAgent.userId) ? name + MaasAgent.userId : name;
		return getConfigValue(_name, defaultConfigName);
	}

	/**
	 * 查询配置属性信息 <br>
	 * 同样的key值设置不同的value值<br>
	 * 则返回的是后来设置的结果，也就是最新的结果
	 * @param name 键名
	 * @param defaultConfigName 默认值
	 * @param password 密钥
	 * @param isUser 是否需要加上userId作为后缀
	 * @return 配置值
	 */
	public static String getConfigValue(String name, String defaultConfigName, String password, boolean isUser) {
		String jmStr;
		String value;
		if (!isUser) {
			jmStr = getConfigValue(name, defaultConfigName);
			value = jmStr;
		} else {
			String _name = !StringUtil.isEmpty(MaasAgent.userId) ? name + MaasAgent.userId : name;
			jmStr = getConfigValue(_name, defaultConfigName);
			value = getDecryptDataString(jmStr, password, defaultConfigName);
		}
		return value;
	}

	
	/**
	 * 查询配置属性信息<br>
	 * 同样的key值设置不同的value值<br>
	 * 则返回的是后来设置的结果，也就是最新的结果
	 * @param name 键名
	 * @param defaultConfigName 默认值
	 * @return 配置boolean值
	 */
	public static Boolean getConfigValue(String name, Boolean defaultConfigName) {
		Boolean value = defaultConfigName;
		try {
			value = sharedPreferences.getBoolean(name, defaultConfigName);
		} catch (NullPointerException ex) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
		return value;
	}

	/**
	 * 查询配置属性信息 <br>
	 * 同样的key值设置不同的value值<br>
	 * 则返回的是后来设置的结果，也就是最新的结果
	 * @param name 键名
	 * @param defaultConfigName 默认值
	 * @param isUser 是否需要加上userId作为后缀
	 * @return 配置boolean值
	 */
	public static Boolean getConfigValue(String name, Boolean defaultConfigName, boolean isUser) {
		String _name = isUser && !StringUtil.isEmpty(MaasAgent.userId) ? name + MaasAgent.userId : name;
		return getConfigValue(_name, defaultConfigName);
	}
	
	/**
	 * 查询配置属性信息<br>
	 * 同样的key值设置不同的value值<br>
	 * 则返回的是后来设置的结果，也就是最新的结果
	 * @param name 键名
	 * @param defaultConfigNumber
	 *            默认值
	 * @return 配置值
	 */
	public static Float getConfigValue(String name, Float defaultConfigNumber) {
		Float value = defaultConfigNumber;
		try {
			value = sharedPreferences.getFloat(name, defaultConfigNumber);
		} catch (NullPointerException ex) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
		return value;
	}

	/**
	 * 查询配置属性信息 <br>
	 * 同样的key值设置不同的value值<br>
	 * 则返回的是后来设置的结果，也就是最新的结果
	 * @param name 键名
	 * @param defaultConfigNumber 默认值
	 * @param isUser 是否需要加上userId作为后缀
	 * @return 配置值
	 */
	public static Float getConfigValue(String name, Float defaultConfigNumber, boolean isUser) {
		String _name = isUser && !StringUtil.isEmpty(MaasAgent.userId) ? name + MaasAgent.userId : name;
		return getConfigValue(_name, defaultConfigNumber);
	}

	/**
	 * 查询配置属性信息<br>
	 * 同样的key值设置不同的value值<br>
	 * 则返回的是后来设置的结果，也就是最新的结果
	 * @param name 键名
	 * @param defaultConfigNumber
	 *            默认值
	 * @return 配置值
	 */
	public static int getConfigValue(String name, int defaultConfigNumber) {
		int value = defaultConfigNumber;
		try {
			value = sharedPreferences.getInt(name, defaultConfigNumber);
		} catch (NullPointerException ex) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
		return value;
	}

	/**
	 * 查询配置属性信息 <br>
	 * 同样的key值设置不同的value值<br>
	 * 则返回的是后来设置的结果，也就是最新的结果
	 * @param name 键名
	 * @param defaultConfigNumber 默认值
	 * @param isUser 是否需要加上userId作为后缀
	 * @return 配置值
	 */
	public static int getConfigValue(String name, int defaultConfigNumber, boolean isUser) {
		String _name = isUser && !StringUtil.isEmpty(MaasAgent.userId) ? name + MaasAgent.userId : name;
		return getConfigValue(_name, defaultConfigNumber);
	}
	
	/**
	 * 查询配置属性信息 <br>
	 * 同样的key值设置不同的value值<br>
	 * 则返回的是后来设置的结果，也就是最新的结果
	 * @param name 键名
	 * @param defaultConfigNumber
	 *            默认值
	 * @return 配置值
	 */
	public static Long getConfigValue(String name, Long defaultConfigNumber) {
		Long value = defaultConfigNumber;
		try {
			value = sharedPreferences.getLong(name, defaultConfigNumber);
		} catch (NullPointerException ex) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
		return value;
	}
	
	/**
	 * 查询配置属性信息  <br>
	 * 同样的key值设置不同的value值<br>
	 * 则返回的是后来设置的结果，也就是最新的结果
	 * @param name 键名
	 * @param defaultConfigNumber 默认值
	 * @param isUser 是否需要加上userId作为后缀
	 * @return 配置值
	 */
	public static Long getConfigValue(String name, Long defaultConfigNumber, boolean isUser) {
		String _name = isUser && !StringUtil.isEmpty(MaasAgent.userId) ? name + MaasAgent.userId : name;
		return getConfigValue(_name, defaultConfigNumber);
	}

	/**
	 * 获取加密后的string数据
	 * @param srcStr 待加密数据
	 * @param password 密钥
	 * @return 返回密文数据
	 */
	public static String encryptModeData(String srcStr, String password) {
		AlgorithmData ad = new AlgorithmData();
		ad.setDataMing(srcStr);
		ad.setKey(password);
		try {
			Algorithm3DES.encryptMode(ad);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String jsmStr = ad.getDataMi();
		return jsmStr;
	}

	/**
	 * 解密数据
	 * @param jsmStr 待解密的数据
	 * @param password 密钥
	 * @return 解密好的数据
	 */
	public static String decryptModeData(String jsmStr, String password) {
		AlgorithmData ad = new AlgorithmData();
		ad.setDataMi(jsmStr);
		ad.setKey(password);
		ad.setDoDisplay(true);
		Algorithm3DES.decryptMode(ad);
		return ad.getDataMing();
	}

	/**
	 * 获取解密后的字符串
	 * @param jmStr 待解密的数据
	 * @param password 密钥
	 * @param defaultStr 默认值
	 * @return 解密后的数据
	 */
	public static String getDecryptDataString(String jmStr, String password, String defaultStr) {
		String jsm = defaultStr;
		if (jmStr != null && !jmStr.equals(defaultStr)) {
			jsm = decryptModeData(jmStr, password);
		}
		return jsm;
	}
	
	/**
	 * 获取配置缓存的日期<br>
	 * 使用默认日期<br>
	 * 同样的key值设置不同的value值<br>
	 * 则返回的是后来设置的结果，也就是最新的结果
	 * @param name 键名
	 * @param defaultTimeMill 默认毫秒值
	 * @return 缓存日期
	 */
	public static String getConfigCacheDate(String name, long defaultTimeMill) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String time = "";
		try {
			long configCacheTime = sharedPreferences.getLong(name + LAST_UPDATE_TIME_CACHE_KEY_SUFFIX, defaultTimeMill);
			time = sdf.format(configCacheTime);
		} catch (NullPointerException ex) {
			Log.e("NST", "can't get preferences because activity is null!");
			time = sdf.format(defaultTimeMill);
		}
		return time;
	}

	/**
	 * 获取配置属性信息 <br>
	 * 同样的key值设置不同的value值<br>
	 * 则返回的是后来设置的结果，也就是最新的结果
	 * @param name 键名
	 * @param defaultTimeMill 默认毫秒值
	 * @param isUser 是否需要加上userId作为后缀
	 * @return 缓存日期
	 */
	public static String getConfigCacheDate(String name, long defaultTimeMill, boolean isUser) {
		String _name = isUser && !StringUtil.isEmpty(MaasAgent.userId) ? name + MaasAgent.userId : name;
		return getConfigCacheDate(_name, defaultTimeMill);
	}

	/**
	 * 获取配置缓存的日期<br>
	 * 使用默认日期<br>
	 * 同样的key值设置不同的value值<br>
	 * 则返回的是后来设置的结果，也就是最新的结果
	 * @param name 键名
	 * @param defaultTimeMill 默认毫秒值
	 * @param timeFormat 日期格式
	 *            参考 SimpleDateFormat
	 * @return 缓存日期
	 */
	public static String getConfigCacheDate(String name, long defaultTimeMill, String timeFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
		String time = "";
		try {
			long configCacheTime = sharedPreferences.getLong(name + LAST_UPDATE_TIME_CACHE_KEY_SUFFIX, defaultTimeMill);
			time = sdf.format(configCacheTime);
		} catch (NullPointerException ex) {
			Log.e("NST", "can't get preferences because activity is null!");
			time = sdf.format(defaultTimeMill);
		}
		return time;
	}

	/**
	 * 获取配置属性信息 <br>
	 * 同样的key值设置不同的value值<br>
	 * 则返回的是后来设置的结果，也就是最新的结果
	 * @param name 键名
	 * @param defaultTimeMill 默认毫秒值
	 * @param timeFormat 日期格式
	 *            参考 SimpleDateFormat
	 * @param isUser 是否需要加上userId作为后缀	 
	 * @return 缓存日期
	 */
	public static String getConfigCacheDate(String name, long defaultTimeMill, String timeFormat, boolean isUser) {
		String _name = isUser && !StringUtil.isEmpty(MaasAgent.userId) ? name + MaasAgent.userId : name;
		return getConfigCacheDate(_name, defaultTimeMill, timeFormat);
	}
	
	/**
	 * 设置配置属性信息 <br>
	 * 若key值已存在，则直接覆盖掉原来的value值，将新的配置属性值保存<br>
	 * 同样的key值设置不同的value值<br>
	 * 方法只会将key值对应的最后一个value值返回，也就是最新设置的value值<br>
	 * 
	 * @param name
	 *            键名
	 * @param value
	 *            新的配置值
	 */
	public static void setConfigValue(String name, String value) {
		try {
			SharedPreferences.Editor editor = sharedPreferences.edit();
            //保存
			editor.putString(name, value);
			editor.remove(name + EXPIRED_SUFFIX);
			editor.putLong(name + LAST_UPDATE_TIME_CACHE_KEY_SUFFIX, System.currentTimeMillis());
			editor.commit();
		} catch (NullPointerException ex) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
	}

	/**
	 * 设置配置属性信息 <br>
	 * 若key值已存在，则直接覆盖掉原来的value值，将新的配置属性值保存<br>
	 * 同样的key值设置不同的value值<br>
	 * 方法只会将key值对应的最后一个value值返回，也就是最新设置的value值<br>
	 * @param name 键名
	 * @param value 新的配置值
	 * @param isUser 是否需要加上userId作为后缀
	 */
	public static void setConfigValue(String name, String value, boolean isUser) {
		String _name = isUser && !StringUtil.isEmpty(MaasAgent.userId) ? name + MaasAgent.userId : name;
		setConfigValue(_name, value);
	}
	
	/**
	 * 设置配置属性信息 <br>
	 * 若key值已存在，则直接覆盖掉原来的value值，将新的配置属性值保存<br>
	 * 同样的key值设置不同的value值<br>
	 * 方法只会将key值对应的最后一个value值返回，也就是最新设置的value值<br>
	 * @param name 键名
	 * @param value 新的配置值
	 * @param password 密钥 
	 * @param isUser 是否需要加上userId作为后缀
	 */
	public static void setConfigValue(String name, String value, String password, boolean isUser) {
		String _value = value;
		String _name = name;
		if (isUser) {
			_name = !StringUtil.isEmpty(MaasAgent.userId) ? name + MaasAgent.userId : name;
			_value = encryptModeData(value, password);
		}
		setConfigValue(_name, _value);
	}
	
	/**
	 * 设置配置属性信息 <br>
	 * 若key值已存在，则直接覆盖掉原来的value值，将新的配置属性值保存<br>
	 * 同样的key值设置不同的value值<br>
	 * 方法只会将key值对应的最后一个value值返回，也就是最新设置的value值<br>
	 * @param name 键名
	 * @param value 新的配置值
	 * @param expiredMils 过期时间
	 */
	public static void setConfigValue(String name, String value, long expiredMils) {
		try {
			SharedPreferences.Editor editor = sharedPreferences.edit();
            //保存
			editor.putString(name, value);
			editor.putLong(name + EXPIRED_SUFFIX, System.currentTimeMillis() + expiredMils);
			editor.commit();
		} catch (NullPointerException ex) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
	}
	
	/**
	 * 设置配置属性信息 <br>
	 * 若key值已存在，则直接覆盖掉原来的value值，将新的配置属性值保存<br>
	 * 同样的key值设置不同的value值<br>
	 * 方法只会将key值对应的最后一个value值返回，也就是最新设置的value值<br>
	 * @param name 键名
	 * @param value 新的配置值
	 * @param expiredMils 超时时间
	 * @param isUser 是否需要加上userId作为后缀
	 */
	public static void setConfigValue(String name, String value, long expiredMils, boolean isUser) {
		String _name = isUser && !StringUtil.isEmpty(MaasAgent.userId) ? name + MaasAgent.userId : name;
		setConfigValue(_name, value, expiredMils);
	}
	
	/**
	 * 设置配置属性信息 <br>
	 * 若key值已存在，则直接覆盖掉原来的value值，将新的配置属性值保存<br>
	 * 同样的key值设置不同的value值<br>
	 * 方法只会将key值对应的最后一个value值返回，也就是最新设置的value值<br>
	 * @param name 键名
	 * @param value 新的配置值
	 * @param expiredMils 超时时间
	 * @param password 密钥 
	 * @param isUser 是否需要加上userId作为后缀
	 */
	public static void setConfigValue(String name, String value, long expiredMils, String password, boolean isUser) {
		String _value = value;
		String _name = name;
		if (isUser) {
			_name = !StringUtil.isEmpty(MaasAgent.userId) ? name + MaasAgent.userId : name;
			_value = encryptModeData(value, password);
		}
		setConfigValue(_name, _value, expiredMils);
	}
	
	/**
	 * 设置boolean类型配置属性值 
	 * 若key值已存在，则直接覆盖掉原来的Boolean值，将新的配置属性值保存<br>
	 * 同样的key值设置不同的Boolean值<br>
	 * 方法只会将key值对应的最后一个Boolean值返回，也就是最新设置的Boolean值<br>
	 * 
	 * @param name
	 *            键名
	 * @param value
	 *            新的配置值
	 */
	public static void setConfigValue(String name, Boolean value) {
		try {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(name, value);
			editor.commit();
		} catch (NullPointerException ex) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
	}

	/**
	 * 设置boolean类型配置属性值 
	 * 若key值已存在，则直接覆盖掉原来的Boolean值，将新的配置属性值保存<br>
	 * 同样的key值设置不同的Boolean值<br>
	 * 方法只会将key值对应的最后一个Boolean值返回，也就是最新设置的Boolean值<br>
	 * @param name 键名
	 * @param value 新的配置值
	 * @param isUser 是否需要加上userId作为后缀
	 */
	public static void setConfigValue(String name, Boolean value, boolean isUser) {
		String _name = isUser && !StringUtil.isEmpty(MaasAgent.userId) ? name + MaasAgent.userId : name;
		setConfigValue(_name, value);
	}

	/**
	 * 设置浮点类型配置属性值 
	 * 若key值已存在，则直接覆盖掉原来的浮点值，将新的配置属性值保存<br>
	 * 同样的key值设置不同的浮点值<br>
	 * 方法只会将key值对应的最后一个浮点值返回，也就是最新设置的浮点值<br>
	 * 
	 * @param name
	 *            键名
	 * @param value
	 *            新的配置值
	 */
	public static void setConfigValue(String name, Float value) {
		try {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putFloat(name, value);
			editor.commit();
		} catch (NullPointerException ex) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
	}

	/**
	 * 设置浮点类型配置属性值 
	 * 若key值已存在，则直接覆盖掉原来的浮点值，将新的配置属性值保存<br>
	 * 同样的key值设置不同的浮点值<br>
	 * 方法只会将key值对应的最后一个浮点值返回，也就是最新设置的浮点值<br>
	 * 
	 * @param name 键名
	 * @param value 新的配置值
	 * @param isUser 是否需要加上userId作为后缀
	 */
	public static void setConfigValue(String name, Float value, boolean isUser) {
		String _name = isUser && !StringUtil.isEmpty(MaasAgent.userId) ? name + MaasAgent.userId : name;
		setConfigValue(_name, value);
	}

	/**
	 * 设置int类型配置属性值 
	 * 若key值已存在，则直接覆盖掉原来的int值，将新的配置属性值保存<br>
	 * 同样的key值设置不同的int值<br>
	 * 方法只会将key值对应的最后一个int值返回，也就是最新设置的int值<br>
	 * 
	 * @param name 键名
	 * @param value 新的配置值
	 */
	public static void setConfigValue(String name, int value) {
		try {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt(name, value);
			editor.commit();
		} catch (NullPointerException ex) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
	}
	
	/**
	 * 设置int类型配置属性值 
	 * 若key值已存在，则直接覆盖掉原来的int值，将新的配置属性值保存<br>
	 * 同样的key值设置不同的int值<br>
	 * 方法只会将key值对应的最后一个int值返回，也就是最新设置的int值<br>
	 * @param name 键名
	 * @param value 新的配置值
	 * @param isUser 是否需要加上userId作为后缀
	 */
	public static void setConfigValue(String name, int value, boolean isUser) {
		String _name = isUser && !StringUtil.isEmpty(MaasAgent.userId) ? name + MaasAgent.userId : name;
		setConfigValue(_name, value);
	}

	/**
	 * 设置Long类型配置属性值 
	 * 若key值已存在，则直接覆盖掉原来的Long值，将新的配置属性值保存<br>
	 * 同样的key值设置不同的Long值<br>
	 * 方法只会将key值对应的最后一个Long值返回，也就是最新设置的Long值<br>
	 * 
	 * @param name
	 *            键名
	 * @param value
	 *            新的配置值
	 */
	public static void setConfigValue(String name, Long value) {
		try {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong(name, value);
			editor.commit();
		} catch (NullPointerException ex) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
	}
	
	/**
	 * 设置Long类型配置属性值 
	 * 若key值已存在，则直接覆盖掉原来的Long值，将新的配置属性值保存<br>
	 * 同样的key值设置不同的Long值<br>
	 * 方法只会将key值对应的最后一个Long值返回，也就是最新设置的Long值<br>
	 * @param name 键名
	 * @param value 新的配置值
	 * @param isUser 是否需要加上userId作为后缀
	 */
	public static void setConfigValue(String name, Long value, boolean isUser) {
		String _name = isUser && !StringUtil.isEmpty(MaasAgent.userId) ? name + MaasAgent.userId : name;
		setConfigValue(_name, value);
	}

	/**
	 * 批量设置配置值，用户ID不为空时键名加上userId作为后缀 <br>
	 * 若key值已存在，则直接覆盖掉原来的value值，将新的配置属性值保存<br>
	 * 同样的key值设置不同的value值<br>
	 * 方法只会将key值对应的最后一个value值返回，也就是最新设置的value值<br>
	 * 
	 * @param config
	 *            配置值的集合
	 */
	public static void setConfigValues(HashMap<String, ?> config) {
		try {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			for (String key : config.keySet()) {
				Object value = config.get(key);
				key = StringUtil.isEmpty(MaasAgent.userId) ? key : key + MaasAgent.userId;
				if (value instanceof Boolean) {
					editor.putBoolean(key, (Boolean) value);
				} else if (value instanceof Float) {
					editor.putFloat(key, (Float) value);
				} else if (value instanceof Integer) {
					editor.putInt(key, (Integer) value);
				} else if (value instanceof Long) {
					editor.putLong(key, (Long) value);
				} else if (value instanceof String) {
					editor.putString(key, (String) value);
				} else {
					editor.putString(key, value == null ? null : value.toString());
				}
			}
			editor.commit();
		} catch (NullPointerException ex) {
			Log.e("NST", "can't get preferences because activity is null!");
		}
	}

	/**
	 * 初始并获取配置属性信息<br>
	 * 本来sharedPreferences就是private类型<br>
	 * 本地类使用，所以只对外提供一个getSharedPreferences的方法，给一个context<br>
	 * 如果context为空，则报错<br>
	 * 
	 * @param context 上下文
	 * @param storeName 保存名称
	 * @return SharedPreferences 保存属性信息的实例
	 */
	public static SharedPreferences getSharedPreferences(final Context context, String storeName) {
		if (sharedPreferences == null) {
			if (context == null)
				throw new NullPointerException();
			mContext = context;
			sharedPreferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
			FILE_DIR_DEFAULT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ mContext.getPackageName() + "/download";
			FILE_DIR_DEFAULT_INNER = "/data/data/" + mContext.getPackageName() + "/download";
		}
		return sharedPreferences;
	}

	/**
	 * 根据给出的context初始化，自定义sharedPreferences文件保存名
	 * @param context 上下文
	 * @param storeName 保存名称
	 */
	public static void initSharedPreferences(final Context context, String storeName) {
		if (sharedPreferences == null) {
			if (context == null)
				throw new NullPointerException();
			mContext = context;
			sharedPreferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
			FILE_DIR_DEFAULT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + mContext.getPackageName() + "/download";
            FILE_DIR_DEFAULT_INNER = "/data/data/" + mContext.getPackageName() + "/download";
		}
	}
	
	/**
	 * 获取配置属性信息<br>
	 * 未初始化时返回null<br>
	 * 
	 * @return SharedPreferences 保存属性信息的实例
	 */
	public static SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	/**
	 * 清空配置
	 */
	public static void cleanSharedPreferences() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}
	
	/**
	 * 判断SD卡是否已挂载
	 * @return true 有sdcard存在 false 没有sdcard
	 */
	public static boolean hasSdCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 查询url对应的文件是否正在下载
	 * @param url 下载地址
	 * @return true 正在下载 false 不在下载中
	 */
	public static boolean isDownloading(String url) {
		return downloadFileUrls.contains(url);
	}
	
	/**
	 * 添加正在下载的文件地址
	 * @param url 下载地址
	 */
	public static void addDownloading(String url) {
		downloadFileUrls.add(url);
	}
	
	/**
	 * 移除正在下载的文件地址
	 * @param url 下载地址
	 */
	public static void removeDownloading(String url) {
		downloadFileUrls.remove(url);
	}

	/** 
     * 获取应用的appId
     * @return string appId
     */  
    public static String getAppId() { 
        String id = "";
        if (mContext != null) {
            id = mContext.getString(R.string.app_id);
            if (TextUtils.isEmpty(id)) {
                throw new RuntimeException("未配置app_id常量");
            }
        }
        return id;
    } 
    
    /**
     * 获取应用的appKey
     * @return string appKey
     */
	public static String getAppKey() {
	    String id = "";
	    if (mContext != null) {
            id = CommonUtil.getAppKey(mContext);
        }
        return id;
	}

    /**
     * 获取默认的文件保存路径
     * @return 路径
     */
	public static String getSavedFileDir() {
		return hasSdCard() ? FILE_DIR_DEFAULT : FILE_DIR_DEFAULT_INNER;
	}
}
