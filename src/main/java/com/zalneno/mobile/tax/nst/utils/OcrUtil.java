/*
 * Pulls two codes, fpdm and fphm, out of multi-line OCR text and returns them as {fpdm, fphm},
 * leaving empty strings for a code not found; later lines overwrite values from earlier ones.
 */
package com.zalneno.mobile.tax.nst.utils;

public class OcrUtil {

	public static String[] dealResult(String result){
		String fpdm="";
		String fphm="";
		//第一步，按行拆分，去空格
		String[] strs=result.split("\n");
		for (int i = 0; i < strs.length; i++) {
			String trimStr=strs[i].trim();
			
			//第二步，按空格拆分，获得指定长度的数据
			String[] ss=trimStr.split(" ");
			for (int j = 0; j < ss.length; j++) {
				int len=ss[j].length();
				// Any space-separated token of exactly 12 or 8 characters is taken as fpdm or
				// fphm; empty tokens from repeated spaces are ignored.
				if(len==12){
					fpdm=ss[j];
				}
				if(len==8){
					fphm=ss[j];
				}
			}
			
			//第三步，识别关键字的方式获取数据
			
			//第3.1步，机器码：XXXXXXXX(跟关键字后的12位) 关键字字典：dm、号码（12和8）
			int len=trimStr.length();
			if(len>=12){
				// For "dm123456789012ab" (length 16) the index is 0 and 16 >= 0+2+14, so fpdm
				// becomes the 14 characters after "dm".
				int index=trimStr.lastIndexOf("dm");//关键字
				if(index!=-1){
					//找到
					if(len>=index+2+12+2){
						//关键字后至少还有14位，取关键字后的14位
						fpdm=trimStr.substring(index+2, index+2+12+2);//机器码
					}else if(len>index+2+6){
						//关键字后字符数大于6
						fpdm=trimStr.substring(index+2);//机器码
					}
				}
			}
			
			if(len>=8){
				// For "h123456789" (length 10) the index is 0 and 10 >= 0+10, so fphm becomes
				// substring(2), "23456789", skipping the character right after "h".
				int index=trimStr.lastIndexOf("h");//关键字
				if(index!=-1){
					//找到
					if(len>=index+1+8+1){
						//正好是关键字后的8位，再一位税控(7)
						fphm=trimStr.substring(index+1+1);//机器码
					}else if(len>index+1+4){
						//关键字后字符数大于4
						fphm=trimStr.substring(index+1);//机器码
					}
				}
				
				// Checked after "h", so a match on "hm" overrides the value taken from "h".
				index=trimStr.lastIndexOf("hm");//关键字
				if(index!=-1){
					//找到
					if(len>=index+2+8+1){
						//正好是关键字后的8位，再一位税控(7)
						fphm=trimStr.substring(index+2+1);//机器码
					}else if(len>index+2+4){
						//关键字后字符数大于4
						fphm=trimStr.substring(index+2);//机器码
					}
				}
			}
			
		}
		return new String[]{fpdm,fphm};
	}
}
